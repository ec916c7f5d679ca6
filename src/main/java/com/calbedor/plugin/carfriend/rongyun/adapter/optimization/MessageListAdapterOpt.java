/*
 * Holds the per-conversation state and shared helpers behind message rows. Each inflated row gets
 * a ViewBinderOptTask that is queued on the MessageOptTaskFactory worker thread, tracked in
 * taskList, and found again through the view's tag for binding and fast refresh. The instance also
 * supplies those tasks with settings (target id and type, conversation type, visitor flag, current
 * user id) and listeners. It caches formatted distance labels per target user. Construction
 * restarts the factory's static worker thread and destroy stops it, so creating or destroying any
 * instance affects the worker thread that every instance uses.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter.optimization;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.activity.CarFriendSubscriptionHomeActivity;
import com.calbedor.plugin.carfriend.rongyun.DefaultPicturePressHandle;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.adapter.MessageListAdapter;
import com.calbedor.plugin.carfriend.rongyun.cache.RongCache;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.storage.AHCustomCardMessageItemProvider;
import com.calbedor.plugin.carfriend.rongyun.storage.CarFriendSubscriptionHomeItemProvider;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.ConversationDialog;
import com.calbedor.rongcloud.carFriend.AHCustomCardCardRedPacketMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;
import com.calbedor.rongcloud.carFriend.AHCustomNoticeMsg;
import com.calbedor.rongcloud.carFriend.CarFriendSubscriptionHomeMessage;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListAdapterOpt {

    static final String DISTANCE_NEAR = "附近";
    static final String DISTANCE_SAME_CITY = "同城";
    /**
     * Holds the logged-in user's id as a string, or "0" when nobody is logged in. The avatar
     * listeners compare sender ids against it.
     */
    private String currUserId;
    private String targetId;
    private String ryId;
    private boolean isVisitor;
    private String targetType;

    private DefaultPicturePressHandle.IShowListener iShowListener;
    private MessageListAdapter.OnItemHandlerListener onItemHandlerListener;
    // 城市距离的缓存信息
    private RongCache<String, String> userLocationCached = new RongCache<>(20);
    /**
     * Collects every task created by initView, so destroy can release them and checkRenderFinished
     * can report their count. It is null after destroy, and initView and checkRenderFinished both
     * guard against that.
     */
    private List<ViewBinderOptTask> taskList = new ArrayList<>();

    private RongExtension rongExtension;
    /**
     * Read once when the instance is built, defaulting to true when the preference was never set.
     * Later changes to the preference are not seen by this instance.
     */
    private boolean locationVisible = SpHelper.getBoolean("isVisibleLocation", true);
    private String conversationType;

    public MessageListAdapterOpt(Context context, RongExtension rongExtension) {
        this.rongExtension = rongExtension;
        this.currUserId = UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : "0";
        // Restarts the shared worker thread. MessageOptTaskFactory.init first tears down any
        // thread left by an earlier instance.
        MessageOptTaskFactory.init();
    }

    public final void destroy() {
        iShowListener = null;
        onItemHandlerListener = null;
        rongExtension = null;
        if (taskList != null && !taskList.isEmpty()) {
            for (ViewBinderOptTask task : taskList) {
                if (task != null) {
                    task.destroy();
                }
            }
            taskList.clear();
        }
        // Nulling the list after clearing it means later initView calls stop tracking tasks and
        // checkRenderFinished reports 0.
        taskList = null;
        // Stops the static worker thread and clears both handlers' queues, which affects every
        // instance sharing the factory.
        MessageOptTaskFactory.destroy();
    }

    public final void initView(View view, int position) {
        if (view == null) {
            return;
        }
        // A recycled row already carries its task in the tag, so a task is created only once per
        // inflated view.
        if (!(view.getTag() instanceof ViewBinderOptTask)) {
            ViewBinderOptTask task = new ViewBinderOptTask(this);
            task.initView(view, position);
            // The new task is still TYPE_NONE, so it goes to the front of the worker queue and
            // runs onInitTask there before any bind work already waiting.
            MessageOptTaskFactory.executeTaskInit(task);
            if (taskList != null) {
                taskList.add(task);
            }
        }
    }

    public final void bindView(View view, int position, UIMessage data, UIMessage preData) {
        // Rows without a tag never went through initView and are skipped.
        if (view == null || view.getTag() == null) {
            return;
        }
        ViewBinderOptTask task = (ViewBinderOptTask) view.getTag();
        if (task != null) {
            task.bindView(view, position, data, preData);
        }
    }

    public final void updateAllChild(ListView listView) {
        // Only the ListView's current child views, the rows on screen, are refreshed. Off-screen
        // rows pick up changes when they are bound again.
        if (listView == null || listView.getChildCount() == 0) {
            return;
        }
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            updateExtraMessage(listView.getChildAt(i));
        }
    }

    private void updateExtraMessage(View parent) {
        if (null == parent || null == parent.getTag()) {
            return;
        }
        ViewBinderOptTask task = (ViewBinderOptTask) parent.getTag();
        if (task != null) {
            task.fastUpdateView();
        }
    }

    final void checkRenderFinished(int messageId, boolean isFinished) {
        if(onItemHandlerListener != null){
            // Tasks report their render state through here; the listener also receives the current
            // task count.
            onItemHandlerListener.checkBindViewFinished(messageId,isFinished,taskList == null ? 0 : taskList.size());
        }
    }

    public void setShowPictureListener(DefaultPicturePressHandle.IShowListener iShowListener) {
        this.iShowListener = iShowListener;
    }

    DefaultPicturePressHandle.IShowListener getShowPictureListener() {
        return iShowListener;
    }

    public void setOnItemHandlerListener(MessageListAdapter.OnItemHandlerListener onItemHandlerListener) {
        this.onItemHandlerListener = onItemHandlerListener;
    }

    void onWarningViewClick(View view, Message message, int position) {
        if (onItemHandlerListener == null) {
            return;
        }
        onItemHandlerListener.onWarningViewClick(position, message, view);
    }

    final RongExtension getRongExtension() {
        return rongExtension;
    }

    final String getCurrUserId() {
        return currUserId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    final boolean isVisitor() {
        return isVisitor;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public String getRyId() {
        return ryId;
    }

    /* 位置信息相关*/
    /* 是否设置了显示位置信息、是否开启位置服务*/
    final boolean isLocationVisible() {
        // Both the user's saved preference and the device GPS state must be on.
        return locationVisible && RongYunSendMessageHelper.isGpsStatusOn();
    }

    final String getCachedUserLocation(String targetId) {
        return userLocationCached.get(targetId);
    }

    final void cacheUserLocation(String targetId, JSONObject jsonObject) {
        if (TextUtils.isEmpty(targetId) || jsonObject == null) {
            return;
        }
        boolean gpsStatus = RongYunSendMessageHelper.isGpsStatusOn();
        // A label is computed only while the cache has none for this target. Nothing is cached
        // when GPS is off, when the target has location sharing off, or when the current position
        // is unknown.
        if (gpsStatus && TextUtils.isEmpty(userLocationCached.get(targetId))) {
            try {
                // Only locateopen equal to 1 counts as shared; optInt returns 0 for a missing key.
                int locateOpen = jsonObject.optInt("locateopen");
                boolean isOpenLocate = locateOpen == 1;
                if (isOpenLocate) {
                    double lat = jsonObject.optDouble("lat");
                    double lng = jsonObject.optDouble("lng");
                    int cid = jsonObject.optInt("cityid");
                    int pid = jsonObject.optInt("provinceid");
                    String cityName = jsonObject.optString("cityname");
                    if (!TextUtils.isEmpty(LocationHelper.getInstance().getCurrentLongitude()) && !TextUtils.isEmpty(LocationHelper.getInstance().getCurrentLatitude())) {
                        double UserLng = NumberFormatUtil.parseDouble(LocationHelper.getInstance().getCurrentLongitude());
                        double UserLat = NumberFormatUtil.parseDouble(LocationHelper.getInstance().getCurrentLatitude());
                        // The arguments go in the order own longitude, own latitude, then the
                        // target's longitude and latitude, matching getDistanceString's
                        // parameters.
                        String result = getDistanceString(UserLng, UserLat, lng, lat, cid, cityName, pid);
                        // Writes are synchronized on the class lock; reads in
                        // getCachedUserLocation are not.
                        synchronized (MessageListAdapterOpt.class) {
                            userLocationCached.put(targetId, result);
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or location failure is only logged and leaves the cache empty for this
                // target, so a later call tries again.
                LogUtil.d("[cacheUserLocation]", e.getMessage());
            }
        }
    }

    /**
     * 距离信息
     */
    private static String getDistanceString(
            double lon1,
            double lat1,
            double lon2,
            double lat2,
            int msgCityId,
            String msgCityName,
            int msgProvinceId) {
        String myCurrId = LocationHelper.getInstance().getCurrentCityId();
        String myCurrCityName = LocationHelper.getInstance().getCurrentCityName();
        String myCurrProvinceId = LocationHelper.getInstance().getCurrentProvinceId();
        String distance = "";
        LatLng ll1 = new LatLng(lat1, lon1);
        LatLng ll2 = new LatLng(lat2, lon2);
        // Gives the distance between the two points in metres. LatLng takes latitude first, so the
        // order is swapped from the parameters.
        double d = DistanceUtil.getDistance(ll1, ll2);
        if (d != 0) {
            // Rounds kilometres to two decimals. For example, d = 1234.5 gives round(123.45) =
            // 123, then 1.23.
            double distanceInKM = Math.round((d / 1000) * 100) / 100.0;
            // Under 1 km the label is DISTANCE_NEAR plus whole metres rounded up, so 523.4 gives
            // 524m. Up to 20 km it uses the rounded kilometres, so 1234.5 gives 1.23km.
            if (d < 1000) {
                distance = DISTANCE_NEAR + (int) Math.ceil(d) + "m";
            } else if (d > 1000 && d <= 20000) {
                distance = DISTANCE_NEAR + distanceInKM + "km";
            } else if (d > 20000
                    && !TextUtils.isEmpty(myCurrId) && String.valueOf(msgCityId).equals(myCurrId)) {
                // Beyond 20 km, a matching city id yields DISTANCE_SAME_CITY. Otherwise the same
                // positive province id with a different city name yields the target's city name,
                // and any remaining case leaves the empty string.
                distance = DISTANCE_SAME_CITY;
            } else if (myCurrProvinceId.equalsIgnoreCase(String.valueOf(msgProvinceId)) && msgProvinceId > 0 && !myCurrCityName.equalsIgnoreCase(msgCityName)) {
                distance = msgCityName;
            }
            // d == 0
        } else if (myCurrProvinceId.equalsIgnoreCase(String.valueOf(msgProvinceId)) && msgProvinceId > 0 && !myCurrCityName.equalsIgnoreCase(msgCityName)) {
            // With a zero distance only the province and city rule applies, so a match in the same
            // city returns the empty string.
            distance = msgCityName;
        }
        return distance;
    }
    /* 位置信息相关 end*/

    /* item 相关配置信息 */
    public static class PhotoLoginClickListener implements View.OnClickListener {
        /**
         * Handles avatar clicks for one row. bindData refreshes the sender, conversation type and
         * manager flag on each bind, while the current user id and target type are fixed at
         * construction.
         */
        private UserInfo userInfo;
        private Conversation.ConversationType conversationType;
        private String currUserId;
        private boolean isGroupManager;
        private String targetType;

        void bindData(UserInfo userInfo, boolean isGroupManager, Conversation.ConversationType conversationType) {
            this.userInfo = userInfo;
            this.conversationType = conversationType;
            this.isGroupManager = isGroupManager;
        }

        PhotoLoginClickListener(String targetType, String userId) {
            this.targetType = targetType;
            currUserId = userId;
        }

        @Override
        public void onClick(View view) {
            if (view == null || view.getContext() == null) {
                return;
            }
            Context context = view.getContext();
            if (!UserHelper.isLogin()) {
                // A logged-out user's click only opens login, using the view's context as an
                // Activity and request code 99.
                SchemeUtils.invokeLogin((Activity) context, 99);
                return;
            }
            String senderUserId = userInfo == null ? "" : userInfo.getUserId();
            if(Conversation.ConversationType.PRIVATE == conversationType && CarFriendConversationUriManager.isSubscriptionConversation(targetType) && !senderUserId.equalsIgnoreCase(currUserId)){
                // In a private subscription conversation, tapping someone else's avatar only asks
                // a hosting CarFriendSubscriptionHomeActivity to jump to its home. In any other
                // host nothing happens.
                if(context instanceof CarFriendSubscriptionHomeActivity){
                    ((CarFriendSubscriptionHomeActivity) context).jumpSubDataHome(true);
                }
                return;
            }
            // A group manager tapping another member's avatar gets the conversation dialog. Every
            // other case, including tapping one's own avatar, opens the profile.
            if (isGroupManager && !senderUserId.equalsIgnoreCase(currUserId)) { // 点击对方头像
                if (userInfo != null) {
                    new ConversationDialog(context, userInfo.getUserId()).show();
                }
            } else {
                if(userInfo != null) {
                    try {
                        // A non-numeric id throws and is logged; an id of 0 or below opens
                        // nothing.
                        int uid = Integer.valueOf(userInfo.getUserId());
                        if (uid > 0) {
                            SchemeUtils.invokeUserDetailInfo(context, uid, userInfo.getName(), "21", 889);
                        }
                    } catch (Exception e) {
                        LogUtil.e("[MessageListAdapter]", e.getMessage());
                    }
                }
            }
        }
    }

    public static class PhotoLongClickListener implements View.OnLongClickListener {
        /**
         * Handles long presses on avatars. bindData sets the sender and conversation type per
         * bind, while the mention target id and input extension are fixed at construction.
         */
        private UserInfo userInfo;
        private String ryId;
        private RongExtension rongExtension;
        private Conversation.ConversationType conversationType;

        PhotoLongClickListener(String ryId, RongExtension rongExtension) {
            this.ryId = ryId;
            this.rongExtension = rongExtension;
        }

        void bindData(UserInfo userInfo, Conversation.ConversationType conversationType) {
            this.userInfo = userInfo;
            this.conversationType = conversationType;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the normal click does not also fire. That
            // happens for logged-out users and for senders without a valid id.
            if (!UserHelper.isLogin()) {
                return true;
            }
            if (v == null || v.getContext() == null) {
                return false;
            }
            Context context = v.getContext();
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || "0".equals(userInfo.getUserId())) {
                return true;
            }
            String senderUserId = userInfo == null ? "" : userInfo.getUserId();
            if (RongContext.getInstance().getConversationBehaviorListener() != null
                    && RongContext.getInstance().getConversationBehaviorListener().onUserPortraitLongClick(context, conversationType, userInfo)) {
                // If a registered behaviour listener handles the long press, false is returned and
                // nothing else happens here.
                return false;
            }
            // Mentions apply only in group and discussion conversations.
            if (conversationType != Conversation.ConversationType.GROUP && conversationType != Conversation.ConversationType.DISCUSSION) {
                return false;
            }
            // 没有被开发者处理时，在群组和讨论组中 @ 该成员
            RongMentionManager.getInstance().mentionMember(conversationType, ryId, senderUserId);
            // After the mention is inserted, the emoji and plugin panels are closed and the
            // keyboard is raised.
            rongExtension.hideEmoticonBoard();
            rongExtension.hidePluginBoard();
            rongExtension.showInputKeyBoard();
            return true;
        }
    }

    /**
     * The extra is read only from the seven listed content types. Any other type, and null, yields
     * the empty string; unknown non-null types are also logged.
     */
    static String getMessageExtra(MessageContent content) {
        String extra = "";
        if (content instanceof TextMessage) {
            extra = ((TextMessage) content).getExtra();
        } else if (content instanceof VoiceMessage) {
            extra = ((VoiceMessage) content).getExtra();
        } else if (content instanceof ImageMessage) {
            extra = ((ImageMessage) content).getExtra();
        } else if (content instanceof AHCustomCardMessage) {
            extra = ((AHCustomCardMessage) content).getExtra();
        } else if (content instanceof AHCustomCardEmojiMessage) {
            extra = ((AHCustomCardEmojiMessage) content).getExtra();
        } else if (content instanceof AHCustomNoticeMsg) {
            extra = ((AHCustomNoticeMsg) content).getExtra();
        } else if (content instanceof AHCustomCardCardRedPacketMessage) {
            extra = ((AHCustomCardCardRedPacketMessage) content).getExtra();
        } else {
            if (content != null) {
                LogUtil.e("ViewBinderOptTask", "getMessageExtra" + content);
            }
        }
        return extra;
    }

    /**
     * Fills data.provider and data.tag for a content class. A registered template is used
     * directly. Otherwise the two custom types register their provider on first use and are looked
     * up again; for example, the first AHCustomCardMessage registers
     * AHCustomCardMessageItemProvider, and later ones find it in the first lookup. Everything
     * else, including null content, falls back to the UnknownMessage template.
     */
    static void checkTemplateRegister(MessageContent content, ViewBinderOptTask.ItemData data) {
        data.provider = (content == null) ? null : (RongContext.getInstance().getMessageTemplate(content.getClass()));
        if (data.provider == null) {
            if (content instanceof AHCustomCardMessage) {
                if (!RongContext.getInstance().hasMessageTemplate(content.getClass())) {
                    RongIM.registerMessageTemplate(new AHCustomCardMessageItemProvider());
                }
                data.provider = RongContext.getInstance().getMessageTemplate(content.getClass());
                data.tag = RongContext.getInstance().getMessageProviderTag(content.getClass());
            } else if(content instanceof CarFriendSubscriptionHomeMessage){
                if (!RongContext.getInstance().hasMessageTemplate(content.getClass())) {
                    RongIM.registerMessageTemplate(new CarFriendSubscriptionHomeItemProvider());
                }
                data.provider = RongContext.getInstance().getMessageTemplate(content.getClass());
                data.tag = RongContext.getInstance().getMessageProviderTag(content.getClass());
            }else {
                data.provider = RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
                data.tag = RongContext.getInstance().getMessageProviderTag(UnknownMessage.class);
            }
        } else {
            try {
                // If the tag lookup throws, the template keeps its provider but gets the
                // UnknownMessage tag.
                data.tag = RongContext.getInstance().getMessageProviderTag(content.getClass());
            } catch (Exception e) { // 未知消息
                data.tag = RongContext.getInstance().getMessageProviderTag(UnknownMessage.class);
            }
        }
    }

}
