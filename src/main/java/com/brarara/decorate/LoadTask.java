/*
 * Loads DecorateActivity's category assets on a worker thread, then returns to the main thread.
 * There it sets assetsLoaded, shows each category list that was requested while loading, hides the
 * other lists and clears the selected decorations. Finally it hides the loading dialog.
 */
package com.brarara.decorate;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;

class LoadTask extends AsyncTask<Void, Integer, Void> {
    final DecorateActivity activity;

    LoadTask(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // An IOException is only printed, so onPostExecute still runs and assetsLoaded still
            // becomes true after a failed load.
            activity.loadCategoryAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // StickerClickListener checks this flag before highlighting a tapped item.
        activity. assetsLoaded = true;
        // Each pending flag is checked on its own, in the order cute, angry, silly, mouth. If
        // several are set, the later blocks override the earlier ones, although the first three
        // blocks leave mouthScrollList unchanged.
        if (activity. pendingCute) {
            activity.cuteScrollList.setVisibility(View.VISIBLE);
            activity.angryScrollList.setVisibility(View.INVISIBLE);
            activity.sillyScrollList.setVisibility(View.INVISIBLE);
            activity.halloweenScrollList.setVisibility(View.INVISIBLE);
            activity.deselectAllDecorations();
        }
        if (activity.pendingAngry) {
            activity.angryScrollList.setVisibility(View.VISIBLE);
            activity. cuteScrollList.setVisibility(View.INVISIBLE);
            activity. sillyScrollList.setVisibility(View.INVISIBLE);
            activity.halloweenScrollList.setVisibility(View.INVISIBLE);
            activity. deselectAllDecorations();
        }
        if (activity. pendingSilly) {
            activity.sillyScrollList.setVisibility(View.VISIBLE);
            activity. angryScrollList.setVisibility(View.INVISIBLE);
            activity. cuteScrollList.setVisibility(View.INVISIBLE);
            activity.halloweenScrollList.setVisibility(View.INVISIBLE);
            activity. deselectAllDecorations();
        }
        if (activity. pendingMouth) {
            activity.mouthScrollList.setVisibility(View.VISIBLE);
            activity.sillyScrollList.setVisibility(View.INVISIBLE);
            activity. angryScrollList.setVisibility(View.INVISIBLE);
            activity. cuteScrollList.setVisibility(View.INVISIBLE);
            activity.halloweenScrollList.setVisibility(View.INVISIBLE);
            activity. deselectAllDecorations();
        }

        // hide keeps the dialog object, so it can be shown again later.
        activity.loadingDialog.hide();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
