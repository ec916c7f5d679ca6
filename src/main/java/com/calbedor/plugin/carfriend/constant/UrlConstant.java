/*
 * Holds the endpoint addresses and version strings for the car-friend circle feature as interface
 * constants, which Java makes implicitly public, static and final. Many addresses are joined at
 * compile time from three pieces: a base prefix ending in a version marker, a version string and a
 * path. That makes them compile-time constants, which the compiler copies into every class that
 * reads them, so after changing one those classes must be recompiled or they keep the old value.
 * Other addresses write their version directly into the literal and do not follow the version
 * constants.
 */
package com.calbedor.plugin.carfriend.constant;

/**
 * Declares no methods, so callers read each field as UrlConstant.NAME without needing any
 * instance.
 */
public interface UrlConstant {

    //开屏背景
    String APP_BACKGROUND = "https://x.autoimg.cn/app/mainSoftware/image/appbground/";
    /**
     * The chat API addresses here and further down share one fixed base with no version segment,
     * so neither version constant changes them.
     */
    String QUIT_CHAT_URL = "https://chat.api.calbedor.com.cn/c1/s1/api/QuitRoom";//退出实时群聊
    /**
     * No address in this interface is built from this string.
     */
    String FEED_VERSION = "8.4.0";
    /**
     * Appended to CLUB_COMMON_URL for the suggestion, location, user-status, circle-list and
     * recommended-user addresses below. GET_BRAND_SERIES_URL writes the same 8.2.0 as a literal,
     * so changing this constant leaves that address as it is.
     */
    String currNetVersion = "8.2.0";
    /**
     * Ends with club_v, so appending currNetVersion yields the path segment club_v8.2.0 before the
     * route.
     */
    String CLUB_COMMON_URL = "https://club.app.calbedor.com.cn/club_v";
    String UNFOLLOWER = "https://i.api.calbedor.com.cn/api/Relations/UnFollower";//取消关注
    /**
     * Appended after CIRCLE_COMMON_URL. For example, the prefix ending in circle_v, plus 9.2.0,
     * plus /circle/members gives a segment circle_v9.2.0/circle/members.
     * CARFRIEND_CATEGORY_LIST_URL, CHECK_FORBIDDEN_URL, BUSINESS_CARD, ACTION_CHILD_LIST_URL and
     * several others write circle_v9.2.0 literally and do not follow a change here.
     */
    String curr_circle_NetVersion ="9.2.0";


    //添加共同车型投票
    String ADD_NEW_CARS_VOTE_URL="https://chat.api.calbedor.com.cn/c1/s1/api/addNewCarsVote";

    //获取品牌下车系
    String GET_BRAND_SERIES_URL="https://club.app.calbedor.com.cn/club_v8.2.0/club/clubsseries";

    //车友群热度添加
    String UPDATE_GROUP_FANS_LIST=UrlConstant.CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/circleprizecount";

    //点赞
    String UPDATE_GROUP_FANS = "https://chat.api.calbedor.com.cn/c1/s1/api/addPraise";

    //@消息
    String AITE_MESSAGE_URL = "https://push.app.calbedor.com.cn/user/message";

    //关注
    String FOLLOWER="https://i.api.calbedor.com.cn/api/Relations/Follow";
    /**
     * UPDATE_GROUP_FANS_LIST already reads this field above through the qualified name
     * UrlConstant.CIRCLE_COMMON_URL. Using the plain name before this declaration would be a
     * compile error as an illegal forward reference. Because the whole expression is a constant,
     * the earlier field still gets the full prefix.
     */
    String CIRCLE_COMMON_URL="https://club.app.calbedor.com.cn/circle_v";
    //请求车友圈分类地址
    String CARFRIEND_CATEGORY_LIST_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/chatactivitytype";


    //车友圈搜索列表
    String CIRCLE_SEARCH_LIST = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/circlesearchlist";

    //判断用户是否被禁言
    String CHECK_FORBIDDEN_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/isbanned";
    //创建车友圈
    String CREATE_CARFRIEND_URL = "https://cyqapi.calbedor.com.cn/api/Cyh/CreateCyh";
    //获取用户群聊头像和名称信息
    String GET_USER_INFO = "https://mobile.app.calbedor.com.cn/user_v8.3.5/User/GetUserInfo.ashx";
    //群聊车友圈上报接口
    String CARFRIEND_REPORT_URL = "https://cyqapi.calbedor.com.cn/api/Cyh/AddCyhReport";

    //车友圈--意向选择List
    String INTENTION_LIST_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/intentionlist";
    //车友圈--是否已经报名
    String IS_SINGUPED_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/isingroup";
    //车友圈活动--获取城市列表
    String GET_GROUP_BUYING_CITY_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/getcity";
    //车友圈--报名
    String GET_SIGNGROUP = "https://mobile.app.calbedor.com.cn/buycar5step_v9.0.5/buy/signgroup";
    //车友圈--加入团购
    String JOIN_GROUP_BUYING_URL = "https://chat.api.calbedor.com.cn/c1/s1/api/addGroupBuying";

