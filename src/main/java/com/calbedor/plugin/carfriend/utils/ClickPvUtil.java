/*
 * Reports user clicks and exposures in the car-friend circle screens as analytics events. A
 * typical method creates a fresh CarFriendUmsParam, puts string values under fixed keys such as
 * userid, objectid, typeid or actid, with ordinals counting up from 1 in the order of the put
 * calls, then posts it under a fixed event name through one of the UmsAnalytics static post
 * methods. Integer ids are turned into decimal text before they are stored, and the user id is
 * read from UmsAnalytics at the moment the event is built. The methods keep no state between
 * calls, so they can be called in any order; circleExtensionService is a dispatcher that routes to
 * activityRightTopClick, clickCircleCustomAd or its own inline events.
 */
package com.calbedor.plugin.carfriend.utils;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;

/**
 * 类描述：统计数据
 */
public class ClickPvUtil {
    /**
     * 闪聊页新用户免打扰按钮点击事件
     */
    public static void createFastChatCircleInfoPageFreeMessgeClickPv(String circleId) {
        // A new param object is built on every call, so keys from one event never carry over into
        // the next. The ordinals 1 and 2 follow the put order; a new key added later would take
        // the next free number.
        CarFriendUmsParam param = new CarFriendUmsParam();
        // The user id is fetched from UmsAnalytics each time the event fires rather than being
        // cached here, so the value reflects whoever is signed in at click time.
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Only the event name separates this from the clear and blacklist events of the same page,
        // which carry the same userid and objectid layout.
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_page_disturb", param);
    }

    /**
     * 圈子对应的资料页新用户免打扰按钮点击事件
     */
    public static void createCircleInfoPageFreeMessgeClickPv(String circleId, String typeId) {
        // typeId is passed through unchanged as a third key, and it is the only difference in
        // layout from the flash-chat version of this event above.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("typeid", typeId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_info_page_free_messge", param);
    }

