/*
 * Collects per-user and per-page data for the chat library and attaches it to outgoing messages as
 * a JSON extra, then sends text, card, emoji and image messages. init connects the library,
 * applies the current user and starts a background fetch of city, sex and car-owner certification
 * through PluginDataHelper content queries. All of this lands in one shared MessageExtra, which
 * the conversation-page hooks update and buildMessageExtra serializes. checkMiniVersion reads that
 * same extra back from a received message. MessageError holds the last recorded chat failure and
 * formats it for logs or for a toast shown on a matching input.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.bean.AuthListInfoBean;
import com.calbedor.plugin.carfriend.bean.UserSexBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtensionManager;
import com.calbedor.plugin.carfriend.utils.AHBackgroundSingleHelper;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;
import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;
import com.google.gson.Gson;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息时添加自定义字段的帮助类
 */

public class RongYunSendMessageHelper
{

    /**
     * Last failure stored by setMessageError. toastCommand reads it, so it stays null until a
     * caller records an error.
     */
    private static MessageError messageError;

    /**
     * City id from the user-info query. It stays 0 until queryUserInfo finds a "cityid", and
     * initConversation uses 0 as the signal to query again.
     */
    private static int regCityId;

    /**
     * Base step for retry delays. refreshUserInfo waits (refreshTimes + 1) times this value, so
     * the first retry waits 2000 and the second waits 3000.
     */
    private static final long REFRESH_TIME = 1000;

    private static final boolean IS_SYNC_READ_RECEIPT = false;

    /**
     * Makes RongIM.init and the first user-data fetch happen only once per process, however many
     * times init is called.
     */
    private static boolean hasInit = false;

    /**
     * Retry counter for a failed certification query. init resets it to 0, which re-arms up to two
     * retries.
     */
    private static int refreshTimes = 0;

    /**
     * The server choice, the current user and the listeners are applied on every call, before the
     * one-time library init. The GPS visibility flag is recomputed last, on every call.
     */
    public static void init(Context context)
    {
        SpHelper.commitString("rongyuninit","1");
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //设置新消息通知
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
        //设置服务状态
        setCloudServer();
        //融云中设置当前用户信息
        setCurrentUserInfo();
        //初始化融云监听
        RongIM.initListener();
        // Resets the counter before any fetch starts, so a fresh init always gets its full two
        // retries in queryAuthInfo.
        refreshTimes = 0;
        if (!hasInit) {
            hasInit = true;
            // The application context is passed instead of the caller's context, because the
            // library keeps it for the life of the process.
            RongIM.init(context.getApplicationContext());
            //获取用户信息
            setData(0);
        }
        //设置GPS位置可见状态
        setGpsStatus(context.getApplicationContext());

    }

    /**
     * 服务器的链接地址，决定了什么消息通道
     */
    private static void setCloudServer() {

        // Picks the navigation server from an A/B test variable. "A" and "B" leave the server
        // untouched. "X" or an empty result select the fixed navigation host. Any other value is
        // itself used as the navigation address, with an empty file-server argument.
        String rongYunServerKey = "chat_rong_cloud_server";
        String result = AHABTesting.get().getTestVersionWithVariableSync(rongYunServerKey);
        if (!TextUtils.isEmpty(result)) {
            switch (result) {
                case "A":
                    break;
                case "B":
                    break;
                case "X":
                    RongIM rongIM = RongIM.getInstance();
                    rongIM.setServerInfo("nav2-cn.ronghub.com", "");
                    break;
                default:
                    RongIM rongIm = RongIM.getInstance();
                    rongIm.setServerInfo(result, "");
                    break;
            }
        } else {
            RongIM rongIM = RongIM.getInstance();
            rongIM.setServerInfo("nav2-cn.ronghub.com", "");
        }
        Log.d(rongYunServerKey, "xx1119xx");
    }

    /**
     * 初始化对话页面
     * @param context
     */
    public static void initConversation(Context context){
        // init runs first, so the user info and GPS state are current before the city id is
        // checked.
        init(context);
        // A zero city id means no earlier query has filled it in, so the user data is fetched
        // again with no delay.
        if(regCityId==0){
            //重新获取数据
            setData(0);
        }
    }

