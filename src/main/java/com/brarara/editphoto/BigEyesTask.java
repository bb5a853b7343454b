/*
 * Runs face detection on a background thread for the activity's image, storing feature points and
 * a result code in activity fields. Then, on the UI thread, it hides the progress layout,
 * re-enables cancel and launches decoration.
 */
package com.brarara.editphoto;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.brarara.bigeyes.util.BitmapLoader;
import com.brarara.bigeyes.util.FaceDetector;

class BigEyesTask extends AsyncTask<Void, Void, Void> {
    final EditPhotoActivity activity;

    BigEyesTask(EditPhotoActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void processImage(Void... voids) {

        // A fresh 80-slot array is created on each run, and the detector fills it in place.
        activity.featurePoints = new int[80];
        FaceDetector faceDetector = FaceDetector.getInstance(activity);

        Bitmap bitmap = BitmapLoader.loadBitmapFromPath(activity.imagePath, activity.activity);
        activity.resultCode = faceDetector.detectFaceData(bitmap, activity.featurePoints);
        return null;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
        activity.bigEyesLayout.setVisibility(View.GONE);
        activity.cancelButton.setEnabled(true);
        // A null path skips decoration, but the UI changes above still happen.
        if (activity.imagePath != null) {
            activity.launchDecorate(activity.imagePath);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return processImage(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        handleResult(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
