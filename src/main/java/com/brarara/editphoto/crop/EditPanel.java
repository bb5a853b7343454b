/*
 * Base for edit panels. ensureInitialized runs the subclass's setupViews only once per instance,
 * and release hands any held bitmap to the activity for recycling, then clears the field.
 */
package com.brarara.editphoto.crop;

import android.graphics.Bitmap;
import android.view.View;

import com.brarara.editphoto.EditPhotoActivity;

public abstract class EditPanel implements View.OnClickListener {
	
	 protected EditPhotoActivity activity;  
	protected Bitmap bitmap;
	 protected boolean initialized = false;
	 public void ensureInitialized(){
		if(!initialized){
			setupViews();
			initialized = true;
		}
	}
	 protected abstract void setupViews();

	 public void release(){
		if(bitmap != null){
			activity.recycleBitmap(bitmap);
			bitmap = null;
		}
	}
	 
	public abstract Bitmap getCroppedBitmap();
}
