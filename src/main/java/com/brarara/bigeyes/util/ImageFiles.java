/*
 * Image file helpers: they write a bitmap as a JPEG, turn a file or content uri into a filesystem
 * path, and read the EXIF orientation of uri content by copying it to a temporary cache file.
 */
package com.brarara.bigeyes.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.brarara.common.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class ImageFiles {
    public ImageFiles() {
    }

    // null when the bitmap could not be saved
    public static File saveBitmapToFile(File file, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 JPEG; an alpha channel cannot be kept, because JPEG has none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            // Closing here lets write errors surface as IOException; the later close in finally
            // then has no effect.
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        return file;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            String s = URLDecoder.decode(uri.toString(), "UTF-8");
            if (s == null)
                return path;
            if (s.startsWith("file://"))
                path = s.substring(7);
            else if (s.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    // Queries all columns and reads "_data". The path stays null if the cursor is
                    // empty, the column is missing or the query fails.
                    cursor = context.getContentResolver().query(uri, null,
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex("_data"));

                    }
                } catch (Exception e) {
                }
                if (cursor != null) {
                    try {
                        cursor.close();

                    } catch (Exception e) {
                    }

                }
            } else
                // neither a file nor a content uri: the decoded string is returned as is
                path = s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return path;
    }

    public static int readExifOrientationFromUri(Context context, Uri uri) {
        // Returns 0 if the content cannot be opened or parsed, and ORIENTATION_NORMAL if the tag
        // is missing.
        int orientation = 0;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File temp = null;
        try {
            inputStream = context.getContentResolver()
                    .openInputStream(uri);
            // a temporary copy of its own in the app's private cache
            temp = File.createTempFile("exif", ".jpg", context.getCacheDir());
            String tempPath = temp.getAbsolutePath();
            fileOutputStream = new FileOutputStream(tempPath);
            byte buffer[] = new byte[1024];
            int read;

            while ((read = inputStream.read(buffer)) != -1)
                fileOutputStream.write(buffer, 0, read);
            inputStream.close();
            fileOutputStream.close();
            // Both streams are closed first, so ExifInterface reads the complete copy.
            ExifInterface exifInterface = new ExifInterface(tempPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fileOutputStream);
            // The temp file is deleted on every path, including failures after it was created.
            if (temp != null) {
                temp.delete();
            }
        }
        return orientation;
    }
}
