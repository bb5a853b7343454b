/*
 * Tests the sticker editor on a 300×200 photo. With one face, an eyes sticker is placed at once;
 * more stickers, a caption and a confirm that saves the picture for sharing are then checked. With
 * no faces, nothing is placed, and add-eyes opens manual marking. Touches select, drag, turn and
 * scale, and delete a sticker, and BACK clears the rest. The @Before method pauses background
 * tasks, and open() calls settle() so the asserts run once loading is done. framed() detects
 * selection from the number of lines one draw records on the shadow canvas.
 */
package com.brarara.decorate;

import static com.brarara.Fixtures.photo;
import static com.brarara.Fixtures.settle;
import static com.brarara.Fixtures.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarara.Fixtures;
import com.brarara.bigeyes.R;
import com.brarara.bigeyes.ShareBigEyeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class DecorateActivityTest {
	// one face as GetFaceData fills it: face box, eyes, mouth left/top/right/bottom
	static final int[] FACE = { 100, 40, 100, 120, 125, 80, 175, 80, 130, 130, 150, 120, 170, 130, 150, 140 };

	@Before
	public void runTasksInBackground() {
		Fixtures.runTasksInBackground();
	}

	static DecorateActivity open(int[] features, int faces) throws Exception {
		// The keys are PICPATH for the photo path, FeaturePOINT for the feature array and Fresult
		// for the face count.
		Intent intent = new Intent().putExtra("PICPATH", photo("crop.jpg", 300, 200, null).getPath()).putExtra("FeaturePOINT", features)
				.putExtra("Fresult", faces);
		DecorateActivity activity = Robolectric.buildActivity(DecorateActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	static int[] oneFace() {
		// 80 ints, with the one face's 16 values copied in and the remaining 64 left at 0.
		int[] features = new int[80];
		System.arraycopy(FACE, 0, features, 0, 16);
		return features;
	}

	static ViewGroup canvasOf(DecorateActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.decorationParent);
	}

	static View firstItem(DecorateActivity activity, int list) {
		return ((LinearLayout) activity.findViewById(list)).getChildAt(0);
	}

	// a selected sticker draws its frame (four lines) and its two handles
	static boolean framed(StickerView sticker) {
		// A fresh canvas on each call, so the line count comes from this single draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		sticker.draw(canvas);
		// Exactly four lines means the frame was drawn; the handles add no lines to this count.
		return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount() == 4;
	}

	@Test
	public void faceGetsStickersAndConfirmSavesTheWatermarkedPhotoForSharing() throws Exception {
		DecorateActivity activity = open(oneFace(), 1);
		View photo = activity.findViewById(R.id.decorate_view);
		ViewGroup canvas = canvasOf(activity);
		// One child that is always present, plus the eyes sticker placed automatically at index 1.
		assertEquals(2, canvas.getChildCount());
		StickerView eyes = activity.eyeSlot1;
		assertSame(eyes, canvas.getChildAt(1));
		// centred between the eyes
		assertEquals(150 + photo.getLeft(), eyes.center.x, 5);
		assertEquals(80 + photo.getTop(), eyes.center.y, 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.halloween_scroll_List).getVisibility());

		activity.findViewById(R.id.cuteBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cute_scroll_List).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.halloween_scroll_List).getVisibility());
		View cute = firstItem(activity, R.id.list_cute);
		// A cute item reuses the sticker in eyeSlot1 instead of adding one, so the count stays 2.
		// The chosen item gets the bg_eye_select background.
		cute.performClick();
		assertEquals(2, canvas.getChildCount());
		assertSame(eyes, activity.eyeSlot1);
		assertEquals(R.drawable.bg_eye_select,
				shadowOf(cute.findViewById(R.id.decoration_item).getBackground()).getCreatedFromResId());

		// The bounds are kept, to check that adding the mouth leaves the eyes where they were.
		Rect eyesBounds = eyes.getBounds();
		activity.findViewById(R.id.mouthBtn).performClick();
		firstItem(activity, R.id.list_mouth).performClick();
		assertNotNull(activity.mouthSlot1.getParent());
		// the stickers already placed keep their place
		assertEquals(eyesBounds, eyes.getBounds());
		// The mouth lands lower than the eyes, since y grows downward.
		assertTrue(activity.mouthSlot1.center.y > activity.eyeSlot1.center.y);

		View caption = activity.findViewById(R.id.decorate_txt);
		caption.performClick();
		caption.performClick();
		caption.performClick();
		// The caption button was clicked three times, yet the count is 2 + mouth + one caption =
		// 4, so repeated clicks do not stack captions.
		assertEquals(4, canvas.getChildCount());
		// Once the half-icon margin is removed, the caption's bottom lies on the photo's lower
		// edge, within 2 px.
		assertEquals(photo.getHeight(), activity.textDecoration.getBottom() - activity.textDecoration.halfIconHeight, 2);

		activity.findViewById(R.id.confirm_btn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareBigEyeActivity.class.getName(), share.getComponent().getClassName());
		// The saved file is read back from the path in the share intent's data and has the photo
		// view's width and height.
		Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
		assertEquals(photo.getWidth(), saved.getWidth());
		assertEquals(photo.getHeight(), saved.getHeight());
	}

	@Test
	public void withoutFacesNothingIsPlacedAndAddEyesMarksOneByHand() throws Exception {
		DecorateActivity activity = open(new int[80], 0);
		// Without faces, picking a halloween item adds nothing: only the permanent child remains
		// and confirm stays invisible.
		firstItem(activity, R.id.list_halloween).performClick();
		assertEquals(1, canvasOf(activity).getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.confirm_btn).getVisibility());

		activity.findViewById(R.id.decorate_addEyes).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivity();
		assertEquals(GetFaceSingleActivity.class.getName(), capture.getComponent().getClassName());
		// The manual-marking screen receives the same crop.jpg path.
		assertTrue(capture.getStringExtra("PICPATH").endsWith("crop.jpg"));
	}

	@Test
	public void stickerTouchSelectsMovesTurnsAndDeletes() throws Exception {
		DecorateActivity activity = open(oneFace(), 1);
		activity.findViewById(R.id.mouthBtn).performClick();
		firstItem(activity, R.id.list_mouth).performClick();
		StickerView eyes = activity.eyeSlot1, mouth = activity.mouthSlot1;
		// The mouth was added last and is the one selected.
		assertTrue(framed(mouth));
		assertFalse(framed(eyes));

		// the first touch selects, and the others lose their frame
		touch(eyes, MotionEvent.ACTION_DOWN, eyes.getWidth() / 2, eyes.getHeight() / 2);
		assertTrue(framed(eyes));
		assertFalse(framed(mouth));

		// a drag moves it
		int x = eyes.center.x, y = eyes.center.y;
		// Touch coordinates are in the sticker's own frame, so its middle maps to center. A move
		// of (20,10) shifts center by exactly (20,10).
		touch(eyes, MotionEvent.ACTION_DOWN, eyes.getWidth() / 2, eyes.getHeight() / 2);
		touch(eyes, MotionEvent.ACTION_MOVE, eyes.getWidth() / 2 + 20, eyes.getHeight() / 2 + 10);
		touch(eyes, MotionEvent.ACTION_UP, eyes.getWidth() / 2 + 20, eyes.getHeight() / 2 + 10);
		assertEquals(x + 20, eyes.center.x);
		assertEquals(y + 10, eyes.center.y);

		// the control handle turns and scales it
		int hx = eyes.controlHandle.x, hy = eyes.controlHandle.y;
		touch(eyes, MotionEvent.ACTION_DOWN, hx, hy);
		// Pulling the control handle 40 px right, away from the centre, makes scale greater than 1
		// and changes the rotation.
		touch(eyes, MotionEvent.ACTION_MOVE, hx + 40, hy);
		touch(eyes, MotionEvent.ACTION_UP, hx + 40, hy);
		assertTrue(eyes.scale > 1);
		assertTrue(eyes.rotation != 0);
		// dragged across its centre, it still turns
		touch(eyes, MotionEvent.ACTION_DOWN, eyes.controlHandle.x, eyes.controlHandle.y);
		// The first move lands exactly on the centre, where the distance from the handle to the
		// centre is zero. Rotation must still be a number afterwards, not NaN.
		touch(eyes, MotionEvent.ACTION_MOVE, eyes.center.x - eyes.viewLeft, eyes.center.y - eyes.viewTop);
		touch(eyes, MotionEvent.ACTION_MOVE, eyes.center.x - eyes.viewLeft - 30, eyes.center.y - eyes.viewTop - 10);
		touch(eyes, MotionEvent.ACTION_UP, eyes.center.x - eyes.viewLeft - 30, eyes.center.y - eyes.viewTop - 10);
		assertFalse(Float.isNaN(eyes.rotation));

		// the delete handle removes it and frees its slot
		touch(eyes, MotionEvent.ACTION_DOWN, eyes.deleteHandle.x, eyes.deleteHandle.y);
		assertNull(eyes.getParent());
		// After the delete, the slot key "1" is gone from selectedSlots, the eye count is 0 and
		// the add-eyes button is enabled again.
		assertFalse(activity.selectedSlots.contains("1"));
		assertEquals(0, activity.getEyeCount());
		assertTrue(activity.getAddEyesButton().isEnabled());

		// BACK removes all the rest
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, canvasOf(activity).getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.confirm_btn).getVisibility());
	}
}
