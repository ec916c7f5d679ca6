/*
 * Plays a floating praise animation at a tapped position, cycling through the layout's children as
 * icons. doPraise throttles taps, moves the layout and picks the next idle child. praise then runs
 * one ValueAnimator for that child, whose play time drives three stages of scale, fade and drift.
 * Start and end callbacks keep per-index busy flags in animationSparseArray, and the layout hides
 * itself once no child is busy. With openShadow set, child 0 serves as a shadow during the first
 * stage and is never animated as an icon.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PraiseFloatLayout extends FrameLayout {

    private long doPraiseSystemTime = 0;
    private int animationTimes = 0;

    //各阶段时长: 淡入放大 -> 显示并缩小 -> 上浮淡出
    private int[] durations = {0, 290, 170, 370};
    private boolean canAnimated = true, openShadow = true;
    //记录各子View是否正在执行动画
    private SparseBooleanArray animationSparseArray = new SparseBooleanArray(10);
    /**
     * Tracks started animators so stopAnimation can cancel them; onAnimationEnd removes each one.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();

    {
        setClickable(false);
        setFocusableInTouchMode(false);
        requestDisallowInterceptTouchEvent(false);
    }


    private final Random random = new Random();
    /**
     * Field initializers run in order, so durations already holds its values here; the total is
     * 0+290+170+370 = 830 ms.
     */
    private final int duration = calculator();

    public PraiseFloatLayout(@NonNull Context context) {
        super(context);
    }

    public PraiseFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int calculator() {
        int calculator = 0;
        for (int num : durations) {
            calculator += num;
        }
        return calculator;
    }

    public void setOpenShadow(boolean openShadow) {
        this.openShadow = openShadow;
    }

    /**
     * 点击某地方显示点赞图标
     */
    public void doPraise(int x, int y) {
        int childCount = getChildCount();
        long currentTimeMillis = System.currentTimeMillis();
        if (childCount <= 0 || duration <= 0) {
            return;
        }
        // Taps closer together than duration / childCount are dropped; with 5 children the gap is
        // 830 / 5 = 166 ms.
        if (currentTimeMillis - doPraiseSystemTime < duration / childCount) {
            return;
        }
        doPraiseSystemTime = currentTimeMillis;
        setVisibility(View.VISIBLE);
        // getX and getY are floats, so any integer position other than the current one cancels all
        // running animations before the layout moves.
        boolean changePlace = x != getX() || y != getY();
        if (changePlace) {
            stopAnimation();
            // Set visible again because the cancel callbacks triggered by stopAnimation can have
            // set the layout GONE.
            setVisibility(View.VISIBLE);
            setX(x);
            setY(y);
        }

        // For example, with 4 children and openShadow, successive taps pick indices 1, 2, 3, then
        // 4 % 4 = 0 is bumped to 1 again.
        int index = animationTimes % childCount;
        //不用第一个
        if (openShadow && index == 0) {
            index = 1;
            animationTimes++;
        }
        boolean isInAnimation = animationSparseArray.get(index, false);
        // A busy child leaves animationTimes unchanged, so the next accepted tap tries the same
        // index again.
        if (!isInAnimation) {
            // canAnimated is set back to true because stopAnimation clears it to freeze update
            // callbacks.
            canAnimated = true;
            praise(getChildAt(index), index);
            animationTimes++;
        }
    }


    private void praise(final View view, final int index) {

        if (duration <= 0 || view == null) {
            return;
        }
        view.clearAnimation();
        // The animated int values are not read; each stage is chosen by comparing
        // getCurrentPlayTime against the stage lengths in durations.
        ValueAnimator animator = ValueAnimator.ofInt(durations);
        animator.setDuration(duration);
        //-1=向左移动   0=不移动  1=向右移动
        final int direction = random.nextInt(3) - 1;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (canAnimated) {
                    long currentPlayTime = animation.getCurrentPlayTime();
                    if (durations.length > 0 && currentPlayTime <= durations[1]) {
                        if (durations[1] != 0) {
                            // Stage one, from 0 to 290 ms, grows scale from 0.5 to 1 and alpha
                            // from 0 to 1, so at 145 ms they are 0.75 and 0.5; the shadow follows
                            // at 0.3 of that alpha and up to 1.3 scale.
                            float scale = 0.5f + 0.5f * currentPlayTime / durations[1];
                            float alpha = 1f * currentPlayTime / durations[1];
                            if (alpha > 1f)
                                alpha = 1f;
                            if (scale > 1f)
                                scale = 1f;
                            view.setAlpha(alpha);
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            if (openShadow) {
                                View childAt = getChildAt(0);
                                childAt.setAlpha(0.3f * alpha);
                                childAt.setScaleX(0.7f + 0.6f * alpha);
                                childAt.setScaleY(0.7f + 0.6f * alpha);
                            }
                        }
                    } else if (durations.length > 1 && currentPlayTime - durations[1] <= durations[2]) {
                        if (durations[2] != 0) {
                            if (openShadow) {
                                View childAt = getChildAt(0);
                                childAt.setAlpha(0);
                                childAt.setScaleY(0);
                                childAt.setScaleX(0);
                            }
                            // Stage two, up to 460 ms, hides the shadow and shrinks the icon from
                            // 1.0 to 0.8 at full alpha; at 375 ms test is 0.5 and scale is 0.9.
                            float test = (currentPlayTime - durations[1]) * 1f / durations[2];
                            view.setAlpha(1f);
                            float scale = 0.8f + 0.2f * (1f - test);
                            view.setScaleY(scale);
                            view.setScaleX(scale);
                        }
                    } else if (durations.length > 2 && currentPlayTime - durations[1] - durations[2] <= durations[3]) {
                        if (durations[3] != 0) {
                            float moveRatio = (currentPlayTime - durations[2] - durations[1]) * 1f / durations[3];
                            if (moveRatio > 1f)
                                moveRatio = 1f;
                            // Stage three rises by the vertical room between layout and icon and
                            // drifts by half the horizontal room, falling back to 100 and 20
                            // pixels when there is none, while alpha fades to 0.
                            int heightDP = getHeight() - view.getHeight();
                            if (heightDP <= 0)
                                heightDP = 100;
                            int width = getWidth() - view.getWidth();
                            int widthDP = width / 2;
                            if (widthDP <= 0)
                                widthDP = 20;
                            view.setTranslationX(direction * widthDP * moveRatio);   //越来越偏离中心点
                            view.setTranslationY(-heightDP * moveRatio);
                            view.setAlpha(Math.abs(1 - moveRatio));
                        }
                    }
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Android's cancel also calls onAnimationEnd afterwards, so a cancelled animation
                // resets its child twice and is removed from runningAnimators by the end callback.
                super.onAnimationCancel(animation);
                doAnimationEnd(view, index);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runningAnimators.remove(animation);
                doAnimationEnd(view, index);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                doAnimationStart(view, index);
            }
        });

        runningAnimators.add(animator);
        animator.start();
    }

    private void doAnimationStart(View view, int index) {
        // Marks the child busy so doPraise skips it until its animation ends.
        animationSparseArray.append(index, true);
    }

    private void doAnimationEnd(View view, int index) {
        resetChildAnimation(view, index);
        boolean isEnd = true;
        int childCount = getChildCount();
        // Only indices below the current child count are scanned; if none is busy, the layout goes
        // GONE until doPraise shows it again.
        for (int i = 0; i < childCount; i++) {
            boolean b = animationSparseArray.get(i, false);
            if (b) {
                isEnd = false;
                break;
            }
        }
        if (isEnd) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 将view重置为动画起始状态
     * <p>
     * 将TranslationX TranslationY Alpha ScaleX ScaleY等复位
     *
     * @param view  需要复位的View
     * @param index view的位置
     */
    private void resetChildAnimation(View view, int index) {
        animationSparseArray.append(index, false);
        view.setTranslationY(0);
        view.setTranslationX(0);
        // Alpha and scale of 0 keep the icon invisible between animations, until stage one raises
        // them again.
        view.setAlpha(0);
        view.setScaleX(0);
        view.setScaleY(0);
    }

    /**
     * 停止全部动画并隐藏
     */
    public void stopAnimation() {
        // Running animators are cancelled. Their updates stop, the children are reset, and each
        // animator's end callback can hide the layout.
        canAnimated = false;
        // Iterates a copy because each cancel triggers onAnimationEnd, which removes that animator
        // from runningAnimators.
        for (Animator running : new ArrayList<>(runningAnimators)) {
            running.cancel();
        }
        runningAnimators.clear();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            resetChildAnimation(childAt, i);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators so they do not keep updating views once the layout is detached.
        stopAnimation();
    }
}