    /**
     * 初始化融云扩展
     * @param context 上下文
     */
    public static void initExtension(Context context) {
        // Failures are printed and swallowed, so a missing app key or a broken extension setup
        // does not stop the caller.
        try {
            RongExtensionManager.init(context.getApplicationContext(), RongIM.SingletonHolder.sRongIM.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read receipts are fixed to the non-synchronized mode, and this always returns false.
     */
    public static boolean isSyncReadReceipt(){
        return IS_SYNC_READ_RECEIPT;
    }

    /**
     * 保存错误信息
     * @param messageError
     */
    public static void setMessageError(MessageError messageError){
        RongYunSendMessageHelper.messageError = messageError;
    }

    /**
     *  刷新数据
     */
    public static void refreshUserInfo(){
        // Schedules another fetch of all user data. With refreshTimes at 1 the delay is 2 ×
        // REFRESH_TIME. The delay only takes effect when setData is entered from a thread named
        // "main".
        setData((refreshTimes+1)*REFRESH_TIME);
    }
    /**
     * 设置用户信息
     */
    private static void setData(long time){
        // Nothing is fetched for a logged-out user, and regCityId and the extra keep their old
        // values.
        if(UserHelper.isLogin()) {
            // PluginDataHelper queries run off the main thread. When the caller is on the thread
            // named "main", the work is posted to the background helper with the given delay. Any
            // other thread runs it at once and ignores the delay.
            if("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                AHBackgroundSingleHelper.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        initUserInfo();
                    }
                }, time);
            }
            else{
                initUserInfo();
            }
        }
    }

    /**
     * 用户默认设置城市
     * @return
     */
    public static int getRegCityId(){
        return regCityId;
    }

    /**
     * 初始化用户信息
     */
    private static void initUserInfo() {
        // Each query has its own try block, so a failure in one still lets the others run.
        // queryAuthInfo runs last because it may schedule a retry of all three.
        try {
            queryUserInfo();
        } catch (Exception e) {
            LogUtil.e("[RongYunSendMessageHelper]", e.getMessage());
        }

        try {
            // 会话页面性别取值
            queryUserSex();
        } catch (Exception e) {
            LogUtil.e("[RongYunSendMessageHelper]", e.getMessage());
        }

        try {
            queryAuthInfo();
        } catch (Exception e) {
            LogUtil.e("[RongYunSendMessageHelper]", e.getMessage());
        }
    }

