/*
 * Binds one chat message row. It is a reusable task object that owns a ViewHolder for a recycled
 * row view, gathers per-message state into ItemData, and then applies that state to the avatars,
 * name line, tags, send status and time. initView must run first to look up the child views and
 * attach the task to the row. bindView then stores the message and its predecessor and hands the
 * task to MessageOptTaskFactory.executeTask. doTask fills ItemData from the message's extra JSON
 * and sent times without setting any view state; onPrepareUI refreshes user data and binds content
 * and avatars; onFinished applies the user extras and the time row and reports the position back
 * to the adapter. fastUpdateView re-applies only the parts that depend on the cached fans bean,
 * and destroy drops the adapter, the listeners and the holder.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter.optimization;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.AhGroupFansBean;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager;
import com.calbedor.plugin.carfriend.rongyun.utils.RongDateUtils;
import com.calbedor.plugin.carfriend.rongyun.widget.DebouncedOnClickListener;
import com.calbedor.plugin.carfriend.rongyun.widget.ProviderContainerView;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;

import org.json.JSONObject;

/**
 * One instance serves one row view for its whole life. data, preData and the holder's ItemData are
 * overwritten on every bindView, so all state here describes the message bound most recently.
 */
public class ViewBinderOptTask extends MessageOptTaskFactory.BaseOptTask {
    private static final String TAG = ViewBinderOptTask.class.getSimpleName();

    //绑定视图的对象
    private ViewHolder holder;
    /**
     * The message currently being bound; every binding step reads it through this field.
     */
    private UIMessage data;
    /**
     * The message before data in the list, used only to decide whether the time header shows.
     */
    private UIMessage preData;
    private MessageListAdapterOpt messageListAdapterOpt;
    /**
     * Both listeners are created once in the constructor and rebound with bindData for each
     * message, so one pair serves every message shown in this row.
     */
    private MessageListAdapterOpt.PhotoLoginClickListener loginClickListener;
    private MessageListAdapterOpt.PhotoLongClickListener longClickListener;

    /**
     * Computed once per class load: the row padding of 10dp on every side.
     */
    private static final int dp10 = RongUtils.dip2px(10);

    /**
     * With no adapter, the current user id defaults to "0" and the target type and ry id getters
     * return empty strings. The listeners are built from those values and keep them for the life
     * of this task.
     */
    ViewBinderOptTask(MessageListAdapterOpt messageListAdapterOpt) {
        this.messageListAdapterOpt = messageListAdapterOpt;
        holder = new ViewHolder();
        holder.itemData = new ItemData();
        String currUserId = messageListAdapterOpt == null ? "0" : messageListAdapterOpt.getCurrUserId();
        String targetType = getTargetType();
        String ryId = getRyId();

        loginClickListener = new MessageListAdapterOpt.PhotoLoginClickListener(targetType, currUserId);
        longClickListener = new MessageListAdapterOpt.PhotoLongClickListener(ryId,
                messageListAdapterOpt == null ? null : messageListAdapterOpt.getRongExtension());

    }

    /**
     * Must run before any binding reaches the views, because every later step dereferences these
     * holder fields without checks. The position stored here is replaced on each bindView.
     */
    final void initView(View convertView, int position) {
        log("initView");
        holder.itemData.position = position;
        holder.leftPhotoViewRoot = findViewById(convertView, R.id.rc_img_left_layout);
        holder.rightPhotoViewRoot = findViewById(convertView, R.id.rc_img_right_layout);
        holder.rc_imgLeftstroke = (ImageView) findViewById(convertView, R.id.rc_img_left_storke);
        holder.rc_imgRightstroke = (ImageView) findViewById(convertView, R.id.rc_img_right_storke);
        holder.groupBuyingManager = (TextView) findViewById(convertView, R.id.group_buying_manager);
        holder.historyTextLayout = (RelativeLayout) findViewById(convertView, R.id.history_text_layout);
        holder.blankView = findViewById(convertView, R.id.blank_view);
        holder.leftIconView = (AHPictureView) findViewById(convertView, R.id.rc_left);
        holder.rightIconView = (AHPictureView) findViewById(convertView, R.id.rc_right);

        holder.nameView = (TextView) findViewById(convertView, R.id.rc_title);
        holder.womanIv = (ImageView) findViewById(convertView, R.id.woman_iv);
        holder.locationIv = (ImageView) findViewById(convertView, R.id.location_iv);
        holder.distanceTv = (TextView) findViewById(convertView, R.id.distance_tv);
        holder.nameViewLayout = (LinearLayout) findViewById(convertView, R.id.rc_title_layout);
        holder.tcTag = (TextView) findViewById(convertView, R.id.car_tc_tag);

        holder.contentView = (ProviderContainerView) findViewById(convertView, R.id.rc_content);
        holder.layout = (ViewGroup) findViewById(convertView, R.id.rc_layout);
        holder.progressBar = (ProgressBar) findViewById(convertView, R.id.rc_progress);
        holder.warning = (ImageView) findViewById(convertView, R.id.rc_warning);
        holder.readReceipt = (TextView) findViewById(convertView, R.id.rc_read_receipt);
        holder.readReceiptRequest = (TextView) findViewById(convertView, R.id.rc_read_receipt_request);
        holder.readReceiptStatus = (TextView) findViewById(convertView, R.id.rc_read_receipt_status);
        holder.message_check = (CheckBox) findViewById(convertView, R.id.message_check);
        holder.time = (TextView) findViewById(convertView, R.id.rc_time);
        holder.sentStatus = (TextView) findViewById(convertView, R.id.rc_sent_status);//消息发送状态
        holder.layoutItem = (RelativeLayout) findViewById(convertView, R.id.rc_layout_item_message);

        // timeGone starts from the layout's own visibility of the time view, so a layout that
        // ships it gone never formats or shows times.
        if (holder.time.getVisibility() == View.GONE) {
            holder.itemData.timeGone = true;
        } else {
            holder.itemData.timeGone = false;
        }

        holder.ivPartTag = (TextView) findViewById(convertView, R.id.tv_chat_part_left);

        String conversationType = getConversationType();
        //非指定会话类型时关闭聊天列表Item的时间显示
        if (!"0".equals(conversationType) && !CarFriendConversationUriManager.isSubscriptionConversation(conversationType) && !CarFriendConversationUriManager.isPrivateChatConversation(getTargetType())) {
            holder.time.setVisibility(View.GONE);
            // Setting the flag as well as the visibility matters, because doTask and onFinished
            // decide from timeGone, not from the view.
            holder.itemData.timeGone = true;
        }

        holder.tvPraise = (ImageView) findViewById(convertView, R.id.iv_tag_praise);

        // Storing the task as the row's tag lets the row view lead back to this task and its
        // holder.
        convertView.setTag(this);
    }