    //车友圈--发起团购
    String CREATE_GROUPBUYING = "https://chat.api.in.calbedor.com.cn/c1/s1/api/createTuanChat";
    //车友圈--推送成员信息
    String PUSH_ALL_CHILD = "https://cyqapi.calbedor.com.cn/api/Cyh/pushCyhMemberInfo";
    //获取实时群聊token地址
    String GET_CAR_FRIEND_USER_TOKEN = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/getcircletoken";
    //获取发起群聊信息
    String GET_CHAT_POINTS_INFO = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/chatpoints";
    //发起群聊或发起团购
    String CREATE_ACTIVITY_URL = "https://chat.api.calbedor.com.cn/c1/s1/api/createActivity";
    //更新群聊或团购
    String UPDATE_ACTIVITY_URL = "https://chat.api.calbedor.com.cn/c1/s1/api/updateActivity";
    //获取团购/群聊详情
    String GET_ACTIVITY_DETAIL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/getactmsg";
    // 我创建的车友圈列表
    String CREATED_CARFRIEND_LIST_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/mycirclelist";
    // 合并群聊列表
    String CAR_FRIEND_MERGE_LIST_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/mergechatlist";
    //举报
    String REPORT_MSG_URL = "https://chat.api.calbedor.com.cn/c1/s1/api/chatReport";
    /**
     * This line and the next both use the unversioned chat base, like the other chat actions.
     */
    String SUBMIT_LIKE_URL="https://chat.api.calbedor.com.cn/c1/s1/api/submitLike";
    String ADD_PRIVATE_CHAT = "https://chat.api.calbedor.com.cn/c1/s1/api/addSingleChat";
    //获取订阅消息
    String CAR_FRIEND_SUBSCRIPTION_HOME = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/getsubpushmsg";
    //移除订阅消息
    String CAR_FRIEND_SUBSCRIPTION_REMOVE= "https://chat.api.calbedor.com.cn/c1/s1/api/updateMemberLastPullTime";
    //团购加入请求
    String JOIN_CHAT = "https://chat.api.calbedor.com.cn/c1/s1/api/join";
    // 请求车友圈详情
    String CARFRIEND_INFO_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/getcarfriendcircleinfo";
    // 车友圈详情
    String CARFRIEND_DETAIL_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/circlemessage";
    // 订阅消息
    String CARFRIEND_SUBSCRIBE_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/getsubmsg";
    // 删除子圈成员
    String CYH_DEL_CYH_PEOPLE_URL = "https://cyqapi.calbedor.com.cn/api/cyh/cyhopretion";
    //设置子圈管理员
    String SETTING_MANAGER_STATUS = "https://cyqapi.calbedor.com.cn/api/cyh/SetManager";
    // 获取群发送消息的频率
    String GETFREQUENCY_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/members/getfrequency";
    // 成员列表
    String MEMBERS_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/members";
    // 黑名单成员列表
    String BLACK_MEMBERS_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatblacklist";
    // 群聊成员列表
    String FASTCHAT_MEMBERS_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatmemberlist";
    // 同城和位置建议搜索
    String SUGGESTION_NEAR_URL = CLUB_COMMON_URL + currNetVersion + "/club/getplacesuggestion.json";
    // 获取附近地址
    String GET_NEAR_LOCATION = CLUB_COMMON_URL + currNetVersion + "/club/localtion";
    // 获取用户状态
    String GET_USER_STATUS = CLUB_COMMON_URL + currNetVersion + "/club/getuserstatuspost";
    /**
     * Built from the club prefix and currNetVersion, like the line after it, so both change if
     * that version string changes.
     */
    String GET_SAME_SERIES_CIRCLE_LIST = CLUB_COMMON_URL + currNetVersion + "/club/getsameseriescirclelist";
    String GET_HOT_CIRCLE_LIST = CLUB_COMMON_URL + currNetVersion + "/club/gethotcirclelist";
    //推荐车友列表
    String GET_RECOMMEND_USER_LIST = CLUB_COMMON_URL + currNetVersion + "/club/getrecommenduserlist";
    //搜索群聊成员
    String SEARCH_FLASH_MEMBERS = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatmembersearchlist";


    /**
     * Uses the versioned circle prefix, so its path segment becomes circle_v9.2.0 followed by
     * /circle/chatinfo.
     */
    String GET_CAR_FRIEND_FASTCHAT_INFO = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatinfo";
    // 车友圈列表
    String GET_CAR_FRIEND_CIRCLE_LIST = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/getcarfriendcirclelist";
    //获取群聊车系列表
    String GET_FASTCHAT_CONVERSATION_SERIES_STATUS = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatroomserieslist";

    // 车友圈审批成员列表
    String GET_CAR_FRIEND_EXAMINE_MEMBER_LIST = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/auditlist";

    // 车友圈红包领取
    String CLUB_RED_GET = "https://aucity.app.calbedor.com.cn/autocity_activity/chatred/getred";

    // 获取车友圈Toptab
    String CAR_FRIEND_TOP_TAB = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/toptab";

