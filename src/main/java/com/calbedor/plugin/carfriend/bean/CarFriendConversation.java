/*
 * Represents one entry in the car-friend conversation list, covering group and private RongCloud
 * chats and circle rooms, with room identity, display data, role, push and subscription settings,
 * a sort key and the newest message. It is a plain holder without Parcelable support. Its few
 * accessors with logic normalize a missing id or name to the empty string, parse a role from text,
 * lazily create the nested LastMessage, and hand targetType to CarFriendConversationUriManager to
 * classify the conversation. LastMessage stores the summary of the latest message, including its
 * unread count, mention flag and RongCloud notification status.
 */
package com.calbedor.plugin.carfriend.bean;

import android.text.TextUtils;

import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;

import io.rong.imlib.model.Conversation;

/**
 * 会话和圈子
 */
public class CarFriendConversation {

    private String ryId; //融云ID，包括群聊和单聊
    private String chatRoomId; //融云IM圈子房间号
    private String chatId; //融云房间号
    private String chatRoomName;
    private String chatRoomPic;
    private int targetId;   //目标id
    private int targetType; //目标类型
    private String explain;
    private int role; //用户在圈里的角色
    private int chatRoomState; //当前房间状态
    private String accountId;
    private String greetings; //问候语
    private int subscriptionUnReadMsgCount;
    private int acceptPushState; //是否接受push消息
    private LastMessage lastMessage; //会话列表最后一条消息
    private String subscriptionPublishTime; //订阅号时间
    private String scheme; //车友圈的scheme
    private int source; //车友圈的来源
    /**
     * Starts at 0 until set; this class only stores the value and does no comparing itself.
     */
    private int compareTime = 0; //排序用字段
    private int part;

    public String getRyId() {
        // Returns the empty string when ryId is null, empty, or the literal text "null" in any
        // letter case: "NULL" gives "" while "abc" is returned as is. Callers can therefore test
        // with isEmpty alone instead of checking for null and the word separately.
        return TextUtils.isEmpty(ryId) || "null".equalsIgnoreCase(ryId) ? "" : ryId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public int getCompareTime() {
        return compareTime;
    }

    public void setCompareTime(int compareTime) {
        this.compareTime = compareTime;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatRoomName() {
        // Null becomes the empty string, so the name can be shown or concatenated without a null
        // check; an empty stored name stays empty.
        return chatRoomName == null ? "" : chatRoomName;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public String getChatRoomPic() {
        return chatRoomPic;
    }

    public void setChatRoomPic(String chatRoomPic) {
        this.chatRoomPic = chatRoomPic;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Parses a decimal string with Integer.valueOf: "3" sets role to 3, but "abc", " 3" or null
     * throw, the stack trace is printed and role keeps its previous value.
     */
    public void setRoleStr(String role) {
        try {
            setRole(Integer.valueOf(role));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getChatRoomState() {
        return chatRoomState;
    }

    public void setChatRoomState(int chatRoomState) {
        this.chatRoomState = chatRoomState;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getSubscriptionUnReadMsgCount() {
        return subscriptionUnReadMsgCount;
    }

    public void setSubscriptionUnReadMsgCount(int subscriptionUnReadMsgCount) {
        this.subscriptionUnReadMsgCount = subscriptionUnReadMsgCount;
    }

    public int getAcceptPushState() {
        return acceptPushState;
    }

    public void setAcceptPushState(int acceptPushState) {
        this.acceptPushState = acceptPushState;
    }

    public String getSubscriptionPublishTime() {
        return subscriptionPublishTime;
    }

    public void setSubscriptionPublishTime(String subscriptionPublishTime) {
        this.subscriptionPublishTime = subscriptionPublishTime;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Unlike getLastMessage, which may return null, this creates a LastMessage on first use and
     * stores it, so later calls to either getter return that same object and changes made through
     * it stay on this conversation.
     */
    public LastMessage obtainLastMessage() {
        if (lastMessage != null) {
            return lastMessage;
        }
        lastMessage = new LastMessage();
        return lastMessage;
    }

    public boolean isFastChatRoom() {
        // Converts targetType to its decimal string, so 5 becomes "5", and lets
        // CarFriendConversationUriManager decide whether that type is a fast chat.
        return CarFriendConversationUriManager.isFastChatConversation(String.valueOf(targetType));
    }

    public boolean isPrivateChat() {
        // Does the same conversion as isFastChatRoom but checks it against the private-chat type;
        // the two checks are made independently of each other.
        return CarFriendConversationUriManager.isPrivateChatConversation(String.valueOf(targetType));
    }


    @Override
    public String toString() {
        // Prints raw field values, so a null ryId shows as null here even though getRyId would
        // return the empty string; part is not included.
        return "CarFriendConversation{" +
                "ryId='" + ryId + '\'' +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatRoomName='" + chatRoomName + '\'' +
                ", chatRoomPic='" + chatRoomPic + '\'' +
                ", targetId=" + targetId +
                ", targetType=" + targetType +
                ", explain='" + explain + '\'' +
                ", role=" + role +
                ", chatRoomState=" + chatRoomState +
                ", accountId='" + accountId + '\'' +
                ", greetings='" + greetings + '\'' +
                ", subscriptionUnReadMsgCount=" + subscriptionUnReadMsgCount +
                ", acceptPushState=" + acceptPushState +
                ", subscriptionPublishTime='" + subscriptionPublishTime + '\'' +
                ", scheme='" + scheme + '\'' +
                ", source=" + source +
                ", compareTime=" + compareTime +
                ", lastMessage=" + lastMessage +
                '}';
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    /**
     * Holds the summary of a conversation's newest message: sender id and name, send time,
     * content, extra data, unread count, a mention flag, and the notification status taken from
     * the RongCloud Conversation model.
     */
    public static class LastMessage {

        private String sendUserId;
        private long sendTime;
        private String content;
        private String extra;
        private String sendName;
        private int unReadCount;
        /**
         * Defaults to false, so a message counts as not mentioning until setMentionedMe(true) is
         * called.
         */
        private boolean isMentionedMe = false;
        /**
         * Stays null until setStatus is called, so readers must allow for a missing status.
         */
        private Conversation.ConversationNotificationStatus status;

        public String getSendUserId() {
            return sendUserId;
        }

        public void setSendUserId(String sendUserId) {
            this.sendUserId = sendUserId;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public boolean isMentionedMe() {
            return isMentionedMe;
        }

        public void setMentionedMe(boolean mentionedMe) {
            isMentionedMe = mentionedMe;
        }

        public String getSendName() {
            return sendName;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public Conversation.ConversationNotificationStatus getStatus() {
            return status;
        }

        public void setStatus(Conversation.ConversationNotificationStatus status) {
            this.status = status;
        }
    }

}
