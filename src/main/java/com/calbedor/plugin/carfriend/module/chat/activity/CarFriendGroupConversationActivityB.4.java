package com.calbedor.plugin.carfriend.module.chat.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.ConfirmGroupBuyingServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;

import io.rong.imlib.RongIMClient;
import java.util.LinkedList;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {

    private Uri uri;
    private int targetType;
    private String mTargetId;
    private String ryId;
    private String pageType;
    private String roomId;
    private TextView mVisitorLogin;
    private ConversationBottomDialog bottomDialog;
    private boolean isDoSubmitReq;
    private CarFriendGroupBuying carFriendGroupBuying;
    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant; //加入闪聊/加群聊
    private String isFromSharelist;
    private View topView;
    private DropDownFloatListView dropDownSelectorWindow;
    private ImageView rightArrow;
    private int selectedIndex;
    private LinkedList<ConversationSeriesBean.SeriesBean> mPageCountList;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private FrameLayout contentLayout;
    private AHErrorLayout errorLayout;
    private String skin;
    private boolean isJoinChat;
    private boolean isConnected;
    private CarFriendUmsParam mCarFriendUmsParam;
    private boolean isJoinChatWithConstraint;
    private ViewGroup parentLayout;

    private void initGroupBuyingView() {
        // Only page type "6" with group-buying data opens the drawer. The null check also covers
        // every later read of carFriendGroupBuying in the drawer and submit code.
        if ("6".equalsIgnoreCase(pageType) && carFriendGroupBuying != null) {
            endLastedBeginNext(mCarFriendUmsParam);
            CarFriendUmsParam params = new CarFriendUmsParam();
            params.put("seriesid", carFriendGroupBuying.getPvSeriesId(), 1);
            // specid is always sent empty in slot 2; only the series id in slot 1 is filled.
            params.put("specid", "",2);
            UmsAnalytics.postEventWithShowParams("seven_poem_store_tg_details", params);
            initConversationBottomDialog();
        }
    }

    private void initConversationBottomDialog() {
        if (bottomDialog == null) {
            bottomDialog = new ConversationBottomDialog(CarFriendGroupConversationActivityB.this);
            // The drawer view is created once and added over the whole parentLayout. Later calls
            // reuse it, reopen it with fresh data and register the listeners again.
            parentLayout.addView(bottomDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bottomDialog.setRyId(ryId);
        bottomDialog.openView(carFriendGroupBuying.getBrandname(), String.valueOf(carFriendGroupBuying.getSeriesid()), carFriendGroupBuying.getList());
        bottomDialog.setViewSelectListener(new ConversationBottomDialog.ItemSelectListener() {
            @Override
            public void seriesClick() {

            }

            @Override
            public void btnConfirm(int clickSpecId, int type, int clickTabIndex) {
                // A visitor sends no request here. The drawer is told the confirm came before
                // login, and login is started with request code 99.
                if (!UserUtil.isLogin()) {
                    if (bottomDialog != null) {
                        bottomDialog.doConfirmedBeforeLogin();
                    }
                    SchemeUtils.invokeLogin(CarFriendGroupConversationActivityB.this, 99);
                } else if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.network_error));
                } else {
                    submitGroupBuyingInfo(clickSpecId, type, clickTabIndex);
                }

            }

            @Override
            public void closeView() {
                // Closing the drawer leaves the circle and ends the page.
                quitCircle();
                finish();
            }
        });

        bottomDialog.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                LogUtil.d("[CarFriendGroupConversationActivity]", "onDrawerOpened");
                // Opening the drawer ends the page PV, and closing it starts a new one, so time
                // spent in the drawer is not counted as page time.
                endPv();
            }
        });
        bottomDialog.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                LogUtil.d("[CarFriendGroupConversationActivity]", "onDrawerClosed");
                endLastedBeginNext(mCarFriendUmsParam);
            }
        });
    }

    private void submitGroupBuyingInfo(final int clickSpecId, final int type, final int clickTabIndex) {
        // This flag blocks a second submit while one is in flight. Both callbacks clear it, but on
        // success only while the activity is not finishing.
        if (!isDoSubmitReq) {
            isDoSubmitReq = true;
            ClickPvUtil.sevenPoemStoreTgDetailsSendClick(mTargetId, clickSpecId, type, clickTabIndex);
            ConfirmGroupBuyingServant servant = new ConfirmGroupBuyingServant(CarFriendGroupConversationActivityB.this,
                    carFriendGroupBuying.getCityid(), carFriendGroupBuying.getSeriesid(), clickSpecId, clickTabIndex, type);
            servant.getRequestParams(new ResponseListener<Result<String>>() {
                @Override
                public void onReceiveData(final Result<String> info, EDataFrom eDataFrom, Object tag) {
                    if (!isFinishing()) {
                        isDoSubmitReq = false;
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "报名成功");
                        if (bottomDialog != null) {
                            bottomDialog.closeDrawer();
                        }
                        // After a successful sign-up the visitor login bar is hidden and the join
                        // is marked as constrained before joinChat runs. mTargetId is parsed to an
                        // int for that call.
                        mVisitorLogin.setVisibility(View.GONE);
                        isJoinChatWithConstraint = true;
                        joinChat(NumberFormatUtil.parseInt(mTargetId), targetType);
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    isDoSubmitReq = false;
                    if (bottomDialog != null) {
                        bottomDialog.closeDrawer();
                    }
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, error.errorMsg);
                    // Any sign-up failure leaves the circle and closes the page, after the drawer
                    // is closed and the server message is shown.
                    quitCircle();
                    finish();
                }
            });
        }
    }

    private void jumpSeriesPage(String seriesId) {
        // The series id is placed into the scheme as given, without encoding.
        String uri = "autohome://car/seriesmain?seriesid=" + seriesId;
        Uri mUri = Uri.parse(uri);
        Intent mIntent = new Intent();
        mIntent.setData(mUri);
        IntentHelper.startActivity(this, mIntent);
    }

    private void showPopupWindow() {
        if (dropDownSelectorWindow == null) {
            // The popup is built once, anchored to topView, with the current index. On later shows
            // only the selected index is updated.
            dropDownSelectorWindow = new DropDownFloatListView(CarFriendGroupConversationActivityB.this, CarFriendGroupConversationActivityB.this.topView, selectedIndex);
            dropDownSelectorWindow.setDataList(mPageCountList);
            dropDownSelectorWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mPageCountList. A tap opens that series page, logs the
                    // click, dismisses the popup and shows the arrow again.
                    if (mPageCountList != null) {
                        ConversationSeriesBean.SeriesBean entity = mPageCountList.get(position);
                        jumpSeriesPage(String.valueOf(entity.getSeriesId(targetType)));
                        createSeriesClickPvParams(ryId, String.valueOf(entity.getSeriesId()));
                        dropDownSelectorWindow.dismiss();
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
            dropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Dismissing rotates the arrow from 180 to 360 degrees, which looks the same
                    // as 0, so the next open can rotate from 0 to 180 without a jump.
                    rotateRightArrow(true);
                    rightArrow.setVisibility(View.VISIBLE);
                    dropDownSelectorWindow.dismiss();
                }
            });
        }
        if (dropDownSelectorWindow != null) {
            dropDownSelectorWindow.updateSelectIndex(selectedIndex);
        }
        dropDownSelectorWindow.show();
    }

    private void rotateRightArrow(boolean dismiss) {
        ObjectAnimator oa;
        if (!dismiss) {
            oa = ObjectAnimator.ofFloat(rightArrow, "rotation", 0.0F,
                    180.0F);
        } else {
            oa = ObjectAnimator.ofFloat(rightArrow, "rotation", 180.0F,
                    360F);
        }
        // Both directions take 500 ms.
        oa.setDuration(500);
        oa.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dropDownSelectorWindow != null) {
            // This keeps an open drop-down sized to the new configuration.
            dropDownSelectorWindow.resize();
        }
    }

    private void initPv() {
        // Page type "0" builds the flash-chat PV params and starts the PV. A page from fast chat
        // only builds the params. Empty ids are sent as "0".
        if ("0".equals(pageType)) {
            /*闪聊场景PV*/
            createFlashChatPvParams(String.valueOf(targetType), TextUtils.isEmpty(mTargetId) ? "0" : mTargetId, TextUtils.isEmpty(ryId) ? "0" : ryId);
            endLastedBeginNext(mCarFriendUmsParam);
        } else if (isFromFastChat()) {
            createFlashChatPvParams(String.valueOf(targetType), TextUtils.isEmpty(mTargetId) ? "0" : mTargetId, TextUtils.isEmpty(ryId) ? "0" : ryId);
        }
    }

    private void connect(String ryToken) {
        // Without network no connect is attempted. The error layout replaces the content and page
        // timing is cancelled, and this happens even before the finishing check.
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivityB.this);
            return;
        }

        if (isFinishing()) {
            return;
        }
        // The flag is reset before connecting, so it stays false until the success callback runs.
        isConnected = false;
        if (CarFriendConversationUriManager.isCommonConversation(pageType)) {
            // Timing starts only for common conversations, matching the end call made on success.
            PageTimeUtils.getInstance().pageMainServantStart(CarFriendGroupConversationActivityB.this);
        }

        initPv();

        RongConnectManager.connect(CarFriendGroupConversationActivityB.this, ryToken, new RongConnectManager.OnConnectCallback() {
            @Override
            protected void onConnectSucceed() {
                if (!isFinishing()) {
                    isConnected = true;
                    if (CarFriendConversationUriManager.isCommonConversation(pageType)) {
                        PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivityB.this);
                    } else if (shouldUploadPageRenderTime(targetType)) {
                        PageTimeUtils.getInstance().pageDebugTime4(CarFriendGroupConversationActivityB.this); //非闪聊七言诗页面渲染时间结束时间
                    }
                    LogUtil.d("[CarFriendMsg]", "connect : " + isJoinChat);
                    // The conversation fragment is refreshed here only for an administrator, a
                    // common conversation, an already joined chat, or a page opened from the share
                    // list with "1".
                    if (isAdministrator() ||
                            CarFriendConversationUriManager.isCommonConversation(pageType) ||
                            isJoinChat ||
                            (!TextUtils.isEmpty(isFromSharelist) && isFromSharelist.equals("1"))) {
                        refreshConversationFragment();
                    }
                }
            }

            @Override
            protected void onConnectFailed(RongIMClient.ErrorCode connectErrorCode) {
                // When the page is already closing, timing is cancelled instead of uploading a
                // failure, and no error is shown or reported.
                if (isFinishing()) {
                    PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivityB.this);
                    return;
                }

                PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivityB.this, 4, "t=" + targetType + "&r=" + ryId + "&i=" + mTargetId);
                LogUtil.d("[CarFriendMsg]", "connect failed: " + connectErrorCode);
                // A null code means the user info could not be fetched. The reported code then
                // comes from RongConnectManager.getConnectErrorCode() and the message is empty.
                if (connectErrorCode == null) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "用户信息获取失败");
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    LogUtil.d("[CarFriendMsg]", "connect failed: " + connectErrorCode.getMessage());
                    String userId = UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "";
                    // Codes are compared by their numeric value. Blocked and over-frequency errors
                    // get their own toast, and every code shows the error layout.
                    if (connectErrorCode.getValue() == RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.cf_friend_user_blocked_tips));
                    } else if (connectErrorCode.getValue() == RongIMClient.ErrorCode.RC_CONN_OVERFREQUENCY.getValue()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "连接频繁，请稍后再试");
                    }
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }

                // The report is built for every failure that reaches this point. A servant that
                // was never created is reported with status -1 and an empty message.
                RongYunSendMessageHelper.MessageError messageError = new RongYunSendMessageHelper.MessageError();
                messageError.setErrorType(1);
                messageError.setErrorCode(connectErrorCode == null ? RongConnectManager.getConnectErrorCode() : connectErrorCode.getValue());
                messageError.setErrorMessage(connectErrorCode == null ? "" : connectErrorCode.getMessage());
                messageError.setUserId(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId());
                messageError.setUserName(UserHelper.getUser() == null ? "" : UserHelper.getUser().getUserName());
                messageError.setDeviceCode(DeviceHelper.getDeviceMode());
                messageError.setClientVision(AHClientConfig.getInstance().getAhClientVersion());
                messageError.setSystemVision(SysUtil.getVersionCode());
                messageError.setRyId(ryId);
                messageError.setTargetId(mTargetId);
                messageError.setTargetType(targetType);
                messageError.setConnectStatusCode(RongConnectManager.getConnectErrorCode());
                messageError.setSeriesServantStatus(mCarFriendGetSeriesServant == null ? -1 : mCarFriendGetSeriesServant.getRequestStatus());
                messageError.setJoinChatServantStatus(mCarFriendFlashJoinChatServant == null ? -1 : mCarFriendFlashJoinChatServant.getRequestStatus());
                messageError.setSeriesServantMessage(mCarFriendGetSeriesServant == null ? "" : mCarFriendGetSeriesServant.getErrorMsg());
                messageError.setJoinChatServantMessage(mCarFriendFlashJoinChatServant == null ? "" : mCarFriendFlashJoinChatServant.getErrorMsg());
                SchemeCheckUtil.reportCarFriendRongConnectFailed(RongYunSendMessageHelper.MessageError.buildErrorMsg(messageError), RongYunSendMessageHelper.MessageError.buildErrorMsgExtra(messageError));

                // The error is stored only after it has been reported.
                RongYunSendMessageHelper.setMessageError(messageError);
            }
        });
    }

    public void onSkinChangedActivity() {

    }

    /**
     * This rebuilds the page scheme from the current fields, with an empty title, and then
     * replaces uri.
     */
    private void changeSchemeUrl() {
        String url = "autohome://carfriend/conversation/group?";
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("seriesid=" + mTargetId);
        sb.append("&title=");
        sb.append("&pagetype=" + pageType);
        sb.append("&skin=" + skin);
        sb.append("&ryid=" + ryId);
        sb.append("&n_targetId=" + mTargetId);
        sb.append("&n_targettype=" + targetType);
        sb.append("&isFromSharelist=" + isFromSharelist);

        if (uri != null) {
            // attr is read from the old uri, so this must run before uri is overwritten below.
            String attr = uri.getQueryParameter("attr");
            // attr is only copied when it contains "&"; a single pair without "&" is not added.
            // For example, "a=1&roomid=5" appends "&a=1&roomid=5" and, if roomId is empty, sets it
            // to "5".
            if (!TextUtils.isEmpty(attr) && attr.contains("&")) {
                String[] sss = attr.split("&");
                for (String s : sss) {
                    sb.append("&" + s);

                    // Any pair whose text contains "roomid" can match. The first one with a value
                    // wins, because roomId is then no longer empty.
                    if (TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(s) && s.contains("roomid")) {
                        String[] pair = s.split("=");
                        if (pair.length > 1) {
                            roomId = pair[1];
                        }
                    }
                }
            }
        }
        uri = Uri.parse(sb.toString());
    }

}