    /**
     * Unchecked generic cast: each call site's cast decides the class, so an id whose view has
     * another class fails with ClassCastException there, and an id missing from the layout yields
     * null.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(View view, int id) {
        View viewById = view.findViewById(id);
        return (T) viewById;
    }

    /**
     * Returns without scheduling when the row, the holder or the message is null; a destroyed task
     * has a null holder and so ignores later binds. The message id is recorded through
     * setMessageId before the task is executed.
     */
    public final void bindView(View convertView, int position, UIMessage data, UIMessage preData) {
        if (convertView == null || holder == null || data == null) {
            return;
        }
        this.data = data;
        this.preData = preData;
        int messageId = data.getMessageId();
        setMessageId(messageId);
        if (holder.itemData != null) {
            holder.itemData.position = position;
        }
        MessageOptTaskFactory.executeTask(this);
    }

    /**
     * The cached user is kept only if it has a portrait URI. Otherwise the message's own UserInfo
     * is used, then the content's; if both are missing the cached one is kept.
     */
    private void refreshUserInfo() {
        if (data == null || holder == null) {
            return;
        }
        String userId = data.getSenderUserId();
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userId)) {
            userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        }
        if (userInfo == null || userInfo.getPortraitUri() == null) {
            if (data.getUserInfo() != null) {
                userInfo = data.getUserInfo();
            } else if (data.getContent().getUserInfo() != null) {
                userInfo = data.getContent().getUserInfo();
            }
            if (userInfo != null) {
                // The fallback object is changed in place, so the message's or the content's own
                // UserInfo ends up carrying the sender id.
                if (!TextUtils.isEmpty(userId)) userInfo.setUserId(userId);
            }
        }
        if (holder.itemData != null) holder.itemData.userInfo = userInfo;
    }

    /**
     * Reads this sender's fans bean from the shared cache, keyed by target id, target type and
     * sender id. praise keeps the bean's value at this moment, or 0 without a bean, so
     * fastUpdateView can later detect a changed value.
     */
    private void refreshUserBean() {
        if (data == null || holder == null) {
            return;
        }
        String userId = data.getSenderUserId();
        holder.itemData.bean = RongUserInfoManager.getInstance().getGroupFansBean(getTargetId(), getTargetType(), userId);
        holder.itemData.praise = holder.itemData.bean == null ? 0 : holder.itemData.bean.getValue();
    }

    /**
     * Returns true whenever the cache holds a bean for the sender, even if nothing had to be
     * redrawn. Returns false when data is null or no bean is cached. The send status is refreshed
     * first whenever data is set.
     */
    final boolean fastUpdateView() {
        boolean hasUpdate = false;
        if (data != null) {
            if (holder.itemData != null) {
                refreshSendingStatus(holder.itemData.tag);
            }
            String userId = data.getSenderUserId();
            String targetType = getTargetType();
            String targetId = getTargetId();
            AhGroupFansBean bean = RongUserInfoManager.getInstance().getGroupFansBean(targetId, targetType, userId);
            if (bean != null) {
                hasUpdate = true;
                try {
                    //缓存中没有时直接刷新界面
                    if (holder.itemData.bean == null) {
                        holder.itemData.bean = bean;
                        updateUserExtraMessage(holder, data);
                        handleGroupFansAndUserInfo(holder, holder.itemData.tag);
                        if (data.getContent() != null && data.getContent().getUserInfo() == null) {
                            updateContentMessage(holder, data, holder.itemData.tag);
                        }
                    } else {
                        // A change is flagged when the stored woman flag disagrees with the bean's
                        // sex code, where "2" counts as woman, or when the shown name differs from
                        // the bean nickname. For example, isWoman false with sex "2" sets change,
                        // and the extras are redrawn.
                        boolean change = holder.itemData.isWoman != "2".equals(bean.getSex());
                        String name = holder.itemData.userInfo == null ? "" : holder.itemData.userInfo.getName();
                        boolean nameChange = name == null || !name.equals(bean.getNickname());
                        if (holder.itemData.bean != bean || change || nameChange) {
                            updateUserExtraMessage(holder, data);
                        }
                        // The praise badge is redrawn only for a different bean object, or for a
                        // value different from the praise captured in refreshUserBean.
                        if (holder.itemData.bean != bean || bean.getValue() != holder.itemData.praise) {
                            handleGroupFansAndUserInfo(holder, holder.itemData.tag);
                        }
                        // The new bean is stored only after the comparisons above, which need the
                        // old reference.
                        holder.itemData.bean = bean;
                        LogUtil.d("[OptTask][ViewBinderOptTask]", "----------------- bindView 1: " + change
                                + "--" + nameChange + "--" + name + "---f:" + bean.getValue() + "--" + holder.itemData.praise);
                    }
                } catch (Exception e) {
                    // Any exception during the update is logged and swallowed, so the method still
                    // returns true.
                    LogUtil.e("[OptTask][ViewBinderOptTask]", "----------------- bindView 1: " + e.getMessage());
                }
            }
        }
        return hasUpdate;
    }

    @Override
    public void onInitTask() {
        super.onInitTask();
    }

    @Override
    public void doTask() {
        super.doTask();
        log("doTask");
        final ViewHolder holder = this.holder;
        final UIMessage data = this.data;
        final UIMessage preData = this.preData;

        if (holder != null && data != null) {

            // ItemData is recreated when missing, so the steps below can assume it exists.
            if (holder.itemData == null) {
                holder.itemData = new ItemData();
            }

            final MessageContent content = data.getContent();
            String extraInfo = MessageListAdapterOpt.getMessageExtra(content);
            // Recall and information notifications get an empty, cleared extra and no time.
            // Parsing, location caching and the user cache notification are skipped for them.
            if ((content instanceof RecallNotificationMessage
                    || content instanceof InformationNotificationMessage)) {
                holder.itemData.isExtraEmpty = true;
                holder.itemData.extra = null;
                holder.itemData.time = "";
                holder.itemData.isShowChatTime = false;
            } else {
                // An empty extra or the literal text "null" becomes "{}", so the parse succeeds
                // and every field takes its default: not woman, role "0", part 1, not car owner,
                // location closed.
                if (TextUtils.isEmpty(extraInfo)
                        || "null".equalsIgnoreCase(extraInfo)
                ) {
                    extraInfo = "{}";
                    holder.itemData.isExtraEmpty = true;
                } else {
                    holder.itemData.isExtraEmpty = false;
                }
                String userId = data.getSenderUserId();
                try {
                    JSONObject jsonObject = new JSONObject(extraInfo);
                    holder.itemData.extra = jsonObject;
                    holder.itemData.isWoman = jsonObject.has("sex") && jsonObject.optString("sex").equals("woman");
                    holder.itemData.role = jsonObject.optString("isManager", "0");
                    // part defaults to 1 when the key is absent; only the value 2 turns on the
                    // part tag in isShowPart.
                    if (jsonObject.has("part")) {
                        holder.itemData.part = jsonObject.optInt("part");
                    } else {
                        holder.itemData.part = 1;
                    }
                    holder.itemData.isCarOwner = jsonObject.has("iscarowner") && jsonObject.optInt("iscarowner") == 1;
                    holder.itemData.locationOpen = jsonObject.has("locateopen") && jsonObject.optInt("locateopen") == 1;
                    //缓存user位置
                    if (messageListAdapterOpt != null) {
                        // The location cache is filled with the sender id as key.
                        // updateUserDistanceAndLocation later looks it up by the same sender id.
                        messageListAdapterOpt.cacheUserLocation(userId, jsonObject);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "doTask", e);
                    // A malformed extra falls back to the same defaults as an empty one, but
                    // leaves extra null, whereas "{}" leaves an empty JSONObject.
                    holder.itemData.part = 1;
                    holder.itemData.extra = null;
                    holder.itemData.isWoman = false;
                    holder.itemData.isCarOwner = false;
                    holder.itemData.role = "0";
                    holder.itemData.locationOpen = false;
                }

                // The time is formatted only when the row may show times, the tag is not hidden
                // and the target is not a fast chat. Otherwise time is empty and updateTimeView
                // hides the row.
                if (!holder.itemData.timeGone && !holder.itemData.tag.hide() && !CarFriendConversationUriManager.isFastChatConversation(getTargetType())) {
                    // 设置时间
                    holder.itemData.time = RongDateUtils.getConversationFormatDate(data.getSentTime(), holder.contentView.getContext());
                    if (preData != null) {
                        holder.itemData.isShowChatTime = RongDateUtils.isShowChatTime(data.getSentTime(), preData.getSentTime(),
                                180);
                    } else {
                        // With no previous message the flag stays false; updateTimeView still
                        // shows the time for position 0 or for a message at the first position.
                        holder.itemData.isShowChatTime = false;
                    }
                } else {
                    holder.itemData.time = "";
                    holder.itemData.isShowChatTime = false;
                }

                // Only a non-visitor outside subscription and private chat targets notifies the
                // user cache about this sender's message. Without an adapter there is no
                // notification.
                if(messageListAdapterOpt != null && !messageListAdapterOpt.isVisitor()
                        && !CarFriendConversationUriManager.isSubscriptionConversation(getTargetType())
                        && !CarFriendConversationUriManager.isPrivateChatConversation(getTargetType())
                ){
                    // The class-wide lock serializes these notifications across all task
                    // instances, not only this one.
                    synchronized (ViewBinderOptTask.class) {
                        RongUserInfoManager.getInstance().onMessageUpdated(userId);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareUI() {
        super.onPrepareUI();
        if (data != null && holder != null) {
            onBindView(holder, data);
        }
    }

    @Override
    public void onFinished() {
        // Applies the user extras, then updates or hides the time row, then reports the position
        // to the adapter. The second argument to checkRenderFinished is true only when getTypeTask
        // returns 4.
        super.onFinished();
        log("onFinished ");
        if (holder != null && holder.itemData != null && data != null) {
            updateUserExtraMessage(holder, data);
            int position = holder.itemData.position;
            if (!holder.itemData.timeGone && !holder.itemData.tag.hide()) {
                //设置时间
                updateTimeView(holder, position);
            } else {
                setViewVisible(holder.time, View.GONE);
            }

            if (messageListAdapterOpt != null) {
                int p = holder != null && holder.itemData != null ? holder.itemData.position : -1;
                messageListAdapterOpt.checkRenderFinished(p, getTypeTask() == 4);
            }
        }
    }

    /**
     * User info and the fans bean are refreshed before checkTemplateRegister, which receives this
     * ItemData. provider and tag are not assigned in this class, and the content steps run only
     * once a provider is present.
     */
    private void onBindView(ViewHolder holder, UIMessage data) {
        if (holder == null || data == null) {
            return;
        }
        refreshUserInfo();
        refreshUserBean();
        MessageListAdapterOpt.checkTemplateRegister(data.getContent(), holder.itemData);

        if (holder.itemData != null && holder.itemData.provider != null) {
            // The refresh flag is cleared before any binding, so it stays cleared even if a step
            // below throws.
            data.setShouldRefresh(false);
            //处理历史消息
            if (data.isShowHistoryTitle()) {
                setViewVisible(holder.historyTextLayout, View.VISIBLE);
            } else {
                setViewVisible(holder.historyTextLayout, View.GONE);
            }
            int position = holder.itemData.position;
            try {
                holder.itemData.providerClassName = holder.itemData.provider.getClass().getSimpleName();
                holder.contentView.bindData(data, position, messageListAdapterOpt == null ? null : messageListAdapterOpt.getShowPictureListener());
                // The container inflates or reuses a layout keyed by the provider's simple class
                // name. When it returns null, the provider's bindView is skipped, but the avatar
                // and warning updates below still run.
                View view = holder.contentView.inflateLayout(holder.itemData.provider, holder.itemData.providerClassName);
                if (view != null) {
                    holder.itemData.provider.bindView(view, position, data, getConversationType());
                }
                updateContentMessage(holder, data, holder.itemData.tag);
                //设置消息异常
                updateWarningView(holder, position);
            } catch (Exception e) {
                // An exception from the provider or the container is logged and swallowed, which
                // also skips the warning click setup for this bind.
                LogUtil.e("[OptTask][ViewBinderOptTask]", "----------------- onBindView: " + e.getMessage());
            }
        }
    }

    /**
     * Arranges the row around the content by direction. Sent messages go right, with the right
     * avatar and the send status. All others go left, with the name line, the praise badge and the
     * left avatar.
     */
    private void updateContentMessage(ViewHolder holder, UIMessage data, ProviderTag tag) {

        // A hidden tag collapses the whole item, including its padding. Otherwise the padding is
        // 10dp on every side.
        if (tag.hide()) {
            setViewVisible(holder.contentView, View.GONE);
            setViewVisible(holder.time, View.GONE);
            setViewVisible(holder.nameViewLayout, View.GONE);
            setViewVisible(holder.nameView, View.GONE);
            setViewVisible(holder.tcTag, View.GONE);

            setViewVisible(holder.rightPhotoViewRoot, View.GONE);
            setViewVisible(holder.leftPhotoViewRoot, View.GONE);
            //ivStroke的可见性要单独处理
            setViewVisible(holder.rc_imgLeftstroke, View.GONE);
            setViewVisible(holder.rc_imgRightstroke, View.GONE);
            setViewVisible(holder.leftIconView, View.GONE);
            setViewVisible(holder.rightIconView, View.GONE);
            setViewVisible(holder.layoutItem, View.GONE);
            holder.layoutItem.setPadding(0, 0, 0, 0);
        } else {
            setViewVisible(holder.contentView, View.VISIBLE);
            setViewVisible(holder.layoutItem, View.VISIBLE);
            holder.layoutItem.setPadding(dp10, dp10, dp10, dp10);
        }
        // The manager state is read from the label's current visibility, as left by the last
        // updateUserAuthStatus on this row, before anything here changes it.
        final boolean isGroupManager = holder.groupBuyingManager.getVisibility() == View.VISIBLE;

        boolean isMessageFromSender = data.getMessageDirection() == Message.MessageDirection.SEND;
        if (tag.showPortrait()) {
            setViewVisible(holder.rightIconView, isMessageFromSender ? View.VISIBLE : View.GONE);
            setViewVisible(holder.leftIconView, isMessageFromSender ? View.GONE : View.VISIBLE);
        } else {
            setViewVisible(holder.leftIconView, View.GONE);
            setViewVisible(holder.rightIconView, View.GONE);
        }
        // Centered tags ignore direction. Otherwise the layout gravity follows the direction, and
        // only the left side realigns the name line.
        if (!tag.centerInHorizontal()) {
            setGravity(holder.layout, isMessageFromSender ? Gravity.RIGHT : Gravity.LEFT);
            if (isMessageFromSender)
                holder.contentView.containerViewRight();
            else {
                holder.contentView.containerViewLeft();
                holder.nameViewLayout.setGravity(Gravity.LEFT);
            }
        } else {
            setGravity(holder.layout, Gravity.CENTER);
            holder.contentView.containerViewCenter();
            holder.nameViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The praise badge is hidden first; handleGroupFansAndUserInfo turns it back on when it
        // applies.
        setViewVisible(holder.tvPraise, View.GONE);

        initDefaultAvatar();

        if (isMessageFromSender) {// 消息气泡方向为 右
            refreshSendingStatus(holder.itemData.tag);
            setViewVisible(holder.nameViewLayout, View.GONE);
            loginClickListener.bindData(holder.itemData.userInfo, isGroupManager, data.getConversationType());
            holder.rightIconView.setOnClickListener(loginClickListener);
            UserInfo userInfo = holder.itemData.userInfo;
            String url = null;
            // The right avatar prefers the portrait URI, then the bean's head image. A known
            // default avatar address is replaced by "", so setPictureUrl gets an empty address.
            if(userInfo != null && userInfo.getPortraitUri() != null){
                url = userInfo.getPortraitUri().toString();
            }
            if (TextUtils.isEmpty(url) && holder.itemData.bean != null) {
                url = holder.itemData.bean.getHeadimageurl();
            }
            if (checkDefaultAvatar(url)) url = "";
            holder.rightIconView.setPictureUrl(url);
            ImagesUtils.setCircleView(holder.rightIconView.getContext(), holder.rightIconView);

            //关注/粉丝
            handleGroupFansAndUserInfo(holder, tag);

        } else {// 消息气泡方向为 左

            //对方消息隐藏发送状态相关视图，避免复用时残留
            setViewVisible(holder.progressBar, View.GONE);
            setViewVisible(holder.warning, View.GONE);
            setViewVisible(holder.readReceipt, View.GONE);
            setViewVisible(holder.readReceiptRequest, View.GONE);
            setViewVisible(holder.readReceiptStatus, View.GONE);

            // In private chat the name line is hidden regardless of the tag.
            boolean isPrivateChat = CarFriendConversationUriManager.isPrivateChatConversation(getTargetType());

            setViewVisible(holder.nameViewLayout, isPrivateChat ? View.GONE : View.VISIBLE);
            setViewVisible(holder.nameView, isPrivateChat ? View.GONE : View.VISIBLE);
            // Public service conversations, and tags without a summary, hide the whole name line,
            // the city tag, both badge strokes and the praise badge.
            if (tag.showSummaryWithName() && data.getConversationType() != Conversation.ConversationType.PUBLIC_SERVICE
                    && data.getConversationType() != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                handleGroupFansAndUserInfo(holder, tag);
            } else {
                setViewVisible(holder.nameViewLayout, View.GONE);
                setViewVisible(holder.nameView, View.GONE);
                setViewVisible(holder.tcTag, View.GONE);
                setViewVisible(holder.rc_imgRightstroke, View.GONE);
                setViewVisible(holder.rc_imgLeftstroke, View.GONE);

                setViewVisible(holder.tvPraise, View.GONE);
            }

            // The bean nickname wins over the user name, and the sender id is the last resort. For
            // example, a user named A with bean nickname B shows B, and with neither name set
            // shows the sender id. Likewise the bean's head image wins over the portrait URI.
            UserInfo userInfo = holder.itemData.userInfo;
            String url = "";
            if(userInfo != null && userInfo.getPortraitUri() != null){
                url = userInfo.getPortraitUri().toString();
            }
            String userName = "";
            if(userInfo != null){
                userName = userInfo.getName();
            }

            if (holder.itemData.bean != null && !TextUtils.isEmpty(holder.itemData.bean.getNickname())) {
                userName = holder.itemData.bean.getNickname();
            }

            if (TextUtils.isEmpty(userName)) {
                userName = data.getSenderUserId();
            }

            if (holder.itemData.bean != null && !TextUtils.isEmpty(holder.itemData.bean.getHeadimageurl())) {
                url = holder.itemData.bean.getHeadimageurl();
            }

            if (userInfo != null && !TextUtils.isEmpty(url) && url.startsWith("//")) {
                url = "https:" + url;
            }

            holder.nameView.setText(userName);
            // If every source above is empty, the portrait of the message's own UserInfo is tried
            // last. The field data is the same message both callers pass in.
            if (TextUtils.isEmpty(url) && this.data.getUserInfo() != null && this.data.getUserInfo().getPortraitUri() != null) {
                url = this.data.getUserInfo().getPortraitUri().toString();
            }
            if (checkDefaultAvatar(url)) url = "";

            // Image, listener binding and click handlers are applied only while the left avatar is
            // visible, so a hidden avatar keeps whatever listeners it already had.
            if (holder.leftIconView.getVisibility() == View.VISIBLE) {
                holder.leftIconView.setPictureUrl(url);
                ImagesUtils.setCircleView(holder.leftIconView.getContext(), holder.leftIconView);
                loginClickListener.bindData(holder.itemData.userInfo, isGroupManager, data.getConversationType());
                longClickListener.bindData(holder.itemData.userInfo, data.getConversationType());
                holder.leftIconView.setOnClickListener(loginClickListener);
                holder.leftIconView.setOnLongClickListener(longClickListener);
            }
        }

    }

    /**
     * Shows the part label exactly when isShowPart is true, that is when part equals 2.
     */
    private void setPartData(ViewHolder holder) {
        if (isShowPart()) {
            setViewVisible(holder.ivPartTag, View.VISIBLE);
        } else {
            setViewVisible(holder.ivPartTag, View.GONE);
        }
    }

    /**
     * Logs only in debug builds. Each hashCode call is wrapped, so a null data, holder or userInfo
     * prints -1 instead of throwing.
     */
    private void log(String s) {
        if (AHClientConfig.getInstance().isDebug()) {
            int dhs = -1;
            try {
                dhs = data.hashCode();
            } catch (Exception e) {
            }
            int handler = -1;
            try {
                handler = holder.hashCode();
            } catch (Exception e) {
            }
            int userInfoHs = -1;
            try {
                userInfoHs = holder.itemData.userInfo.hashCode();
            } catch (Exception e) {
            }
            LogUtil.v(TAG, s + " " + this.hashCode() + " holder " + dhs + " itemData " + handler + " userInfo " + userInfoHs);

        }
    }


    private boolean isShowPart() {
        boolean isPart = false;
        // False when the holder or its ItemData is missing.
        if (holder != null && holder.itemData != null) {
            log("isShowPart " + holder.itemData.part);
            //拆散车
            if (holder.itemData.part == 2) {
                isPart = true;
            }
        }
        return isPart;
    }

    /**
     * 根据消息方向设置头像可见性
     */
    private void initDefaultAvatar() {
        if (holder != null && data != null && holder.itemData != null && holder.itemData.tag != null) {
            boolean isMessageFromSender = data.getMessageDirection() == Message.MessageDirection.SEND;
            // A hidden tag counts as no portrait, so both avatar roots go gone.
            checkAvatarVisible(!holder.itemData.tag.hide() && holder.itemData.tag.showPortrait(), isMessageFromSender);

            if (isMessageFromSender) {
                refreshSendingStatus(holder.itemData.tag);
            }
        }
    }

    /**
     * With a portrait, the root and icon on the message's side become visible and the other side's
     * are hidden. Without one, only the two roots are hidden, and icon visibility is left to other
     * steps.
     */
    private void checkAvatarVisible(boolean showPortrait, boolean isMessageFromSender) {
        if (showPortrait) {
            setViewVisible(holder.rightPhotoViewRoot, isMessageFromSender ? View.VISIBLE : View.GONE);
            setViewVisible(holder.leftPhotoViewRoot, isMessageFromSender ? View.GONE : View.VISIBLE);
            setViewVisible(holder.rightIconView, isMessageFromSender ? View.VISIBLE : View.GONE);
            setViewVisible(holder.leftIconView, isMessageFromSender ? View.GONE : View.VISIBLE);
        } else {
            setViewVisible(holder.leftPhotoViewRoot, View.GONE);
            setViewVisible(holder.rightPhotoViewRoot, View.GONE);
        }
    }

    /**
     * Same check driven by the current task state; it does nothing until a tag is known.
     */
    private void checkAvatarVisible() {
        if (holder != null && data != null && holder.itemData != null && holder.itemData.tag != null) {
            boolean isMessageFromSender = data.getMessageDirection() == Message.MessageDirection.SEND;
            checkAvatarVisible(!holder.itemData.tag.hide() && holder.itemData.tag.showPortrait(), isMessageFromSender);
        }
    }

    /**
     * Only FAILED shows the warning, and only SENDING can show the progress bar, when the tag
     * allows it. The read receipt is hidden in every state, and a tag that disallows warnings
     * hides the warning afterwards whatever the status.
     */
    private void refreshSendingStatus(ProviderTag tag) {
        if (tag != null && data != null) {
            Message.SentStatus sentStatus = data.getSentStatus();
            if (sentStatus == Message.SentStatus.SENDING) {
                if (tag.showProgress()) {
                    setViewVisible(holder.progressBar, View.VISIBLE);
                } else {
                    setViewVisible(holder.progressBar, View.GONE);
                }
                setViewVisible(holder.warning, View.GONE);
                setViewVisible(holder.readReceipt, View.GONE);
            } else if (sentStatus == Message.SentStatus.FAILED) {
                setViewVisible(holder.progressBar, View.GONE);
                setViewVisible(holder.warning, View.VISIBLE);
                setViewVisible(holder.readReceipt, View.GONE);
            } else if (sentStatus == Message.SentStatus.SENT) {
                setViewVisible(holder.progressBar, View.GONE);
                setViewVisible(holder.warning, View.GONE);
                setViewVisible(holder.readReceipt, View.GONE);
            } else {
                setViewVisible(holder.progressBar, View.GONE);
                setViewVisible(holder.warning, View.GONE);
                setViewVisible(holder.readReceipt, View.GONE);
            }
            //该类型消息不显示警告时隐藏
            if (!tag.showWarning()) {
                setViewVisible(holder.warning, View.GONE);
            }
        }
    }

    /**
     * The name line and its badges are cleared when the tag shows no summary, or when nothing
     * describes the sender: empty extra, not a custom card, no UserInfo on the content and no
     * bean. In that case avatar visibility is derived again from the tag, and auth status is
     * skipped.
     */
    private void updateUserExtraMessage(ViewHolder holder, UIMessage message) {
        //有summary信息
        boolean showSummaryWithName = holder.itemData.tag != null && holder.itemData.tag.showSummaryWithName();

        if (!showSummaryWithName || (holder.itemData.isExtraEmpty
                && !(message.getContent() instanceof AHCustomCardMessage)
                && message.getContent().getUserInfo() == null
                && holder.itemData.bean == null)) {
            setViewVisible(holder.nameViewLayout, View.GONE);
            setViewVisible(holder.locationIv, View.GONE);
            setViewVisible(holder.distanceTv, View.GONE);
            setViewVisible(holder.womanIv, View.GONE);
            setViewVisible(holder.ivPartTag, View.GONE);
            setViewVisible(holder.tcTag, View.GONE);
            checkAvatarVisible();
            return;
        }

        boolean isPrivateChat = CarFriendConversationUriManager.isPrivateChatConversation(getTargetType());

        //单聊不显示性别、距离、地址、用户标签
        if (isPrivateChat) {
            setViewVisible(holder.locationIv, View.GONE);
            setViewVisible(holder.distanceTv, View.GONE);
            setViewVisible(holder.womanIv, View.GONE);
            setViewVisible(holder.tcTag, View.GONE);
            setViewVisible(holder.ivPartTag, View.GONE);
            setViewVisible(holder.nameViewLayout, View.GONE);
        } else {//不是单聊的其他界面
            //女的
            if (holder.itemData.isWoman) {
                setViewVisible(holder.womanIv, View.VISIBLE);
            } else {
                setViewVisible(holder.womanIv, View.GONE);
            }
            // The extra's sex flag sets the woman icon first. A bean with a non-empty sex then
            // overrides it: "2" shows the icon, and any other value hides it.
            AhGroupFansBean bean = holder.itemData.bean;
            if (null != bean && !TextUtils.isEmpty(bean.getSex())) {
                if ("2".equalsIgnoreCase(bean.getSex())) {
                    setViewVisible(holder.womanIv, View.VISIBLE);
                } else {
                    setViewVisible(holder.womanIv, View.GONE);
                }
            }
            //距离，属地
            updateUserDistanceAndLocation(holder, message.getSenderUserId());
        }

        //车主和拆散车标签设置
        updateUserAuthStatus(holder, message);
    }


    /**
     * 根据消息方向设置头像标签及管理员标识
     */
    private void updateUserAuthStatus(ViewHolder holder, UIMessage message) {
        String role = holder.itemData.role;
        // 0 means no badge; any positive resource id is drawn into the stroke view on the
        // message's side. Otherwise that stroke view is hidden.
        int photoTemp = 0;

        if (isShowPart()) {
            // 拆散车标签优先于车主标签
            photoTemp = R.drawable.car_part_tag;
        } else {
            if (holder.itemData.isCarOwner) {
                photoTemp = R.drawable.icon_big_lv;
            }
        }

        // Sent messages put the badge on the right avatar and hide location, distance, manager
        // label and name line. Received ones put it on the left avatar and show the name line.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {

            setViewVisible(holder.rightPhotoViewRoot, View.VISIBLE);
            setViewVisible(holder.leftPhotoViewRoot, View.GONE);

            //当前设备发的消息，标签显示在右侧头像
            setViewVisible(holder.rc_imgLeftstroke, View.GONE);
            holder.rc_imgLeftstroke.setBackgroundResource(0);
            if (photoTemp > 0) {
                setViewVisible(holder.rc_imgRightstroke, View.VISIBLE);
                holder.rc_imgRightstroke.setImageResource(photoTemp);
            } else {
                setViewVisible(holder.rc_imgRightstroke, View.GONE);
            }
            setViewVisible(holder.locationIv, View.GONE);
            setViewVisible(holder.distanceTv, View.GONE);
            setViewVisible(holder.groupBuyingManager, View.GONE);
            setViewVisible(holder.nameViewLayout, View.GONE);
        } else {
            //其他人发的消息，标签显示在左侧头像
            setViewVisible(holder.rc_imgRightstroke, View.GONE);
            setViewVisible(holder.rightPhotoViewRoot, View.GONE);
            setViewVisible(holder.leftPhotoViewRoot, View.VISIBLE);
            setViewVisible(holder.nameViewLayout, View.VISIBLE);

            holder.rc_imgRightstroke.setBackgroundResource(0);
            if (photoTemp > 0) {
                setViewVisible(holder.rc_imgLeftstroke, View.VISIBLE);
                holder.rc_imgLeftstroke.setImageResource(photoTemp);
            } else {
                setViewVisible(holder.rc_imgLeftstroke, View.GONE);
            }
        }

        String conversationType = getConversationType();
        // Only conversation type "6" sets the manager label, visible for role "1" or "2". For
        // other types it keeps its visibility, except that sent messages hid it above.
        if ("6".equals(conversationType)) {
            setViewVisible(holder.groupBuyingManager, ("1".equals(role) || "2".equals(role)) ? View.VISIBLE : View.GONE);
        }

        // The manager flag is read after the update above, so the click listener sees the state
        // just shown.
        boolean isGroupManager = holder.groupBuyingManager.getVisibility() == View.VISIBLE;
        if (loginClickListener != null) {
            loginClickListener.bindData(holder.itemData.userInfo, isGroupManager, message.getConversationType());
        }

        // The name text is recoloured only for conversation type "4" while Constant.isFromCarMall
        // is set.
        if ("4".equals(conversationType) && Constant.isFromCarMall) {
            holder.nameView.setTextColor(Color.parseColor("#FF666D7F"));
        }
        //拆散车
        setPartData(holder);
    }

    /**
     * 设置同城、距离、区域等数据
     *
     * @param holder
     * @param userId
     */
    private void updateUserDistanceAndLocation(ViewHolder holder, String userId) {
        //位置共享
        boolean share = holder.itemData.locationOpen;
        // Nothing shows unless the extra had locateopen 1, an adapter exists, and the adapter
        // reports location as visible.
        if (!share || messageListAdapterOpt == null || !messageListAdapterOpt.isLocationVisible()) {
            setViewVisible(holder.tcTag, View.GONE);
            setViewVisible(holder.locationIv, View.GONE);
            setViewVisible(holder.distanceTv, View.GONE);
            return;
        }
        // The string was cached by doTask under the same sender id. A value starting with the
        // fixed nearby prefix shows the remainder as a distance beside the location icon; any
        // other non-empty value goes into the city tag unchanged.
        String locationOrDistance = messageListAdapterOpt.getCachedUserLocation(userId);
        if (!TextUtils.isEmpty(locationOrDistance)) {
            //附近
            if (locationOrDistance.startsWith("附近")) {
                holder.distanceTv.setText(locationOrDistance.replace("附近", ""));
                setViewVisible(holder.tcTag, View.GONE);
                setViewVisible(holder.locationIv, View.VISIBLE);
                setViewVisible(holder.distanceTv, View.VISIBLE);
            } else {
                //同城
                if ("同城".equals(locationOrDistance)) {
                    holder.tcTag.setText("同城");
                } else {
                    holder.tcTag.setText(locationOrDistance);
                }
                setViewVisible(holder.tcTag, View.VISIBLE);
                setViewVisible(holder.locationIv, View.GONE);
                setViewVisible(holder.distanceTv, View.GONE);
            }
        } else {
            setViewVisible(holder.tcTag, View.GONE);
            setViewVisible(holder.locationIv, View.GONE);
            setViewVisible(holder.distanceTv, View.GONE);
        }
    }

    /**
     * 设置gravity
     *
     * @param view    子视图
     * @param gravity 对齐方式
     */
    private void setGravity(View view, int gravity) {
        // Assumes the view sits in a FrameLayout, because other parameter types throw
        // ClassCastException. The existing params object is modified in place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * 对view进行设置可见性
     *
     * @param view    子视图
     * @param visible 可见性
     */
    private void setViewVisible(View view, int visible) {
        // setVisibility is called only on a real change, which avoids redundant work on recycled
        // rows. The view must not be null.
        if (view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }

    private void handleGroupFansAndUserInfo(ViewHolder holder, ProviderTag tag) {
        // In visitor, subscription or private chat contexts the badge is not touched at all.
        // Elsewhere it shows only for a summary tag and a bean with non-zero exp. A null adapter
        // counts as not a visitor here.
        if ((messageListAdapterOpt == null || !messageListAdapterOpt.isVisitor())
                && !CarFriendConversationUriManager.isSubscriptionConversation(getTargetType())
                && !CarFriendConversationUriManager.isPrivateChatConversation(getTargetType())) {
            if (tag != null && tag.showSummaryWithName()) {
                AhGroupFansBean bean = holder.itemData.bean;
                if (bean != null && bean.getExp() != 0) {
                    setViewVisible(holder.tvPraise, View.VISIBLE);
                } else {
                    setViewVisible(holder.tvPraise, View.GONE);
                }
            } else {
                setViewVisible(holder.tvPraise, View.GONE);
            }
        }
    }

    /**
     * 处理发送失败警告的点击
     */
    private void updateWarningView(final ViewHolder holder, final int pos) {
        // A listener is attached only while the warning is visible and is cleared otherwise, so a
        // recycled row never keeps a previous message's click. The message and position are
        // captured at bind time.
        if (holder.warning.getVisibility() == View.VISIBLE) {
            final Message message = data.getMessage();
            holder.warning.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (messageListAdapterOpt != null) {
                        messageListAdapterOpt.onWarningViewClick(v, message, pos);
                    }
                }
            });
        } else {
            holder.warning.setOnClickListener(null);
        }
    }


    private void updateTimeView(final ViewHolder holder, final int position) {
        // An empty time string always hides the row. Position 0 always shows it. Later positions
        // show it when isShowChatTime is set or the message is at the first position, and in those
        // branches the blank spacer follows isFirstPosition. Example: position 5, isShowChatTime
        // false, not first: time and spacer are both hidden.
        final String timeString = holder.itemData.time;
        if (!TextUtils.isEmpty(timeString)) {
            holder.time.setText(timeString);
            if (position == 0) {
                setViewVisible(holder.time, View.VISIBLE);
            } else {
                if (holder.itemData.isShowChatTime) {
                    setViewVisible(holder.time, View.VISIBLE);
                    if (data.isFirstPosition()) {
                        setViewVisible(holder.blankView, View.VISIBLE);
                    } else {
                        setViewVisible(holder.blankView, View.GONE);
                    }
                } else {
                    // 显示第一条消息的时间
                    if (data.isFirstPosition()) {
                        setViewVisible(holder.blankView, View.VISIBLE);
                        setViewVisible(holder.time, View.VISIBLE);
                    } else {
                        setViewVisible(holder.blankView, View.GONE);
                        setViewVisible(holder.time, View.GONE);
                    }
                }
            }
        } else {
            setViewVisible(holder.time, View.GONE);
        }
    }


    @Override
    public void onError(Throwable throwable) {
    }

    /**
     * Holds one row's child views, filled by initView. A field is null when the layout lacks its
     * id.
     */
    public static class ViewHolder {
        private View leftPhotoViewRoot;//头像
        private View rightPhotoViewRoot;
        private ImageView rc_imgLeftstroke;//认证头像边框
        private ImageView rc_imgRightstroke;
        private AHPictureView leftIconView;
        private AHPictureView rightIconView;

        private TextView nameView; //昵称
        private ImageView womanIv;
        private ImageView locationIv;
        private TextView distanceTv;
        private LinearLayout nameViewLayout;
        private TextView tcTag;
        private ImageView tvPraise;

        private ProviderContainerView contentView; //消息内容
        private ViewGroup layout;
        private ProgressBar progressBar;
        private ImageView warning;
        private TextView readReceipt;
        private TextView readReceiptRequest; // 请求回执的提示文本
        private TextView readReceiptStatus; //当前消息的接收人数和所有人数
        private CheckBox message_check;
        private TextView time;
        private TextView sentStatus;
        private TextView ivPartTag;

        private RelativeLayout layoutItem;
        private TextView groupBuyingManager;//群管理标识
        private RelativeLayout historyTextLayout; //历史记录标题
        private View blankView;//占位
        /**
         * Per-message state shared by doTask, the binding steps and fastUpdateView.
         */
        private ItemData itemData;
    }

    /**
     * Defaults come from doTask's parse; tag and provider are not assigned in this class.
     */
    static class ItemData {
        boolean isExtraEmpty;
        JSONObject extra;
        boolean isWoman;
        boolean isCarOwner;
        String role;
        /**
         * 2 turns on the part tag; 1 is the default for missing or malformed extras.
         */
        int part;
        boolean locationOpen;
        boolean isShowChatTime;
        boolean timeGone = false;
        IContainerItemProvider provider;
        String providerClassName;
        String time;
        /**
         * Adapter position from the most recent initView or bindView.
         */
        int position;
        ProviderTag tag;
        AhGroupFansBean bean;
        /**
         * Bean value captured by refreshUserBean, compared in fastUpdateView to decide whether the
         * badge is redrawn.
         */
        int praise;
        UserInfo userInfo;
        boolean refreshAvatar;
    }

    /**
     * True for one exact default address, compared without regard to case, or for any address
     * ending with a fixed default image path. Callers then use an empty url instead.
     */
    private boolean checkDefaultAvatar(String url) {
        return url != null && ("https://x.autoimg.cn/app/mainSoftware/usercenter/avtar_man_80dp.png"
                .equalsIgnoreCase(url) || url.endsWith("x.autoimg.cn/app/image/man.png"));
    }


    /**
     * Without an adapter this getter and the three below return empty strings, so comparisons with
     * "0", "4" or "6" never match.
     */
    private String getConversationType() {
        return messageListAdapterOpt != null ? messageListAdapterOpt.getConversationType() : "";
    }

    private String getTargetId() {
        return messageListAdapterOpt != null ? messageListAdapterOpt.getTargetId() : "";
    }

    private String getRyId() {
        return messageListAdapterOpt != null ? messageListAdapterOpt.getRyId() : "";
    }

    private String getTargetType() {
        return messageListAdapterOpt != null ? messageListAdapterOpt.getTargetType() : "";
    }

    /**
     * Afterwards bindView, onPrepareUI and onFinished do no work because holder is null; data and
     * preData are kept.
     */
    public final void destroy() {
        messageListAdapterOpt = null;
        loginClickListener = null;
        longClickListener = null;
        holder = null;
    }

}
