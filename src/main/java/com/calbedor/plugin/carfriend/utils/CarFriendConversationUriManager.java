/*
 * Classifies conversation page-type strings, maps them to the Rong IM library's PRIVATE or GROUP
 * type, and converts between subscription account ids and ryIds by adding or removing the
 * "public_" prefix. Each manager instance lazily holds one UriParam, or a SubscriptionUriParam for
 * subscriptions, which its constructors fill. getUniqueScheme turns a param into an autohome
 * scheme whose query is toParam's "ryid=…&targetid=…&targettype=…" string. getUniqueParam and
 * getUniqueParamByKey parse such a string back into a fresh UriParam. The subscription constructor
 * creates the held param before anything else does, because getSubscriptionUriParam casts whatever
 * instance is already stored.
 */
package com.calbedor.plugin.carfriend.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.IntentHelper;

import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 天马会话id 和rongyunId转换
 */

public class CarFriendConversationUriManager {


    //fromFastShare为1时表示从快车道分享过来
    private final static int FROM_FAST_SHARE = 1;
    /**
     * Role codes read by isAdministrator: "1" and "2" count as administrators, and ROLE_DEFAULT
     * "0" does not.
     */
    private final static String ROLE_CIRCLE_OWNER = "2";//圈主
    private final static String FAST_ADMINISTRATOR = "1";//快车管理员
    public final static String ROLE_DEFAULT = "0";//其他角色
    /*会话类型*/
    public final static String TYPE_FAST_CONVERSATION = "1";//快车道
    public final static String TYPE_NORMAL_CONVERSATION = "0";//圈子

    public final static String TYPE_TOPIC_CONVERSATION = "2";//话题
    public final static String TYPE_AREA_CONVERSATION = "3";//地区,
    public final static String TYPE_CARMALL_CONVERSATION = "4";//车商城聊天
    public final static String TYPE_GROUPBUYING_CONVERSATION = "6";//拼购聊天
    public final static String TYPE_ACTIVITY_CONVERSATION = "7";//从车友会活动中心点进来的
    public final static String TYPE_FAST_AREA_CONVERSATION = "8";//车友会同城快车道
    /**
     * These three codes are four digits long, so they never collide with the single-digit
     * conversation types tested by isCommonConversation and isFastChatConversation.
     */
    public final static String TYPE_LIVE_SHOW = "1100"; //appopen传空代表圈子，1100标示lav。
    public final static String TYPE_SUBSCRIPTION = "1000";//这个是订阅号的拼接的枚举
    public final static String TYPE_PRIVATE = "2000";//这个是私信的拼接的枚举


    //判断是正常的会话
    public static boolean isCommonConversation(String pageType){
        // Page types TYPE_NORMAL_CONVERSATION and "5" both count as ordinary circle conversations.
        // A null type matches neither and gives false.
        return TYPE_NORMAL_CONVERSATION.equals(pageType) || "5".equals(pageType);
    }


    public static boolean isFastChatConversation(String pageType) {
        // These seven conversation types all take the fast-chat path. This set never overlaps with
        // the TYPE_NORMAL_CONVERSATION/"5" set in isCommonConversation.
        return TYPE_FAST_CONVERSATION.equals(pageType) || TYPE_GROUPBUYING_CONVERSATION.equals(pageType)
                || TYPE_TOPIC_CONVERSATION.equals(pageType) || TYPE_CARMALL_CONVERSATION.equalsIgnoreCase(pageType)
                || TYPE_ACTIVITY_CONVERSATION.equalsIgnoreCase(pageType) || TYPE_AREA_CONVERSATION.equalsIgnoreCase(pageType)
                || TYPE_FAST_AREA_CONVERSATION.equalsIgnoreCase(pageType);
    }

    /**
     * The match ignores case against "1000", and a null pageType gives false.
     */
    public static boolean isSubscriptionConversation(String pageType) {
        return TYPE_SUBSCRIPTION.equalsIgnoreCase(pageType);
    }

