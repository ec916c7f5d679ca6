/*
 * Declares an interface that holds only String constants, so every field is implicitly public,
 * static and final, and nothing here carries behaviour. The values fall into three groups:
 * snake_case event and page keys such as "cf_circle_search", short digit codes for share channels
 * and type ids, and short parameter names such as "clubid" or "objectid" that label values sent
 * along with an event. Each value is a compile-time constant, so a class that reads one gets the
 * literal copied into its own bytecode. Changing a value therefore only reaches callers once they
 * are recompiled.
 */
package com.calbedor.plugin.carfriend.constant;

/**
 * ums相关常量
 */
public interface UMSContants {
    //圈首页-车圈力榜-跳转点击
    String CF_CIRCLE_POPUL_WEEK_LEADERBOARD = "cf_circle_popul_week_leaderboard";
    /**
     * Each leaderboard period has a base key and a matching key with an "_enter" suffix, and the
     * week and month pairs differ only in that one word.
     */
    String CF_CIRCLE_POPUL_WEEK_LEADERBOARD_ENTER = "cf_circle_popul_week_leaderboard_enter";
    String CF_CIRCLE_POPUL_MONTH_LEADERBOARD = "cf_circle_popul_month_leaderboard";
    String CF_CIRCLE_POPUL_MONTH_LEADERBOARD_ENTER = "cf_circle_popul_month_leaderboard_enter";
    /**
     * The page key and its "_draw" variant share a prefix, but they are two separate strings with
     * no link between them beyond the text.
     */
    String CF_CIRCLE_POPUL_PAGE = "cf_circle_popul_page";
    String CF_CIRCLE_POPUL_PAGE_DRAW = "cf_circle_popul_page_draw";
    //车圈二期统计
    String CF_CIRCLE_JOIN = "cf_circle_Join";//事件1:我要加入-点击
    /**
     * Like the key above, this value keeps an upper-case J in "Join", unlike almost every other
     * key here; code that builds or compares it by hand must use that exact case.
     */
    String CF_CIRCLE_JOIN_PAGE = "cf_circle_Join_page";
    String CF_CIRCLE_CREATE_CIRCLE = "cf_circle_create_circle";//事件 2:创建车圈-点击
    String CF_CIRCLE_SEARCH = "cf_circle_search";//事件3:搜索框-点击
    String CF_CIRCLE_SEARCH_CANCLE = "cf_circle_search_cancle";
    String CF_MY_CIRCLE_LIST_MY_JOIN_EVENT = "cf_my_circle_list_my_join_event";//事件6:我圈子-我参加-点击
    /**
     * The field name ends in _CLICK, but the value has no click suffix; only the value leaves this
     * interface, so the name is just a Java-side label.
     */
    String CF_CIRCLE_ZY_DT_CLICK = "cf_circle_zy_dt";//事件:自研内容卡片点击事件
    String CF_CIRCLE_MI_GUIDE = "cf_circle_mi_guide";//显示页数+点击事件：卡片引导说明
    /**
     * The value drops the "circle" segment that the field name carries, so searching by the field
     * name's wording will not find it in the reported strings.
     */
    String CF_CIRCLE_FACE_COLLECTION_STATUS = "cf_face_collection";//显示页数+点击事件：卡片时间反馈
    String CF_CIRCLE_TG_INFORMATION = "cf_circle_tg_information";//事件 7:广告卡片点击，Act 广告卡片标识（可以用广告 id）
    String CF_CIRCLE_DETAIL_INFO_PAGE = "cf_circle_detail_info_page";//页数：车圈详情
    String CF_CIRCLE_DETAIL_INFO_APPLY = "cf_circle_detail_info_apply";//事件: 详情-申请加入车圈
    String CF_CIRCLE_DETAIL_INFO_INVITE = "cf_circle_detail_info_invite";//事件: 详情-邀请好友加入
    String CF_CIRCLE_DETAIL_INFO_APPLY_PAGE = "cf_circle_detail_info_apply_page";//页数 : 条款页
    String CF_CIRCLE_DETAIL_INFO_INVITED_PAGE = "cf_circle_detail_info_invited_page";//事件: 邀请好友加入弹窗页面-被邀请页面

