/*
 * Robolectric tests of EditPhotoActivity's crop screen. Each test opens it on a file Uri, moves
 * the frame by touches on CropImageView and reads the frame from the private cropRect field after
 * a draw. Pressing crop saves the cropped picture and starts DecorateActivity with its path. A
 * photo that can't be loaded, or a crop that can't be saved, shows a toast and finishes after a
 * delay.
 */
package com.brarara.editphoto;

import static com.brarara.Fixtures.photo;
import static com.brarara.Fixtures.settle;
import static com.brarara.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brarara.Fixtures;
import com.brarara.bigeyes.R;
import com.brarara.bigeyes.util.AppHolder;
import com.brarara.editphoto.ui.CropImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

	@Before
	public void runTasksInBackground() {
		Fixtures.runTasksInBackground();
	}

	static EditPhotoActivity open(File file) {
		EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class,
				new Intent().setData(Uri.fromFile(file))).setup().get();
		settle();
		return activity;
	}

	// the crop frame once the screen has drawn the view
	static Rect frame(CropImageView crop) throws Exception {
		// The frame is set up by drawing, so it is read afterwards; the copy keeps later touches
		// from changing the Rect the test holds.
		crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
		Field field = CropImageView.class.getDeclaredField("cropRect");
		field.setAccessible(true);
		return new Rect((Rect) field.get(crop));
	}

	// how far the boy's walk takes him by its end
	static float walk(View boy) {
		Animation walk = boy.getAnimation();
		// Sized against a 320x470 parent and sampled at its duration from start 0, the animation
		// gives its end state; MTRANS_X is its horizontal shift.
		walk.initialize(boy.getWidth(), boy.getHeight(), 320, 470);
		walk.setStartTime(0);
		Transformation end = new Transformation();
		walk.getTransformation(walk.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void cornerDragCropsTheFrameAndStartsDecorate() throws Exception {
		EditPhotoActivity activity = open(photo("wide.jpg", 600, 400, null));
		CropImageView crop = (CropImageView) activity.findViewById(R.id.cropImageView);
		Rect whole = frame(crop);
		assertTrue(whole.width() > whole.height());

		// A press 2 px inside the bottom right corner grabs it; six moves of (-10,-4) add up to
		// (-60,-24), and the frame shrinks by exactly that.
		touch(crop, MotionEvent.ACTION_DOWN, whole.right - 2, whole.bottom - 2);
		for (int i = 1; i <= 6; i++) {
			touch(crop, MotionEvent.ACTION_MOVE, whole.right - 2 - 10 * i, whole.bottom - 2 - 4 * i);
		}
		touch(crop, MotionEvent.ACTION_UP, whole.right - 62, whole.bottom - 26);
		Rect dragged = frame(crop);
		assertEquals(new Rect(whole.left, whole.top, whole.right - 60, whole.bottom - 24), dragged);

		activity.findViewById(R.id.edit_crop_btn).performClick();
		// on the first crop the boy walks to the girl: the screen's 320 less twice her width of 60
		assertEquals(200, walk(activity.findViewById(R.id.imageView_boy)), 0.5);
		settle();
		Intent decorate = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.brarara.decorate.DecorateActivity", decorate.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(decorate.getStringExtra("PICPATH"));
		assertTrue(saved.getWidth() < 600 && saved.getHeight() < 400);
		// The saved file is the frame in photo pixels: under 600x400 on both sides, with the
		// frame's aspect ratio within 0.02.
		assertEquals((double) dragged.width() / dragged.height(), (double) saved.getWidth() / saved.getHeight(), 0.02);
		assertEquals(80, decorate.getIntArrayExtra("FeaturePOINT").length);
		assertEquals(0, decorate.getIntExtra("Fresult", -1));
	}

	@Test
	@Config(qualifiers = "hdpi") // drags move the frame as far as the finger on a dense screen
	public void frameStaysInsideTheImageAndAtItsMinimumSize() throws Exception {
		EditPhotoActivity activity = open(photo("wide.jpg", 600, 400, null));
		CropImageView crop = (CropImageView) activity.findViewById(R.id.cropImageView);
		Rect whole = frame(crop);
		// a drag of the bottom right corner straight left moves only the right edge
		touch(crop, MotionEvent.ACTION_DOWN, whole.right - 2, whole.bottom - 2);
		// Two moves of -30 with no vertical change bring the right edge in 60 and leave the bottom
		// where it was.
		touch(crop, MotionEvent.ACTION_MOVE, whole.right - 32, whole.bottom - 2);
		touch(crop, MotionEvent.ACTION_MOVE, whole.right - 62, whole.bottom - 2);
		touch(crop, MotionEvent.ACTION_UP, whole.right - 62, whole.bottom - 2);
		Rect narrowed = frame(crop);
		assertEquals(new Rect(whole.left, whole.top, whole.right - 60, whole.bottom), narrowed);
		// dragging the top left corner outwards leaves the frame as it is
		touch(crop, MotionEvent.ACTION_DOWN, whole.left + 2, whole.top + 2);
		// whole is the first frame; pulling its top left corner 10 px further out changes nothing.
		touch(crop, MotionEvent.ACTION_MOVE, whole.left - 8, whole.top - 8);
		assertEquals(narrowed, frame(crop));
		// dragging it far inwards stops at the minimum size of 160
		touch(crop, MotionEvent.ACTION_MOVE, whole.right - 20, whole.bottom - 20);
		// The press above went on, with no ACTION_UP, to near the far corner; the frame keeps at
		// least 160 on each side instead of closing up.
		Rect small = frame(crop);
		assertTrue(small.width() >= 160 && small.height() >= 160);
		// moving the whole frame stops at the image's edge
		touch(crop, MotionEvent.ACTION_DOWN, small.centerX(), small.centerY());
		// A new press at the center moves the whole frame; 500 to the right is past any edge, yet
		// the frame stays within the first frame.
		touch(crop, MotionEvent.ACTION_MOVE, small.centerX() + 500, small.centerY() + 3);
		assertTrue(whole.contains(frame(crop)));
	}

	@Test
	public void exifRotationTurnsThePhotoAndCancelFinishes() throws Exception {
		EditPhotoActivity activity = open(photo("turned.jpg", 600, 400, "6"));
		// EXIF orientation 6 is a quarter turn, so the 600x400 pixels load as 400 wide and 600
		// high.
		assertEquals(400, activity.getOriginalBitmap().getWidth());
		assertEquals(600, activity.getOriginalBitmap().getHeight());
		assertTrue(frame((CropImageView) activity.findViewById(R.id.cropImageView)).height() > 0);
		activity.findViewById(R.id.edit_cancel_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadablePhotoToastsThenFinishes() throws Exception {
		EditPhotoActivity activity = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		assertEquals(activity.getString(R.string.edit_activity_load_img_error), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The finish waits on a delayed post, which runs within 1500 ms of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cropThatCannotBeSavedToastsThenFinishes() throws Exception {
		EditPhotoActivity activity = open(photo("wide.jpg", 600, 400, null));
		frame((CropImageView) activity.findViewById(R.id.cropImageView));
		// a folder stands where the crop is to be written
		File crop = AppHolder.getCropFile();
		// A folder where the crop file goes makes the write fail. The file is deleted first so
		// mkdir works, and the finally removes the empty folder for later tests.
		crop.delete();
		crop.mkdir();
		try {
			activity.findViewById(R.id.edit_crop_btn).performClick();
			settle();
		} finally {
			crop.delete();
		}
		// A failed save starts no decorate screen, shows a toast and finishes after the same delay
		// as a failed load.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.edit_activity_save_img_error), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(activity.isFinishing());
	}
}
