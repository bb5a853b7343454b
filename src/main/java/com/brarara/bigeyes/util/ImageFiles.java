package com.brarara.bigeyes.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class ImageFiles {
    public ImageFiles() {
    }

    public static File saveBitmapToFile(File file, Bitmap bitmap) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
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
        int i = 0;
        try {
            InputStream inputStream = context.getContentResolver()
                    .openInputStream(uri);
            String s = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/temp.jpg";
            FileOutputStream fileOutputStream = new FileOutputStream(s);
            byte buffer[] = new byte[1024];
            int read;

            while ((read = inputStream.read(buffer)) != -1)
                fileOutputStream.write(buffer, 0, read);
            inputStream.close();
            fileOutputStream.close();
            ExifInterface exifInterface = new ExifInterface(s);
            i = exifInterface.getAttributeInt("Orientation", 1);
            new File(s).delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
