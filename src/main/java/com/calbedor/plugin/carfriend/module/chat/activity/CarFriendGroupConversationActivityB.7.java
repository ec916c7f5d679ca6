package com.calbedor.plugin.carfriend.module.chat.activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.manager.AudioPlayManager;
import com.calbedor.plugin.carfriend.rongyun.mention.IMentionedInputListener;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.servant.GetIsSingUpedServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.CarFriendGroupModule;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {
    private static final JoinPoint.StaticPart ajc$tjp_2 = null;

    private String roomId;

    private FrameLayout contentLayout;

    private View fragmentLayout;

    private ConversationFragment conversationFragment;

    private MessageItemLongClickAction mLongClickAddFaceAction;
    private MessageItemLongClickAction mlongClickAddBlackListAction;

    private AHBlackListDrawer mOptionDrawer;
    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant;
    private CarFriendFlashInsertBlackListServant mCarFriendInsertChatBlackServant;
    private CarFriendGetTokenServant mCarFriendGetTokenServant;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private GetIsSingUpedServant mGetIsSingUpedServant;
    private BaseFragment liveFragment;

    private IMentionedInputListener mIMentionedInputListener;
    private RongIM.OnSendMessageListener mOnSendMessageListener;

    /**
     * 内部跳转主界面标志
     */
    private boolean isSwitchToCarFriendRedActivity;

    private Uri uri;

    private String pageType;

    private String mTargetId; // 车型id

    private CarFriendUmsParam mCarFriendUmsParam;
    private ConversationBottomDialog bottomDialog;

    private boolean isFloatChatEnable;
    private boolean isFromFloatChatList;

    private View.OnClickListener pageViewsClickListener;

    @Override
    protected void onDestroy() {
        // The visit-path tracer is told before super.onDestroy runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        super.onDestroy();

        CarFriendGroupModule.removelongClickAction(mLongClickAddFaceAction);
        CarFriendGroupModule.removelongClickAction(mlongClickAddBlackListAction);
        // The long-click manager is shared, so its title is reset when this page goes away.
        RongMessageItemLongClickActionManager.getInstance().setTitle("");

        if (bottomDialog != null && bottomDialog.isShown()) {
            bottomDialog.closeDrawer();
        }
        bottomDialog = null;

        // The listener is nulled here only for page type "1". removeSendMessageListener below
        // still runs for every page type.
        if ("1".equals(pageType)) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        RongYunSendMessageHelper.setMessageExtraAfterConversationOff();
        if (mCarFriendGetTokenServant != null) {
            mCarFriendGetTokenServant.cancel();
        }
        if (mCarFriendInsertChatBlackServant != null) {
            mCarFriendInsertChatBlackServant.cancel();
        }
        if (mCarFriendFlashJoinChatServant != null) {
            mCarFriendFlashJoinChatServant.cancel();
            mCarFriendFlashJoinChatServant = null;
        }

        if (mCarFriendGetSeriesServant != null) {
            mCarFriendGetSeriesServant.cancel();
            mCarFriendGetSeriesServant = null;
        }

        if (mGetIsSingUpedServant != null) {
            mGetIsSingUpedServant.cancel();
            mGetIsSingUpedServant = null;
        }

        //释放黑名单里面servant
        if (mOptionDrawer != null) {
            mOptionDrawer.closeDrawer();
            mOptionDrawer.releaseServant();
        }
        try {
            // getHandler is null once the view is detached, so it is checked before pending
            // callbacks are removed.
            if (contentLayout != null && contentLayout.getHandler() != null) {
                contentLayout.getHandler().removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RongMentionManager.getInstance().removeMentionedInputListener();
        if (mIMentionedInputListener != null) {
            mIMentionedInputListener = null;
        }
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().removeSendMessageListener();
        }
        if (mOnSendMessageListener != null) {
            mOnSendMessageListener = null;
        }

    }

    /**
     * The third argument of put numbers the fields 1, 2 in the order they are added.
     */
    private void createSeriesClickPvParams(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("objectid", circleId, 1);
        carFriendUmsParam.put("seriesid", seriesId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_chat_series", carFriendUmsParam);
    }

    /**
     * Unlike the other helpers, the series id comes from the mTargetId field rather than from an
     * argument.
     */
    private void createCarSeriesClickPvParams(String circleId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", mTargetId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_series_enter", carFriendUmsParam);
    }

    private void createPVAction( String circleId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_right_top", carFriendUmsParam);
    }

    private void createBlackItemPVAction(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_blacklist", carFriendUmsParam);
    }

    private void createHomePageEnterPVAction(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_homepage_enter", carFriendUmsParam);
    }


    /**
     * Replaces the field parameters and sets the page label "cf_circle_flash_chat". The put
     * indexes run 1 to 4 in call order.
     */
    private void createFlashChatPvParams(String targetType, String targetId, String socialId) {
        mCarFriendUmsParam = new CarFriendUmsParam();
        setPvLabel("cf_circle_flash_chat");
        mCarFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mCarFriendUmsParam.put("objectid", socialId, 2);
        mCarFriendUmsParam.put("targetid", targetId, 3);
        mCarFriendUmsParam.put("typeid", targetType, 4);
    }

    private CarFriendConversationUriManager carFriendConversationUriManager;

    /**
     * 是否从悬浮聊天列表进入
     *
     * @return
     */
    public boolean isFloatBallBlackPage() {
        return isFromFloatChatList;
    }

    public final void loadLiveFragment(String str) {
        try {
            Bundle bundle = new Bundle();
            // 传参
            Uri uri = Uri.parse(str);
            // The scheme is lowercased before "roomid" is read. The original str, not this uri, is
            // what gets cut below.
            uri = SchemeCheckUtil.convertScheme2LowCase(uri);
            String roomid = uri.getQueryParameter("roomid");
            bundle.putString("roomid", roomid);
            String realUrl = str;
            if (str.indexOf("?") > 0) {
                realUrl = str.substring(0, str.indexOf("?"));
            }
            liveFragment = (BaseFragment) createFragment(realUrl, bundle);
            if (liveFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.live_layout, liveFragment);
                fragmentTransaction.commit();
                fragmentLayout = findViewById(R.id.live_layout);
                fragmentLayout.setVisibility(View.VISIBLE);
                ImageView liveClose = (ImageView) findViewById(R.id.live_close);
                liveClose.setVisibility(View.VISIBLE);
                liveClose.setOnClickListener(pageViewsClickListener);
                if (conversationFragment != null) {
                    conversationFragment.checkLive(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is handled in a fixed order. An open drawer closes first. Then the conversation
     * fragment gets its own back handling. Then a visible live panel is hidden. Only when none of
     * these consumes the press does the page finish.
     */
    @Override
    public void onBackPressed() {
        if (mOptionDrawer != null && mOptionDrawer.isShown()) {
            mOptionDrawer.closeDrawer();
            mOptionDrawer.setVisibility(View.GONE);
        } else if (conversationFragment != null) {
            if (!conversationFragment.onBackPressed()) {
                if (!hideLiveFragment()) {
                    doFinished();
                }
            }
        } else {
            doFinished();
        }
    }

    /**
     * Returns true when it consumed the back press. The test is the panel's visibility, not
     * liveFragment, so a visible panel is still hidden even if no fragment is attached.
     */
    private boolean hideLiveFragment() {
        if (fragmentLayout != null && fragmentLayout.getVisibility() == View.VISIBLE) {
            if (liveFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(liveFragment).commit();
                // Cleared so the next loadLiveFragment builds a new fragment instead of reusing a
                // removed one.
                liveFragment = null;
            }
            fragmentLayout.setVisibility(View.GONE);
            findViewById(R.id.live_close).setVisibility(View.GONE);
            if (conversationFragment != null) {
                conversationFragment.checkLive(false);
            }
            return true;
        }
        return false;
    }

    private void doFinished() {
        finish();
    }

    @Override
    protected void onPause() {
        PageTimeUtils.getInstance().pagePause(this);
        super.onPause();

        // The flag marks an internal jump to the main screen. It skips reopening the floating ball
        // for that one pause only, and is cleared here so the next pause reopens it again.
        if (!isSwitchToCarFriendRedActivity) {
            checkReopenFloatingBallIfNeed();
        } else {
            isSwitchToCarFriendRedActivity = false;
        }
        // Message recall is turned off on the shared manager while this page is not in front.
        RongMessageItemLongClickActionManager.getInstance().setCanRecallMessage(false);
    }

    private void checkReopenFloatingBallIfNeed() {
        // The ball is reopened only when the URI manager exists, float chat is enabled, and the
        // page was not entered from the floating chat list.
        if (carFriendConversationUriManager != null && !isFromFloatChatList && isFloatChatEnable) {
            FloatChatManager.getInstance().reopenFloatingBallIfNeed(carFriendConversationUriManager.getUriParam());
        }
    }

    @Override
    protected void onStop() {
        PageTimeUtils.getInstance().pagePause(this);
        super.onStop();
        // Any audio still playing stops once the page is no longer visible.
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * Builds a new list on each call holding only the live plugin package.
     */
    protected List<String> onAddPlugins() {
        List<String> list = new ArrayList<String>();
        list.add("com.calbedor.plugin.live");
        return list;
    }
}
