package com.calbedor.plugin.carfriend.module.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongCommonHelper;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashQuitChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGroupBuyingInfoServant;
import com.calbedor.plugin.carfriend.servant.GetIsSingUpedServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {
    private FrameLayout contentLayout;
    private ConversationFragment conversationFragment;
    private String cityId;
    public String title;
    public boolean haveNewCar;
    private AHErrorLayout errorLayout;
    private ImageView rightArrow;
    private TextView titleTv;
    private TextView fastChatTip;
    private TextView mVisitorLogin;
    private List<ConversationSeriesBean.SeriesBean> seriesBeenList;
    private List<ConversationSeriesBean.SpeakBean> speakBeenList;
    private CarFriendConversationUriManager carFriendConversationUriManager;
    private boolean isFloatChatEnable;
    private CarFriendUmsParam mCarFriendUmsParam;
    private String mTargetId;
    private boolean isJoinChat;
    private Uri uri;
    private String ryId;
    private String mSeriesName;
    private String black_chatId;
    private String pageType;
    private String seriesId;
    private String roomId;
    private int isMerge;
    private int selectedIndex;
    private String newCarName;
    private boolean isConnected;
    private ConversationBottomDialog bottomDialog;
    private LinkedList<ConversationSeriesBean.SeriesBean> mPageCountList;
    private GetIsSingUpedServant mGetIsSingUpedServant;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private boolean isUseTitle;
    private int targetType;
    private boolean isJoinChatWithConstraint;
    private boolean isClickable;
    private int seriesType;
    private CarFriendGroupBuying carFriendGroupBuying;
    private String isFromSharelist;
    private final CarFriendConversation mCarFriendConversation;
    private boolean isUriFromFloatBallList;
    private boolean isFromFloatChatList;

    /**
     * 刷新聊天页面
     */
    private void refreshConversationFragment() {
        try {
            if (!this.isStartPv) {
                this.endLastedBeginNext(this.mCarFriendUmsParam);
            }
            LogUtil.d("[CarFriendMsg]", "refreshConversationFragment : " + this.isConnected + "---" + this.isJoinChat);
            PageTimeUtils.getInstance().pageDebugTime3(this);
            if (this.conversationFragment != null) {
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // refreshFragment returns true when the existing fragment took the new uri. Then
                // no fragment is built, and only the icon and the collected emoji are refreshed.
                if (this.conversationFragment.refreshFragment(this.uri, this.isFromFloatChatList || this.isUriFromFloatBallList, black_chatId)) {
                    this.requestConversationIcon();
                    this.addCollectEmojiSelect();
                    return;
                }
            }
            // Reached when there is no fragment yet or the existing one did not take the uri.
            this.initConversationFragment();
            if (this.conversationFragment != null) {
                // Existing arguments only get the uri replaced, so the earlier title stays. A new
                // bundle carries both title and uri.
                if (this.conversationFragment.getArguments() != null) {
                    this.conversationFragment.getArguments().putParcelable("mUri", this.uri);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", this.title);
                    bundle.putParcelable("mUri", this.uri);
                    this.conversationFragment.setArguments(bundle);
                }
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            this.requestConversationIcon();
            this.addCollectEmojiSelect();
        } catch (Exception e) {
            PageTimeUtils.getInstance().cancel(this);
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private boolean isFromFastChat() {
        return CarFriendConversationUriManager.isFastChatConversation(this.pageType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity loads all its data again from the new intent.
        this.initLoadData(intent);
    }

    /**
     * 请求接口获取车系的圈子信息
     */
    private void getFastChatSeriesStatus(final boolean isVisitor) {
        // Visitors see error layout type 4 while the request runs. The main request timing is
        // recorded only for visitors.
        if (isVisitor) {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setErrorType(4);
            PageTimeUtils.getInstance().pageMainServantStart(this);
        }

        // Each call makes a new servant, and the field keeps only the latest.
        mCarFriendGetSeriesServant = new CarFriendGetSeriesServant();
        mCarFriendGetSeriesServant.getRequestParams(this.mTargetId, String.valueOf(this.targetType), new ResponseListener<ConversationSeriesBean>() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                if (isVisitor) {
                    PageTimeUtils.getInstance().pageDebugTime4(CarFriendGroupConversationActivityB.this);
                }
            }

            @Override
            public void onReceiveData(ConversationSeriesBean conversationSeriesBean, EDataFrom from, Object tag) {
                if (isVisitor) {
                    PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivityB.this);
                }
                if (conversationSeriesBean != null) {
                    isMerge = conversationSeriesBean.getIsMerge();
                    seriesType = conversationSeriesBean.getSeriesType();

                    String brandId = String.valueOf(conversationSeriesBean.getBrandid());
                    if ("1".equalsIgnoreCase(isFromSharelist)) {
                    }
                    RongYunSendMessageHelper.setAuthInfo(brandId, "");
                    if (conversationSeriesBean.getSeriesBeanList() != null) {
                        isClickable = true;
                        // The list is cleared before it is filled, so a repeated response never
                        // duplicates entries.
                        mPageCountList.clear();
                        seriesBeenList = conversationSeriesBean.getSeriesBeanList();
                        mPageCountList.addAll(seriesBeenList);
                        // mergeSeriesIds holds every series id of the group as a string.
                        // selectedIndex and newCarName follow the series whose id equals
                        // mTargetId. When none match, they keep their earlier values. When several
                        // match, the last one wins.
                        Set<String> mergeSeriesIds = new HashSet<String>();
                        for (int i = 0; i < seriesBeenList.size(); i++) {
                            ConversationSeriesBean.SeriesBean seriesBean = seriesBeenList.get(i);
                            String seriesId = String.valueOf(seriesBean.getSeriesId());
                            mergeSeriesIds.add(seriesId);
                            if (mTargetId != null && mTargetId.equals(seriesId)) {
                                selectedIndex = i;
                                newCarName = seriesBean.getSeriesName();
                            }
                        }
                        // The local title is taken from mSeriesName before mSeriesName may change.
                        // It falls back to the first series name when empty.
                        String title = mSeriesName;
                        if (seriesBeenList != null && !seriesBeenList.isEmpty()) {
                            for (int i = 0; i < seriesBeenList.size(); i++) {
                                ConversationSeriesBean.SeriesBean seriesBean = seriesBeenList.get(i);
                                if (mSeriesName != null && mSeriesName.equals(String.valueOf(seriesBean.getSeriesName()))) {
                                    mSeriesName = seriesBean.getSeriesName();
                                }

                            }
                            // Page type "3" always takes the first series name.
                            if ("3".equalsIgnoreCase(pageType)) {
                                mSeriesName = seriesBeenList.get(0).getSeriesName();
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = seriesBeenList.get(0).getSeriesName();
                            }
                        }
                        // A chat room name that is already set is kept.
                        if (TextUtils.isEmpty(mCarFriendConversation.getChatRoomName())) {
                            mCarFriendConversation.setChatRoomName(title);
                        }

                        // When isUseTitle is set, the activity title is never replaced by the
                        // series name.
                        if (!isUseTitle) {
                            CarFriendGroupConversationActivityB.this.title = title;
                        }

                        // Float chat merging runs only for merged groups, for users who are not
                        // visitors, and when float chat is enabled.
                        if (isMerge == 1 && !isVisitor && isFloatChatEnable) {
                            // A conversation opened from the float ball list does not set the
                            // floating ball icon again.
                            if (!isUriFromFloatBallList) {
                                if (FloatChatManager.getInstance().checkMergeSeriesFloatChat(mergeSeriesIds, carFriendConversationUriManager.getUriParam().getRyId(), targetType)) {
                                    setFloatingBallIcon(true);
                                }
                            }

                            // The target type is set to 2 before the merge check, so the checked
                            // conversation already carries it.
                            if (seriesType == 2) {
                                mCarFriendConversation.setTargetType(Integer.valueOf("2"));
                            }
                            FloatChatManager.getInstance().checkMergeSeriesFloatChat(mCarFriendConversation, mergeSeriesIds);
                        }

                    }
                    // A seriesType of 2 turns this page into page type 2. The pagetype value is
                    // rewritten inside the uri string, so "pagetype=3" becomes "pagetype=2", and
                    // the uri manager and the conversation get the same type.
                    if (seriesType == 2) {
                        String uriStr = uri.toString();
                        uriStr = uriStr.replace("pagetype=".concat(pageType), "pagetype=".concat("2"));
                        uri = Uri.parse(uriStr);

                        pageType = "2";
                        if (conversationSeriesBean.getSeriesBeanList() != null) {
                            if (!isUseTitle) {
                                // This assigns the activity's title field, because the local title
                                // is out of scope here.
                                title = conversationSeriesBean.getSeriesBeanList().get(0).getSeriesName();
                            }
                        } else {
                            // Without a series list, the title text becomes "话题".
                            titleTv.setText("话题");
                        }

                        titleTv.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.GONE);
                        fastChatTip.setVisibility(View.GONE);

                        if (carFriendConversationUriManager != null) {
                            carFriendConversationUriManager.setTargetType(pageType);
                        }
                        mCarFriendConversation.setTargetType(Integer.valueOf(pageType));
                    }

                    updateFloatChat();

                    setTitleLayout();
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    // Visitors get visitor=1 added to the uri, and the fragment is refreshed from
                    // here. For other users this response only shows the content.
                    if (isVisitor) {
                        mVisitorLogin.setVisibility(View.VISIBLE);
                        speakBeenList = conversationSeriesBean.getSpeakBeenList();
                        uri = uri.buildUpon().appendQueryParameter("visitor", "1").build();
                        refreshConversationFragment();
                    } else {
                        mVisitorLogin.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The new car tag is shown even when the response body is null.
                if (haveNewCar) {
                    setNewCarTagVisible();
                }
            }

            @Override
            public void onFailure(AHError e, Object tag) {
                super.onFailure(e, tag);
                // Failure always makes the page not clickable. Only visitors get the failure
                // report and error type 1.
                isClickable = false;
                if (isVisitor) {
                    PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivityB.this, 2, "t=" + targetType + "&r=" + ryId + "&i=" + mTargetId);
                    errorLayout.setErrorType(1);
                }
            }
        });

    }

    public final List<ConversationSeriesBean.SpeakBean> getSpeakBeenList() {
        return speakBeenList;
    }

    /**
     * 退出圈子
     */
    private void quitFastChatCircle(final String roomId, final String oldRyId) {
        // The circle is deleted with oldRyId only when the quit request returns code 0.
        if (NetUtil.CheckNetState() || TextUtils.isEmpty(roomId)) {
            new CarFriendFlashQuitChatServant().getRequestParams(roomId, new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                    if (commonResultEntity != null && commonResultEntity.getReturnCode() == 0) {
                        RongCommonHelper.deleteCircle(CarFriendGroupConversationActivityB.this, oldRyId, null);
                    }
                }
            });
        }
    }

    private void quitCircle() {
        if (NetUtil.CheckNetState() || TextUtils.isEmpty(roomId)) {
            // The response of this quit request is not used.
            new CarFriendFlashQuitChatServant().getRequestParams(roomId, new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                }
            });
        }
    }

    /**
     * 请求接口获取团购信息
     */
    private void getGroupBuyNetInfo() {
        // Group buying applies only to page type "6".
        if ("6".equalsIgnoreCase(pageType)) {
            // Cached group buying data with a logged-in user skips the request. Otherwise the data
            // is fetched again.
            if (this.carFriendGroupBuying != null && UserUtil.isLogin()) {
                this.checkGroupBuyStatus();
            } else {
                CarFriendGroupBuyingInfoServant groupBuyingInfoServant = new CarFriendGroupBuyingInfoServant();
                groupBuyingInfoServant.getRequestParams(this.mTargetId, String.valueOf(this.targetType), new ResponseListener<CarFriendGroupBuying>() {
                    @Override
                    public void onReceiveData(CarFriendGroupBuying data, EDataFrom eDataFrom, Object o) {
                        // A response that arrives after the activity starts finishing is dropped.
                        if (!CarFriendGroupConversationActivityB.this.isFinishing()) {
                            CarFriendGroupConversationActivityB.this.carFriendGroupBuying = data;
                            // Logged-in users go on to the sign-up check. Others see the group
                            // buying view directly.
                            if (UserUtil.isLogin()) {
                                CarFriendGroupConversationActivityB.this.checkGroupBuyStatus();
                            } else {
                                CarFriendGroupConversationActivityB.this.initGroupBuyingView();
                            }

                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);

                    }
                });
            }
        }

    }

    /**
     * 校验团购
     */
    private void checkGroupBuyStatus() {
        if (!TextUtils.isEmpty(this.pageType) && "6".equalsIgnoreCase(this.pageType)) {
            // Administrators, missing group buying data or a logged-out user skip the sign-up
            // check.
            if (isAdministrator() || this.carFriendGroupBuying == null || !UserUtil.isLogin()) {
                return;
            }
            // The earlier sign-up request is cancelled, so only one response updates the page.
            if (this.mGetIsSingUpedServant != null) {
                this.mGetIsSingUpedServant.cancel();
                this.mGetIsSingUpedServant = null;
            }
            // The city and series ids come from the group buying data. These locals hide the
            // fields of the same names.
            String cityId = String.valueOf(this.carFriendGroupBuying.getCityid());
            String seriesId = String.valueOf(this.carFriendGroupBuying.getSeriesid());
            this.mGetIsSingUpedServant = new GetIsSingUpedServant();
            this.mGetIsSingUpedServant.getRequestParams(cityId, seriesId, new ResponseListener<Integer>() {
                @Override
                public void onReceiveData(Integer data, EDataFrom eDataFrom, Object tag) {
                    // A result of 1 leads to joining the chat. Any other value takes the branches
                    // below.
                    if (data.intValue() != 1) {
                        if (CarFriendGroupConversationActivityB.this.pageType.equalsIgnoreCase("6") && CarFriendGroupConversationActivityB.this.carFriendGroupBuying == null) {
                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "抱歉您未能成功加入本次团购");
                            CarFriendGroupConversationActivityB.this.quitCircle();
                            Intent intent = new Intent();
                            intent.putExtra("ryId", CarFriendGroupConversationActivityB.this.ryId);
                            // The result returns ryId to the caller before the page closes.
                            CarFriendGroupConversationActivityB.this.setResult(Activity.RESULT_OK, intent);

                            CarFriendGroupConversationActivityB.this.finish();
                        } else if (CarFriendGroupConversationActivityB.this.bottomDialog == null || !CarFriendGroupConversationActivityB.this.bottomDialog.hasDoConfirmedBeforeLogin()) {
                            CarFriendGroupConversationActivityB.this.initGroupBuyingView();
                        } else {
                            CarFriendGroupConversationActivityB.this.submitGroupBuyingInfo(CarFriendGroupConversationActivityB.this.bottomDialog.getSpecId(), CarFriendGroupConversationActivityB.this.bottomDialog.getBuyType(), CarFriendGroupConversationActivityB.this.bottomDialog.getBuyTime());
                        }
                    } else {
                        if (null != CarFriendGroupConversationActivityB.this.bottomDialog && CarFriendGroupConversationActivityB.this.bottomDialog.isShown()) {
                            CarFriendGroupConversationActivityB.this.bottomDialog.closeDrawer();
                        }
                        CarFriendGroupConversationActivityB.this.mVisitorLogin.setVisibility(View.GONE);
                        // The constraint flag is set before joinChat, and mTargetId is parsed to a
                        // number for it.
                        CarFriendGroupConversationActivityB.this.isJoinChatWithConstraint = true;
                        CarFriendGroupConversationActivityB.this.joinChat(NumberFormatUtil.parseInt(CarFriendGroupConversationActivityB.this.mTargetId), CarFriendGroupConversationActivityB.this.targetType);
                    }

                }
            });
        }

    }
}