    // 活动成员列表
    String ACTION_CHILD_LIST_URL = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/actmembers";
    /**
     * Sits under the versioned circle prefix, while REPORT_MSG_URL uses the chat base. The two
     * therefore do not change together when curr_circle_NetVersion changes.
     */
    String REPORT_LIST_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/reportreason";


    /**
     * This line and the three after it all use the versioned circle prefix and move together when
     * curr_circle_NetVersion changes.
     */
    String SQUARE_TOP_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/recomhead";
    String SQUARE_GROUP_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/squarelist";
    String CONVERSATION_TOPCARD_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chattopcard";
    String TYPE_LIST = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/typelistnew";
    //获取车型
    String GET_SPEC_URL = "https://comm.app.calbedor.com.cn/comm_v1.0.0/ashx/spec";
    /**
     * Setting and cancelling a blacklist entry use sibling paths on the same chat base. The
     * expired-blacklist list above is fetched through the versioned circle prefix instead.
     */
    String INSERT_CHAT_BLACK = "https://chat.api.calbedor.com.cn/c1/s1/api/setBlackList";
    String CANCEL_FASTCHAT_BLACK_ACTIVITY = "https://chat.api.calbedor.com.cn/c1/s1/api/cancelBlackList";
        /**
         * Ends with a version marker, but no version is appended to it in this interface, so as
         * written it has no version number after feed_v.
         */
        String FEED_BASE_URL = "https://concern.app.calbedor.com.cn/feed_v";
    /**
     * This line and the next two embed community_v9.5.0 in the literal and are tied to neither
     * version constant.
     */
    String CIRCLE_DYNAMIC_URL_V2 = "https://mobile.app.calbedor.com.cn/community_v9.5.0/pic/circledynamiclist";
    String CIRCLE_DYNAMIC_URL_V3 = "https://mobile.app.calbedor.com.cn/community_v9.5.0/pic/getcirclenewdyn";
    String CIRCLE_DYNAMIC_ZHIDING = "https://mobile.app.calbedor.com.cn/community_v9.5.0/pic/postcirclenewdyn";


    //圈子详情加载动态列表
    String CIRCLE_DYNAMIC_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/circledynamic";
    //发言加积分
    String CIRCLE_STORE_FOR_SPEAK = "https://chat.api.calbedor.com.cn/c1/s1/api/addWltScoreForSpeak";

    // 汽车商城
    String CAR_MALL_URL = "https://game.calbedor.com.cn/autocity/mainapp/index.html?v6&from=ahapp&navigationbarstyle=2&bg_color=00215E&bg_image=https://x.autoimg.cn/app/aucity/startup6.png";

    // 过期黑名单列表
    String GET_CHAT_CONTENT_TYPE_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/chatexpiredblacklist";
    /**
     * Also composed from CIRCLE_COMMON_URL and curr_circle_NetVersion, so it resolves under the
     * circle_v9.2.0 segment.
     */
    String GET_HOT_LIST_FOR_WEEK_OR_MONTH_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/gethotlistforweekormonth";

    //私聊状态
    String JOIN_PRIVATE = CIRCLE_COMMON_URL + curr_circle_NetVersion +"/circle/chatsinglestate";

    /**
     * Uses the unversioned chat base, unlike the subscription list above, which goes through the
     * versioned circle prefix.
     */
    String QUIT_SUBSCRIBE = "https://chat.api.calbedor.com.cn/c1/s1/api/cancelMemberAccount";
    //请求车友圈人气值
    String CARFRIEND_POPULARITY_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/getcirclescorelist";
    //活动入口
    String CIRCLE_CUSTOM_SERVICE_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/actentry";
    //获取名片
    String BUSINESS_CARD = "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/businesscard";
    //获取团购信息
    String GET_GROUPBUYING_INFO_URL = CIRCLE_COMMON_URL + curr_circle_NetVersion + "/circle/businessinfo";
    //论坛内车友圈列表
    String GET_CAR_FRIEND_CIRCLE_LIST_IN_CLUB = "https://club.app.calbedor.com.cn/club_v9.6.0/club/circleinclubnew";

    /**
     * Takes its version from curr_circle_NetVersion rather than a literal.
     */
    String RECOM_MAIN_LIST = CIRCLE_COMMON_URL + curr_circle_NetVersion +"/circle/recommainlist";

    /**
     * A static page address on a separate host, with no version segment.
     */
    String EXPLAIN_URL = "https://club.m.calbedor.com.cn/html/cyh/explain.htm";

    //红包状态
    String RED_PACKET_STATUS=CIRCLE_COMMON_URL + curr_circle_NetVersion+"/circle/chatbonusstate";

    //抢红包
    String GRAP_RED_PACKET="https://chat.api.calbedor.com.cn/c1/s1/api/grabRedPacket";

    //上传原图
    String UPLOAD_ORIGINAL_IMG1="https://cyqapi.calbedor.com.cn/api/Upload/UpOriginalImg1";

    //精选图片上传地址
    String UPLOAD_JX_IMG="https://cyqapi.calbedor.com.cn/api/upload/UpLoadJXImg";

    //创建车友圈上传图片地址
    String UPORIGINAL_IMG_URL="https://cyqapi.calbedor.com.cn/api/upload/uporiginalimg1";

}
