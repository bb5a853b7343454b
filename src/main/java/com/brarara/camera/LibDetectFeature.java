/*
 * Declares static native entry points into the DetectFeature library for face detection, smile
 * detection, cascade loading, focus and Gaussian blur, and face contour capture on bitmaps or raw
 * bytes, with no Java-side state.
 */
package com.brarara.camera;

import android.graphics.Bitmap;

//JNI-Declare 寻找人脸位置
public class LibDetectFeature {

	static
	{
		// Runs once at class initialization; if the library cannot be loaded, the first use of
		// this class throws an error instead of reaching any native method.
		System.loadLibrary("DetectFeature");
	}
	/// <summary>
	/// 获取人脸数据
	/// </summary>
	public native static int GetFaceData(Bitmap bitmapImage, int []iResult);
	/// <summary>
	/// 人脸检测
	/// </summary>
	/// <param name="iResult">传出结果数据  </param>
	/// <param name="nFaceCount">输出人脸个数  </param>
	public native static int DetectFaceFeature(int nw,int nh,byte[]bimage,int []iResult,int nArrayLen,int []nFaceCount);
	public native static int DetectFaceFeature1(int nw,int nh,byte[]bimage,int []iResult,int nArrayLen,int []nFaceCount);
	/// <summary>
	/// //微笑检测
	/// </summary>
	public native static int InitCascadeFile(String sDetPath);
	public native static int InitDetectCascadeFile(String sDetPath);
	public native static int DetectSmile(int nw,int nh,byte[] bImage,int bLineBytes,int nSamplation,char bRGB24,int []iResult);
	
	///
	/// 对焦模糊.
	/// 
	public native static void FocusBlurEffectByType(Bitmap bitmapImage, int x, int y,int rx,int ntype);
	///	
	/// 高斯模糊.
	/// 
public native static int GaussianBlur(Bitmap bImage,int radius);
	
	
	///
	/// 撷取脸部轮廓
	/// 
	public native static int ManualGetTopicFacePos(Bitmap bImage, int[] result,int[] result1);
	
}
