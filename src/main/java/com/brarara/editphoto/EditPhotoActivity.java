/*
 * Loads the photo named by the launching Intent's data URI and lets a crop panel work on it. The
 * crop button drives the next step: prepareAndProcess takes the panel's crop or the original,
 * copies it, saves it to the crop file and starts BigEyesTask. Meanwhile two frame animations, a
 * sliding image and a ticking progress bar play. launchDecorate passes the saved path,
 * featurePoints and resultCode to DecorateActivity. resumeEdit decides whether onResume restores
 * the editing UI: it is cleared when processing starts and set again when the decorate screen is
 * launched.
 */
package com.brarara.editphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarara.bigeyes.R;
import com.brarara.bigeyes.util.AppHolder;
import com.brarara.bigeyes.util.BitmapLoader;
import com.brarara.bigeyes.util.ImageFiles;
import com.brarara.decorate.DecorateActivity;
import com.brarara.editphoto.crop.CropPanel;
import com.brarara.editphoto.crop.EditPanel;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditPhotoActivity extends Activity implements OnClickListener {
	View cancelButton;
	private View cropButton;

	private LinearLayout bottomBar;
	public ImageView previewView;

	private List<EditPanel> editors;
	private EditPanel editor;

	private Bitmap originalBitmap;
	private Bitmap editedBitmap;

	Activity activity;
	String imagePath;
	private BigEyesTask bigEyesTask;
	public int[] featurePoints;
	int resultCode;
	/**
	 * Index into editors of the active panel, and only the crop panel exists, at 0.
	 */
	private final int idleState = 0;

	RelativeLayout bigEyesLayout;
	private RelativeLayout manLayout;
	ImageView boyImage;
	ImageView girlImage;
	private ProgressBar progressBar;

	private boolean resumeEdit = true;

	private Handler finishHandler = new FinishHandler(this);

	/**
	 * updateProgress posts message 0 to this handler 300 ms after each tick.
	 */
	public final Handler progressHandler = new ProgressHandler(this);

	/**
	 * Sends the saved path, featurePoints and resultCode as extras, then sets resumeEdit so that
	 * returning to this screen shows the editing bar again.
	 */
	void launchDecorate(String imagePath) {
		Intent decorateIntent = new Intent(this, DecorateActivity.class);
		decorateIntent.setAction(Intent.ACTION_VIEW);
		decorateIntent.putExtra("PICPATH", imagePath);
		decorateIntent.putExtra("FeaturePOINT", featurePoints);
		decorateIntent.putExtra("Fresult", resultCode);
		startActivity(decorateIntent);
		resumeEdit = true;
		overridePendingTransition(R.anim.gallery_fade_in,
				R.anim.gallery_fade_out);
	}

	private void setClickListeners(View... views) {
		for (View v : views) {
			v.setOnClickListener(this);
		}
	}

	private void bindViews() {
		bottomBar = (LinearLayout) findViewById(R.id.edit_bottombar);
		previewView = (ImageView) findViewById(R.id.skipcropImageView);
		cancelButton = findViewById(R.id.edit_cancel_btn);
		cropButton = findViewById(R.id.edit_crop_btn);

		setClickListeners(cancelButton, cropButton);
	}

	/**
	 * Uses the panel's crop if there is one, else an edited bitmap set earlier, else the original.
	 * The copy is shown and saved to the crop file, and only a successful save starts BigEyesTask.
	 * A failed save shows an error and sends finishHandler message 1 after 1.5 s.
	 */
	private void prepareAndProcess() {
		Bitmap croppedBitmap = editor.getCroppedBitmap();
		if (croppedBitmap != null) {
			editedBitmap = croppedBitmap;
		}

		if (editedBitmap == null) {
			editedBitmap = originalBitmap;
		}
		editedBitmap = editedBitmap.copy(Config.ARGB_8888, false);
		previewView.setImageBitmap(editedBitmap);

		// 先保存成文件
		File file = ImageFiles.saveBitmapToFile(AppHolder.getCropFile(),
				editedBitmap);
		imagePath = file == null ? null : file.getAbsolutePath();
		if (imagePath != null) {
			bigEyesTask = new BigEyesTask(this);
			bigEyesTask.execute();
		} else {
			Toast.makeText(getBaseContext(), R.string.edit_activity_save_img_error, Toast.LENGTH_LONG).show();
			finishHandler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	public void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * The animation drawables are set as backgrounds here so that startAnimations can cast
	 * getBackground to AnimationDrawable.
	 */
	private void bindAnimViews() {
		bigEyesLayout = (RelativeLayout) findViewById(R.id.bigeyes_layout);
		manLayout = (RelativeLayout) findViewById(R.id.man_layout);
		boyImage = (ImageView) findViewById(R.id.imageView_boy);
		girlImage = (ImageView) findViewById(R.id.imageView_girl);
		progressBar = (ProgressBar) findViewById(R.id.bigeyes_progressbar);
		boyImage.setBackgroundResource(R.drawable.anim_boy);
		girlImage.setBackgroundResource(R.drawable.anim_girl);
	}

	/**
	 * Moves boyImage right by manLayout's width minus twice girlImage's width over 4 s, with
	 * BoyAnimationListener attached. Both frame animations start alongside, followed by the first
	 * progress tick.
	 */
	private void startAnimations() {
		final AnimationDrawable bAnim = (AnimationDrawable) boyImage
				.getBackground();
		final AnimationDrawable gAnim = (AnimationDrawable) girlImage
				.getBackground();
		TranslateAnimation translateAnim = new TranslateAnimation(0.0f,
				manLayout.getWidth() - girlImage.getWidth() * 2, 0.0f, 0.0f);
		translateAnim.setDuration(4000);
		translateAnim
				.setAnimationListener(new BoyAnimationListener(this));
		boyImage.startAnimation(translateAnim);
		bAnim.start();
		gAnim.start();

		updateProgress();
	}

	/**
	 * Each call adds 10 and posts the next message only while the bar is below 100, so ten ticks
	 * take a bar from 0 to 100.
	 */
	final void updateProgress() {
		if (progressBar != null) {
			int progress = progressBar.getProgress();
			if (progress < 100) {
				progressBar.setProgress(progress + 10);
				progressHandler.sendEmptyMessageDelayed(0, 300);
			}
		}
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	/**
	 * A null bitmap shows an error and sends finishHandler message 1 after 1.5 s. Otherwise the
	 * bitmap becomes the original and the active panel is initialised.
	 */
	public void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap == null) {
			Toast.makeText(getBaseContext(), R.string.edit_activity_load_img_error, Toast.LENGTH_LONG).show();
			finishHandler.sendEmptyMessageDelayed(1, 1500);
		} else {
			this.originalBitmap = bitmap;
			editor.ensureInitialized();
		}
	}

	public void setEditedBitmap(Bitmap bitmap) {
		this.editedBitmap = bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_cancel_btn:
			finish();
			break;
		// getCroppedBitmap runs inside prepareAndProcess before editor.release(). The editing bar
		// is then hidden, both buttons disabled, and resumeEdit cleared so that onResume will not
		// restore editing.
		case R.id.edit_crop_btn:

			cropButton.setEnabled(false);
			prepareAndProcess();
			editor.release();
			bottomBar.setVisibility(View.INVISIBLE);
			bigEyesLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			cancelButton.setEnabled(false);
			startAnimations();
			resumeEdit = false;
			break;
		}
	}

	/**
	 * The panels and views are set up before loading, because onBitmapLoaded calls
	 * editor.ensureInitialized and needs editor set. The bitmap is loaded within this call, from
	 * the Intent's data URI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editphoto_activity);

		editors = new ArrayList<EditPanel>();
		editors.add(new CropPanel(this));

		this.activity = this;
		bindViews();
		bindAnimViews();

		editor = editors.get(idleState);
		cropButton.setEnabled(true);
		originalBitmap = BitmapLoader.loadBitmapFromUri(getIntent().getData(),
				activity);
		onBitmapLoaded(originalBitmap);
	}

	/**
	 * Recycles both bitmaps and cancels BigEyesTask if one was started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBitmap(originalBitmap);
		recycleBitmap(editedBitmap);
		if (bigEyesTask != null) {
			bigEyesTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * While resumeEdit is set, the panel is re-initialised, the editing bar shown and the progress
	 * bar reset to 0. That covers the first start and a return after launching the decorate
	 * screen. The crop button is re-enabled on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (resumeEdit) {
			editor.ensureInitialized();
			bottomBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
		cropButton.setEnabled(true);
	}

}