    /**
     * The cf_bbs_ and cf_create_ keys below cover the circle-creation flow: list, create, cancel,
     * finish click and success. Finish click and success are distinct strings.
     */
    String CF_BBS_CIRCLE = "cf_bbs_circle";
    String CF_BBS_CIRCLE_LIST = "cf_bbs_circle_list";
    String CF_BBS_CREATE_CIRCLE = "cf_bbs_create_circle";
    String CF_CREATE_CANCLE = "cf_create_cancle";
    String CF_CREATE_CLICK_FINISH = "cf_create_click_finish";
    String CF_CREATE_SUCCESS = "cf_create_success";

    /**
     * The blacklist keys share the "cf_circle_blacklist_list" prefix and are told apart only by
     * their last segment, for example "_people" or, further down, "_amend", "_plus" and "_cancel".
     */
    String CF_CIRCLE_BLACKLIST_LIST_PEOPLE = "cf_circle_blacklist_list_people";
    String CF_CIRCLE_BLACKLIST_LIST = "cf_circle_blacklist_list";
    String CF_CIRCLE_CAR_LIST = "cf_circle_car_list";// 车型列表:进入车型选择-点击
    String CF_CIRCLE_LIST_ITEM = "cf_circle_list_item";// 车圈列表页面-点击
    String CF_CIRCLE_DYNAMIC_MORE_ACTION_CLICK = "cf_circle_dynamic_more_action";
    //---------------------------车圈--------------------------------
    //我的车圈-》更多-》车圈黑名单-> 列表-》更多-》空白区域点击（移出黑名单）Act用户id（唯一）
    String CF_CIRCLE_BLACKLIST_LIST_AMEND = "cf_circle_blacklist_list_amend";
    //我的车圈-》更多-》车圈列表-》更多-》车圈黑名单-》空白区域点击（添加车圈黑名单)Act用户id（唯一）
    String CF_CIRCLE_BLACKLIST_LIST_PLUS = "cf_circle_blacklist_list_plus";
    //列表-》更多-》空白区域点击->添加车圈黑名单“确定”
    String CF_CIRCLE_BLACKLIST_LIST_CANCEL = "cf_circle_blacklist_list_cancel";
    //我圈子-我参加--列表  用 OTYPE {mine 我发布的,join 我参加的}act:本条事件的标识id （车圈或活动id）
    String CF_MY_EVENT_PAGE = "cf_my_event_page";
    //输入关键词查询用户（添加车圈黑名单）点击某一个用户Act 用户id（唯一）
    String CF_CIRCLE_BLACKLIST_LIST_PEOPLE_SEARCH = "cf_circle_blacklist_list_people_search";
    //车圈管理:车圈列表页面-点击
    String CF_MANAGER_CIRCLE_ITEM = "cf_manager_circle_item";
    //车圈管理:车圈列表页面-进入
    String CF_MANAGER_CIRCLE_ENTER = "cf_manager_circle_enter";
    //车圈管理:更多图标-点击 URL/moduleid 车圈 id/v_id  Act CF_CIRCLE_MASTER_PAGE
    String CF_MANAGER_CIRCLE = "cf_manager_circle";
    /**
     * The three "first" keys share the parameter description given on each line and differ only in
     * their last segment: nav, my_gf and zt.
     */
    String CF_CIRCLE_FIRST_NAV = "cf_circle_first_nav";//进入车圈一期-圈子-攻略-数据秒针--参数 v_id
    String CF_CIRCLE_FIRST_MY_GF = "cf_circle_first_my_gf";//车圈一期-圈子-攻略-数据秒针--参数 v_id
    String CF_CIRCLE_FIRST_ZT = "cf_circle_first_zt";//车圈一期-圈子-攻略-数据秒针--参数 v_id
    //车圈邀请列表
    String CF_INVITE_LIST = "cf_invite_list";
    String CF_CIRCLE_INFO_PAGE = "cf_circle_info_page";
    //车圈信息页面入口埋点 v_id车圈id，OTYPE（mine，join）,INFO(pnew,new,vip,mngs)
    String CF_CIRCLE_INFO_LIST_READ_DELETE = "cf_circle_info_list_read_delete";
    //分享统计
    String CF_FD_CIRCLE_POS = "cf_fd_circle_pos";
    String CF_JOINTYPE_PAGE = "cf_jointype_page";
    //事件: 设置加入车圈类型页-成员加入条件编辑设置 URL：debug 车圈非debug车圈 ；v_id  车圈 id；joinType 成员加入条件
    String CF_JOINTYPE_ITEM_SETTING = "cf_jointype_item_setting";
    //车圈二期统计
    // 车型
//事件: 修改车型弹窗页面-点击
    String CF_CIRCLE_NEW_CAR_BUY_SURE = "cf_circle_new_car_buy_sure";
    //事件: 车圈列表页面-选车型-点击
    String CF_CIRCLE_NEW_CAR_BUY = "cf_circle_new_car_buy";
    // 车圈已读 删除消息
//V_id:CID uid:用户id  oper（读取，删除）
    String CF_CIRCLE_INFO_PAGE_CLEAR_MESSGE = "cf_circle_info_page_clear_messge";
    //V_id:CID uid:用户id  oper（设置，取消）
    String CF_CIRCLE_INFO_PAGE_FREE_MESSGE = "cf_circle_info_page_free_messge";
    //V_id:CID event_id:event_id（活动入口）
    String CF_CIRCLE_INFO_PAGE_EVENT_ENTRY = "cf_circle_info_page_event_entry";
    String CF_CIRCLE_INFO_PAGE_RIGHT_TPO = "cf_circle_info_page_right_tpo";
    /**
     * This key and CF_WAIT_AUDIT_LIST further down differ only by the "_op" suffix.
     */
    String CF_WAIT_AUDIT_LIST_OP = "cf_wait_audit_list_op";
    //事件:车圈每周更新
    String CF_CIRCLE_EXPOSE = "cf_circle_expose";
    /**
     * From here the CLUB_ fields mostly use a "club_" value prefix instead of "cf_", so the prefix
     * of a reported key depends on which constant the caller picks.
     */
    String CLUB_FOLLOW_CIRCLE_EVENT = "club_follow_circle_event";
    String CLUB_CF_SQUARE_ENTER = "club_cf_square_enter";
    String CLUB_CF_SQUARE_RECOMMEND = "club_cf_square_recommend";
    String CLUB_CF_SQUARE_MYCIRCLE = "club_cf_square_mycircle";
    String CLUB_CF_SQUARE_HOT_CIRCLE = "club_cf_square_hot_circle";
    String CLUB_COMM_PAGE_QP_HD = "club_comm_page_qp_hd";
    String CLUB_CF_SQUARE_PAGE = "club_cf_square_page";
    String CLUB_CF_SQUARE_SERIES_PAGE = "club_cf_square_series_page";
    /**
     * Sits among the club square keys but uses the "cf_circle_info_page" prefix, matching
     * CF_CIRCLE_INFO_PAGE rather than its neighbours.
     */
    String CF_CIRCLE_INFO_PAGE_ABD = "cf_circle_info_page_abd";
    String CLUB_CF_SQUARE_SERIES_LIST = "club_cf_square_series_list";
    String CLUB_CF_SQUARE_SERIES_PAGE_ENTER = "club_cf_square_series_page_enter";
    String CLUB_CF_SQUARE_CREATE_CIRCLE = "club_cf_square_create_circle";
    String CLUB_CF_SQUARE_BILLBOARD = "club_cf_square_billboard";
    String CLUB_CF_SQUARE_BILLBOARD_ENTER = "club_cf_square_billboard_enter";
    String CLUB_CF_SQUARE_BILLBOARD_LIST = "club_cf_square_billboard_list";
    String CLUB_CF_SQUARE_STAR = "club_cf_square_star";
    String CLUB_CF_SQUARE_STAR_LIST = "club_cf_square_star_list";
    String CLUB_CF_SQUARE_STAR_FOLLOW = "club_cf_square_star_follow";
    String CF_CIRCLE_MASTER_PAGE = "cf_circle_master_page";
    String CF_CIRCLE_OFF_INFOR_PAGE = "cf_circle_off_infor_page";
    String CF_CIRCLE_OFF_INFOR_PAGE_HOME = "cf_circle_off_infor_page_home";
    String CF_CIRCLE_OFF_INFOR_PAGE_MENU = "cf_circle_off_infor_page_menu";
    String CF_CIRCLE_CHAT_SERIES = "cf_circle_chat_series";
    String CF_CIRCLE_HOT_CHAT_ENTER="cf_circle_hot_chat_enter";
    String CF_CIRCLE_FLASH_SERIES_ENTER="cf_circle_flash_series_enter";
    String CF_CIRCLE_CHAT_AUTO_CITY="cf_circle_chat_auto_city";
    String CF_CIRCLE_CHAT_LUCKY_DRAW = "cf_circle_chat_lucky_draw";
    String CF_CIRCLE_CHAT_PAGE_TOP = "cf_circle_chat_page_top";
    String CF_CIRCLE_CHAT_RIGHT_CARCITY = "cf_circle_chat_right_carcity";
    String CF_CIRCLE_CHAT_TOPIC = "cf_circle_chat_topic";
    String CF_CIRCLE_CHAT_TOPIC_CLOSE = "cf_circle_chat_topic_close";
    String CF_CIRCLE_CHAT_ZAN = "cf_circle_chat_zan";
    //事件: 模块点击效果实现,URL：模块
    String CF_CIRCLE_DT_TAB_CLICK = "cf_circle_dt_tab_click";
    /**
     * Neither CLUB_MY_CAR_SHOPPING constant has "club" in its value. The click key reports
     * "my_car_shopping_cart_tab" and the show key reports "my_car_ab_user".
     */
    String CLUB_MY_CAR_SHOPPING_CLICK = "my_car_shopping_cart_tab";
    String CLUB_MY_CAR_SHOPPING_SHOW = "my_car_ab_user";
    String CF_CIRCLE_FLASH_CHAT = "cf_circle_flash_chat";//闪聊列表进入
    String CF_CIRCLE_FLASH_CHAT_BLACK_LIST = "cf_circle_flash_chat_blacklist";
    //闪聊聊天内页相关------------------------------------------------------------------------------------
    String CF_CIRCLE_FLASH_CHAT_PAGE = "cf_circle_flash_chat_page";//车圈闪聊页 cid 模块id(2热门聊天3同城车友)
    String CF_CIRCLE_FLASH_CHAT_HOMEPAGE_ENTER = "cf_circle_flash_chat_homepage_enter";//闪聊入口
    String CF_CIRCLE_FLASH_CHAT_PAGE_MODULE = "cf_circle_flash_chat_page_module";//事件：模块切换
    String CF_CIRCLE_FLASH_CHAT_PAGE_DISTURB = "cf_circle_flash_chat_page_disturb";//事件：消息推送 touid被推送人
    String CF_CIRCLE_FLASH_CHAT_PAGE_DT = "cf_circle_flash_chat_page_dt";//	事件：动态卡
    String CF_CIRCLE_FLASH_CHAT_OUT = "cf_circle_flash_chat_out";//退出闪聊
    String CF_CIRCLE_FLASH_CHAT_PAGE_PEOPLE = "cf_circle_flash_chat_page_people";//事件：查看车圈成员
    String CF_CIRCLE_FLASH_CHAT_PAGE_BLACKLIST = "cf_circle_flash_chat_page_blacklist";//事件：拉入黑名单 touid被拉黑的id
    String CF_CIRCLE_FLASH_CHAT_PAGE_CLEAR = "cf_circle_flash_chat_page_clear";//事件：清空消息 touid
    //--------------------------------------------------------------------------------------------------
    String CF_CIRCLE_EXPOSE_ENTER = "cf_circle_expose_enter";
    String CF_CIRCLE_EXPOSE_PAGE = "cf_circle_expose_page";
    String CF_CIRCLE_ACTIVITY_TAB_CLICK = "cf_circle_activity_tab";
    String CF_CIRCLE_ACTIVITY_RIGHT_TOP = "cf_circle_activity_right_top";
    String CF_CIRCLE_QU_LOCAL_ACTIVITY_CLICK = "cf_circle_qu_local_activity";
    String CF_CIRCLE_FLOAT_W = "cf_circle_float_w";
    String CF_CIRCLE_FLOAT_W_PAGE = "cf_circle_float_w_page";
    String CF_CIRCLE_FLOAT_W_RIGHT = "cf_circle_float_w_right";
    /**
     * The field name says PRIVATE, while the value uses "1_for_1"; only the value is reported.
     */
    String CF_CIRCLE_PRIVATE_PAGE = "cf_circle_1_for_1_page";
    String HOT_CHAT_ENTER = "hot_chat_enter";
    String CLUB_CF_BIG_PICS_MODE = "club_cf_big_pics_mode";//开启关闭个人中心大图模式
    /**
     * Even with the CLUB_ prefix in its name, this value starts with "cf_circle_". The _CLICK
     * constant below is the one whose value is "club_jf_chat_page".
     */
    String CLUB_JF_CHAT_PAGE = "cf_circle_jf_chat_page";
    String CLUB_JF_CHAT_PAGE_CLICK = "club_jf_chat_page";
    String CLUB_JF_CHAT_PAGE_GET = "club_jf_chat_page_get";