    /**
     * An empty or null pageType falls back to the ryId prefix that getSubscriptionRyId adds, so
     * ("", "public_42") is true and (null, null) is false. A non-empty pageType decides alone, so
     * ("0", "public_42") is false.
     */
    public static boolean isSubscriptionConversation(String pageType, String targetId) {
        if (TextUtils.isEmpty(pageType)) {
            return targetId != null && targetId.startsWith("public_");
        } else {
            return isSubscriptionConversation(pageType);
        }
    }

    /**
     * The int is turned into text first, so 2000 matches TYPE_PRIVATE and any other number does
     * not.
     */
    public static boolean isPrivateChatConversation(int pageType) {
        return TYPE_PRIVATE.equalsIgnoreCase(String.valueOf(pageType));
    }

    public static boolean isPrivateChatConversation(String pageType) {
        return TYPE_PRIVATE.equalsIgnoreCase(pageType);
    }

    public static boolean isLiveShow(String pageType) {
        return TYPE_LIVE_SHOW.equalsIgnoreCase(pageType);
    }
    /**
     * Subscriptions and private chats both map to PRIVATE. Every other input maps to GROUP,
     * including a null, empty or unknown pageType whose targetId lacks the "public_" prefix.
     */
    public static Conversation.ConversationType getConversationType(String pageType,String targetId) {
        Conversation.ConversationType type;
        if(isSubscriptionConversation(pageType, targetId)) {
            type = Conversation.ConversationType.PRIVATE;
        } else if(isPrivateChatConversation(pageType)) {
            type = Conversation.ConversationType.PRIVATE;
        } else {
            type = Conversation.ConversationType.GROUP;
        }
        return type;
    }

    //判断是管理员
    public static boolean isAdministrator(String role) {
        // Null and ROLE_DEFAULT give false.
        return FAST_ADMINISTRATOR.equalsIgnoreCase(role) || ROLE_CIRCLE_OWNER.equalsIgnoreCase(role);
    }

    //判断是管理员
    public static boolean isAdministrator(int role) {
        // The number is compared as text, so 1 and 2 are administrators.
        return isAdministrator(String.valueOf(role));
    }

    //判断是车系快车道（RN下会话也叫车系快车道）
    public static boolean isCarSystemHotChat(String pageType) {
        // A narrower set than isFastChatConversation: only types "1" and "8" pass.
        return TYPE_FAST_CONVERSATION.equals(pageType) || TYPE_FAST_AREA_CONVERSATION.equals(pageType);
    }

    //根据订阅号id拼接融云id
    public static String getSubscriptionRyId(String aid) {
        // For example, aid "42" gives "public_42". This is the prefix that the two-argument
        // isSubscriptionConversation and getSubscriptionAccountId recognise.
        return "public_" + aid;
    }

    //根据融云id获取订阅号id
    public static String getSubscriptionAccountId(String ryId) {
        // replaceFirst takes a regex, but "public_" has no special characters, so the first
        // literal occurrence is removed: "public_42" gives "42". A null or empty ryId gives "".
        return TextUtils.isEmpty(ryId) ? "" : ryId.replaceFirst("public_", "");
    }

