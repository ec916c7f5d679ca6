package com.calbedor.plugin.carfriend.module.chat.activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig;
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
import com.calbedor.plugin.carfriend.bean.CFFlashRoomBean;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.UserUtil;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {

    public String title;

    private String mTargetId;
    private String pageType;
    private int targetType;

    private String floatChatRyId;

    private String ryId;
    private String roomId;
    private String role, skin, isNewMember, isFromSharelist;
    private String black_chatId;
    private boolean isVisitor;

    private boolean isFromTypeFastArea;

    private boolean isJoinChat;//加圈接口是否已返回

    private Uri uri;

    private CarFriendConversationUriManager carFriendConversationUriManager;

    private boolean isCurrentFloatingBallExist;

    private FrameLayout contentLayout;
    private AHErrorLayout errorLayout;

    private boolean isFromFloatChatList;//是否来源于火圈列表
    private boolean isFromOwnerChatList;//是否来源于自己火圈列表
    private boolean isUseTitle;//是否需要使用title

    private final CarFriendConversation mCarFriendConversation;
    private boolean isConnected;//融云是否连接

    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private CarFriendGetTokenServant mCarFriendGetTokenServant;
    /**
     * Created lazily on first use and reused for later token requests.
     */
    private CarFriendGetTokenServant getCarFriendGetTokenServant() {
        if (mCarFriendGetTokenServant == null) {
            mCarFriendGetTokenServant = new CarFriendGetTokenServant();
        }
        return mCarFriendGetTokenServant;
    }
    private String mSeriesName;
    private boolean isUriFromFloatBallList;
    private boolean isJoinChatWithConstraint;
    private boolean isLoginStateChanged;
    /**
     * With no network, the error layout replaces the content and page timing is cancelled so no
     * render time is recorded.
     */
    private void getUserToken() {
        if (!NetUtil.CheckNetState()){
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(this);
            return;
        }
        String cacheToken = RongConnectManager.getConnectToken();
        // A cached token lets the connection start without a network request.
        if (!TextUtils.isEmpty(cacheToken)) {
            // 融云有缓存
            connect(cacheToken);
        } else {
            LogUtil.d("[CarFriendMsg]", "get user token start: " + uri.toString());
            getCarFriendGetTokenServant().getToken(new ResponseListener<UserTokenBean>() {
                @Override
                public void onReceiveData(final UserTokenBean resultBean, EDataFrom eDataFrom, Object o) {
                    LogUtil.d("[CarFriendMsg]", "get user token : " + resultBean);
                    // If the page is finishing or the body is empty, timing is cancelled and no
                    // connection is made.
                    if (isFinishing() || resultBean == null || resultBean.getResult() == null) {
                        PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivityB.this);
                        return;
                    }
                    String token = resultBean.getResult().getToken();
                    // The token is cached only after a valid response, so later calls can reuse
                    // it.
                    connect(token);
                    RongConnectManager.saveToken(resultBean.getResult().getUserid(), token);
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    // Timing is cancelled before the finishing check, so it is cancelled even when
                    // the page is closing.
                    PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivityB.this);
                    if (isFinishing() || error == null) {
                        return;
                    }
                    LogUtil.d("[CarFriendMsg]", "qiao===CarFriendGetTokenServant===onFailure==" + error.errorMsg + ",code" + error.errorcode);
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            });
        }
    }
    @Override
    public void onResume() {
        PageTimeUtils.getInstance().pageResume(this);
        super.onResume();
        try {
            // A visitor who has logged in since the last resume gets the UI reloaded once.
            // isVisitor is cleared so later resumes skip this step.
            if (isVisitor && UserUtil.isLogin() && !isLoginStateChanged) {
                isVisitor = false;
                isLoginStateChanged = false;
                loadUi();
            } 
            RongYunSendMessageHelper.setMessageExtraAfterConversationOn(this, pageType, role, "");
            initFloatingBall();
            // Recall is enabled for administrators on every resume; the blacklist option is added
            // only on fast-chat pages and removed for non-administrators.
            if (isAdministrator()) {
                if (isFromFastChat()) {
                    addBlackListSelect();//添加拉黑
                }
                RongMessageItemLongClickActionManager.getInstance().setCanRecallMessage(true);
            } else {
                deleteBlackListSelect();
            }
            setMessageListener();
            setReportTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Render time is measured only for fast-chat conversations opened by a logged-in user, and
     * never for target type "6".
     */
    private boolean shouldUploadPageRenderTime(final int targetType) {
        return CarFriendConversationUriManager.isFastChatConversation(String.valueOf(targetType)) && !isVisitor && !"6".equalsIgnoreCase(String.valueOf(targetType));
    }
    /**
     * Joins only when the constrained flag is set or pageType is not "6"; otherwise nothing is
     * requested and isJoinChat keeps its prior value.
     */
    private void joinChat(final int targetId, final int targetType) {
        if (isJoinChatWithConstraint || !"6".equalsIgnoreCase(pageType)) {
            initHistoryAndMentioned();

            final boolean isUploadPageRenderCostTime = shouldUploadPageRenderTime(targetType);
            if (isUploadPageRenderCostTime) {
                PageTimeUtils.getInstance().pageMainServantStart(this);
            }
            // Cleared before the request and set again when a response arrives, so it shows
            // whether a join is in progress.
            isJoinChat = false;

            mCarFriendFlashJoinChatServant = new CarFriendFlashJoinChatServant();
            mCarFriendFlashJoinChatServant.getRequestParams(targetId, targetType, needJoinAreaConversation(), needJoinAreaCityId(), new ResponseListener<CFFlashRoomBean>() {
                @Override
                public void onReceiveData(final CFFlashRoomBean cfFlashRoomBean, EDataFrom eDataFrom, Object o) {
                    // Marked as returned before the null check, so a null response still counts as
                    // answered.
                    isJoinChat = true;
                    if (isUploadPageRenderCostTime) {
                        PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivityB.this);
                    }
                    if (cfFlashRoomBean == null) {
                        PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivityB.this);
                        return;
                    }
                    mSeriesName = cfFlashRoomBean.getTitle();
                    final int updateTargetType = cfFlashRoomBean.getTargetTypeIntValue(targetType);
                    int updateTargetId = cfFlashRoomBean.getTargetIdIntValue(targetId);
                    // The stored city id is dropped for every returned type except "8".
                    if (!"8".equalsIgnoreCase(String.valueOf(updateTargetType))) {
                        if (mCarFriendFlashJoinChatServant != null) {
                            mCarFriendFlashJoinChatServant.clearCityId();
                        }
                    }

                    // Non-flash URIs are edited in place: each "key=old" is swapped for "key=new",
                    // so the fields must still hold the old values here. For example, with ryId
                    // "a1" and a new room id "b2", "targetid=a1" becomes "targetid=b2". The
                    // n_targetId, n_targetType and ryId parameters are appended after the swaps.
                    if (!uri.toString().contains("flashchatconversation")) {
                        String url = uri.toString();
                        url = url.replace("targetid=".concat(ryId), "targetid=".concat(cfFlashRoomBean.getRyRoomId())); // 修改ryId
                        url = url.replace("roomid=".concat(roomId), "roomid=".concat(String.valueOf(cfFlashRoomBean.getRoomId()))); // 修改roomId
                        url = url.replace("role=".concat(role), "role=".concat(String.valueOf(cfFlashRoomBean.getRole()))); // 修改role
                        url = url.replace("isnewmember=".concat(isNewMember), "isnewmember=".concat(String.valueOf(cfFlashRoomBean.getIsNewMember()))); // 修改isNewMember
                        url += "&n_targetId=" + updateTargetId;
                        url += "&n_targetType=" + updateTargetType;
                        url += "&ryId=" + cfFlashRoomBean.getRyRoomId();
                        uri = Uri.parse(url);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("autohome://carfriend/conversation/group?");
                        builder.append("seriesid=").append(updateTargetId); // 车系id
                        builder.append("&title=").append(mSeriesName); // 车系名
                        builder.append("&pagetype=").append(CarFriendGroupConversationActivityB.this.pageType); // pagetype
                        builder.append("&skin=").append(skin); // 皮肤
                        builder.append("&isfromsharelist=").append(isFromSharelist);
                        builder.append("&targetid=").append(cfFlashRoomBean.getRyRoomId()); // 融云ryId，融云房间ID
                        builder.append("&roomid=").append(cfFlashRoomBean.getRoomId()); // roomId 标识
                        builder.append("&role=").append(cfFlashRoomBean.getRole()); // role 标识
                        builder.append("&ryid=").append(cfFlashRoomBean.getRyRoomId()); // ryId 标识
                        builder.append("&isnewmember=").append(cfFlashRoomBean.getIsNewMember()); // isNewMember 标识
                        builder.append("&n_targetId=").append(updateTargetId);
                        builder.append("&n_targetType=").append(updateTargetType);
                        uri = Uri.parse(builder.toString());
                    }
                    role = String.valueOf(cfFlashRoomBean.getRole());
                    // The old ryId and roomId are captured before the fields are overwritten,
                    // because quitFastChatCircle below needs the previous room's ids.
                    String oldRyId = CarFriendGroupConversationActivityB.this.ryId; // 老的ryId
                    /** 判断是否需要更新targetId，targetType */
                    updateAreaConversation(updateTargetId, updateTargetType);
                    ryId = cfFlashRoomBean.getRyRoomId();
                    String oldRoomId = CarFriendGroupConversationActivityB.this.roomId;
                    roomId = String.valueOf(cfFlashRoomBean.getRoomId());
                    black_chatId = String.valueOf(cfFlashRoomBean.getChatId());
                    // Falls back to "0" so the chat id passed on is never an empty string.
                    if (TextUtils.isEmpty(black_chatId)) {
                        black_chatId = "0";
                    }
                    initPv();

                    LogUtil.d("[CarFriendMsg]", "join chat uri: " + uri.toString() + "----" + isConnected);
                    // The conversation fragment is refreshed only when already connected; without
                    // a connection this step is skipped.
                    if (isConnected){
                        refreshConversationFragment();
                    }

                    if (carFriendConversationUriManager != null) {
                        carFriendConversationUriManager.setTargetId(String.valueOf(updateTargetId));
                        carFriendConversationUriManager.setTargetType(String.valueOf(updateTargetType));
                        carFriendConversationUriManager.setRyId(CarFriendGroupConversationActivityB.this.ryId);
                    }

                    mCarFriendConversation.setRyId(CarFriendGroupConversationActivityB.this.ryId);
                    mCarFriendConversation.setChatId(CarFriendGroupConversationActivityB.this.black_chatId);
                    mCarFriendConversation.setRoleStr(CarFriendGroupConversationActivityB.this.role);
                    mCarFriendConversation.setChatRoomId(CarFriendGroupConversationActivityB.this.roomId);
                    mCarFriendConversation.setTargetType(updateTargetType);
                    mCarFriendConversation.setTargetId(updateTargetId);
                    mCarFriendConversation.setChatRoomName(cfFlashRoomBean.getTitle());

                    RongYunSendMessageHelper.setMessageExtraAfterConversationOn(CarFriendGroupConversationActivityB.this, pageType, CarFriendGroupConversationActivityB.this.role, "");

                    updateFloatChat();
                    initFloatingBall();
                    // A title supplied with the page is kept; the room title from the response is
                    // used only when isUseTitle is false.
                    if (!isUseTitle) {
                        title = cfFlashRoomBean.getTitle();
                    }
                    setTitleLayout();

                    if (isFromFastChat() && CarFriendConversationUriManager.isAdministrator(role)) {
                        addBlackListSelect();//添加拉黑
                        initUpOptionDrawer();
                    } else {
                        deleteBlackListSelect();
                    }

                    // The server returned a different target type than requested, meaning another
                    // room was picked. The old fast-chat room is left using the ids captured
                    // earlier. The tip shows only when floatChatRyId is non-empty.
                    if (updateTargetType != targetType) {
                        // 返回的targetType与请求的不一致时，切换到新的火圈
                        if (CarFriendConversationUriManager.isFastChatConversation(String.valueOf(targetType))) {
                            if (!TextUtils.isEmpty(CarFriendGroupConversationActivityB.this.floatChatRyId)) {
                                showFastAreaTips();
                            }

                            // 退出以前的火圈房间
                            quitFastChatCircle(oldRoomId, oldRyId);
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);

                    // Render timing is reported as failed only when it was started for this
                    // request.
                    if (isUploadPageRenderCostTime) {
                        PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivityB.this, 7, "t=" + targetType + "&r=" + CarFriendGroupConversationActivityB.this.ryId + "&i=" + mTargetId);
                    }
                    // The error layout and toasts appear only for fast-chat pages. The failure
                    // report below is sent in every case.
                    if (isFromFastChat()) {
                        errorLayout.setErrorType(1);
                        errorLayout.setVisibility(View.VISIBLE);
                        // These four codes show the server message and close the page.
                        switch (error.errorcode) {
                            case 2040502:
                            case 2020001:
                            case 2040503:
                            case 2040504: {
                                AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, error.errorMsg);
                                finish();
                                break;
                            }
                            // Code 125 for a logged-out user fetches the series info again and
                            // returns before the failure report. A logged-in user falls through to
                            // the default handling.
                            case 125: {
                                if (!UserUtil.isLogin()) {
                                    getFastChatSeriesStatus(true); // 再次取一次车系信息，刷新页面
                                    return;
                                }
                            }
                            default: {
                                AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, error.errorMsg);
                                errorLayout.setErrorType(1);
                                errorLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Null errors and a missing user are reported with -1, 0 or "" instead of
                    // their values.
                    RongYunSendMessageHelper.MessageError messageError = new RongYunSendMessageHelper.MessageError();
                    messageError.setErrorType(0);
                    messageError.setErrorCode(error == null ? -1 : error.errorcode);
                    messageError.setErrorMessage(error == null ? "" : error.errorMsg);
                    messageError.setUserId(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId());
                    messageError.setUserName(UserHelper.getUser() == null ? "" : UserHelper.getUser().getUserName());
                    messageError.setDeviceCode(DeviceHelper.getDeviceMode());
                    messageError.setClientVision(AHClientConfig.getInstance().getAhClientVersion());
                    messageError.setSystemVision(SysUtil.getVersionCode());
                    messageError.setRyId(CarFriendGroupConversationActivityB.this.ryId);
                    messageError.setTargetId(CarFriendGroupConversationActivityB.this.mTargetId);
                    messageError.setTargetType(targetType);
                    messageError.setConnectStatusCode(RongConnectManager.getConnectErrorCode());
                    messageError.setSeriesServantStatus(mCarFriendGetSeriesServant == null ? -1 : mCarFriendGetSeriesServant.getRequestStatus());
                    messageError.setJoinChatServantStatus(mCarFriendFlashJoinChatServant == null ? -1 : mCarFriendFlashJoinChatServant.getRequestStatus());
                    messageError.setSeriesServantMessage(mCarFriendGetSeriesServant == null ? "" : mCarFriendGetSeriesServant.getErrorMsg());
                    messageError.setJoinChatServantMessage(mCarFriendFlashJoinChatServant == null ? "" : mCarFriendFlashJoinChatServant.getErrorMsg());
                    SchemeCheckUtil.reportCarFriendJoinChatFailed(RongYunSendMessageHelper.MessageError.buildErrorMsg(messageError), RongYunSendMessageHelper.MessageError.buildErrorMsgExtra(messageError));
                    RongYunSendMessageHelper.setMessageError(messageError); // 设置错误信息用于上报
                }
            });
        }
    }
    /**
     * The local recommendation toast appears only when the page was not opened from the fast area
     * and came from the flash chat list, the user's own list or the floating ball list.
     */
    private void showFastAreaTips() {
        if (!isFromTypeFastArea) {
            if (isFromFloatChatList || isFromOwnerChatList || isUriFromFloatBallList) {
                AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "已为您推荐本地车系热聊");
            }
        }
    }
    private void updateAreaConversation(int targetId, int targetType) {
        // A change of target id or type resets the floating ball state so it is set up again for
        // the new target.
        if (!mTargetId.equalsIgnoreCase(String.valueOf(targetId)) || this.targetType != targetType) {
            // 目标变化时重置悬浮球状态
            isCurrentFloatingBallExist = false;
        }
        mTargetId = String.valueOf(targetId);
        this.targetType = targetType;

        // 再查一次地区热聊
        if ("1".equalsIgnoreCase(pageType)) {
            if (needJoinAreaConversation()) {
                getFastChatSeriesStatus(false);
            }
        }
    }

}
