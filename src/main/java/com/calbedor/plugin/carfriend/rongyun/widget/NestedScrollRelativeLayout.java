/*
 * Hosts a conversation screen's message list, topic detail panel, and unread-message and praise
 * floats, and acts as nested-scroll parent for the list. onFinishInflate looks up these children
 * by id. The public methods then set the list's top padding and the floats' layout rules for live
 * and non-live modes, or pass page identifiers to the topic panel. While the list scrolls, this
 * parent consumes nothing; it hides the topic panel on pre-scrolls with a positive dy. The topic
 * panel is null-checked everywhere but the list and floats are not, so their ids must be present
 * in the inflated layout.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendTopicShowBean;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.view.CarFriendTopicDetailLayout;

public class NestedScrollRelativeLayout extends RelativeLayout implements NestedScrollingParent {
    private FrameLayout nestFrameLayout;
    private AutoRefreshNestedListView autoRefreshNestedListView;
    private int topHeight = 0;
    private int translateY = 0;

    private boolean scrollToBottom = false;

    private final NestedScrollingParentHelper nestedScrollingParentHelper;

    private CarFriendTopicDetailLayout carFriendTopicDetailLayout;
    private LinearLayout unReadMessageLayout;
    private PraiseReceivedFloatLayout praiseReceivedFloatLayout;

    public NestedScrollRelativeLayout(Context context) {
        super(context);
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    public NestedScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    public NestedScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are cast to their expected types here, so a view with one of these ids but
        // another type makes inflation fail with a ClassCastException.
        nestFrameLayout = (FrameLayout) findViewById(R.id.rc_layout_msg_list);
        autoRefreshNestedListView = (AutoRefreshNestedListView) findViewById(R.id.rc_list);
        carFriendTopicDetailLayout = (CarFriendTopicDetailLayout) findViewById(R.id.topic_conversation_container);
        unReadMessageLayout = (LinearLayout) findViewById(R.id.unread_message_layout);
        praiseReceivedFloatLayout = (PraiseReceivedFloatLayout) findViewById(R.id.layout_praise_received);
    }

    /**
     * 初始化列表的顶部 padding
     */
    public void initListViewTopMargin() {

        // Sets 64dp of top padding on the list, the same value closeLive restores.
        autoRefreshNestedListView.setPadding(0, RongUtils.dip2px(64), 0, 0);
    }

    private void setRefreshListTopMargin(int topHeight) {
        setViewTopMargin(nestFrameLayout, topHeight);
    }

    private void setViewTopMargin(View targetView, int topMargin) {
        try {
            // If the params are not MarginLayoutParams or the view is null, the thrown exception
            // is printed and the margin stays as it was.
            MarginLayoutParams layoutParams = (MarginLayoutParams) targetView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            targetView.setLayoutParams(layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 开播
     */
    public void openLive() {
        // Live mode enlarges the list's top padding from 64dp to 156dp and re-anchors the floats
        // through updateLayoutParams.
        autoRefreshNestedListView.setPadding(0, RongUtils.dip2px(156), 0, 0);
        updateLayoutParams(true);
    }

    /**
     * 关播
     */
    public void closeLive() {
        autoRefreshNestedListView.setPadding(0, RongUtils.dip2px(64), 0, 0);
        updateLayoutParams(false);
    }

    /**
     * Rules are added here; only ALIGN_TOP is cleared again in non-live mode. ALIGN_PARENT_RIGHT
     * added in live mode therefore stays on the params after closeLive.
     */
    private void updateLayoutParams(boolean isOpenLive){
        LayoutParams messageLayoutParams = (LayoutParams) unReadMessageLayout.getLayoutParams();

        if (isOpenLive){
            messageLayoutParams.addRule(RelativeLayout.BELOW, R.id.topic_conversation_container);
            messageLayoutParams.topMargin = RongUtils.dip2px(30);
            messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }else {
            // Both modes anchor the unread layout below the topic container; only the top margin
            // differs, 30dp in live mode versus 15dp here.
            messageLayoutParams.addRule(RelativeLayout.BELOW, R.id.topic_conversation_container);
            messageLayoutParams.topMargin = RongUtils.dip2px(15);
        }

        unReadMessageLayout.setLayoutParams(messageLayoutParams);

        LayoutParams praiseParams = (LayoutParams) praiseReceivedFloatLayout.getLayoutParams();

        if (isOpenLive){
            praiseParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rc_layout_msg_list);
        }else {
            // An anchor of 0 removes the ALIGN_TOP rule that openLive set, so the BELOW rule and
            // the 15dp margin place the float instead.
            praiseParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            praiseParams.addRule(RelativeLayout.BELOW, R.id.topic_conversation_container);
            praiseParams.topMargin = RongUtils.dip2px(15);
        }

        praiseReceivedFloatLayout.setLayoutParams(praiseParams);
    }

    public void setOnTopicDetailVisibleListener(CarFriendTopicDetailLayout.OnTopicDetailVisibleListener onTopicDetailVisibleListener) {
        if (carFriendTopicDetailLayout != null) {
            carFriendTopicDetailLayout.setOnTopicDetailVisibleListener(onTopicDetailVisibleListener);
        }
    }

    public void requestTopicData(String nTarId, String nTarType, String mTargetId, String pageType, String ryId, String roomId, String chatId) {
        if (carFriendTopicDetailLayout != null) {
            // Only fast-chat and common conversation page types load topic data; any other page
            // type leaves the panel untouched.
            if (CarFriendConversationUriManager.isFastChatConversation(pageType) || CarFriendConversationUriManager.isCommonConversation(pageType)) {
                //未登录且nTarId为空时，使用targetId代替
                String newNtarId = nTarId;
                // For example, a logged-out user with an empty nTarId fetches the top card with
                // mTargetId passed as both the first and the third argument.
                if (TextUtils.isEmpty(newNtarId) && !UserHelper.isLogin()) {
                    newNtarId = mTargetId;
                }
                carFriendTopicDetailLayout.setPageType(pageType);
                carFriendTopicDetailLayout.setRyId(ryId);
                carFriendTopicDetailLayout.setChatId(chatId);
                carFriendTopicDetailLayout.setRoomId(roomId);
                carFriendTopicDetailLayout.getTopCardInfoData(newNtarId, nTarType, mTargetId, roomId);
            }
        }

    }

    public void hideTopicLayout() {
        if (carFriendTopicDetailLayout != null) {
            // Each call posts a new sticky CarFriendTopicShowBean(true) before hiding, even if the
            // panel is already hidden.
            EventBus.getDefault().postSticky(new CarFriendTopicShowBean(true));
            carFriendTopicDetailLayout.hideTopicDetail(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (carFriendTopicDetailLayout != null) {
            // Lets the topic panel recompute its item sizes after a rotation or other
            // configuration change.
            carFriendTopicDetailLayout.resizeAllItem();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolling only from the message list, on any axis, so other descendants
        // get no pre-scroll callbacks from this parent.
        return target instanceof AutoRefreshNestedListView;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {


        //列表滚动时隐藏话题详情
        if (dy > 0) {
            hideTopicLayout();
        }
        scrollToBottom = false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(View child) {
        // Forwarding start and stop to the helper keeps getNestedScrollAxes in step with the
        // accepted scroll.
        nestedScrollingParentHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }


    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    public CarFriendTopicDetailLayout getCarFriendTopicDetailLayout() {
        return carFriendTopicDetailLayout;
    }
}
