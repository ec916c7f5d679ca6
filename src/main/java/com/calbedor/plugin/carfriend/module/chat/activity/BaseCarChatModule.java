/*
 * An abstract horizontal-layout base for the chat module views inside the group conversation
 * activity, which it reads from and drives through the context cast in initData. It holds the
 * conversation fragment and drop-down selector window, and forwards calls to them, mostly skipping
 * the call when they are not set. It also rebuilds the floating chat ball's conversation data from
 * activity fields and posts analytics events with numbered parameters. Subclasses supply the
 * title, fragment setup, float ball and page-view logging through the abstract hooks, none of
 * which this class calls itself.
 */
package com.calbedor.plugin.carfriend.module.chat.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;

public abstract class BaseCarChatModule extends LinearLayout {

    /**
     * Set by subclasses; until then most delegating methods below do nothing and return false
     * where a boolean is expected.
     */
    protected ConversationFragment conversationFragment;
    protected DropDownFloatListView dropDownSelectorWindow;
    protected CarFriendGroupConversationActivity mActivity;
    public int isSystemCarIndex = 0;
    public static final int GO_LOGIN = 99;
    public static final int CAF_FRIEND_INFO_REQUEST_CODE = 10000;
    public BaseCarChatModule(Context context) {
        super(context);
        initData(context);
    }

