/*
 * Runs the crop screen of the photo editor. On the first ensureInitialized call, the base class
 * calls setupViews, which finds the crop view and bars, reads screen metrics, registers the
 * callback and marks the bitmap for loading. Each later call, when the activity has an original
 * bitmap, measures the bars, loads the bitmap into the crop view at the height left between them
 * if marked, and hides the preview view. release undoes the visibility and marks the bitmap for
 * loading again on the next show.
 */
package com.brarara.editphoto.crop;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarara.bigeyes.R;
import com.brarara.editphoto.EditPhotoActivity;
import com.brarara.editphoto.ui.CropCallback;
import com.brarara.editphoto.ui.CropImageView;
import com.brarara.bigeyes.util.BitmapScaler;

public class CropPanel extends EditPanel{
	private int screenWidth;
	private int screenHeight;
	
	private CropImageView cropView;
	private RelativeLayout topBar;
	private LinearLayout bottomBar;
	private View bottomDistance;
	private View[] tabViews = new View[4];
	private boolean shownOnce = false;

	private boolean needsSetup;

	private int topBarHeight;
	private int bottomHeight;
	private boolean measureSkipped;

	private boolean measuredOnce = false;


	private boolean loaded = false;

	private boolean dismissed = false;
	
	private float scaleFactor;
	private float[][] pointBuffer = new float[4][2];

	private boolean transformReady = false;

	private boolean cropEnabled = false;

	private int cropBottomMargin=0;

	private CropCallback cropListener;
	
	public CropPanel(EditPhotoActivity activity){
		// Holds the unscaled reference value only until initScreenMetrics replaces it with a
		// screen-scaled value.
		cropBottomMargin = 341;
		cropListener = new CropPanelListener(this);
		this.activity = activity;
	}
	
	private void initScreenMetrics() {
		// Metrics are read once; zero width or height means they have not been read yet.
		if (screenWidth > 0 && screenHeight > 0) {
			return;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// scale relative to a reference screen height of 1028px
		scaleFactor = ((float) screenHeight / 1028.0F);
		// For a 2056px-high screen, scaleFactor is 2.0 and the margin is 2056 - 682 = 1374.
		cropBottomMargin = (int) (screenHeight - 341.0F * scaleFactor);
	}
	
	@Override
	public void ensureInitialized() {
		super.ensureInitialized();
		if(activity.getOriginalBitmap() != null){
			// Measuring with UNSPECIFIED specs gives each bar its natural height even before a
			// layout pass has run.
			topBar.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			bottomDistance.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			bottomBar.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			cropView.setVisibility(View.VISIBLE);
				topBarHeight = topBar.getMeasuredHeight();
				bottomHeight = bottomBar.getMeasuredHeight() + bottomDistance.getMeasuredHeight();
			if (needsSetup) {
				cropView.cropModel = 0;
				// This is the height left for the image: screen height minus both bars and a 15dp
				// margin.
				int gap = screenHeight - (topBarHeight + bottomHeight+ BitmapScaler.dpToPx(activity, 15));
				cropView.setBitmap(activity.getOriginalBitmap(),screenWidth, gap);
				cropView.setCropModel(1);
				// Clearing the flag makes later calls only remeasure and hide the preview, without
				// reloading the bitmap, until release or setupViews sets it again.
				needsSetup = false;
				measureSkipped = false;
			}
			activity.previewView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void release() {
		super.release();
		cropView.setVisibility(View.GONE);
		activity.previewView.setVisibility(View.VISIBLE);
		// Re-arms loading so that the next ensureInitialized puts the current original bitmap back
		// into the crop view.
		needsSetup = true;
		dismissed = false;
	}
	
	@Override
	protected void setupViews() {
		cropView = (CropImageView) activity.findViewById(R.id.cropImageView);
		bottomBar = (LinearLayout) activity.findViewById(R.id.edit_bottombar);
		bottomDistance = activity.findViewById(R.id.edit_bottom_distance);
		bottomBar.setVisibility(View.VISIBLE);
		
		topBar = (RelativeLayout) activity.findViewById(R.id.edit_topbar);
		topBar.setVisibility(View.VISIBLE);
		initScreenMetrics();
		cropView.setCropCallback(cropListener);
		needsSetup = true;
		
	}
	
	@Override
	public Bitmap getCroppedBitmap() {
		Bitmap cropBitmap = cropView.getCroppedBitmap();
		cropView.setCropModel(1);
		// The cropped result replaces the image in the view, sized to the screen height minus both
		// bars, with no 15dp margin here.
		cropView.setBitmap(cropBitmap, screenWidth, screenHeight-(topBarHeight + bottomHeight));
		return cropBitmap;
	}

	@Override
	public void onClick(View v) {
		
	}
}