    /**
     * The publish and event-detail keys below pair a base action with "_success", "_ok" or "_page"
     * variants, and each variant is its own string.
     */
    String CF_CIRCLE_V_CARD_PAGE = "cf_circle_v_card_page";
    String CF_PUBLISH_EVENT = "cf_publish_event";//发表事件
    String CF_PUBLISH_EVENT_SUCCESS = "cf_publish_event_success";//发表事件 成功次数
    String CF_PUBLISH_EVENT_PAGE = "cf_publish_event_page";//页数 :事件创建页URL：0创建，1编辑
    String CF_PUBLISH_EVENT_SYNC = "cf_publish_event_sync";//事件：同步车圈圈子事件框-点击
    String CF_CANCEL_PUBLISH_EVENT = "cf_cancel_publish_event";//事件：取消
    String CF_EVENT_DETAIL_PAGE = "cf_event_detail_page";//页数：详情页
    String CF_EVENT_DETAIL_APPLY = "cf_event_detail_apply";//点击
    String CF_EVENT_DETAIL_APPLY_OK = "cf_event_detail_apply_ok";//点击
    String CF_EVENT_DETAIL_CANCEL_APPLY = "cf_event_detail_cancel_apply";
    String CF_EVENT_DETAIL_CANCEL_EVENT = "cf_event_detail_cancel_apply";
    String CF_EVENT_DETAIL_EDIT_EVENT = "cf_event_detail_edit_event";
    String CF_EVENT_CHILD_LIST = "cf_event_child_list";//界面
    String CF_EVENT_CHILD_LIST_ITEM = "cf_event_child_list_item";
    String CF_EVENT_CHILD_CANCEL_LIST = "cf_event_child_cancel_list";//界面
    /**
     * The three event-list keys share the prefix "cf_circle_event_list_page" and are split by
     * "_item" and "_post_event".
     */
    String CF_CIRCLE_EVENT_LIST_PAGE = "cf_circle_event_list_page";
    String CF_CIRCLE_EVENT_LIST_PAGE_ITEM = "cf_circle_event_list_page_item";
    String CF_CIRCLE_EVENT_LIST_PAGE_POST_EVENT = "cf_circle_event_list_page_post_event";
    String CF_CIRCLE_INVITE_FD_PAGE = "cf_circle_invite_fd_page";//邀请好友加入车圈页
    String CF_CIRCLE_INVITE = "cf_circle_invite";//邀请好友后-已加入车圈
    String CF_CIRCLE_TO_AUDIT = "cf_circle_to_audit";//圈子待审核信息条目


