/*
 * Runs face detection on one bitmap off the UI thread and returns the outcome to the
 * GetFaceSingleActivity that started it. doInBackground casts its first parameter to a Bitmap and
 * passes it through runDetection to detectFaces; onPostExecute hands the int array to
 * deliverResult. Unless the task was cancelled, deliverResult puts the positions and the
 * activity's faceIndex into the activity's own intent, sets RESULT_OK and finishes it.
 */
package com.brarara.decorate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brarara.bigeyes.util.FaceDetector;

class FaceDetectTask extends AsyncTask {

    final GetFaceSingleActivity activity;
    
    public FaceDetectTask(GetFaceSingleActivity activity) {
        this.activity =activity;
       
    }

    protected void deliverResult(int[] result) {
        super.onPostExecute(result);
	     	
        if (!isCancelled()) {
    	    Intent intent=activity.getIntent();
   		    intent.putExtra("singface", result);
   		    intent.putExtra("singleResult", activity.faceIndex);
   		    activity.setResult(Activity.RESULT_OK, intent);
   		    activity.finish();
        }
    }

    private int[] detectFaces(Bitmap bitmap) throws InterruptedException {
    	 int[] position = new int[16];
    	 int[] eyePoints =activity.adjustView.getView().getPoints();    	 
    	 this.activity.faceIndex=0;
    	 // faceIndex holds the count returned by detectTopicFacePos, which fills the 16-slot
    	 // position array; when it is zero or less the task waits two seconds and returns null
    	 // instead of the array.
    	 activity.faceIndex=FaceDetector.getInstance(activity).detectTopicFacePos(bitmap, position, eyePoints);	
      if(activity.faceIndex<=0){
        Thread.sleep(2000);
        position=null;
      }
      
      return position;
    }


    protected int[] runDetection(Bitmap... args) {
    	int[] result =null;
      // Any exception during detection leaves result null, and that null is what deliverResult
      // puts into the intent.
      try{
        result = detectFaces(args[0]);
      }catch (Exception e){
    	}
      return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runDetection((Bitmap) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((int[]) result);
    }
}
