/*
 * Shows a floating badge that slides in from the left with the avatar and shortened name of a user
 * who sent a praise, then slides back out. receivedPraise queues incoming users,
 * checkOrStartAnimation takes one at a time, and the isInAnimation flag keeps a badge from
 * starting until the previous one has finished and the pause after it has passed. Each cycle runs
 * doAnimation, then show, then hide (after a delay) and then the hide listener, which clears the
 * flag and polls the queue again. Detaching the view sets canAnimated to false, which stops the
 * queue and freezes any running animators.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedList;
import java.util.Queue;

public class PraiseReceivedFloatLayout extends LinearLayout {
    /**
     * Pending praise senders in arrival order; only one is shown at a time.
     */
    private Queue<UserInfo> queue = new LinkedList<>();
    private AHPictureView ivIcon;
    private TextView tvName;
    private Context mContext;
    private String conversionType;
    private Conversation.ConversationType type;
    private String role;
    /**
     * True from the start of show until delayCheckMessageTime after the slide-out ends; it stops a
     * second badge from starting over the first.
     */
    private boolean isInAnimation = false;
    /**
     * Millisecond timings: index 0 is the slide-in length, index 1 is the delay from the start of
     * the slide-in to the start of the slide-out, and index 2 is the slide-out length. With the
     * defaults the badge sits still for 2000 - 300 = 1700 ms.
     */
    private int[] durations = {300, 2000, 225};
    /**
     * Pause, in ms, after a slide-out ends before the next queued user is shown.
     */
    private int delayCheckMessageTime = 500;
    /**
     * Cleared once on detach and never set again, so a detached instance stops animating for good.
     */
    private boolean canAnimated = true;
    public PraiseReceivedFloatLayout(Context context) {
        super(context);
        init(context);
    }

    public PraiseReceivedFloatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PraiseReceivedFloatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.car_friend_praise_received_layout,this,true);
        ivIcon = (AHPictureView) findViewById(R.id.iv_praise_icon);
        tvName = (TextView) findViewById(R.id.tv_praise_user);
        // Default label, replaced by the sender's name once a badge is shown.
        tvName.setText("论坛车友圈");
        // The whole layout is the click target, and the sender is read back from the icon's tag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick(v);
            }
        });
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Starts hidden, and show makes it visible only while a badge is playing.
        setVisibility(View.GONE);
    }

    /**
     * 跳转到点赞人用户详情
     * @param view
     */
    private void onIconClick(View view){
        // The tag is set only in doAnimation, so a click before any praise arrives does nothing.
        if (ivIcon == null || ivIcon.getTag() == null){
            return;
        }
        if (!UserHelper.isLogin()) {
            // Guests are sent to login with request code 99 instead of the profile. The cast
            // assumes the layout's context is an Activity.
            SchemeUtils.invokeLogin((Activity) getContext(), 99);
            return;
        }
        UserInfo userInfo = (UserInfo)ivIcon.getTag();
        if (userInfo != null){
            ClickPvUtil.receivedZanInfoClick();
            try {
                // User ids arrive as strings. An id that is not numeric is logged and the click is
                // ignored.
                int userId = Integer.valueOf(userInfo.getUserId());
                SchemeUtils.invokeUserDetailInfo(getContext(), userId, userInfo.getName(),"21",889);
            } catch (NumberFormatException e) {
                RLog.e("[MessageListAdapter]", e.getMessage());
            }
        }
    }

    public void setConversionType(String conversionType,Conversation.ConversationType type){
        this.conversionType = conversionType;
        this.type = type;
    }

    public void setRole(String role){
        this.role = role;
    }

    public void receivedPraise(UserInfo userInfo){
        // Praise is queued only when the conversation is neither a subscription nor a private
        // chat. Elsewhere it is dropped without any effect.
        if (!CarFriendConversationUriManager.isSubscriptionConversation(conversionType) && Conversation.ConversationType.PRIVATE != type) {
            queue.offer(userInfo);
            checkOrStartAnimation();
        }
    }

    /**
     * 检查并执行动画
     */
    private void checkOrStartAnimation(){
        // After detach, queued users are kept but never shown.
        if (!canAnimated){
            return;
        }
        if (!isInAnimation && !queue.isEmpty()){
            UserInfo userInfo = queue.poll();
            doAnimation(userInfo);
        }
    }

    /**
     * 开始动画
     * @param userInfo
     */
    private void doAnimation(UserInfo userInfo){
        if (userInfo == null || isInAnimation){
            return;
        }
        tvName.setTag(userInfo);
        ivIcon.setTag(userInfo);
        ivIcon.setPictureURI(userInfo.getPortraitUri());
        ImagesUtils.setCircleView(mContext,ivIcon);
        // A null name shows as empty. Names longer than 4 characters are cut, for example
        // "abcdefg" becomes "abcd...".
        String name = userInfo.getName() == null ? "" : userInfo.getName();
        if (name.length() > 4){
            tvName.setText(name.substring(0,4) + "...");
        }else{
            tvName.setText(name);
        }
        clearAnimation();
        // Places the view off-screen at minus its measured width and hides it, so show always
        // starts from the same state.
        reset();
        show();
    }

    /**
     * 显示动画
     */
    private void show(){
        // With an empty timing array or a zero slide-in, nothing runs and isInAnimation stays
        // false.
        if (durations.length == 0 || durations[0] == 0 ){
            return;
        }
        isInAnimation = true;
        // Alpha is kept at 0 until the first animation frame places the view off-screen, so it
        // never flashes at its resting position.
        setAlpha(0F);
        setVisibility(VISIBLE);
        int width = getMeasuredWidth();
        if (width == 0){
            // The view may never have been laid out while GONE, so it is measured with unspecified
            // specs to get a width to slide across.
            measure(0, 0);
            width = getMeasuredWidth();
        }
        final int w = width;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(durations[0]);
        valueAnimator.setDuration(durations[0]);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!canAnimated){
                    return;
                }
                long currentPlayTime = animation.getCurrentPlayTime();
                // Progress comes from elapsed play time. It is clamped to 1 because the last
                // frame's play time can exceed the duration.
                float percent = currentPlayTime * 1.0f / durations[0];
                if (percent > 1.0f){
                    percent = 1.0f;
                }
                // At progress 0 the view is a full width to the left, and at 1 it is at its normal
                // position. For example, with w = 200 and 150 of 300 ms elapsed, the translation
                // is -100.
                setTranslationX(-w * (1.0f - percent));
                setAlpha(1.0f);
            }
        });
        valueAnimator.start();
        int delay = 1000;
        if (durations.length > 1){
            delay = durations[1];
        }
        // The hide delay counts from the start of the slide-in, not its end.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, delay);
    }

    /**
     * 隐藏动画
     */
    private void hide(){
        int duration = 500;
        if (durations.length > 2){
            duration = durations[2];
        }
        final int duration_a = duration;
        // Reuses the width measured in show. The slide-out moves from 0 to -w.
        int width = getMeasuredWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(duration);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        final int w = width;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!canAnimated){
                    return;
                }
                long currentPlayTime = animation.getCurrentPlayTime();
                float percent = currentPlayTime * 1.0f / duration_a;
                if (percent > 1.0f){
                    percent = 1.0f;
                }
                setTranslationX(-w * percent);
            }
        });
        valueAnimator.addListener(hideAnimationListener);
        valueAnimator.start();
    }

    /**
     * 动画监听
     */
    private Animator.AnimatorListener hideAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The flag is cleared only after the extra pause, so the queue is checked again
            // delayCheckMessageTime ms after the slide-out. That check returns early if the view
            // has been detached.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isInAnimation = false;
                    checkOrStartAnimation();
                }
            },delayCheckMessageTime);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private void stopAnimation() {
        canAnimated = false;
        reset();
    }

    private void reset(){
        setTranslationX(-getMeasuredWidth());
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