    //分享渠道：站内 ，QQ，QQ空间，微信，微信朋友圈，新浪，二维码，淘宝，支付宝
    String CARFRIEND_SHARE_TYPE = "9";
    /**
     * These digit codes are Strings, not ints, so a numeric id has to be turned into text before
     * it is compared with equals against them.
     */
    String CARFRIEND_ACTIVITY_DETAIL_TYPEID = "48";
    String CARFRIEND_DETAIL_QR_TYPEID = "49";
    /**
     * The channel codes in this block are all distinct: "9", "1", "2", "3", "0", "8" and "5". No
     * constant here uses "4", "6" or "7". For example, a share to WeChat friends maps to "3" and
     * one to Sina maps to "0".
     */
    String QQ_SHARE_TYPE = "1";
    String WECHAT_SHARE_TYPE = "2";
    String WECHAT_FRIENDS_SHARE_TYPE = "3";
    String SINA_SHARE_TYPE = "0";
    String ZHIFUBAO_SHARE_TYPE = "8";
    String QQZONE_SHARE_TYPE = "5";
    //分享渠道统计
    String CF_SHARE_TYPE = "share_type";
    /**
     * Unlike most event keys, the share keys here have no "cf_" prefix.
     */
    String CF_SHARE_RETURN_STATE = "share_return_state";

