/*
 * Dispatches host commands by type code. The commands initialise and connect the chat client, list
 * conversations as JSON, clear messages, log out, clear floating chats, or send a private message.
 * Query results are saved under one shared-preferences key; clearing and logging out blank that
 * key, and removeCircleId drops single entries from it. Query returns the JSON itself, other
 * commands return the success text, and bad input or an unknown type returns an error text.
 */
package com.calbedor.plugin.carfriend.disposer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.plugin.carfriend.provider.MessageProvider;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理宿主通过 MessageProvider 发来的命令. 查询到的会话列表缓存在本地 SP 中.
 */
public class RongMessageDisposer {

    private static final String SUCCESS = "success";
    /**
     * 最近一次查询给宿主的会话列表
     */
    private static final String KEY_MESSAGE_CACHE = "cf_message_cache";

    public String execute(Context context, int type, Uri uri) {
        switch (type) {
            case MessageProvider.INIT_MESSAGE_TYPE:
                // Initialisation runs before connecting, and success is returned as soon as both
                // calls return; no connection result is checked.
                RongYunSendMessageHelper.initConversation(context);
                RongConnectManager.connect(context, null);
                return SUCCESS;
            case MessageProvider.QUERY_MESSAGE_TYPE:
                return queryMessage();
            case MessageProvider.CLEAR_MESSAGE_CACHE_TYPE:
                // Only the messages of each conversation are cleared, and the conversations stay
                // in the list. The cache is then blanked, so removeCircleId finds nothing to edit
                // until the next query rewrites it.
                for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                    RongIM.getInstance().clearMessages(conversation.getConversationType(), conversation.getTargetId(), null);
                }
                SpHelper.commitString(KEY_MESSAGE_CACHE, "");
                return SUCCESS;
            case MessageProvider.LOGIN_OUT_RONG_YUN_TYPE:
                RongIM.getInstance().logout();
                // Blanking the cache at logout keeps the previous user's list out of the stored
                // copy.
                SpHelper.commitString(KEY_MESSAGE_CACHE, "");
                return SUCCESS;
            case MessageProvider.CLEAR_FLOAT_CHAT_TYPE:
                FloatChatManager.getInstance().clearAllFloatChat();
                return SUCCESS;
            case MessageProvider.SEND_PRIVATE_MESSAGE:
                String targetId = uri.getQueryParameter("targetid");
                String url = uri.getQueryParameter("url");
                // Both targetid and url must be non-empty. A uri with targetid=5 but no url
                // returns the parameter-error text and sends nothing.
                if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(url)) {
                    return "参数错误";
                }
                RongYunSendMessageHelper.sendPrivateMessage(targetId, url);
                return SUCCESS;
            default:
                // Any unknown type code falls through to the failure text.
                return "操作失败";
        }
    }

    /**
     * 当前用户的会话: 类型, id, 未读数, 最后消息时间 (JSON 数组)
     */
    private String queryMessage() {
        // Each item records the type value, target id, unread count and sent time. If a step
        // throws, the items built so far are still cached and returned, so the array can be
        // partial.
        JSONArray list = new JSONArray();
        try {
            for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                JSONObject item = new JSONObject();
                item.put("type", conversation.getConversationType().getValue());
                item.put("targetid", conversation.getTargetId());
                item.put("unread", conversation.getUnreadMessageCount());
                item.put("time", conversation.getSentTime());
                list.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is overwritten on every query, even with an empty array.
        SpHelper.commitString(KEY_MESSAGE_CACHE, list.toString());
        return list.toString();
    }

    /**
     * 从本地缓存的会话列表中删除一个会话
     */
    public static void removeCircleId(Conversation.ConversationType type, String id) {
        String cache = SpHelper.getString(KEY_MESSAGE_CACHE);
        if (TextUtils.isEmpty(cache)) {
            // An empty or missing cache leaves nothing to remove.
            return;
        }
        try {
            JSONArray list = new JSONArray(cache);
            JSONArray kept = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // An entry is dropped only when both its type value and its targetid match. With
                // type value 3 and id "42", [{3,"42"},{1,"42"},{3,"7"}] becomes
                // [{1,"42"},{3,"7"}].
                if (item.getInt("type") != type.getValue() || !item.getString("targetid").equals(id)) {
                    kept.put(item);
                }
            }
            SpHelper.commitString(KEY_MESSAGE_CACHE, kept.toString());
        } catch (Exception e) {
            // A malformed cache, or an entry lacking type or targetid, throws before the commit,
            // so the stored cache stays unchanged.
            e.printStackTrace();
        }
    }
}
