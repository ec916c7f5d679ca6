/*
 * Slides a view down by 500 pixels to hide it and back to translation 0 to show it, each over 500
 * ms with an accelerating curve. isViewHide records the state reached by the last finished
 * animation, so a request that matches that state does nothing. isAnimPlaying makes every call a
 * no-op while an animation runs. Both flags belong to the instance, so one instance tracks one
 * view's state.
 */
package com.calbedor.plugin.carfriend.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 热点视图隐藏、显示动画
 */
public class AnimationHelper {
    private boolean isAnimPlaying = false;
    private boolean isViewHide = false;

    public void startAnimation(final View v, boolean isShow) {
        if (isAnimPlaying || v == null) {
            return;
        }
        // Both animators are built on every call, but at most one is started.
        ValueAnimator animatorHide = ValueAnimator.ofFloat(0, 500.0F);
        animatorHide.setDuration(500);
        animatorHide.setInterpolator(new AccelerateInterpolator());

        ValueAnimator animatorShow = ValueAnimator.ofFloat(500.0F, 0);
        animatorShow.setDuration(500);
        animatorShow.setInterpolator(new AccelerateInterpolator());
        // Hide runs only when hiding is requested and the view is not already hidden; show below
        // runs only when the view is hidden.
        if ((!isShow && !isViewHide)) {
            animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The cast to int drops the fraction, so the view moves in whole pixels.
                    v.setTranslationY((int) (value));
                }
            });
            animatorHide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimPlaying = false;
                    isViewHide = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android follows onAnimationCancel with onAnimationEnd, so a cancelled hide
                    // still marks the view hidden.
                    isAnimPlaying = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorHide.start();
        } else if (isShow && isViewHide) {
            animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    v.setTranslationY((int) (value));
                }
            });
            animatorShow.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimPlaying = false;
                    isViewHide = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimPlaying = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorShow.start();
        }

    }
}
