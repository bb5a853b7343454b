package com.brarara;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Photos and touches the tests hand to the app. */
public class Fixtures {
	/**
	 * Set by runTasksInBackground; settle() and any direct runAll() need it to have been called
	 * first.
	 */
	public static PausedExecutorService tasks;

	/** AsyncTasks run their doInBackground on a worker thread, as on a phone, when settle() lets them */
	public static void runTasksInBackground() {
		tasks = new PausedExecutorService();
		// Every AsyncTask started afterwards waits in tasks until runAll, so a test decides when
		// background work happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** runs the waiting tasks and what they post to the main thread, until nothing is left */
	public static void settle() {
		// Loops until a pass runs no task, since a result posted to the main thread may start
		// another task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	/** a JPEG photo in the app's cache folder, with an EXIF orientation unless null */
	public static File photo(String name, int width, int height, String orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The JPEG must exist before EXIF is set, because ExifInterface rewrites the file in
			// place.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	/** one finger's touch event, in the view's coordinates */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. The trailing 0 is the meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
