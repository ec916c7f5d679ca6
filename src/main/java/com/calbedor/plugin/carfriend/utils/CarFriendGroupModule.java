/*
 * Shared constants for the group chat screens: list item kinds, a request code, the RN event key,
 * operation keys with on/off values, and a 50dp size in pixels. A static refresh flag is read and
 * written through its accessors by any caller in the process. Two helpers act on Rong IM state:
 * one removes an entry from the shared long-press action list, and the other clears a group's
 * stored messages under two conditions.
 */
package com.calbedor.plugin.carfriend.utils;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 天马聊天类的一些公共参数
 */
public class CarFriendGroupModule {
    /**
     * Codes that tell list item layouts apart, and only their distinctness is used here.
     */
    public static final int FOOTER = 4;
    public static final int TEXT = 1;
    public static final int TEXT_IMG = 2;
    public static final int TOPIC = 3;
    /**
     * 启动详细设置界面的RequestCode
     */
    public static final int GROUP_CONVERSATION_REQUEST_CODE = 1000;
    /**
     * 事件的key
     */
    public static final String RN_TO_NATIVE_INTERACTIVE_EVENT = "rn_to_native_interactive_event";
    /**
     * 地址覆盖打开
     */
    public static final int OPERATE_TYPE_KEY_LOCATION = 0x1;
    /**
     * 免打扰的点击，有可能需要更改设置的状态
     */
    public static final int OPERATE_TYPE_KEY_DISTURB_MESSAGE = 0x2;
    /**
     * 清除天马的记录，是天马更改设置的状态
     */
    public static final int OPERATE_TYPE_KEY_CLEAR_MESSAGE = 0x3;
    /**
     * 进入到新活动页面
     */
    public static final int OPERATE_TYPE_KEY_NEW_ACTIVITY = 0x4;
    /**
     * 关闭活动页面
     */
    public static final int OPERATE_TYPE_KEY_CLOSE_ACTIVITY = 0x5;

    /**
     * Values that pair with the OPERATE_TYPE_KEY_* keys to say whether an operation is on or off.
     */
    public static final int OPERATE_TYPE_VALUE_ON = 0x1;
    public static final int OPERATE_TYPE_VALUE_OFF = 0x0;
    /**
     * Tag used by this class's log calls.
     */
    public static final String TAG = CarFriendGroupModule.class.getSimpleName();
    /**
     * 是否需要请求数据,需要按照时间间隔请求
     */
    private static boolean isRefreshHeaderData = false;


    /**
     * 50dp对照的px值
     */
    public static final int DP_50 = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 50);

    /**
     * A plain static field with no synchronisation, shared by every caller in the process.
     */
    public static boolean isRefreshHeaderData() {
        return isRefreshHeaderData;
    }

    public static void setRefreshHeaderData(boolean refreshData) {
        isRefreshHeaderData = refreshData;
    }

    /**
     * 从融云消息长按操作列表中移除指定操作
     *
     * @param removeData 要移除的长按操作
     */
    public static synchronized void removelongClickAction(final MessageItemLongClickAction removeData) {
        // Fetches the shared list from the singleton before checking arguments. If either the
        // action or the list is null, nothing happens. Removal relies on the list's own equality
        // check. Any exception from the list is logged rather than thrown.
        final List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        if (removeData == null || messageItemLongClickActions == null) {
            return;
        }
        try {
            messageItemLongClickActions.remove(removeData);
        } catch (Exception e) {
            LogUtil.e(TAG, "removelongClickAction", e);
        }

    }

    /**
     * 如果service开启,本地会话也有最新消息,则清空本地消息
     * 清除unread消息
     *
     * @param isNewMember 天马是否有service参数
     * @param targetId    融云会话id
     */
    public static void clearUnReadMessage(String isNewMember, boolean customer, String targetId) {
        LogUtil.d(TAG, "clear message isNewMember" + isNewMember + "  flag is" + customer + "  targetId" + targetId);
        // Clears only when isNewMember is exactly "1" and customer is true. The conversation type
        // is always GROUP.
        if ("1".equals(isNewMember) && customer) {
            // The clear is asynchronous. Both callbacks only log, so the caller learns nothing of
            // the outcome.
            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    LogUtil.v(TAG, "===清空消息成功===");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.v(TAG, "===清空消息失败===");
                }
            });

        }
    }
}