    /**
     * The value "share_event" is an event name, whereas the two keys above name the channel and
     * the return state of a share.
     */
    String CF_SHARE_EVENT = "share_event";

    /**
     * Another key without a "cf_" or "club_" prefix.
     */
    String ARTICLE_SEARCH="article_search";//搜索文章

    //banner点击
    String SEVEN_POEM_STORE_TG_DETAILS = "seven_poem_store_tg_details";
    /**
     * Pairs with the banner key above through the "_send" suffix.
     */
    String SEVEN_POEM_STORE_TG_DETAILS_SEND = "seven_poem_store_tg_details_send";
    //点击年薪3.6W标签
    String CREATE_CARFRIEND_PAGE = "create_carfriend_page";
    //点击年薪3.6W banner
    String CREATE_CARFRIEND_PAGE_HP = "create_carfriend_page_hp";

    /**
     * These three are parameter names rather than event names, even though they sit right after
     * event keys; TYPE_ID is the name under which codes such as CARFRIEND_SHARE_TYPE would be
     * paired.
     */
    String CLUB_ID = "clubid";//社区id（BBSCJ ， ERSHOUCHENG)
    String TYPE_ID = "typeid";//事件 id，如分享 9
    String URL = "url";//车圈页面：车圈id

    //-------------------------HashMap相关-----------------------------------------------------------------
    //社区uid
    String USER_ID = "userid";
    //车圈ID
    String ACTID = "actid";
    //圈子ID
    String SPECID = "specid";
    //topicType
    String TOPIC_TYPE = "topicType";
    //URL车型ID，实际为车型ID
    String SERIES_ID = "seriesid";
    //sharetype分享backbutton/1/2/3/4/5/6/7
    String SHARE_TYPE = "sharetype";
    /**
     * The parameter keys from here down are lower-case words with no separators, even where the
     * field name uses underscores.
     */
    String OBJECT_ID = "objectid";//subj   objectid(右上角入口标识：0-饼图，1-设置,2：公告,3-转发，4-更多-》)
    /**
     * Distinct from OBJECT_ID only by the "type" segment, so the two must not be swapped when
     * filling parameters.
     */
    String OBJECT_TYPE_ID = "objecttypeid";
    String CLASS_ID = "classid";
    String MODULE_ID = "moduleid";
    String POSITION = "position";
    String SOCIALID = "socialid";
    String TARGETID = "targetid";
    String TOPICID = "topicid";
    /**
     * The field name has an underscore, but the value "ytime" does not.
     */
    String Y_TIME = "ytime";

