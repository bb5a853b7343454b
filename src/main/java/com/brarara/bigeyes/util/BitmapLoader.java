/*
 * Decodes photos from content uris or file paths into bitmaps sized for the device screen, then
 * turns them upright from their EXIF orientation. Each loader first reads only the image bounds
 * and picks a power-of-two sample size from the screen size. It then decodes again at that size
 * and hands the result to BitmapScaler and ExifUtils. When memory runs out, it retries at coarser
 * sampling. The class also holds helpers for screen size, cursor closing, watermarking and a
 * shared click throttle.
 */
package com.brarara.bigeyes.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.brarara.common.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * Time in ms of the last click that isFastClick accepted. It is 0 until the first one and is
     * shared by all callers because it is static.
     */
    private static long lastClickTime;

    public BitmapLoader() {
    }

    /**
     * Returns null when the uri cannot be opened or decoded. An OutOfMemoryError leads to the
     * retry path below instead.
     */
    public static Bitmap loadBitmapFromUri(Uri uri, Activity activity) {

        Bitmap bitmap = null;
        int sampleSize = 1;
        InputStream inputStream = null;
        try {
            try {
                inputStream = activity.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                // If the first open fails, the uri is resolved to a file path and checked, then
                // the same uri is opened again. A null path ends in the generic catch, which
                // returns null.
                String path = getRealPathFromUri(uri, activity);
                File file = new File(path);
                ImageFileChecker.check(file);
                inputStream = activity.getContentResolver().openInputStream(
                        uri);

            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null,
                    options);
            int width = options.outWidth;
            int height = options.outHeight;

            // halve the sample size until the image fits twice the screen size
            Point point = getScreenSize(activity);
            // Landscape images are measured against the screen turned sideways. Example: a
            // 4000x3000 photo on a 1080x1920 screen fails 4000 <= 3840, so it halves to 2000x1500
            // with sampleSize 2 and then fits.
            do {
                if (width <= height && width <= point.x * 2 && height <= point.y * 2 || width > height
                        && width <= point.y * 2 && height <= point.x * 2)
                    break;
                width /= 2;
                height /= 2;
                sampleSize *= 2;

            } while (true);
            BitmapFactory.Options options1 = new BitmapFactory.Options();

            options1.inSampleSize = sampleSize;
            // The bounds pass consumed the stream, so a fresh one is opened for the real decode.
            IoUtils.closeQuietly(inputStream);
            inputStream = activity.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options1);
            if (bitmap.getConfig() == null) {
                // A bitmap with no known config is redrawn through BitmapScaler as ARGB_8888. With
                // sampleSize 2 the factor is 1/4.
                float f = (float) (1.0D / Math.pow(2D, sampleSize));
                bitmap = BitmapScaler.scale(bitmap, f, true);

            }
            int orientation = ExifUtils.getExifOrientation(activity, uri);
            return ExifUtils.rotateBitmap(bitmap, orientation);

        } catch (OutOfMemoryError e) {
            // The retry starts from the sample size reached before the error and doubles it up to
            // five times, so 2 becomes 4, 8, 16, 32 and 64. The first bitmap that decodes is
            // returned without EXIF rotation, and null is returned if all five attempts fail.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();

            }
            Bitmap retried = null;
            for (int l = 0; l < 5; l++) {
                options2.inSampleSize = options2.inSampleSize * 2;
                retried = null;
                try {
                    // each try decodes the photo again from its start
                    IoUtils.closeQuietly(inputStream);
                    inputStream = activity.getContentResolver().openInputStream(uri);
                    retried = BitmapFactory.decodeStream(inputStream, null,
                            options2);

                } catch (OutOfMemoryError e2) {
                } catch (FileNotFoundException e2) {
                }
                if (retried != null)
                    break;

            }
            return retried;

        } catch (Exception e) {
            return null;

        } finally {
            // Also closes whichever stream the retry loop opened last.
            IoUtils.closeQuietly(inputStream);

        }

    }

    /**
     * Uses the same sizing, scaling and rotation as loadBitmapFromUri, but decodes straight from
     * the path, so no stream has to be reopened.
     */
    public static Bitmap loadBitmapFromPath(String path, Activity activity) {

        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;

            // halve the sample size until the image fits twice the screen size
            Point point = getScreenSize(activity);
            do {
                if (width <= height && width <= point.x * 2 && height <= point.y * 2 || width > height
                        && width <= point.y * 2 && height <= point.x * 2)
                    break;
                width /= 2;
                height /= 2;
                sampleSize *= 2;

            } while (true);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = sampleSize;

            bitmap = BitmapFactory.decodeFile(path, options1);
            if (bitmap.getConfig() == null) {
                float f = (float) (1.0D / Math.pow(2D, sampleSize));
                bitmap = BitmapScaler.scale(bitmap, f, true);

            }
            int orientation = ExifUtils.getExifOrientationFromPath(path);
            return ExifUtils.rotateBitmap(bitmap, orientation);

        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();

            }
            bitmap = null;
            // The same five doublings as the uri loader; bitmap stays null if every attempt runs
            // out of memory.
            for (int i1 = 0; i1 < 5; i1++) {
                options2.inSampleSize = options2.inSampleSize * 2;
                try {
                    bitmap = BitmapFactory.decodeFile(path, options2);

                } catch (OutOfMemoryError e2) {
                    bitmap = null;

                }
                if (bitmap != null)
                    break;

            }

        } catch (Exception e) {
            bitmap = null;

        }
        return bitmap;

    }


    /**
     * Width and height in pixels of the activity's default display, which the loaders use as the
     * decode bound.
     */
    public static Point getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        return new Point(displayMetrics.widthPixels,
                displayMetrics.heightPixels);

    }

    /**
     * Reads the "_data" column of the first row. It returns null for an empty result, a null
     * cursor or any query error, and the cursor is closed on every path.
     */
    private static String getRealPathFromUri(Uri uri, Activity activity) {
        String[] proj = {"_data"};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, proj,
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                cursor.close();
            }

        } catch (Exception e) {
            return null;
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Accepts null and already-closed cursors, so it can run in finally blocks after an explicit
     * close.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // draws the watermark into the bottom right corner of a copy of the bitmap
    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark) {
        // The copy is always ARGB_8888 at the source size. For example, a 200x100 watermark on a
        // 1000x800 bitmap lands at (800, 700).
        Bitmap merged = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(watermark, bitmap.getWidth() - watermark.getWidth(),
                bitmap.getHeight() - watermark.getHeight(), null);
        return merged;
    }

    // true when called again within the interval (ms) of the last accepted click
    public static boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With interval 500, clicks at 1000, 1300 and
        // 1600 ms are accepted, rejected and accepted, since 1600 is 600 ms after the last
        // accepted click.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