    /**
     * Builds an RN page URL carrying aid and a canback flag of "1" or "0", then wraps it in the
     * rninsidebrowser scheme. When needResult is true, context must be an Activity because of the
     * cast below. If encoding fails, the stack trace is printed and no page starts.
     */
    public static void jumpToSubscriptionDetailPage(Context context, String aid, boolean needResult, int resultCode) {
        StringBuilder rn_sb = new StringBuilder("rn://Club_Carfriend_S/CFSubscribeDetail?");
        try {
            rn_sb.append("aid=").append(aid);
            if(needResult) {
                rn_sb.append("&canback=").append("1");
            } else {
                rn_sb.append("&canback=").append("0");
            }
            // The whole inner URL is encoded so that its ':', '/', '?', '&' and '=' become
            // %-escapes. The inner URL then survives as the single url parameter of the outer
            // scheme.
            String encodedRN_URL = URLEncoder.encode(rn_sb.toString(), "utf-8");
            String rnBrowserScheme = "autohome://rninsidebrowser?url=" + encodedRN_URL;
            Intent intent = new Intent();
            intent.setData(Uri.parse(rnBrowserScheme));
            if(needResult) {
                IntentHelper.startActivityForResult((Activity)context, intent, resultCode);
            } else {
                IntentHelper.startActivity(context, intent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*数据结构的重新封装*/
    public static class UriParam {
        /**
         * These three fields identify one conversation. The getters normalise ryId, and
         * getTargetId may overwrite targetId.
         */
        private String targetId;
        private String ryId;
        private String targetType;

        /**
         * The whole key must match. Any targetid value is accepted, while ryId and targetType are
         * inserted into the pattern as regex text. For example, ("abc", "1",
         * "ryid=abc&targetid=9&targettype=1") is true. A null key throws a NullPointerException.
         */
        public static boolean checkEqualsWithoutTargetId(String ryId,String targetType,String key) {
            return key.matches("ryid="+ ryId +"&targetid=(.*)&targettype="+targetType);
        }
        /**
         * Fields come out in the fixed order ryid, targetid, targettype and are not URL-encoded. A
         * null targetType becomes the text "null", which getUniqueParam treats as missing when it
         * parses the string back.
         */
        public String toParam() {
            return "ryid="+getRyId()+"&targetid="+getTargetId()+"&targettype="+targetType;
        }
        public String toVisitorParam() {
            // The visitor form always sends an empty ryid, but the targetid is still taken from
            // getTargetId.
            return "ryid="+ "" +"&targetid="+getTargetId()+"&targettype="+targetType;
        }

        public String getRyId() {
            // Null, empty and the literal text "null" (in any case) all become "".
            return TextUtils.isEmpty(ryId) || "null".equalsIgnoreCase(ryId)  ? "" : ryId;
        }

        public void setRyId(String ryId) {
            this.ryId = ryId;
        }

        public String getTargetId() {
            // This getter has a side effect. For a common conversation (type "0" or "5") whose
            // targetId is empty or "0", the ryId is stored as targetId. For example, type "0",
            // targetId "0" and ryId "g7" gives "g7", and a later setRyId no longer changes the
            // stored targetId.
            if(isCommonConversation(targetType) && (TextUtils.isEmpty(targetId) || "0".equals(targetId))) {
                targetId = getRyId();
            }
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }
    }


    //订阅号的参数
    public static class SubscriptionUriParam extends UriParam {
        /**
         * Extra subscription display data. Each getter maps null, empty or the text "null" to "".
         */
        private String aid;
        private String title;
        private String pushTime;
        private String pushContent;


        public String getAid() {
            return TextUtils.isEmpty(aid) || "null".equalsIgnoreCase(aid) ? "" : aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title) ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPushTime() {
            return TextUtils.isEmpty(pushTime) || "null".equalsIgnoreCase(pushTime) ? "" : pushTime;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }

        public String getPushContent() {
            return TextUtils.isEmpty(pushContent) || "null".equalsIgnoreCase(pushContent) ? "" : pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }
    }

    /*数据结构*/
    private UriParam uriParam;


    /**
     * Lazily creates a plain UriParam. Once it exists, getSubscriptionUriParam cannot cast it to
     * the subclass.
     */
    public UriParam getUriParam() {
        if (uriParam == null) {
            uriParam = new UriParam();
        }
        return uriParam;
    }

    /**
     * Creates a SubscriptionUriParam only when no param exists yet. The cast requires that the
     * held instance was created here.
     */
    public SubscriptionUriParam getSubscriptionUriParam() {
        if (uriParam == null) {
            uriParam = new SubscriptionUriParam();
        }
        return (SubscriptionUriParam) uriParam;
    }

    /**
     * The setters below write through to the held param, creating it if needed, and return that
     * param so calls can be chained.
     */
    public UriParam setTargetId(String targetId) {
        UriParam uriParam = getUriParam();
        uriParam.setTargetId(targetId);
        return uriParam;
    }

    public UriParam setTargetType(String targetType) {
        UriParam uriParam = getUriParam();
        uriParam.setTargetType(targetType);
        return uriParam;
    }

    public UriParam setRyId(String ryId) {
        UriParam uriParam = getUriParam();
        uriParam.setRyId(ryId);
        return uriParam;
    }

    /**
     * The default is used only when the key is absent, that is, when getQueryParameter returns
     * null.
     */
    public static String getUriValue(Uri uri, String key, String defaultValue) {
        String value = uri.getQueryParameter(key);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    public static UriParam getUniqueParamByKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        } else {
            // Prefixing a hierarchical scheme lets Uri.parse read a bare query string such as
            // toParam's output.
            String scheme = "autohome://test?" + targetId;
            return getUniqueParam(scheme);
        }

    }

    /**
     * 获取唯一的参数结构
     *
     * @param scheme 从哪里来的地址 必须是简单的
     */
    public static UriParam getUniqueParam(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        } else {
            Uri uri = Uri.parse(scheme);
            UriParam uriParam = new UriParam();
            // This is a substring test on the whole string, so any scheme containing
            // "subscriptionpage" takes this branch. The targetId comes from aid, and the ryId is
            // derived as "public_" + aid.
            if (scheme.contains("subscriptionpage")) {
                uriParam.setTargetId(uri.getQueryParameter("aid"));
                uriParam.setTargetType(TYPE_SUBSCRIPTION);
                uriParam.setRyId(getSubscriptionRyId(uriParam.getTargetId()));
            } else {
                // A missing or "null" targettype falls back to pagetype. Values are stored raw,
                // and the getters normalise them later.
                String targetType = uri.getQueryParameter("targettype");
                if (TextUtils.isEmpty(targetType) || "null".equalsIgnoreCase(targetType)) {
                    targetType = uri.getQueryParameter("pagetype");
                }
                String targetId = uri.getQueryParameter("targetid");
                String ryId = uri.getQueryParameter("ryid");
                uriParam.setRyId(ryId);
                uriParam.setTargetId(targetId);
                uriParam.setTargetType(targetType);
            }
            return uriParam;
        }
    }


    /**
     * 获取到的uri参数的重新封装
     */
    public static String getUniqueScheme(UriParam param) {
        if (param == null) {
            return "";
        }
        if (isSubscriptionConversation(param.getTargetType())) {
            return "autohome://carfriend/subscriptionpage?from_float_ball_list=1&" + param.toParam();
        } else {
            return "autohome://carfriend/flashchatconversation/group?from_float_ball_list=1&" + param.toParam();
        }
    }

    /**
     * 获取到的uri参数的重新封装
     */
    public static String getUniqueVisitorScheme(UriParam param) {
        // Same as getUniqueScheme, except the ryid is left empty.
        if (param == null) {
            return "";
        }
        if (isSubscriptionConversation(param.getTargetType())) {
            return "autohome://carfriend/subscriptionpage?from_float_ball_list=1&" + param.toVisitorParam();
        } else {
            return "autohome://carfriend/flashchatconversation/group?from_float_ball_list=1&" +param.toVisitorParam();
        }
    }
    //重新获取的方法封装
    public static String getUniqueScheme(CarFriendConversationUriManager manager) {
        if (manager == null) {
            return "";
        }

        // If the manager holds no param yet, an empty UriParam is created, and the scheme has
        // empty or "null" fields.
        return getUniqueScheme(manager.getUriParam());
    }


    /**
     * 传入天马会话id 和融云的ryid
     *
     * @param ryId     融云ryid
     * @param targetId 天马会话id
     * @param talk     会话类型
     */
    public CarFriendConversationUriManager(String ryId, String targetId, String talk) {
        // This constructor uses the plain UriParam. A later getSubscriptionUriParam on this
        // instance would fail its cast.
        UriParam param = getUriParam();
        param.setRyId(ryId);
        param.setTargetId(targetId);
        param.setTargetType(talk);
    }

    //构造方法，初始化订阅号参数
    public CarFriendConversationUriManager(String aid, String title, String pushTime, String pushContent) {
        // aid also serves as the targetId, the ryId is derived with the "public_" prefix, and the
        // type is fixed to TYPE_SUBSCRIPTION, so the scheme takes the subscriptionpage path.
        SubscriptionUriParam param = getSubscriptionUriParam();
        param.setAid(aid);
        param.setTitle(title);
        param.setPushTime(pushTime);
        param.setPushContent(pushContent);
        param.setTargetId(aid);
        param.setTargetType(TYPE_SUBSCRIPTION);
        param.setRyId(getSubscriptionRyId(aid));
    }
}