    /**
     * 点赞
     */
    String CF_CIRCLE_ZAN_INFO = "cf_circle_zan_info";

    /**
     * 闪聊相关埋点
     */
    String CF_CIRCLE_PAGE_CHAT = "cf_circle_page_chat";//闪聊 V_id 车圈id   cid 聊天室模块（3同城车友）
    /**
     * The chat keys share the prefix "cf_circle_page_chat" and differ in their final segment.
     */
    String CF_CIRCLE_PAGE_CHAT_NEWS = "cf_circle_page_chat_news";//闪聊发生条件： 车圈公告-点击 V_id 车圈ID oper(右上角链接标识)

    String CF_CIRCLE_PAGE_CHAT_MY_FRIENDS = "cf_circle_page_chat_my_friends";//第三click事件：设置车圈公告（圈主）-点击  V_id 车圈ID

    String CF_CIRCLE_PAGE_CHAT_RIGHT_TOP = "cf_circle_page_chat_right_top";//第四事件：切模块-点击  V_id 车圈ID

    String CF_CIRCLE_PAGE_CHAT_RECALL = "cf_circle_page_chat_recall";//第五事件：撤回消息-点击  V_id 车圈ID  cid 聊天室模块（3同城车友）

    /**
     * The field name has CHAR, but the value spells "chat", so the reported string matches the
     * other chat keys.
     */
    String CF_CIRCLE_PAGE_CHAR_EVENT = "cf_circle_page_chat_event";//第六事件：查看车圈事件-点击  V_id 车圈ID  cid 聊天室模块（3同城车友

