/*
 * Robolectric tests of GetFaceSingleActivity, where two eye points are set on a photo by hand.
 * Each test makes a photo with Fixtures.photo, opens the screen with its path as PICPATH, and
 * moves points or the photo by touches. It then confirms and reads singleResult and the singface
 * array from the result Intent. decorateWithResult feeds that Intent to DecorateActivity's
 * face-capture request to check the eye sticker.
 */
package com.brarara.decorate;

import static com.brarara.Fixtures.photo;
import static com.brarara.Fixtures.settle;
import static com.brarara.Fixtures.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brarara.Fixtures;
import com.brarara.bigeyes.R;
import com.brarara.decorate.enlarge.EnlargeView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class GetFaceSingleActivityTest {

	@Before
	public void runTasksInBackground() {
		Fixtures.runTasksInBackground();
	}

	// the screen draws the photo once, with its two eye points, before the user can touch it
	static GetFaceSingleActivity open(String path) {
		GetFaceSingleActivity activity = Robolectric.buildActivity(GetFaceSingleActivity.class, new Intent().putExtra("PICPATH", path)).setup().get();
		EnlargeView view = activity.adjustView.getView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return activity;
	}

	// drags a point from one place of the view to another
	static void drag(GetFaceSingleActivity activity, int fromX, int fromY, int toX, int toY) {
		EnlargeView view = activity.adjustView.getView();
		// Touches go to adjustView, so view coordinates are shifted by the view's getLeft() and
		// getTop(). For drag(53,117 to 120,200) the middle MOVE lands at left+86, top+158 by
		// integer division.
		int left = view.getLeft(), top = view.getTop();
		touch(activity.adjustView, MotionEvent.ACTION_DOWN, left + fromX, top + fromY);
		touch(activity.adjustView, MotionEvent.ACTION_MOVE, left + (fromX + toX) / 2, top + (fromY + toY) / 2);
		touch(activity.adjustView, MotionEvent.ACTION_MOVE, left + toX, top + toY);
		touch(activity.adjustView, MotionEvent.ACTION_UP, left + toX, top + toY);
	}

	/**
	 * The screen must end with RESULT_OK even when no face is found; the outcome is in the
	 * returned Intent's extras.
	 */
	static Intent confirm(GetFaceSingleActivity activity) {
		activity.findViewById(R.id.manual_adjust_confirm_btn).performClick();
		settle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	static DecorateActivity decorateWithResult(String path, Intent result) {
		// These are the extras EditPhotoActivity sends: the photo path, 80 zeroed feature ints and
		// Fresult 0.
		Intent intent = new Intent().putExtra("PICPATH", path).putExtra("FeaturePOINT", new int[80]).putExtra("Fresult", 0);
		DecorateActivity decorate = Robolectric.buildActivity(DecorateActivity.class, intent).setup().get();
		settle();
		decorate.startFaceCapture();
		ShadowActivity shadow = shadowOf(decorate);
		// The request the decorate screen started is answered with RESULT_OK and the eye screen's
		// Intent, as if that screen had just finished.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		settle();
		return decorate;
	}

	@Test
	public void eyePointsDraggedOntoAFaceGiveItsFeaturesAndASticker() throws Exception {
		// a 640x940 photo shows at half size on the 320x470 screen; the points start at (106,235) and (213,235)
		String path = photo("crop.jpg", 640, 940, null).getPath();
		GetFaceSingleActivity activity = open(path);
		assertEquals(320, activity.adjustView.getView().getWidth());
		drag(activity, 53, 117, 120, 200);
		drag(activity, 106, 117, 200, 200);

		Intent result = confirm(activity);
		// face[4..7] are the eyes in photo pixels: the view points (120,200) and (200,200)
		// doubled, within 2 for rounding.
		assertEquals(1, result.getIntExtra("singleResult", 0));
		int[] face = result.getIntArrayExtra("singface");
		assertEquals(240, face[4], 2);
		assertEquals(400, face[5], 2);
		assertEquals(400, face[6], 2);
		assertEquals(400, face[7], 2);
		// ManualGetTopicFacePos in ShadowLibDetectFeature takes d = 160 here, so the box runs from
		// x 160 with width 320, and the mouth y face[9] is 400 + 176 = 576.
		assertTrue(face[0] < face[4] && face[0] + face[2] > face[6]);
		assertTrue(face[9] > face[5]);

		DecorateActivity decorate = decorateWithResult(path, result);
		StickerView eyes = decorate.eyeSlot1;
		assertNotNull(eyes.getParent());
		assertEquals(1, decorate.getEyeCount());
		View photo = decorate.findViewById(R.id.decorate_view);
		// (240+400)/2 = 320 and 400 are the eyes' midpoint in photo pixels; the sticker center
		// must match them, shifted by the decorate view's position, within 10.
		assertEquals(320 + photo.getLeft(), eyes.center.x, 10);
		assertEquals(400 + photo.getTop(), eyes.center.y, 10);

		// a photo a little wider than the screen, and not as tall, shows in proportion too
		EnlargeView square = open(photo("square.jpg", 400, 440, null).getPath()).adjustView.getView();
		// A scale of 320/400 = 0.8 fits the width, so the 440 height shows as 352.
		assertEquals(320, square.getWidth());
		assertEquals(352, square.getHeight());
	}

	@Test
	public void pointsStartOnAWideCropAndOneAtItsEdgeGivesNoFace() throws Exception {
		// a 309x227 crop shows at its own size; the points start at a third and two thirds of its width, half its height
		String path = photo("crop.jpg", 309, 227, null).getPath();
		GetFaceSingleActivity back = open(path);
		back.findViewById(R.id.manual_adjust_back_btn).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

		Intent result = confirm(open(path));
		assertEquals(1, result.getIntExtra("singleResult", 0));
		int[] face = result.getIntArrayExtra("singface");
		// At scale 1 the untouched start points return as they are: 309/3 = 103, twice that is
		// 206, and 227/2 = 113.
		assertArrayEquals(new int[] { 103, 113, 206, 113 }, Arrays.copyOfRange(face, 4, 8));

		// while a point is dragged the magnifier draws its whole frame
		GetFaceSingleActivity magnified = open(path);
		EnlargeView view = magnified.adjustView.getView();
		touch(magnified.adjustView, MotionEvent.ACTION_DOWN, view.getLeft() + 103, view.getTop() + 113);
		touch(magnified.adjustView, MotionEvent.ACTION_MOVE, view.getLeft() + 110, view.getTop() + 120);
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		Bitmap frame = BitmapFactory.decodeResource(view.getResources(), R.drawable.makeup_manual_enlarge_background);
		// The shadow canvas logs its draw calls as text; the last call must draw a bitmap from the
		// full bounds of makeup_manual_enlarge_background.
		assertTrue(((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription()
				.endsWith("taken from " + new Rect(0, 0, frame.getWidth(), frame.getHeight())));

		// a point dragged to the photo's right edge is off it
		GetFaceSingleActivity edge = open(path);
		drag(edge, 206, 113, 309, 113);
		result = confirm(edge);
		assertEquals(0, result.getIntExtra("singleResult", -1));
		assertNull(result.getIntArrayExtra("singface"));
		DecorateActivity decorate = decorateWithResult(path, result);
		assertNull(decorate.eyeSlot1);
		assertEquals(0, decorate.getEyeCount());
	}

	@Test
	public void movedPhotoSnapsBackAndPinchScalesIt() throws Exception {
		GetFaceSingleActivity activity = open(photo("crop.jpg", 300, 200, null).getPath());
		EnlargeView view = activity.adjustView.getView();
		int left = view.getLeft(), width = view.getWidth();
		// y 20 is away from the eye points, which start at half the 200 height, so the whole view
		// moves rather than a point.
		touch(activity.adjustView, MotionEvent.ACTION_DOWN, left + 150, view.getTop() + 20);
		touch(activity.adjustView, MotionEvent.ACTION_MOVE, left + 200, view.getTop() + 20);
		touch(activity.adjustView, MotionEvent.ACTION_MOVE, left + 250, view.getTop() + 20);
		assertEquals(left + 50, view.getLeft());
		touch(activity.adjustView, MotionEvent.ACTION_UP, left + 250, view.getTop() + 20);
		assertEquals(320, view.getRight());
		assertNotNull(view.getAnimation());

		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[0].y = 50;
		at[1].x = 140;
		at[1].y = 50;
		// ACTION_POINTER_DOWN with 1 in the pointer-index bits (shift 8) adds pointer id 1; these
		// events go straight to the view, in its own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The spread between the fingers grows from 40 to 100, 2.5 times, so the pinch widens the
		// view.
		at[1].x = 200;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(view.getWidth() > width);
	}
}
