/*
 * Lets a listener bracket each gesture on the crop frame: onCropStart is called as it begins and
 * onCropEnd as it ends.
 */
package com.brarara.editphoto.ui;

/**
 * 裁剪框开始、结束移动或缩放时的回调
 */
public interface CropCallback {
	void onCropStart();

	void onCropEnd();
}