    /**
     * 闪聊页拉黑按钮点击事件
     */
    public static void createFastChatBlackLayoutClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Same two-key layout as the other flash-chat page events; the circle id is sent exactly
        // as the caller passed it, with no empty check.
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_page_blacklist", param);
    }

    /**
     * 闪聊页新用户清理聊天记录按钮点击事件
     */
    public static void createFastChatCircleInfoPageClearMessageClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_page_clear", param);
    }

    /**
     * 圈子对应的资料页新用户清理聊天记录按钮点击事件
     */
    public static void createCircleInfoPageClearMessageClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Info-page counterpart of createFastChatCircleInfoPageClearMessageClickPv; unlike the
        // free-message info event it carries no typeid.
        UmsAnalytics.postEventWithParams("cf_circle_info_page_clear_messge", param);
    }

    /**
     * 创建圈子的按钮点击事件
     */
    public static void createCircleClickPv(String typeId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // The value stored under objectid is the type id argument, not a circle id, because no
        // circle exists yet at the moment of creation.
        param.put("objectid", typeId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_create_circle", param);
    }

    /**
     * 车友圈--点击俱乐部会话顶部金币图标领取金币点击事件
     */
    public static void createClubJfChatPageGetClickPv() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // typeid is the literal "0" rather than a caller value, and no userid is sent; the
        // gold-coin click below uses the identical key set and differs only by event name.
        param.put("typeid", "0", 1);
        UmsAnalytics.postEventWithParams("club_jf_chat_page_get", param);
    }

    /**
     * 车友圈--点击俱乐部会话顶部金币图标点击事件
     */
    public static void createClubJfChatPageClickPv() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", "0", 1);
        UmsAnalytics.postEventWithParams("club_jf_chat_page", param);
    }

    /**
     * 圈子头像上传按钮的点击
     */
    public static void createUploadImgClickPv() {
        // Only the user id is reported; no circle or type information is attached to this event.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams("create_carfriend_page_hp", param);

    }

    /**
     * 我的圈子列表的点击事件
     */
    public static void createCircleListItemClickPv() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        UmsAnalytics.postEventWithParams("cf_circle_list_item", param);
    }

    /**
     * 圈子管理列表的点击事件(1:设置超管，2：设置管理员,3:取消管理员，4：转让群，5：禁言，6：取消禁言,7:设置黄色，8：取消黄色卡)
     */
    public static void clickActionPV(int circleId, int action) {
        // Both ints become decimal text by string concatenation, for example circleId 1024 and
        // action 5 produce "1024" and "5". The action codes 1 to 8 listed above are not checked,
        // so any int is posted as it is.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId + "", 2);
        param.put("typeid", action + "", 3);
        // This event name is also posted by createCircleInfoPageMoreOperationClickPv with the same
        // key order, so both methods feed one event stream; this one takes ints and that one takes
        // strings.
        UmsAnalytics.postEventWithParams("cf_circle_info_page_more_operation", param);
    }

    /**
     * 圈子邀请点击事件
     */
    public static void createCircleInviteClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_invite", param);

    }

    /**
     * 车友圈闪聊操作更多按钮的PV
     */
    public static void createFastChatPageMoreOperationClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_out", param);

    }

    /**
     * 车友圈非闪聊操作更多按钮的PV
     */
    public static void createCircleInfoPageMoreOperationClickPv(String circleId, String typeId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("typeid", typeId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_info_page_more_operation", param);
    }

    /**
     * Converts zero-based UI indexes into one-based values for reporting: menuIndex becomes
     * classid and pos becomes moduleid, and no userid is sent.
     */
    public static void clickSubscribeMenu(String typeId,
                                          int menuIndex, int pos) {// 菜单位置
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", typeId, 1);
        // Example: menuIndex 0 is reported as "1". There is no lower bound check, so -1 would be
        // reported as "0".
        param.put("classid", String.valueOf(menuIndex + 1), 2);// 菜单位置
        // A negative pos stores an empty string, meaning no sub-title position was chosen;
        // otherwise pos 2 is reported as "3".
        param.put("moduleid",
                pos < 0 ? "" : String.valueOf(pos + 1), 3);// 小标题位置
        UmsAnalytics.postEventWithParams("cf_circle_off_infor_page_menu", param);
    }

    /**
     * 车友圈圈子资料页主动申请入圈的点击
     */
    public static void createCarFriendGroupApply(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Posted when the user applies to join from the circle detail page; the layout matches the
        // invitation-success event that follows it.
        UmsAnalytics.postEventWithParams("cf_circle_detail_info_invite", param);
    }

    /**
     * 车友圈圈子被邀请点击加入成功
     */
    public static void createCarFriendGroup_initiativeApply(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid",
                String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Shares the userid and objectid layout of createCarFriendGroupApply and differs only in
        // event name.
        UmsAnalytics.postEventWithParams("cf_circle_detail_info_apply",
                param);
    }

    /**
     * 车友圈圈子创建
     */
    public static void createBbsCircleClickPv() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // Only userid is sent, unlike createCircleClickPv, which also reports a type id.
        UmsAnalytics.postEventWithParams("cf_bbs_create_circle", param);
    }

    /**
     * 添加待入群的操作
     */
    public static void createWaitAuditListOpClickPv(String circleId, int flag) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // flag is converted with String.valueOf, so the int 1 becomes "1" under typeid at ordinal
        // 3.
        param.put("typeid", String.valueOf(flag), 3);
        UmsAnalytics.postEventWithParams("cf_wait_audit_list_op", param);
    }

    /**
     * 添加黑名单
     */
    public static void createAddBlackClickPv(String circleId, String seriesId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // seriesId is a String here and is stored as passed, while the cancel and edit blacklist
        // methods below take an int for the same key.
        param.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_blacklist_list_plus", param);
    }

    /**
     * 转交给管理员的点击
     */
    public static void createCircleToAuditClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Same two-key layout as the other circle management events, reporting the transfer to an
        // administrator.
        UmsAnalytics.postEventWithParams("cf_circle_to_audit", param);
    }

    /**
     * 圈子成员列表页面点进编辑状态的点击
     */
    public static void createCircleMemberListEditClickPv(String circleId, int flag) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("typeid", String.valueOf(flag), 3);
        // flag is reported as text under typeid, in the same way as createWaitAuditListOpClickPv.
        UmsAnalytics.postEventWithParams("cf_circle_member_list_edit", param);
    }

    /**
     * 取消黑名单
     */
    public static void createBlackCancleClickPv(String circleId, int seriesId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // circleId is already a String, so concatenating with "" changes nothing except that a
        // null id becomes the text "null" rather than a null value.
        param.put("objectid", circleId + "", 2);
        // The int series id is turned into decimal text, for example 3 becomes "3".
        param.put("seriesid", String.valueOf(seriesId), 3);
        UmsAnalytics.postEventWithParams("cf_circle_blacklist_list_cancel", param);
    }

    /**
     * 编辑黑名单
     */
    public static void createBlackEditClickPv(String circleId, int seriesid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId + "", 2);
        // Same conversions as the cancel method above; only the event name differs.
        param.put("seriesid", String.valueOf(seriesid), 3);
        UmsAnalytics.postEventWithParams("cf_circle_blacklist_list_amend", param);
    }

    /**
     * 圈子成员列表页点击删除的点击
     */
    public static void createCircleMemberListDeleteClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Two-key layout; no flag is sent here, unlike the edit-state event above.
        UmsAnalytics.postEventWithParams("cf_circle_member_list_delete", param);
    }

    /**
     * 车友圈右上角发布帖子
     */
    public static void createCircleInfoPageRightTpoClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_info_page_right_tpo", param);
    }

    /**
     * 圈子用户即将入群
     */
    public static void createCircleInfoPageAbdClickPv(String circleId, int aboutMe) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // The aboutMe int is reported as decimal text under typeid.
        param.put("typeid", String.valueOf(aboutMe), 3);
        UmsAnalytics.postEventWithParams("cf_circle_info_page_abd", param);
    }

    /**
     * 车友圈活动入口点击
     */
    public static void carFriendInfoActivityClickPv(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        // Entry-point click for the circle activity list; only the user and circle are recorded.
        UmsAnalytics.postEventWithParams("cf_circle_info_page_event_entry", param);
    }

    /**
     * app发送活动
     */
    public static void carFriendSendActivityClickPv(String circleId, String actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("actid", actId, 3);
        // actId joins userid and objectid at ordinal 3; the success, cancel and sync events below
        // reuse this exact key set.
        UmsAnalytics.postEventWithParams("cf_publish_event", param);
    }

    /**
     * app发送活动的状态
     */
    public static void carFriendSendActivitySuccessPv(String circleId, String actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("actid", actId, 3);
        // Same keys as carFriendSendActivityClickPv, so the send attempt and its success can be
        // matched by objectid and actid.
        UmsAnalytics.postEventWithParams("cf_publish_event_success", param);
    }

    /**
     * 成员列表点击排序的点击事件
     */
    public static void createChildListPageClickSort(String circleId, String typeid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // No userid is sent here, so objectid takes ordinal 1 and typeid ordinal 2.
        param.put("objectid", circleId, 1);
        param.put("typeid", typeid, 2);
        UmsAnalytics.postEventWithParams("cf_circle_member_list_sort", param);
    }

    /**
     * 撤回的点击事件
     */
    public static void createRecallPV(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // Only the circle id is recorded, at ordinal 1.
        param.put("objectid", circleId, 1);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_recall", param);
    }

    /**
     * @ 所有人的点击事件
     */
    public static void createATALLChildList(String classId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // The caller's classId is stored under the objectid key, not under classid.
        param.put("objectid", classId, 1);
        UmsAnalytics.postEventWithParams("cf_circle_member_list_all", param);
    }

    /**
     * app取消发送活动状态
     */
    public static void carFriendCancelActivityPv(String circleId, String actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("actid", actId, 3);
        // Same key set as the send and success events, so a cancelled send can be matched to its
        // start.
        UmsAnalytics.postEventWithParams("cf_cancel_publish_event", param);
    }

    /**
     * 活动发布后同步发布论坛
     */
    public static void carFriendPublishSyncPv(String circleId, String actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid", circleId, 2);
        param.put("actid", actId, 3);
        // The only call in this class that uses postEventWithParamsStatus; the keys are the same
        // as in the other activity publishing events.
        UmsAnalytics.postEventWithParamsStatus("cf_publish_event_sync", param);
    }

    /**
     * 圈子主页右上角分享按钮点击事件
     */
    public static void carFriendShareClickPv(String objectTypeId, String circleAliasName) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // seriesid and specid are fixed to "0", and objectid holds the circle alias name rather
        // than a numeric id.
        param.put("objecttypeid", objectTypeId, 1);
        param.put("objectid", circleAliasName, 2);
        param.put("seriesid", "0", 3);
        param.put("specid", "0", 4);
        UmsAnalytics.postEventWithParams("share_event", param);
    }

    /**
     * 活动分享点击selectshare事件
     */
    public static void carFriendActivityShareTypePv(String objectTypeId, String circleId, String sharetype) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("objecttypeid", objectTypeId, 1);
        param.put("objectid", circleId, 2);//圈子id
        param.put("seriesid", "0", 3);
        param.put("specid", "0", 4);
        param.put("sharetype", sharetype, 5);//分享类型
        // Posted through postEventSelectWithParams under share_type, which carFriendShareTypePv
        // and carFriendShareClick also use; those callers differ only in objecttypeid and in the
        // filler values.
        UmsAnalytics.postEventSelectWithParams("share_type", param);
    }

    /**
     * 圈子分享点击selectshare事件
     */
    public static void carFriendShareTypePv(String circleId, String sharetype) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // objecttypeid is fixed to "46" here, so the caller cannot choose it as they can in
        // carFriendActivityShareTypePv.
        param.put("objecttypeid", "46", 1);
        param.put("objectid", circleId, 2);//圈子名称
        param.put("seriesid", "0", 3);
        param.put("specid", "0", 4);
        param.put("sharetype", sharetype, 5);//分享类型
        UmsAnalytics.postEventSelectWithParams("share_type", param);
    }
    /**
     * 分享成功上报
     */
    public static void carFriendShareSuccessPv(String objectTypeId, String circleId, String seriesId, String specId, String sharetype) {
        // The five-argument overload takes every field from the caller and posts through
        // postEventWithSuccessParams under share_return_state.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("objecttypeid", objectTypeId, 1);
        param.put("objectid", circleId, 2);//圈子id
        param.put("seriesid", seriesId, 3);
        param.put("specid", specId, 4);
        param.put("sharetype", sharetype, 5);//分享类型
        UmsAnalytics.postEventWithSuccessParams("share_return_state", param);
    }

    /**
     * 圈子分享成功上报
     */
    public static void carFriendShareSuccessPv(String circleId, String sharetype) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // The two-argument overload fixes objecttypeid "46" and seriesid and specid "0", matching
        // carFriendShareTypePv so the select and success events of a circle share carry the same
        // fixed fields.
        param.put("objecttypeid", "46", 1);
        param.put("objectid", circleId, 2);//圈子名称
        param.put("seriesid", "0", 3);
        param.put("specid", "0", 4);
        param.put("sharetype", sharetype, 5);//分享类型
        UmsAnalytics.postEventWithSuccessParams("share_return_state", param);
    }

    /**
     * 活动拼图入口点击打点
     */
    public static void carFriendExposeEnterClick(int circleId, int actid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        // Both ints are turned into text by concatenation, for example circleId 7 and actid 12
        // give "7" and "12".
        param.put("objectid", circleId + "", 2);
        param.put("actid", actid + "", 3);
        UmsAnalytics.postEventWithParams("cf_circle_expose_enter", param);
    }

    /**
     * 官方广场唯一页图片列表点击打点
     */
    public static void carFriendHomeListClick(int typeid, int topicid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // No userid is sent; typeid and topicid are decimal text taken from the ints.
        param.put("typeid", String.valueOf(typeid), 1);
        param.put("topicid", String.valueOf(topicid), 2);
        UmsAnalytics.postEventWithParams("cf_squ_card", param);
    }

    /**
     * 官方广场唯一页图片列表查看更多点击打点
     */
    public static void carFriendHomeListMoreClick(int typeid, int topicid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", String.valueOf(typeid), 1);
        param.put("topicid", String.valueOf(topicid), 2);
        // Same keys as carFriendHomeListClick; the view-more tap differs only by event name.
        UmsAnalytics.postEventWithParams("cf_squ_card_more", param);
    }

    /**
     * 活动列表
     * 圈子主页-活动列表-活动item
     */
    public static void carFriendEventListPageItemClick(int circleId, int actId, int position) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        // position takes ordinal 3 and actId moves to ordinal 4, unlike the other activity events
        // where actid sits at ordinal 3. The position is sent as given, without the +1 used in
        // clickSubscribeMenu.
        param.put("position", position + "", 3);
        param.put("actid", actId + "", 4);
        UmsAnalytics.postEventWithParams("cf_circle_event_list_page_item", param);
    }

    /**
     * 活动列表
     * 圈子主页-活动列表-发布活动
     */
    public static void carFriendEventListPagePostClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // The circle id is a String here and is stored as passed, while the item click above takes
        // ints.
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_event_list_page_post_event", param);
    }

    /**
     * 我参与的活动
     * 我的车友圈-我参与的活动-item
     */
    public static void carFriendMyJoinEventListItemtClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        // Same userid, objectid and actid layout as the detail-page apply events below.
        UmsAnalytics.postEventWithParams("cf_my_join_event_list_item", param);
    }

    /**
     * 我的车友圈-我参与的活动点击
     */
    public static void carFriendMyJoinEventListEnterClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // Only the user id is reported for the entry tap.
        UmsAnalytics.postEventWithParams("cf_my_circle_list_my_join_event", param);
    }

    /**
     * 活动详情
     * 报名
     */
    public static void carFriendDetailApplyClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        // Apply, confirm and cancel-apply events all use this three-key layout, so a user's steps
        // on one activity can be joined by objectid and actid.
        UmsAnalytics.postEventWithParams("cf_event_detail_apply", param);
    }

    /**
     * 活动详情
     * 报名确定
     */
    public static void carFriendDetailApplyOkClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        UmsAnalytics.postEventWithParams("cf_event_detail_apply_ok", param);
    }

    /**
     * 活动详情
     * 取消报名
     */
    public static void carFriendDetailCancleApplyClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        // The same event name is also posted by carFriendDetailCancleEventClick, which adds a
        // typeid and moves actid to ordinal 4.
        UmsAnalytics.postEventWithParams("cf_event_detail_cancel_apply", param);
    }

    /**
     * 活动详情
     * 取消活动
     * 操作类型，0：取消报名，1：编辑
     */
    public static void carFriendDetailCancleEventClick(int circleId, int actId, int typeId) {
        // The type codes 0 and 1 listed above are not checked; any int is sent as text under
        // typeid at ordinal 3.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("typeid", typeId + "", 3);
        param.put("actid", actId + "", 4);
        // Shares its event name with carFriendDetailCancleApplyClick, so the records can be told
        // apart by the presence of typeid.
        UmsAnalytics.postEventWithParams("cf_event_detail_cancel_apply", param);
    }

    /**
     * 活动详情
     * 编辑方式
     */
    public static void carFriendEventDetailEditEventClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        // Three-key layout, matching the apply events.
        UmsAnalytics.postEventWithParams("cf_event_detail_edit_event", param);
    }

    /**
     * 活动详情
     * 我要参与
     */
    public static void carFriendJointClick(int circleId, int actId, int typeId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        // Same four-key layout as carFriendDetailCancleEventClick: typeid at ordinal 3 and actid
        // at ordinal 4.
        param.put("typeid", typeId + "", 3);
        param.put("actid", actId + "", 4);
        UmsAnalytics.postEventWithParams("cf_circle_Join", param);
    }

    /**
     * 我的车友圈-我的活动
     */
    public static void carFriendMyEventClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // Only the user id is reported.
        UmsAnalytics.postEventWithParams("cf_my_event", param);
    }

    /**
     * 我的活动列表
     */
    public static void carFriendMyEventListClick(int circleId, int actId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId + "", 2);
        param.put("actid", actId + "", 3);
        // Three-key layout; both ids are converted by concatenation.
        UmsAnalytics.postEventWithParams("cf_my_event_list", param);
    }

    /**
     * 搜索点击
     */
    public static void carFriendSearcClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // typeid is always "5" here, while carFriendSquareSearchCircleClick posts the same
        // article_search event with a type taken from the caller.
        param.put("typeid", String.valueOf(5),
                2);
        UmsAnalytics.postEventWithParams("article_search", param);
    }

    /**
     * 搜索圈子取消按钮点击率
     */
    public static void carFriendSearchCancleClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // Only the user id is reported for the cancel tap.
        UmsAnalytics.postEventWithParams("cf_circle_search_cancle", param);
    }

    /**
     * 分享图点击打点
     */
    public static void carFriendShareClick(int shareType) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // objecttypeid is fixed to "50", and objectid, seriesid and specid are empty strings
        // rather than the "0" used by the circle share methods.
        param.put("objecttypeid", String.valueOf(50),
                1);
        param.put("objectid", "", 2);
        param.put("seriesid", "", 3);
        param.put("specid", "", 4);
        // The share type int becomes decimal text at ordinal 5, the same position used by the
        // other share events.
        param.put("sharetype", String.valueOf(shareType),
                5);
        UmsAnalytics.postEventSelectWithParams("share_type", param);
    }

    /**
     * 分享图分享成功打点
     */
    public static void carFriendShareSuccessClick(int shareType) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("objecttypeid", String.valueOf(50),
                1);
        param.put("objectid", "", 2);
        param.put("seriesid", "", 3);
        param.put("specid", "", 4);
        param.put("sharetype", String.valueOf(shareType),
                5);
        // Success counterpart of carFriendShareClick, with identical fields, sent through
        // postEventWithSuccessParams under share_return_state.
        UmsAnalytics.postEventWithSuccessParams("share_return_state", param);
    }

    /**
     * 广场-我的圈子
     */
    public static void carFriendSquareMyCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        // The square events below share this userid and objectid layout and differ mainly by event
        // name.
        UmsAnalytics.postEventWithParams("club_cf_square_mycircle", param);
    }

    /**
     * 广场- 热门圈子点击
     */
    public static void carFriendSquareHotCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("club_cf_square_hot_circle", param);
    }

    /**
     * 广场-圈子入口-进入圈子
     */
    public static void carFriendSquareEnterCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("club_cf_square_enter", param);
    }

    /**
     * 广场-圈子入口-创建圈子
     */
    public static void carFriendSquareCreateCircleClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // Only userid; no circle id exists yet at the moment of creation.
        UmsAnalytics.postEventWithParams("club_cf_square_create_circle", param);
    }

    /**
     * 广场-推荐圈子搜索
     */
    public static void carFriendSquareSearchCircleClick(int typeId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // typeId comes from the caller; carFriendSearcClick posts the same event with a fixed "5".
        param.put("typeid", String.valueOf(typeId), 2);
        UmsAnalytics.postEventWithParams("article_search", param);
    }

    /**
     * 广场-推荐圈子点击
     */
    public static void carFriendSquareRecommendCircleClick(int type, int position) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("typeid", String.valueOf(type), 2);
        // position is sent as the raw int, so the first item's reported position depends on the
        // caller's indexing.
        param.put("position", String.valueOf(position), 3);
        UmsAnalytics.postEventWithParams("club_cf_square_recommend", param);
    }

    /**
     * 广场-达人榜-查看列表
     */
    public static void carFriendSquareStarListCircleClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        UmsAnalytics.postEventWithParams("club_cf_square_star_list", param);
    }

    /**
     * 广场-达人榜-关注点击
     */
    public static void carFriendSquareStarFellowCircleClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // Only the user id is sent; the followed person is not recorded in this event.
        UmsAnalytics.postEventWithParams("club_cf_square_star_follow", param);
    }

    /**
     * 广场-系列列表点击
     */
    public static void carFriendSquareSeriesListCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // The String circleId is stored as passed.
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("club_cf_square_series_list", param);
    }

    /**
     * 广场-系列列表点击进入圈子
     */
    public static void carFriendSquareSeriesEnterCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        // String.valueOf with a String argument goes to valueOf(Object), which returns the same
        // text, or "null" when the id is null, so the result differs from a plain put only for
        // null.
        param.put("objectid", String.valueOf(circleId), 2);
        UmsAnalytics.postEventWithParams("club_cf_square_series_page_enter", param);
    }

    /**
     * 广场-口碑榜列表点击
     */
    public static void carFriendSquareBillboardListCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("club_cf_square_billboard_list", param);
    }

    /**
     * 广场-口碑榜列表点击进入圈子
     */
    public static void carFriendSquareBillboardEnterCircleClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", String.valueOf(circleId), 2);
        UmsAnalytics.postEventWithParams("club_cf_square_billboard_enter", param);
    }

    /**
     * 拉黑页面搜索
     *
     * @param circleId
     * @param serieid
     */
    public static void carFriendBlackListPeopleSearchClick(String circleId, int serieid) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        // The int serieid becomes decimal text under seriesid at ordinal 3.
        param.put("seriesid", String.valueOf(serieid), 3);
        UmsAnalytics.postEventWithParams("cf_circle_blacklist_list_people_search", param);
    }

    /**
     * 车友圈 抽红包点击事件
     */
    public static void carFriendChatLuckyDrawClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_chat_lucky_draw", param);
    }

    /**
     * 进入热聊页面点击事件
     */
    public static void cfCircleHotChatEnterClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // No keys are put; the event is posted with an empty param.
        UmsAnalytics.postEventWithParams("cf_circle_hot_chat_enter", param);
    }

    /**
     * 车友圈 抽红包入口曝光率
     */
    public static void carFriendChatLuckyDrawShow(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        // Same event name and keys as carFriendChatLuckyDrawClick; only the post method differs,
        // with postEventWithShowParams here for the entry exposure.
        UmsAnalytics.postEventWithShowParams("cf_circle_chat_lucky_draw", param);
    }

    /**
     * 圈子人气页面抽红包点击
     */
    public static void carFriendPopulPageDrawClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_popul_page_draw", param);
    }

    /**
     * 圈子人气页面进入七天圈主排行
     */
    public static void carFriendPopulWeekLeaderBoardEnterClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        // The weekly and monthly leaderboard entries use the same keys and differ only by event
        // name.
        UmsAnalytics.postEventWithParams("cf_circle_popul_week_leaderboard_enter", param);
    }

    /**
     * 圈子人气页面进入30天圈主月榜
     */
    public static void carFriendPopulMonthLeaderBoardEnterClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        param.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_popul_month_leaderboard_enter", param);
    }

    /**
     * 车友圈热聊页进入入口点击的点击量
     *
     * @param classId 入口 , 入口:0点击"车友利群"  1点击"热群榜" 2摇一摇信封点击  3直接进入是车友圈的热群的聊天的时候， 7车友圈的摇过的用户进入
     * @param chatId  聊天id
     */
    public static void carFriendHotChatEnterClick(String classId, String chatId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // classId codes follow the doc above and are not checked; chatId is stored under objectid.
        param.put("classid", classId, 1);
        param.put("objectid", chatId, 2);
        UmsAnalytics.postEventWithParams("hot_chat_enter", param);
    }

    /**
     * 上报七行诗发送点击
     */
    public static void sevenPoemStoreTgDetailsSendClick(String seriesId, int specId, int typeId, int yType) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("seriesid", seriesId, 1);
        param.put("specid", String.valueOf(specId), 2);
        param.put("typeid", String.valueOf(typeId), 3);
        // The yType argument is stored under the key ytime.
        param.put("ytime", String.valueOf(yType), 4);
        UmsAnalytics.postEventWithParams("seven_poem_store_tg_details_send", param);
    }

    /**
     * 活动右上角点击或者展示
     *
     * @param circleIdOrSeries 活动所绑定的圈子id或者系列id
     * @param classId          目标类型
     * @param clickOrShow      展示还是点击事件(true：点击事件；false：展示事件)
     */
    public static void activityRightTopClick(String circleIdOrSeries, String classId,
                                             boolean clickOrShow) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // typeid is fixed to "0" at ordinal 2, and classId follows at ordinal 3.
        param.put("objectid", circleIdOrSeries, 1);//  点击活动所绑定的圈子  id
        param.put("typeid", "0", 2);
        param.put("classid", classId, 3);
        // true posts through postEventWithParams and false through postEventWithShowParams, under
        // one shared event name.
        if (clickOrShow) {
            UmsAnalytics.postEventWithParams("cf_circle_activity_right_top", param);
        } else {
            UmsAnalytics.postEventWithShowParams("cf_circle_activity_right_top", param);
        }
    }

    /**
     * 车友圈自定义广告
     *
     * @param circleIdOrSeries 点击活动所绑定的圈子id
     * @param clickOrShow      true为展示行为，false为点击行为
     */
    public static void clickCircleCustomAd(String circleIdOrSeries, boolean clickOrShow) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("objectid", circleIdOrSeries, 1);//  点击活动所绑定的圈子  id
        // Here true goes to postEventWithShowParams and false to postEventWithParams, the reverse
        // of activityRightTopClick, as the doc above states; only objectid is sent.
        if (clickOrShow) {
            UmsAnalytics.postEventWithShowParams("cf_circle_chat_right_carcity", param);
        } else {
            UmsAnalytics.postEventWithParams("cf_circle_chat_right_carcity", param);
        }
    }

    /**
     * 车友圈扩展服务点击或展示上报
     */
    public static void circleExtensionService(int clickType, String circleIdOrSeries, String typeId, boolean clickOrShow) {
        // Dispatches on clickType: 2 goes to activityRightTopClick, 1 to clickCircleCustomAd,
        // while 3 and 4 build their own events. Any other value posts nothing.
        if (clickType == 2) {//右上角活动
            // typeId is forwarded as that method's classId argument, so it ends up under classid
            // while typeid is set to "0".
            activityRightTopClick(circleIdOrSeries, typeId, clickOrShow);
        } else if (clickType == 1) {//自定义广告
            // The flag is forwarded unchanged, so for clickType 1 a true value becomes a show
            // post, while for clickTypes 2, 3 and 4 true becomes a click post.
            clickCircleCustomAd(circleIdOrSeries, clickOrShow);
        } else if (clickType == 3) {
            // Types 3 and 4 send only objectid; typeId is not used on these branches.
            CarFriendUmsParam param = new CarFriendUmsParam();
            param.put("objectid", circleIdOrSeries, 1);//  点击活动所绑定的圈子  id
            if (clickOrShow) {
                UmsAnalytics.postEventWithParams("cf_circle_chat_auto_city", param);
            } else {
                UmsAnalytics.postEventWithShowParams("cf_circle_chat_auto_city", param);
            }
        } else if (clickType == 4) {//车型入口
            CarFriendUmsParam param = new CarFriendUmsParam();
            param.put("objectid", circleIdOrSeries, 1);//  点击活动所绑定的圈子  id
            if (clickOrShow) {
                UmsAnalytics.postEventWithParams("cf_circle_car_list", param);
            } else {
                UmsAnalytics.postEventWithShowParams("cf_circle_car_list", param);
            }
        }

    }

    /**
     * cf_circle_first_my_gf我的关注点击率（首页一级导航）
     */
    public static void firstMyGfClick(int typeMyGfClick) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // The int is sent as decimal text under typeid, with no userid.
        param.put("typeid", String.valueOf(typeMyGfClick), 1);
        UmsAnalytics.postEventWithParams("cf_circle_first_my_gf", param);
    }


    /**
     * 活动广场点击
     */
    public static void firstNvClick(String circleId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("objectid", circleId, 1);
        UmsAnalytics.postEventWithParams("cf_circle_first_nav", param);
    }

    public static void firstZtClick(String classId, String circleId, int position) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // classId, circleId and position are stored in that order with ordinals 1 to 3; position
        // is sent as the raw int.
        param.put("classid", classId, 1);
        param.put("objectid", circleId, 2);
        param.put("position", String.valueOf(position), 3);
        UmsAnalytics.postEventWithParams("cf_circle_first_zt", param);
    }

    /**
     * 我收到的赞点击打点
     */
    public static void receivedZanInfoClick() {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // No keys are put; the event carries only its name.
        UmsAnalytics.postEventWithParams("cf_circle_zan_info", param);
    }

    /**
     * 球状图点击曝光
     *
     * @param clickOrshow true 点击,false 曝光
     */
    public static void floatingBallClickOrShow(boolean clickOrshow) {//true 点击,false 曝光
        CarFriendUmsParam param = new CarFriendUmsParam();
        // true posts through postEventWithParams and false through postEventWithShowParams, with
        // an empty param in both cases.
        if (clickOrshow) {
            UmsAnalytics.postEventWithParams("cf_circle_float_w", param);
        } else {
            UmsAnalytics.postEventWithShowParams("cf_circle_float_w", param);
        }
    }

    /**
     * 右侧展开按钮
     * 点击 打点
     *
     * @param opneBtnState true 上报1（展开），false 上报0（关闭）
     */
    public static void floatingRightOpenBtnClicked(boolean opneBtnState) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // true is reported as "1" and false as "0".
        param.put("typeid", opneBtnState ? "1" : "0", 1);
        UmsAnalytics.postEventWithParams("cf_circle_float_w_right", param);
    }

    /**
     * 圈子资料页列表组件的点击事件
     * 点击 打点
     */
    public static void subscriptionItemClicked(String accountID, int ID, int position) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // The String accountID is stored under typeid and the int ID under objectid; position is
        // sent as the raw int.
        param.put("typeid", accountID, 1);
        param.put("objectid", String.valueOf(ID), 2);
        param.put("position", String.valueOf(position), 3);
        UmsAnalytics.postEventWithParams("cf_circle_off_infor_page", param);
    }

    /**
     * 曝光聊天顶部话题信息组件
     */
    public static void conversationTopCardShow(String typeId, String classId, String objectId, String roomId,
                                               String chatId, String qzId, String targetId) {
        // The only method here that calls put without an ordinal. Every empty or null value is
        // replaced with "0" before it is stored.
        CarFriendUmsParam param = new CarFriendUmsParam();
        // TextUtils.isEmpty is true for null or a zero-length string: null and "" both become "0",
        // while " " is kept as it is.
        param.put("typeid", TextUtils.isEmpty(typeId) ? "0" : typeId);
        param.put("classid", TextUtils.isEmpty(classId) ? "0" : classId);
        param.put("objectid", TextUtils.isEmpty(objectId) ? "0" : objectId);
        param.put("roomid", TextUtils.isEmpty(roomId) ? "0" : roomId);
        param.put("chatid", TextUtils.isEmpty(chatId) ? "0" : chatId);
        param.put("qzid", TextUtils.isEmpty(qzId) ? "0" : qzId);
        param.put("targetid", TextUtils.isEmpty(targetId) ? "0" : targetId);
        UmsAnalytics.postEventWithShowParams("cf_circle_chat_topic", param);
    }

    /**
     * 曝光闪聊页各模块曝光 打点typeid 1 汽车顾问 2 智能落盘 3 保养特权 4 配件优惠 5 金融分期 6 车辆估值 7 动态主题 8 优惠购车
     */
    public static void flashChatPageModuleShow(int typeId, String classId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", String.valueOf(typeId), 1);
        // classId is stored under objectid, with "0" for null or empty.
        param.put("objectid", TextUtils.isEmpty(classId) ? "0" : classId, 2);
        UmsAnalytics.postEventWithShowParams("cf_circle_flash_chat_page_module", param);
    }

    /**
     * 闪聊页动态曝光
     */
    public static void flashChatPageDtShow(int dtId, String classId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // dtId is stored under dt_objectid, separate from objectid, which holds the class id.
        param.put("dt_objectid", String.valueOf(dtId), 1);
        param.put("objectid", TextUtils.isEmpty(classId) ? "0" : classId, 2);
        UmsAnalytics.postEventWithShowParams("cf_circle_flash_chat_page_dt", param);
    }

    /**
     * 闪聊页各模块点击 打点typeid 1 汽车顾问 2 智能落盘 3 保养特权 4 配件优惠 5 金融分期 6 车辆估值 7 动态主题 8 优惠购车
     */
    public static void flashChatPageModuleClick(int typeId, String classId, int dtId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", String.valueOf(typeId), 1);
        param.put("objectid", TextUtils.isEmpty(classId) ? "0" : classId, 2);
        // Only for typeId 7 is dtId added at ordinal 3; for other types dtId is ignored, so its
        // value does not matter.
        if (typeId == 7) {
            param.put("dt_objectid", String.valueOf(dtId), 3);
        }
        // Same event name as flashChatPageModuleShow; this click version is posted through
        // postEventWithParams.
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_page_module", param);
    }

    /**
     * 优惠购车各按钮点击typeid 0 先按理车型再选经销商 1 先按理经销商再选车型
     */
    public static void newCarBuyClick(String typeId, String classId, String objectId, String roomId,
                                      String chatId, String qzId, String targetId) {
        // Same seven keys and "0" fallbacks as conversationTopCardShow, but with ordinals 1 to 7,
        // and posted through postEventWithParams.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("typeid", TextUtils.isEmpty(typeId) ? "0" : typeId, 1);
        param.put("classid", TextUtils.isEmpty(classId) ? "0" : classId, 2);
        param.put("objectid", TextUtils.isEmpty(objectId) ? "0" : objectId, 3);
        param.put("roomid", TextUtils.isEmpty(roomId) ? "0" : roomId, 4);
        param.put("chatid", TextUtils.isEmpty(chatId) ? "0" : chatId, 5);
        param.put("qzid", TextUtils.isEmpty(qzId) ? "0" : qzId, 6);
        param.put("targetid", TextUtils.isEmpty(targetId) ? "0" : targetId, 7);
        UmsAnalytics.postEventWithParams("cf_circle_new_car_buy", param);
    }

    /**
     * 优惠购车确定选择点击
     */
    public static void newCarBuySureClick(String objectId) {
        CarFriendUmsParam param = new CarFriendUmsParam();
        // A null or empty objectId is reported as "0".
        param.put("objectid", TextUtils.isEmpty(objectId) ? "0" : objectId, 1);
        UmsAnalytics.postEventWithParams("cf_circle_new_car_buy_sure", param);
    }

}