    public BaseCarChatModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseCarChatModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context);
    }

    public BaseCarChatModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    /**
     * The context must be a CarFriendGroupConversationActivity, or this cast throws
     * ClassCastException; the two-argument constructor skips this step and leaves mActivity null.
     */
    protected void initData(Context context){
        mActivity = (CarFriendGroupConversationActivity) context;
    }

    public abstract void changeFloatBall();

    /**
     * Does nothing unless the activity has a URI manager. It fills a missing room name from the
     * series name and a missing room id from the activity's roomId, then rewrites the scheme's
     * city id, so the conversation handed to attach carries all three updates.
     */
    protected void openFloatingBall() {
        if (mActivity.carFriendConversationUriManager != null) {
            if (TextUtils.isEmpty(mActivity.mCarFriendConversation.getChatRoomName())) {
                mActivity.mCarFriendConversation.setChatRoomName(mActivity.mSeriesName);
            }
            updateFloatChatCityId();
            // The short scheme is derived from the URI manager, not from the conversation's own
            // scheme that was just updated.
            String shortScheme = CarFriendConversationUriManager.getUniqueScheme(mActivity.carFriendConversationUriManager);
            if (mActivity != null && mActivity.mCarFriendConversation != null && TextUtils.isEmpty(mActivity.mCarFriendConversation.getChatRoomId())) {
                mActivity.mCarFriendConversation.setChatRoomId(mActivity.roomId);
            }
            FloatChatManager.getInstance().attach(mActivity, shortScheme, mActivity.mCarFriendConversation);
        }
    }
    /**
     * The scheme is rewritten only when all four hold: a flash-join servant exists, float chat is
     * enabled, its city id is non-empty and the conversation already has a scheme; otherwise the
     * scheme stays as it was.
     */
    private void updateFloatChatCityId() {
        if (mActivity.mCarFriendFlashJoinChatServant != null && mActivity.isFloatChatEnable) {
            String cityId = mActivity.mCarFriendFlashJoinChatServant.getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                String scheme = mActivity.mCarFriendConversation.getScheme();
                if (scheme != null) {
                    scheme = FloatChatManager.updateCityId(cityId, scheme);
                    mActivity.mCarFriendConversation.setScheme(scheme);
                }
            }
        }
    }
    protected void jumpSeriesPage(String seriesId) {
        // The id is appended without encoding, so "123" ends the URI with seriesid=123 and a null
        // id becomes the text null.
        String schemeUrl = "autohome://car/seriesmain?seriesid=" + seriesId;
        Uri uri = Uri.parse(schemeUrl);
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(mActivity, intent);
    }

    protected void createSeriesClickPvParams(String circleId, String seriesId) {
        CarFriendUmsParam params = new CarFriendUmsParam();
        // The third argument counts up 1, 2, 3 in the order the parameters are added, in this and
        // the other event builders.
        params.put("objectid", circleId, 1);
        params.put("seriesid", seriesId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_chat_series", params);
    }

    protected void createCarSeriesClickPvParams(String circleId) {
        CarFriendUmsParam params = new CarFriendUmsParam();
        // String.valueOf turns the numeric user id into text for the parameter map.
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", circleId, 2);
        // The series id comes from the activity's target id rather than from a method argument.
        params.put("seriesid", mActivity.mTargetId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_series_enter", params);
    }

    public abstract void setFloatBallVisibility(int visible);

    /**
     * Folds away the fragment's input extension area; a no-op before the fragment is set.
     */
    public void collapseExtension() {
        if (conversationFragment != null) {
            conversationFragment.collapseExtension();
        }
    }

    protected void createHomePageEnterPVAction(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_homepage_enter", carFriendUmsParam);
    }

    protected void createPVAction(String circleId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_right_top", carFriendUmsParam);
    }

    public abstract void setSelectIndex(int index);

    protected void doFinished() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Unlike its neighbours this has no null guard, so it must only be called after a subclass has
     * set conversationFragment.
     */
    public boolean refreshConversationFragment(Uri uri, boolean isReconnect, final String searchKew) {
        return conversationFragment.refreshFragment(uri, isReconnect, searchKew);
    }

    public boolean isExtensionEnable() {
        // Returns the fragment's own flag, and false when there is no fragment.
        return (conversationFragment !=null && conversationFragment.isExtensionEnable());
    }

    public void removeAllMessage(){
        if (conversationFragment!=null){
            conversationFragment.removeAllMessage();
        }
    }

    public void checkLive(boolean autoRefresh) {
        if (conversationFragment != null) {
            conversationFragment.checkLive(autoRefresh);
        }
    }
    /**
     * Returns false when there is no fragment or it did not consume the event, leaving the caller
     * to handle back itself.
     */
    public boolean onBackPressed() {
        return conversationFragment != null && conversationFragment.onBackPressed();
    }

    public void refreshAHUserEmojiTab() {
        if (conversationFragment != null)
            conversationFragment.refreshAHUserEmojiTab();
    }
    /**
     * 右侧图标旋转
     */
    protected void rotateRightArrow(boolean isDismiss, View iv) {
        ObjectAnimator animator;
        // Opening turns the arrow from 0 to 180 degrees and dismissing turns it from 180 to 360,
        // which looks the same as 0, so the next opening starts from 0 without a visible jump;
        // each turn lasts 500 ms.
        if (!isDismiss) {
            animator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f);
        } else {
            animator = ObjectAnimator.ofFloat(iv, "rotation", 180f, 360f);
        }
        animator.setDuration(500);
        animator.start();
    }
    /**
     * 重新调整下拉窗口的尺寸
     */
    public void resize() {
        if (dropDownSelectorWindow != null)
            dropDownSelectorWindow.resize();
    }
    /**
     * <p>更新会话页的登录状态变更标记</p>
     */
    public void setLoginStateChange(boolean hasChangeAccountState) {
        // If no fragment exists yet the login-change flag is dropped, not stored for later.
        if (conversationFragment != null) {
            conversationFragment.isLoginChangeState = hasChangeAccountState;
        }
    }

    /**
     * Hooks each concrete module must implement for its title, right-hand area, fragment arguments
     * and page-view start and end logging.
     */
    public abstract void setTitleVisibility(int visibility);
    public abstract void setConversationFragmentArgument();
    public abstract void setTitleText(String title);
    public abstract void setNewCarTagVisible();
    public abstract void setTitleLayout();
    public abstract void setRightVisibility();
    public abstract void setReportTitle();
    public abstract void logEndPv();
    public abstract void logStartPv();
    public abstract void setCarSystemFragment(String seriesId);
    /**
     * Expected to build the fragment that the delegating methods above rely on.
     */
    public abstract void initConversationFragment();
}