    //车圈发布页（第一期）
    String CF_SQU_CARD_CLICK = "cf_squ_card";//事件:推荐卡片点击   v_id（车圈id）
    /**
     * Pairs with CF_SQU_CARD_CLICK through the "_more" suffix; both values leave out "_click".
     */
    String CF_SQU_CARD_MORE_CLICK = "cf_squ_card_more";//事件:推荐卡片更多点击   v_id（车圈id）

    /**
     * 圈管-》权限管理-》设置圈子模块权限
     */
    //mine(圈主发布),join(成员发布),my(我的发布),hide(我的隐藏)
    String CF_MODIFY_INFO_ITEM = "cf_modify_info_item";

    String CF_MODIFY_INFO_PAGE = "cf_modify_info_page";//圈子模块的页数 V_id，objectid

    /**
     * This key and CF_MY_CIRCLE_LIST_MY_JOIN_EVENT near the top share the "cf_my_circle_list"
     * start but are different strings.
     */
    String CF_MY_CIRCLE_LIST = "cf_my_circle_list";//车圈管理-我的车圈

    String CF_WAIT_AUDIT_LIST = "cf_wait_audit_list"; // 车圈管理-》待我审核

    /**
     * Item and page keys for the same list differ only in their last segment, "_item" versus
     * "_page".
     */
    String CF_MY_JOIN_EVENT_LIST_ITEM = "cf_my_join_event_list_item";//我圈子-我参加--列表 条目上报 OTYPE {mine 我发布的,join 我参加的}

    String CF_MY_JOIN_EVENT_LIST_PAGE = "cf_my_join_event_list_page";//我圈子-我参加-页面

    /**
     * This constant and the next carry the same description but hold different values,
     * "cf_my_event" and "cf_my_event_list".
     */
    String CF_MY_EVENT = "cf_my_event";//我圈子-我参加-发布事件,参加事件

    String CF_MY_EVENT_LIST = "cf_my_event_list";//我圈子-我参加-发布事件,参加事件

    /**
     * The show key has no "_show" suffix in its value, while the go and cancel keys below add
     * "_go" and "_cancel" to the same base.
     */
    String CF_CIRCLE_LOG_IN_GIFT_SHOW = "cf_circle_log_in_gift";

    String CF_CIRCLE_LOG_IN_GIFT_GO = "cf_circle_log_in_gift_go";

    String CF_CIRCLE_LOG_IN_GIFT_CANCEL = "cf_circle_log_in_gift_cancel";

    String CF_CIRCLE_MEMBER_LIST = "cf_circle_member_list";//事件 车圈管理：车圈与俱乐部列表页-点击 V_ID，URL:debug开关(车圈非debug 车圈)

    /**
     * Shares the "cf_circle_member_list" base with the edit, sort and delete keys that follow,
     * each of which adds its own suffix.
     */
    String CF_CIRCLE_MEMBER_LIST_ALL = "cf_circle_member_list_all";

    String CF_CIRCLE_MEMBER_LIST_EDIT = "cf_circle_member_list_edit";//控件：编辑 V_ID，URL:debug开关(车圈非debug 车圈)

    String CF_CIRCLE_MEMBER_LIST_SORT = "cf_circle_member_list_sort";//控件：排序   V_ID,URL:debug开关(车圈非debug 车圈)Act:createTime,updateTime,activeTime

    String CF_CIRCLE_MEMBER_LIST_DELETE = "cf_circle_member_list_delete";//控件：删除   V_ID,URL:debug开关(车圈非debug 车圈)，To_id 被删除的人

    /**
     * Keeps the "cf_circle_info_page" prefix shared by the other info page keys and adds
     * "_more_operation".
     */
    String CF_CIRCLE_INFO_PAGE_MORE_OPERATION = "cf_circle_info_page_more_operation";//车圈消息页-更多操作-清空车圈


}
