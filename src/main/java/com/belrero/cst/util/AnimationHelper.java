package com.belrero.cst.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Folds a panel away downwards and back, the bar below it sliding along. */
public class AnimationHelper {

    /** The panel and the bar slide down by the panel's height; then the panel is gone. */
    public static void slideDownAndHide(final View panel, int durationMillis, View bar) {
        int height = panel.getHeight();
        TranslateAnimation down = slide(0, height, durationMillis);
        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panel.startAnimation(down);
        bar.startAnimation(slide(0, height, durationMillis));
    }

    /** The panel shows again and both slide up from where they were folded to. */
    public static void slideUpAndShow(View panel, int durationMillis, View bar) {
        panel.setVisibility(View.VISIBLE);
        int height = panel.getHeight();
        panel.startAnimation(slide(height, 0, durationMillis));
        bar.startAnimation(slide(height, 0, durationMillis));
    }

    private static TranslateAnimation slide(float fromY, float toY, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(durationMillis);
        return animation;
    }
}
