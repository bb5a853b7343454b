/*
 * On any touch, calls the activity's deselectOthers with null, then returns false so the touch is
 * not consumed and other listeners still receive it.
 */
package com.brarara.decorate;

import android.view.MotionEvent;
import android.view.View;

class CanvasTouchListener implements View.OnTouchListener {
    final DecorateActivity activity;

    CanvasTouchListener(DecorateActivity decorateActivity) {
        activity = decorateActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.deselectOthers(null);
        return false;
    }
}