    /**
     * 查询用户信息
     */
    private static void queryUserInfo() {
        // 会话页面 列表页注册城市的
        final Uri uri = Uri.parse("content://com.calbedor.main.me.data.user/getuserinfo");
        // The result is a JSON string whose "result" object carries "cityid"; it is empty when the
        // provider has nothing.
        final String userInfo = PluginDataHelper.getData(uri);

        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObjectNew = new JSONObject(userInfo);
                JSONObject jsonObject = jsonObjectNew.optJSONObject("result");
                if (jsonObject != null) {
                    // optInt yields 0 when "cityid" is missing or not numeric, which leaves the
                    // city id counted as not loaded.
                    regCityId = jsonObject.optInt("cityid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户性别
     */
    private static void queryUserSex(){
        try {
            // 会话页面性别取值
            final Uri getUserSexUri = Uri.parse("content://com.calbedor.main.me.data.user/getuserinfosex");
            final String userSex = PluginDataHelper.getData(getUserSexUri);
            Gson gson = new Gson();
            // Gson returns null for an empty or null string, so the null checks below cover a
            // provider with no data.
            UserSexBean userSexBean = gson.fromJson(userSex, UserSexBean.class);
            // Defaults to the male value when the response has no sex field, so the extra never
            // carries an empty sex.
            String sex = "男";
            if(userSexBean!=null&&userSexBean.getResult()!=null&&userSexBean.getResult().getSex()!=null) {
                sex = userSexBean.getResult().getSex();
            }
            setUserSex(sex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void setUserSex(String sex){
        // Only the female text maps to "woman", and any other value, including unknown ones, maps
        // to "man".
        getMessageExtra().setSex(("女".equalsIgnoreCase(sex)) ? "woman" : "man");
    }
    /**
     * 设置当前用户的基本信息
     */
    private static void setCurrentUserInfo() {
        // With no logged-in user, neither the library's current user nor the extra's user fields
        // are touched.
        if (UserHelper.getUser() != null) {
            String userId = String.valueOf(UserHelper.getUser().getUserId());
            String userName = UserHelper.getUser().getUserName();
            String userHeadImageUrl;
            // An empty picture URL, or the literal text "null", is replaced by a default avatar so
            // the portrait URI is always parseable.
            if(TextUtils.isEmpty(UserHelper.getUser().getUserPicUrl())||UserHelper.getUser().getUserPicUrl().equalsIgnoreCase("null")){
                userHeadImageUrl = "http://x.autoimg.cn/app/image/man.png";
            }else{
                userHeadImageUrl = UserHelper.getUser().getUserPicUrl();
            }
            final Uri portraitUri = Uri.parse(userHeadImageUrl);
            // The same id, name and portrait go both to the library and to the extra's "user"
            // object, so the serialized sender matches the library's profile.
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId,
                    userName, portraitUri));
            MessageExtra messageExtra = getMessageExtra();
            messageExtra.setUserId(userId);
            messageExtra.setName(userName);
            messageExtra.setPortrait(userHeadImageUrl);
        }

    }

    /**
     * 获取用户认证的信息
     * 查询完成之后，设置这些数据；查询失败时重试
     */
    private static void queryAuthInfo() {
        // The certification list comes from a different provider. Its parsed bean is cached on the
        // extra so setAuthInfo(brandId, seriesId) can re-evaluate it later without a new query.
        Uri geAuthListInfoUri = Uri.parse("content://garage/getauthlistinfo");
        final String userAuthListInfo = PluginDataHelper.getData(geAuthListInfoUri);
        LogUtil.v(MessageExtra.TAG, "queryAuthInfo " + userAuthListInfo);
        Gson gson = new Gson();
        getMessageExtra().authListInfoBean = gson.fromJson(userAuthListInfo, AuthListInfoBean.class);
        // Car-owner status is set before the retry check, so even a failed query leaves a definite
        // "0" instead of a stale value.
        setAuthInfo();
        AuthListInfoBean authListInfoBean = getMessageExtra().authListInfoBean;
        // Retries while the bean is missing or its return code is non-zero, at most twice:
        // refreshTimes goes 0→1 and then 1→2, and at 2 the condition fails.
        if((authListInfoBean==null||authListInfoBean.getReturncode()!=0)&&refreshTimes<=1){
            refreshTimes = refreshTimes+1;
            refreshUserInfo();
        }
    }

    /**
     * 设置进来页面的品牌和车系ID
     * @param brandId 品牌brandId
     * @param sharedSeriesId 车型seriesId
     */
    public static void setAuthInfo(String brandId,  String sharedSeriesId){
        // Stores the brand and series of the page being entered, then recomputes car-owner status
        // from the cached list without querying again.
        MessageExtra messageExtra = getMessageExtra();
        messageExtra.setTempBrandId(brandId);
        messageExtra.setTempSharedSeriesId(sharedSeriesId);
        setAuthInfo();
    }

    /**
     * Sets the extra's car-owner flag to "1" or "0" from the cached certification list. The rule
     * depends on the stored page type.
     */
    private static void setAuthInfo() {
        LogUtil.v(MessageExtra.TAG, "setAuthInfo ");
        AuthListInfoBean authListInfoBean = getMessageExtra().authListInfoBean;
        // A missing bean, a return code of -1, or an empty list all count as not certified.
        if (authListInfoBean == null || authListInfoBean.getResult() == null
                || authListInfoBean.getReturncode() == -1
                || authListInfoBean.getResult().getList() == null
                || authListInfoBean.getResult().getList().size() <= 0) {
            getMessageExtra().setCarOwner("0");
            return;
        }

        // Page type "1" means ownership is judged against the brand and series given in
        // setAuthInfo(brandId, seriesId). Any other type accepts any certified car.
        final boolean pageType = "1".equalsIgnoreCase(getMessageExtra().getTempPageType());
        List<AuthListInfoBean.ResultBean.ListBean> listBeen = authListInfoBean.getResult().getList();
        if (listBeen == null || listBeen.isEmpty()) {
            return;
        }
        if (pageType) {
            String brandid = getMessageExtra().getTempBrandId();
            String seriesid = getMessageExtra().getTempSharedSeriesId();
            boolean isSeriesCarCertEquals = false;
            for (AuthListInfoBean.ResultBean.ListBean item : listBeen) {
                // An item counts when its brand or its series matches and its cert status is 2.
                // For example, brand "33" with a cert-2 item of brand 33 gives "1" whatever its
                // series.
                if (brandid.equals(String.valueOf(item.getBrandid()))
                        && item.getCertstatus() == 2) {
                    isSeriesCarCertEquals = true;
                    break;
                } else if (seriesid.equalsIgnoreCase(String.valueOf(item.getSeriesid()))
                        && item.getCertstatus() == 2) {
                    isSeriesCarCertEquals = true;
                    break;
                }
            }

            getMessageExtra().setCarOwner(isSeriesCarCertEquals ? "1" : "0");
        } else {
            // Outside page type "1", one cert-status-2 entry anywhere in the list is enough.
            boolean isSeriesCarCertEquals = false;
            for (int i = 0; i < listBeen.size(); i++) {
                if (listBeen.get(i).getCertstatus() == 2) {
                    isSeriesCarCertEquals = true;
                    break;
                }
            }

            getMessageExtra().setCarOwner(isSeriesCarCertEquals ? "1" : "0");
        }

    }

    /**
     * 设置GPS位置可见状态
     * @param context
     */
    private static void setGpsStatus(final Context context) {
        // Location counts as visible only when the stored preference, which defaults to true, and
        // the GPS provider are both on.
        boolean isVisible = SpHelper.getBoolean("isVisibleLocation", true);
        boolean gpsf;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager, or an exception from it, is treated as GPS off.
            gpsf = (locationManager == null) ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            gpsf = false;
            LogUtil.e("[RongYunSendMessageHelper][init]", e.getMessage());
        }
        isVisible = isVisible && gpsf;

        getMessageExtra().setLocationOpened(isVisible ? 1 : 0);
    }

    /**
     * True only when the last setGpsStatus found both the preference and GPS enabled.
     */
    public static boolean isGpsStatusOn() {
        return getMessageExtra().getLocationOpened() == 1;
    }

    /**
     * Clears the page-specific brand, series and page type when a conversation closes. part goes
     * back to "1", which is also the default used when parsing an extra.
     */
    public synchronized static void setMessageExtraAfterConversationOff() {
        MessageExtra messageExtra = getMessageExtra();
        messageExtra.setTempBrandId("");
        messageExtra.setTempSharedSeriesId("");
        messageExtra.setTempPageType("");
        messageExtra.setPart("1");
    }

    /**
     * Prepares the extra for a conversation page. The GPS and user refresh is skipped when the
     * page type is unchanged and a user id is already set, but location is re-read every time.
     */
    public synchronized static void setMessageExtraAfterConversationOn(Context context, final String pageType, final String ismanager, final String part) {
        MessageExtra messageExtra = getMessageExtra();
        // A null pageType never triggers the refresh by itself, and only an empty user id does.
        if ((pageType != null && !pageType.equalsIgnoreCase(messageExtra.getTempPageType())) || TextUtils.isEmpty(messageExtra.getUserId())) {
            setGpsStatus(context);
            setCurrentUserInfo();
        }
        messageExtra.setTempPageType(pageType);
        messageExtra.setIsManager(ismanager);
        messageExtra.setPart(part);
        // Picks up the latest coordinates and city from LocationHelper, so each opened
        // conversation sends current position data.
        messageExtra.prepareLocation();
    }

    /**
     * Same as the four-argument version, except part is left as it was.
     */
    public synchronized static void setMessageExtraAfterConversationOn(Context context, String pageType, String ismanager) {
        MessageExtra messageExtra = getMessageExtra();
        if ((pageType != null && !pageType.equalsIgnoreCase(messageExtra.getTempPageType())) || TextUtils.isEmpty(messageExtra.getUserId())) {
            setGpsStatus(context);
            setCurrentUserInfo();
        }
        messageExtra.setTempPageType(pageType);
        messageExtra.setIsManager(ismanager);
        messageExtra.prepareLocation();
    }

    /**
     * When checkOnAlways is false, the value lasts for one buildMessageExtra call only; when it is
     * true, it stays until replaced.
     */
    public static void setMiniVersion(String miniVersion, final boolean checkOnAlways) {
        MessageExtra messageExtra = getMessageExtra();
        messageExtra.tempMiniVersionAlwaysOnCheck = checkOnAlways;
        messageExtra.setMiniVersion(miniVersion);
    }

    public static void setMiniVersion(String miniVersion) {
        setMiniVersion(miniVersion, false);
    }

    /**
     * Returns true only when the required minimum version is higher than the running client
     * version. The extra's "miniversion" is used first, and miniversion is the fallback.
     */
    public static boolean checkMiniVersion(String messageExtra, String miniversion) {
        MessageExtra extra = parseExtra(messageExtra);
        String minVer = extra.getMiniVersion();
        // A missing or empty value in the parsed extra falls back to the caller's version.
        if (TextUtils.isEmpty(minVer)) {
            minVer = miniversion;
        }

        // With no version requirement at all, the message never counts as needing a newer client.
        if (TextUtils.isEmpty(minVer)) {
            return false;
        }

        try {
            // Compares dotted parts left to right as integers. For example, "8.2" against client
            // "8.1.5" is equal at 8, then 2 > 1 gives true, while "8.1" against "8.1.5" runs out
            // of parts and gives false.
            String[] ownerSplit = minVer.split("\\.");
            String[] clientSplit = AHClientConfig.getInstance().getAhClientVersion().split("\\.");
            int minCount = ownerSplit.length;
            int maxCount = clientSplit.length;

            for (int i = 0; i < minCount; i++) {
                // When the requirement has more parts than the client, such as "8.1.2" against
                // "8", after an equal prefix the result is true whenever the client has any parts.
                if (i >= maxCount) {
                    return maxCount > 0;
                }
                // An empty part, as in "8..1", makes the check return false.
                if (TextUtils.isEmpty(ownerSplit[i]) || TextUtils.isEmpty(clientSplit[i])) {
                    return false;
                }
                int ownerIntCount = Integer.valueOf(ownerSplit[i]);
                int clientIntCount = Integer.valueOf(clientSplit[i]);

                if (ownerIntCount > clientIntCount) {
                    return true;
                }
                if (ownerIntCount < clientIntCount) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A non-numeric part throws NumberFormatException here, and the method then falls
            // through to false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The one shared extra that the send methods, the page hooks and the background queries all
     * read and write.
     */
    private static MessageExtra messageExtra = new MessageExtra();

    /**
     * Synchronized so the lazy creation does not race between the background fetch and the UI
     * thread. A newly created instance also takes the current location.
     */
    private static synchronized MessageExtra getMessageExtra() {
        if (messageExtra == null) {
            messageExtra = new MessageExtra();
            messageExtra.prepareLocation();
        }

        return messageExtra;
    }

    /**
     * Builds an independent instance from a received extra string, and the shared extra is left
     * untouched.
     */
    public static MessageExtra parseExtra(String extra) {
        return new MessageExtra(extra);
    }

    /**
     * Serializes the shared extra for an outgoing message.
     */
    public static String buildMessageExtra() {
        MessageExtra extra = getMessageExtra();
        // The string is taken before the mini version is cleared, so the current message still
        // carries it and only later messages lose it.
        final String extraContent = extra.toString();

        if (!extra.tempMiniVersionAlwaysOnCheck) {
            extra.setMiniVersion("");
        }
        return extraContent;
    }

    /**
     * Sends messageUrl as plain text in a private conversation. The callbacks ignore both the
     * outcome and any error.
     */
    public static void sendPrivateMessage(String targetId, String messageUrl) {
        TextMessage rongMessage = TextMessage.obtain(messageUrl);

        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, rongMessage);

        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        //消息发送成功。
                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                        //消息发送失败。
                    }
                }
        );
    }


    /**
     * Sends the card with no minimum version.
     */
    public static void sendActivityMessage(RongYunMessageCardBean data, IRongCallback.ISendMessageCallback callback) {
        sendActivityMessage(data, null,callback);
    }


    /*
        发送卡片类消息
     */
    public static void sendActivityMessage(RongYunMessageCardBean data, String minVersion, IRongCallback.ISendMessageCallback callback) {
        // Does nothing for a card without a target id, and the callback is never called in that
        // case.
        if (!TextUtils.isEmpty(data.getTargetId())) {
            final String title = data.getTitle();
            // Titles longer than 20 characters are cut to 20 and followed by "...". A 25-character
            // title becomes 23 characters.
            if (title != null && title.length() > 20) {
                data.setTitle(title.substring(0, 20) + "...");
            }
            String pageType = getMessageExtra().getTempPageType();
            // The conversation type comes from the stored page type and the target id, so the
            // current page decides whether the card goes to a private or another kind of
            // conversation.
            Conversation.ConversationType conversationType = CarFriendConversationUriManager.getConversationType(pageType, data.getTargetId());
            Message mes = Message.obtain(data.getTargetId(), conversationType, new AHCustomCardMessage(data));
            // A given minimum version is also stored on the shared extra as a one-shot value, and
            // the next buildMessageExtra consumes it.
            if (!TextUtils.isEmpty(minVersion)) {
                data.setMiniVersion(minVersion);
                setMiniVersion(minVersion);
            }
            RongIM.getInstance().sendMessage(mes, "", "", callback);
        }
    }

    /*
        发送表情卡片类消息
     */
    public static void sendEmojiMessage(AHCustomCardEmojiMsgBean data) {
        // A null bean, or one missing the target id or image URL, sends nothing.
        if (data == null) return;
        if (!TextUtils.isEmpty(data.getTargetId())&& !TextUtils.isEmpty(data.getImageUrl())) {

            String pageType = getMessageExtra().getTempPageType();
            Conversation.ConversationType conversationType = CarFriendConversationUriManager.getConversationType(pageType, data.getTargetId());
            Message mes = Message.obtain(data.getTargetId(), conversationType, new AHCustomCardEmojiMessage(data));
            RongIM.getInstance().sendMessage(mes, "", "", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    // Analytics is posted only after a successful send, with "0" marking an emoji
                    // from the built-in set.
                    createEmojiSendSuccessPVAction("0");
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }


    }
    /**
     * 发送自定义表情包表情
     * @param data 发送的表情的数据
     */
    public static void sendUserEmoji(AHCustomCardEmojiMsgBean data){
        // 原图片的uri
        String path = data.getImageUrl();
        ImageMessage content = ImageMessage.obtain(Uri.parse("file://" + path), Uri.parse("file://" + path));

        String pageType = getMessageExtra().getTempPageType();
        Conversation.ConversationType conversationType = CarFriendConversationUriManager.getConversationType(pageType, data.getTargetId());
        RongIM.getInstance().getRongIMClient().sendImageMessage(conversationType, data.getTargetId(), content, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {

            }

            @Override
            public void onSuccess(Message message) {
                // A successful send of the user's own image is recorded with "1".
                createEmojiSendSuccessPVAction("1");
            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });
    }


    /**
     * 发送表情包后埋点
     * @param isUserEmoji 0车友圈自定义表情，1用户表情
     */
    private static void createEmojiSendSuccessPVAction(String isUserEmoji){
        // Posts one analytics event whose "typeid" parameter tells a built-in emoji ("0") from a
        // user image ("1").
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("typeid",isUserEmoji,1);
        UmsAnalytics.postEventWithParamsStatus("cf_face_collection",carFriendUmsParam);
    }


    /**
     * Mutable state turned into the JSON extra attached to outgoing messages, and parsed back from
     * received ones. Fields named temp*, the cached certification bean and the always-on flag only
     * drive behaviour here and are never serialized.
     */
    public static class MessageExtra {
        public static final String TAG = MessageExtra.class.getSimpleName() + "Error";
        private String source;
        private String sex;
        private String v;
        private String miniVersion;
        private String isManager;
        private String cityId;
        private String cityName;
        private String provinceId;
        private String part;
        private String lat;
        private String lng;
        private int locationOpened;
        private String userId;
        private String name;
        private String portrait;
        /**
         * Brand and series of the conversation page, used only by setAuthInfo to judge car
         * ownership for page type "1".
         */
        private String tempBrandId;
        private String tempSharedSeriesId;
        private String carOwner;
        private String tempPageType;
        /**
         * Last parsed certification response, kept so ownership can be recomputed when the page's
         * brand or series changes.
         */
        private AuthListInfoBean authListInfoBean;
        /**
         * When true, buildMessageExtra keeps the mini version for later messages instead of
         * clearing it after one.
         */
        private boolean tempMiniVersionAlwaysOnCheck = false;

        private MessageExtra() {
        }

        /**
         * An empty string gives an instance with all fields null. A parse error stops at the
         * failing field and keeps the ones already read.
         */
        private MessageExtra(String content) {
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject obj = new JSONObject(content);
                    this.source = obj.optString("source", "_none_");
                    this.sex = obj.optString("sex", "");
                    this.v = obj.optString("v", "");
                    this.carOwner = obj.optString("iscarowner", "");
                    this.miniVersion = obj.optString("miniversion", "");
                    // Accepts both "isManager" and "ismanager", with the camel-case key taking
                    // precedence.
                    this.isManager = obj.optString("isManager", obj.optString("ismanager"));
                    this.lat = obj.optString("lat");
                    this.lng = obj.optString("lng");
                    this.cityId = obj.optString("cityid");
                    this.cityName = obj.optString("cityname");
                    this.provinceId = obj.optString("provinceid");
                    // Only the exact text "1" counts as location on, and anything else, including
                    // a missing key, gives 0.
                    this.locationOpened = obj.optString("locateopen", "").equals("1") ? 1 : 0;
                    // A missing "part" defaults to "1", which matches the value restored when a
                    // conversation closes.
                    this.part = obj.optString("part","1");
                    JSONObject objUser = obj.optJSONObject("user");
                    if (objUser != null) {
                        this.userId = objUser.optString("id");
                        this.name = objUser.optString("name");
                        this.portrait = objUser.optString("portrait");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Empty latitude or longitude values keep the previous coordinates, while the city and
         * province ids and the city name are always overwritten, even with empty values.
         */
        private void prepareLocation() {
            String currLat = LocationHelper.getInstance().getCurrentLatitude();
            if (!TextUtils.isEmpty(currLat)) {
                // The coordinate is parsed and turned back into text, so it is sent in Java's
                // double format.
                double latDouble = NumberFormatUtil.parseDouble(currLat);
                currLat = String.valueOf(latDouble);
                this.lat = currLat;
            }

            String currLng = LocationHelper.getInstance().getCurrentLongitude();
            if (!TextUtils.isEmpty(currLng)) {
                double lngDouble = NumberFormatUtil.parseDouble(currLng);
                currLng = String.valueOf(lngDouble);
                this.lng = currLng;
            }

            this.cityId = LocationHelper.getInstance().getCurrentCityId();
            this.provinceId = LocationHelper.getInstance().getCurrentProvinceId();
            this.cityName = LocationHelper.getInstance().getCurrentCityName();
        }

        @Override
        public String toString() {
            // Keys match those read by the String constructor, so output from this method can be
            // parsed back. "source" is always "android" and "v" is the running client version,
            // whatever the fields hold.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{")
                    .append("\"source\":\"").append("android").append("\",")
                    .append("\"sex\":\"").append(getSex()).append("\",")
                    .append("\"v\":\"").append(AHClientConfig.getInstance().getAhClientVersion()).append("\",")
                    .append("\"miniversion\":\"").append(getMiniVersion()).append("\",")
                    .append("\"iscarowner\":\"").append(getCarOwner()).append("\",")
                    .append("\"isManager\":\"").append(getIsManager()).append("\",")
                    .append("\"lat\":\"").append(getLat()).append("\",")
                    .append("\"lng\":\"").append(getLng()).append("\",")
                    .append("\"cityid\":\"").append(getCityId()).append("\",")
                    .append("\"part\":\"").append(getPart()).append("\",")
                    .append("\"cityname\":\"").append(getCityName()).append("\",")
                            .append("\"provinceid\":\"").append(getProvinceId()).append("\",")
                    .append("\"locateopen\":\"").append(getLocationOpened()).append("\",")
                    .append("\"user\":{").append("\"id\":\"").append(getUserId()).append("\",")
                    .append("\"name\":\"").append(getName()).append("\",")
                    .append("\"portrait\":\"").append(getPortrait()).append("\"}}");

            return  stringBuilder.toString();
        }

        /**
         * Null is reported as "", so the serialized "iscarowner" is never the text null.
         */
        public String getCarOwner() {
            LogUtil.v(TAG, "getCarOwner " + carOwner);
            return (carOwner == null) ? "" : carOwner;
        }

        public void setCarOwner(String carOwner) {
            LogUtil.v(TAG, "setCarOwner " + carOwner);
            this.carOwner = carOwner;
        }

        public String getTempPageType() {
            return (tempPageType == null) ? "" : tempPageType;
        }

        public void setTempPageType(String tempPageType) {
            this.tempPageType = tempPageType;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSex() {
            return (sex == null) ? "" : sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public String getMiniVersion() {
            return (miniVersion == null) ? "" : miniVersion;
        }

        public void setMiniVersion(String miniVersion) {
            this.miniVersion = miniVersion;
        }

        public String getIsManager() {
            return (isManager == null) ? "" : isManager;
        }

        public void setIsManager(String isManager) {
            this.isManager = isManager;
        }

        public String getLat() {
            return (lat == null) ? "" : lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return (lng == null) ? "" : lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getCityId() {
            return (cityId == null) ? "" : cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public int getLocationOpened() {
            return locationOpened;
        }

        public void setLocationOpened(int locationOpened) {
            this.locationOpened = locationOpened;
        }

        public String getUserId() {
            return (userId == null) ? "" : userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return (name == null) ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait() {
            return (portrait == null) ? "" : portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getTempBrandId() {
            return (tempBrandId == null) ? "" : tempBrandId;
        }

        public void setTempBrandId(String tempBrandId) {
            this.tempBrandId = tempBrandId;
        }

        public String getTempSharedSeriesId() {
            return (tempSharedSeriesId == null) ? "" : tempSharedSeriesId;
        }

        public void setTempSharedSeriesId(String tempSharedSeriesId) {
            this.tempSharedSeriesId = tempSharedSeriesId;
        }

        public String getPart() {
            return part;
        }

        public void setPart(String part) {
            this.part = part;
        }
    }

    /**
     * One chat failure, either joining a chat or connecting. The type constants below pick its
     * wording in buildErrorMsg.
     */
    public static class MessageError {
        public static final int TYPE_JOIN_CHAT = 0;
        public static final int TYPE_CONNECT = 1;
        /**
         * Exact text that toastCommand must receive before it reveals anything.
         */
        private static final String KEY = "#13142521314#";
        private int errorType;
        private String errorMessage;
        /**
         * 0 means no failure recorded, and toastCommand checks this to choose between the details
         * and the fixed message.
         */
        private int errorCode = 0;

        private String ryId;
        private String targetId;
        private int targetType;

        private int userId;
        private String userName;
        private String clientVision;
        private String systemVision;
        private String deviceCode;

        private int connectStatusCode;

        private int seriesServantStatus;
        private String seriesServantMessage;

        private int joinChatServantStatus;
        private String joinChatServantMessage;

        /**
         * Returns true when the input was the command, and the toast is then shown even with no
         * error recorded. Any other input, or a null context, returns false and shows nothing.
         */
        public static boolean toastCommand(Context context, final String input) {
            boolean result = false;
            if (KEY.equals(input) && context != null) {
                RongYunSendMessageHelper.MessageError error = RongYunSendMessageHelper.messageError;
                // Details appear only for a stored error with a non-zero code. Otherwise a fixed
                // short message is shown.
                if (error != null && error.getErrorCode() != 0) {
                    AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, buildToastMsg(error), 5000);
                } else {
                    AHCustomToast.makeTextShow(context, Toast.LENGTH_SHORT, "Keep Smile");
                }
                result = true;
            }

            return result;
        }

        /**
         * One-line summary of type, code, message, connection status, ids and both server
         * messages, for the toast.
         */
        private static String buildToastMsg(MessageError messageError) {
            if (messageError == null) {
                return "";
            }
            return String.format(Locale.CHINA, "type=%d failed, errorCode=%d, errorMsg=%s; " +
                            "[connect = %d, ryId = %s, t_id = %s, t_type=%d, s_msg=%s, j_msg=%s] ",
                    messageError.getErrorType(),
                    messageError.getErrorCode(),
                    messageError.getErrorMessage(),
                    messageError.getConnectStatusCode(),
                    messageError.getRyId(),
                    messageError.getTargetId(),
                    messageError.getTargetType(),
                    messageError.getSeriesServantMessage(),
                    messageError.getJoinChatServantMessage());
        }

        /**
         * TYPE_JOIN_CHAT selects the join wording, and any other type, including TYPE_CONNECT,
         * gets the connect wording. The message text is printed under the errorCode label and the
         * numeric code under errorValue.
         */
        public static String buildErrorMsg(MessageError messageError) {
            if (messageError == null) {
                return "";
            }
            String errorMsg;
            if (messageError.getErrorType() == TYPE_JOIN_CHAT) {
                errorMsg = String.format(Locale.CHINA, "join chat failed, errorCode = %s, errorValue = %d ",
                        messageError.getErrorMessage(),
                        messageError.getErrorCode());
            } else {
                errorMsg = String.format(Locale.CHINA, "connect rong yun failed, errorCode = %s, errorValue = %d ",
                        messageError.getErrorMessage(),
                        messageError.getErrorCode());
            }
            return errorMsg;
        }

        /**
         * Context block with the user, device, versions, ids and server messages, to go with
         * buildErrorMsg.
         */
        public static String buildErrorMsgExtra(MessageError messageError) {
            if (messageError == null) {
                return "";
            }
            String errorMsgExtra = String.format(Locale.CHINA, "[userId = %s, nick = %s, device = %s, " +
                            "version = %s, systemVision = %s, ryId = %s, targetId = %s, targetType = %d, " +
                            "connect = %d, seriesServantMsg = %s, joinChatServantMsg = %s ]",
                    messageError.getUserId(),
                    messageError.getUserName(),
                    messageError.getDeviceCode(),
                    messageError.getClientVision(),
                    messageError.getSystemVision(),
                    messageError.getRyId(),
                    messageError.getTargetId(),
                    messageError.getTargetType(),
                    messageError.getConnectStatusCode(),
                    messageError.getSeriesServantMessage(),
                    messageError.getJoinChatServantMessage());
            return errorMsgExtra;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getRyId() {
            return ryId;
        }

        public void setRyId(String ryId) {
            this.ryId = ryId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getClientVision() {
            return clientVision;
        }

        public void setClientVision(String clientVision) {
            this.clientVision = clientVision;
        }

        public String getSystemVision() {
            return systemVision;
        }

        public void setSystemVision(String systemVision) {
            this.systemVision = systemVision;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public int getConnectStatusCode() {
            return connectStatusCode;
        }

        public void setConnectStatusCode(int connectStatusCode) {
            this.connectStatusCode = connectStatusCode;
        }

        public int getSeriesServantStatus() {
            return seriesServantStatus;
        }

        public void setSeriesServantStatus(int seriesServantStatus) {
            this.seriesServantStatus = seriesServantStatus;
        }

        public String getSeriesServantMessage() {
            return seriesServantMessage;
        }

        public void setSeriesServantMessage(String seriesServantMessage) {
            this.seriesServantMessage = seriesServantMessage;
        }

        public int getJoinChatServantStatus() {
            return joinChatServantStatus;
        }

        public void setJoinChatServantStatus(int joinChatServantStatus) {
            this.joinChatServantStatus = joinChatServantStatus;
        }

        public String getJoinChatServantMessage() {
            return joinChatServantMessage;
        }

        public void setJoinChatServantMessage(String joinChatServantMessage) {
            this.joinChatServantMessage = joinChatServantMessage;
        }
    }
}
