/*
 * Animation listener that, when an animation ends, replaces it with a zero translation and lays
 * the view out 6 pixels higher.
 */
package com.brarara.decorate;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class AnimationEndListener implements Animation.AnimationListener {
    private final View view;

    final DecorateActivity activity;

    AnimationEndListener(DecorateActivity decorateActivity, View view) {
        activity = decorateActivity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation ani) {
        TranslateAnimation aniEnd = new TranslateAnimation(0, 0, 0, 0);
        view.setAnimation(aniEnd);
        // Top and bottom move by the same offset, so size is kept; e.g. top 100, height 50 gives
        // bounds 94 to 144.
        view.layout(view.getLeft(), view.getTop() - 6, view.getRight(), view.getTop() + view.getHeight() - 6);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
