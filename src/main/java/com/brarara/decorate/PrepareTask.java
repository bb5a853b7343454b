/*
 * Shows the loading dialog if it is not already up, then loads the Halloween assets on a worker
 * thread. Afterwards it selects the Halloween button and shows its list. With at least one face
 * feature, it offsets the features and sends message 2 to the activity's handler. Otherwise it
 * dismisses the dialog, shows the waiting background and starts a LoadTask.
 */
package com.brarara.decorate;

import android.os.AsyncTask;
import android.view.View;

import com.brarara.bigeyes.R;

import java.io.IOException;

class PrepareTask extends AsyncTask<Void, Integer, Void> {
    final DecorateActivity activity;

    PrepareTask(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            activity.loadHalloweenAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        activity.hallowmasBtn.setSelected(true);
        activity.hallowmasBtn.setTextColor(activity.getResources().getColor(R.color.eyeselected_txtbg));
        activity. halloweenScrollList.setVisibility(View.VISIBLE);
        // On this branch the loading dialog is left showing.
        if (activity.featureCount > 0) {
            activity.offsetFeatures(activity.faceFeatures);
            activity.handler.sendEmptyMessage(2);
        } else {

            activity.loadingDialog.dismiss();

            activity.waitingBg.setVisibility(View.VISIBLE);
            // The category assets are loaded in a chain from here only when no face features were
            // found.
            LoadTask assetsLoader = new LoadTask(activity);
            assetsLoader.execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }
}
