/*
 * Prepares a native face and eye feature detector and passes bitmaps to it. The first getInstance
 * call copies three cascade XML files from assets into the app's files directory, skipping any
 * that already exist. It then points the native library at that directory. Later calls return the
 * same object, which keeps the Context given first.
 */
package com.brarara.bigeyes.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.brarara.camera.LibDetectFeature;
import com.brarara.common.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FaceDetector {
    private static FaceDetector instance = null;

    private String tag = FaceDetector.class.getSimpleName();


    private Context context;

    private final String frontalFaceCascadeName = "haarcascade_frontalface_alt2.xml";
    private final String leftEyeCascadeName = "haarcascade_mcs_lefteye.xml";
    private final String rightEyeCascadeName = "haarcascade_mcs_righteye.xml";
    /**
     * Asset folder holding the cascade files.
     */
    private final String cascadeDirName = "jni_xml" + File.separator;

    private final int copyBufferSize = 1024 * 2;

    public FaceDetector(Context context) {
        this.context = context;

    }

    public static FaceDetector getInstance(Context context) {
        if (instance == null) {
            instance = new FaceDetector(context);
            instance.initCascadeFiles();
        }
        return instance;
    }

    private void copyAssetIfMissing(String filesDir, String fileName) {
        File f = new File(filesDir + File.separator + fileName);
        InputStream is = null;
        FileOutputStream os = null;
        // An existing file, even an empty one, is never copied again.
        if (!f.exists())
            try {
                AssetManager assetManager = context.getAssets();
                byte[] buffer = new byte[copyBufferSize];
                int nread = 0;
                is = assetManager.open(cascadeDirName + fileName);
                // Written under the same name in the private files directory, which matches the
                // path checked above when filesDir comes from getFilesDir.
                os = context.openFileOutput(
                        fileName, Context.MODE_PRIVATE);
                while ((nread = is.read(buffer)) != -1) {
                    os.write(buffer, 0, nread);
                }
                is.close();
                os.close();

            } catch (Exception e) {
                // a part copy would pass for the whole file next time
                f.delete();
            } finally {
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(os);
            }
    }

    public int detectFaceData(Bitmap bitmap, int[] faceData) {
        // Both detect calls pass the bitmap and arrays straight to the native library and return
        // its int result unchanged.
        return LibDetectFeature.GetFaceData(bitmap, faceData);
    }

    public int detectTopicFacePos(Bitmap bitmap, int[] faceData, int[] outFaceData) {
        return LibDetectFeature.ManualGetTopicFacePos(bitmap, faceData, outFaceData);
    }

    void initCascadeFiles() {
        String filesDir = context.getFilesDir().getPath();
        this.copyCascadeFiles(filesDir);
        // Must run after the copy so the native code can find the files. The path ends with a
        // separator, and its result is only logged.
        int result = LibDetectFeature.InitCascadeFile(filesDir + File.separator);
        Logger.error(this.tag, "initXML  result >>> " + result);
    }

    void copyCascadeFiles(String filesDir) {
        copyAssetIfMissing(filesDir, frontalFaceCascadeName);
        copyAssetIfMissing(filesDir, leftEyeCascadeName);
        copyAssetIfMissing(filesDir, rightEyeCascadeName);
    }


}
