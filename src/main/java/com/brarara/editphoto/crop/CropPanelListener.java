/*
 * Receives crop start and end callbacks from the crop view for its owning panel; both do nothing.
 */
package com.brarara.editphoto.crop;

import com.brarara.editphoto.ui.CropCallback;

class CropPanelListener implements CropCallback{

	final CropPanel owner;
	CropPanelListener(CropPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void onCropStart() {
		
	}

	@Override
	public void onCropEnd() {
		
	}

}
