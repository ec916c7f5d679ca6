/*
 * Runs one group or fast-chat conversation screen that is opened from a deep link. The link is
 * parsed into room ids, a page type and a role, and loadUi then picks a path from the network
 * state, the login state and the page type. Visitors get the series info request and a
 * conversation uri flagged visitor=1. Logged-in fast-chat users send a join request while a token
 * is fetched and the IM client connects, and the fragment is refreshed by whichever of the two
 * callbacks finishes second, as recorded in isConnected and isJoinChat. The uri field is rewritten
 * by parsing, by scheme rebuilding and by the join response, and mCarFriendConversation mirrors
 * the current room for FloatChatManager. The blacklist and collect-emoji long-press actions go
 * into a shared action list and come out again in onDestroy, and page type 6 adds a sign-up drawer
 * that must succeed before joining is allowed.
 */
package com.calbedor.plugin.carfriend.module.chat.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.cardbox.operate.util.AHClientConfig;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendChatMembersListActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendFastChatATListActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity;
import com.calbedor.plugin.carfriend.activity.LoginTransferActivity;
import com.calbedor.plugin.carfriend.bean.CFFlashRoomBean;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.rongyun.RongCommonHelper;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.manager.AudioPlayManager;
import com.calbedor.plugin.carfriend.rongyun.mention.IMentionedInputListener;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashQuitChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetStoreForSpeak;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGroupBuyingInfoServant;
import com.calbedor.plugin.carfriend.servant.ConfirmGroupBuyingServant;
import com.calbedor.plugin.carfriend.servant.GetIsSingUpedServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.CarFriendGroupModule;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;
import com.google.gson.Gson;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

@Deprecated
public class CarFriendGroupConversationActivity extends BaseActivity {

    /**
     * Request code for a login started before joining. With RESULT_OK the room is joined at once
     * if the user is now logged in; otherwise LoginTransferActivity is opened with
     * LOGIN_TRANSFER_REQUEST_CODE, and no branch in onActivityResult handles that second code.
     */
    private static final int LOGIN_REQUEST_CODE         = 1001;
    private static final int LOGIN_TRANSFER_REQUEST_CODE  = 1002;

    /**
     * Shared by the fast-chat info screen and the group detail screen. A RESULT_OK answer under
     * this code makes the page set result 1000, broadcast QUITE_CIRCLE and finish.
     */
    private static final int CAF_FRIEND_INFO_REQUEST_CODE = 10000;
    public static final int USRE_INFO_REQUEST_CODE      = 889;
    /**
     * Request code for every login prompt on this page. onActivityResult handles it whatever the
     * result code is, and acts only if a user is logged in afterwards.
     */
    public static final int GO_LOGIN                    = 99;

    private FrameLayout contentLayout;
    private RelativeLayout title_barLayout;
    private RelativeLayout fastTitleLayout;
    private ImageView backBtn;
    private TextView titleTv;
    private TextView fastChatTip;
    private ImageView rightArrow;
    private ImageView moreMemberBtn;
    private ImageView ivFloatingBall;
    /**
     * Fragment placed in live_layout by loadLiveFragment. hideLiveFragment removes it and clears
     * this field, so a non-null value means a live view was added and has not yet been closed.
     */
    private BaseFragment liveFragment;

    /**
     * Long-press actions this page puts into the shared action list, kept so onDestroy can pass
     * them to CarFriendGroupModule.removelongClickAction. Each add method first removes an entry
     * with the same title, so repeated calls replace the entry instead of stacking copies.
     */
    private MessageItemLongClickAction mLongClickAddFaceAction;
    private MessageItemLongClickAction mlongClickAddBlackListAction;
    private ConversationFragment conversationFragment;
    /**
     * 车系热聊的页面模块: 标题栏和 tab, 会话在它的第一个 tab 中
     */
    private BaseCarChatModule chatModule;
    /**
     * 热聊打开时选中的 tab
     */
    String select;
    /**
     * Listeners registered with RongIM and RongMentionManager. onDestroy unregisters both and
     * drops these references.
     */
    private RongIM.OnSendMessageListener mOnSendMessageListener;
    private IMentionedInputListener mIMentionedInputListener;
    String mSeriesName;
    private ConversationBottomDialog bottomDialog;
    String skin;

    /**
     * Request objects kept so onDestroy can cancel them. The join and series servants are also
     * read when a failure report is built, and their status is reported as -1 while the field is
     * null.
     */
    private CarFriendGetTokenServant mCarFriendGetTokenServant;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private CarFriendFlashInsertBlackListServant mCarFriendInsertChatBlackServant;
    /**
     * Latest join servant. Besides its status and error text for reports, it holds the city id
     * that updateFloatChatCityId writes into the floating-ball scheme.
     */
    CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant; //加入闪聊/加群聊
    private GetIsSingUpedServant mGetIsSingUpedServant;

    public String title;

    /**
     * Series type from the series response. The value 2 switches the page to pageType "2",
     * rewrites the uri and hides the series arrow and tip.
     */
    private int seriesType;
    /**
     * Numeric page kind sent with the join, series and store-for-speak requests. Parsing sets it
     * from pageType or from the targettype parameter, and a join response can replace it through
     * updateAreaConversation.
     */
    int targetType;
    private ViewGroup parentLayout;
    /**
     * Broadcast action sent just before finishing, when an info screen answers RESULT_OK under
     * CAF_FRIEND_INFO_REQUEST_CODE.
     */
    private final String QUITE_CIRCLE = "com.miravex.autohome.ACTION_QUITE_CIRCLE";
    /**
     * Page kind as a string, "0" when a group link has no pagetype. Most branches compare it with
     * single-digit strings through equalsIgnoreCase, and parsing keeps targetType equal to its
     * number.
     */
    String pageType = "0";
    /**
     * Server room id used by the quit and blacklist requests. It is filled from the link, from the
     * stored float chat record, from the attr parameter or from intent extras, and each join
     * response overwrites it.
     */
    String roomId = "";
    private String conversationIconUrl;

    /**
     * Conversation id on the IM side, read from targetid or ryid in the link and replaced by the
     * join response's IM room id. The old value is held only long enough to quit the previous
     * room.
     */
    String ryId;
    private String seriesId = "";
    private String cityId;
    String mTargetId = ""; // 车型id
    private String floatChatRyId;
    private String isFromSharelist;
    /**
     * Chat id passed to the blacklist request and to the fast-chat info screen. After a join it is
     * the response's chat id, or "0" when that is empty.
     */
    String black_chatId;

    /**
     * Role string from the link, replaced by the join response.
     * CarFriendConversationUriManager.isAdministrator on it turns on the blacklist action and
     * message recall, and lets loadUi and checkGroupBuyStatus skip the join and sign-up steps.
     */
    private String role = "";
    private String isNewMember = "";
    private String pvId;
    /**
     * Set only for a targetType 3 link opened while logged out; it keeps series and join responses
     * from replacing the fixed title.
     */
    private boolean isUseTitle = false;//是否需要使用title
    public boolean haveNewCar;
    /**
     * Name of the series whose id equals mTargetId in the latest series response;
     * setNewCarTagVisible writes it into the title.
     */
    String newCarName;
    /**
     * Set while a sign-up request is in flight, so a second confirm tap sends nothing; both
     * callbacks clear it.
     */
    private boolean isDoSubmitReq = false;
    private CarFriendUmsParam mCarFriendUmsParam;
    private String wantBlacklistUserId = "";
    /**
     * 1 when the series response merges several series. The title click then opens the series
     * dropdown instead of going straight to one series page.
     */
    int isMerge;
    /**
     * Position in mPageCountList of the series whose id equals mTargetId, or -1 until a series
     * response finds it. It picks the title text and the dropdown's highlighted row.
     */
    private int selectedIndex = -1;
    /**
     * Set only once page-type-6 sign-up has been confirmed; until then joinChat does nothing on
     * pageType "6".
     */
    private boolean isJoinChatWithConstraint = false;
    private AHErrorLayout errorLayout;
    private View fragmentLayout;
    /**
     * Title clicks are ignored while this is false. A logged-in fast-chat load clears it before
     * the series request, and only a series response with a non-null list sets it back.
     */
    boolean isClickable = true;
    private boolean isVisitor;   //访客登陆状态
    TextView mVisitorLogin;
    /**
     * Set when the GO_LOGIN result has already reloaded the page, so onResume does not run a
     * second loadUi for the same login.
     */
    private boolean isLoginStateChanged = false;
    boolean isFloatChatEnable = false;
    private View topView;
    /**
     * Whether the floating ball already holds this conversation. It chooses between detach and
     * attach on a click and between the close and open icons.
     */
    boolean isCurrentFloatingBallExist;
    /**
     * Blacklist reason drawer, built once by initUpOptionDrawer. The blacklist long-press action
     * opens it and expects it to exist already.
     */
    private AHBlackListDrawer mOptionDrawer;
    /**
     * 内部跳转主界面标志
     */
    private boolean isSwitchToCarFriendRedActivity = false;
    /**
     * Series dropdown, created on the first merged-title click and reused after that.
     */
    private DropDownFloatListView dropDownSelectorWindow;
    /**
     * Holds ryId, target id and type as the key for floating-ball calls. It is built on each parse
     * and updated by the series and join responses.
     */
    CarFriendConversationUriManager carFriendConversationUriManager;
    private CarFriendGroupBuying carFriendGroupBuying;
    /**
     * Lists from the series response. The speak list is stored only on the visitor path and read
     * through getSpeakBeenList.
     */
    private List<ConversationSeriesBean.SeriesBean> seriesBeenList;
    private List<ConversationSeriesBean.SpeakBean> speakBeenList;

    /**
     * Link handed to the conversation fragment. It is lowercased, rewritten and rebuilt by several
     * steps, so its current text, not the intent data, is what the fragment receives.
     */
    Uri uri;
    /**
     * True when the link carries from_float_ball_list=1. The real scheme is then fetched from
     * FloatChatManager before parsing.
     */
    private boolean isUriFromFloatBallList = false;
    private boolean isFromFloatChatList = false;//是否来源于火圈列表
    private boolean isFromOwnerChatList = false;//是否来源于自己火圈列表
    /**
     * False only when the link has usecityid=0. Together with pageType "1" it makes joinChat ask
     * for the area conversation and moves the series request to after the join.
     */
    private boolean isUseCityIdIfNecessary = true;

    /**
     * Single conversation record shared with FloatChatManager. The reference is final; parsing,
     * the series response and each join response change its fields in place.
     */
    final CarFriendConversation mCarFriendConversation = new CarFriendConversation();
    /**
     * For a non-administrator fast chat, the fragment is refreshed by whichever of the connect and
     * join callbacks arrives second; these two flags record which one has already happened.
     */
    private boolean isConnected = false;//融云是否连接
    private boolean isJoinChat = false;//加圈接口是否已返回
    /**
     * True when the stored float chat record has targetType 8; showFastAreaTips stays silent in
     * that case.
     */
    private boolean isFromTypeFastArea = false;
    private TextView mNewCar;
    /**
     * Copy of the series list from the latest series response, cleared and refilled on each one.
     * It feeds the dropdown and the title.
     */
    LinkedList<ConversationSeriesBean.SeriesBean> mPageCountList = new LinkedList<>();

    private View.OnClickListener pageViewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Closing the live overlay goes through hideLiveFragment, the same path the back
                // key takes.
                case R.id.live_close: {
                    hideLiveFragment();
                    break;
                }
                case R.id.title_bar_back:
                    if (conversationFragment != null) {
                        conversationFragment.collapseExtension();
                    }
                    doFinished();
                    break;
                case R.id.fast_title_layout:
                    // For pageType "4", any non-empty skin other than "1" opens a fixed in-app
                    // browser page and nothing else. Skin "1" and an empty skin fall through to
                    // the series handling below.
                    if ("4".equalsIgnoreCase(pageType) && !TextUtils.isEmpty(skin) && !skin.equals("1")) {
                        CommBrowserActivity.invoke(CarFriendGroupConversationActivity.this,
                                "https://game.carsite.example/autocity/mainapp/index.html?v6&from=ahapp&navigationbarstyle=2&bg_color=00215E&bg_image=https://img.carsite.example/app/aucity/startup6.png");
                        break;
                    }
                    if (isClickable) {
                        // Merged series: the arrow turns from 0 to 180 degrees and the dropdown
                        // opens instead of a series page.
                        if (isMerge == 1 && isClickable) {
                            rotateRightArrow(false);
                            rightArrow.setVisibility(View.VISIBLE);
                            showPopupWindow();
                            break;
                        }
                        // The target is normally mTargetId. For targetType 8 with a loaded series
                        // list it is the first entry's objectId, so a list whose first objectId is
                        // 66 opens series 66 whatever mTargetId holds.
                        String seriesId = mTargetId;
                        if (mPageCountList != null && !mPageCountList.isEmpty()
                                && "8".equalsIgnoreCase(String.valueOf(targetType))) {
                            ConversationSeriesBean.SeriesBean entity = mPageCountList.get(0);
                            seriesId = String.valueOf(entity.getObjectId());
                        }
                        jumpSeriesPage(seriesId);
                        createCarSeriesClickPvParams(ryId);
                    }
                    break;
                case R.id.title_bar_more_member: {
                    // Visitors are sent to login with GO_LOGIN first; onActivityResult reloads the
                    // page when they come back logged in.
                    if (!UserUtil.isLogin()) {
                        SchemeUtils.invokeLogin(CarFriendGroupConversationActivity.this, GO_LOGIN);
                        break;
                    }
                    // Fast-chat pages open the info screen with room, ids and chat id; other pages
                    // open the group detail screen. Both use CAF_FRIEND_INFO_REQUEST_CODE, so a
                    // RESULT_OK answer from either finishes this page.
                    if (pageType != null && CarFriendConversationUriManager.isFastChatConversation(pageType)) {
                        createHomePageEnterPVAction(ryId, mTargetId);
                        Intent intent = new Intent(CarFriendGroupConversationActivity.this, CarFriendInfoActivity.class);
                        intent.putExtra("isFastChat", true);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("targetId", ryId);
                        intent.putExtra("targetType", targetType);
                        intent.putExtra("seriesId", mTargetId);
                        intent.putExtra("chatId", black_chatId);
                        // The group-buying flag is true only for pageType
                        // TYPE_GROUPBUYING_CONVERSATION.
                        intent.putExtra("isGroupBuying", CarFriendConversationUriManager.TYPE_GROUPBUYING_CONVERSATION.equals(pageType));
                        startActivityForResult(intent, CAF_FRIEND_INFO_REQUEST_CODE);
                        break;
                    }
                    Intent intent = new Intent(CarFriendGroupConversationActivity.this, CarFriendGroupDetailActivity.class);
                    intent.putExtra("socialid", ryId);
                    intent.putExtra("isFastChat", false);
                    intent.putExtra("isenablechat", true);
                    intent.putExtra("isFromConversation", true);
                    IntentHelper.startActivityForResult(CarFriendGroupConversationActivity.this, intent,
                            CAF_FRIEND_INFO_REQUEST_CODE);
                    createPVAction(ryId);
                    break;
                }
                case R.id.iv_floating_ball:
                    // The ball toggles. When this conversation is already on it, it is detached by
                    // its uri parameters and the icon returns to the open state; otherwise
                    // openFloatingBall attaches it. The click record notes which of the two
                    // happened.
                    if (isCurrentFloatingBallExist) {
                        ClickPvUtil.floatingRightOpenBtnClicked(false);
                        if (carFriendConversationUriManager != null) {
                            FloatChatManager.getInstance().detach(CarFriendGroupConversationActivity.this,
                                    carFriendConversationUriManager.getUriParam());
                            isCurrentFloatingBallExist = false;
                            ivFloatingBall.setImageResource(R.drawable.cf_float_ball);
                        }
                        break;
                    }
                    ClickPvUtil.floatingRightOpenBtnClicked(true);
                    openFloatingBall();
                    break;
                default:
                    break;
            }
        }
    };

    private static JoinPoint.StaticPart pointOnCreate = null;
    private static JoinPoint.StaticPart pointOnResume = null;
    private static JoinPoint.StaticPart pointOnDestroy = null;

    static {
        initJoinPointFactory();
    }

    /**
     * Builds the static join-point descriptors once, when the class loads. onCreate and onDestroy
     * wrap them with this instance and pass them to VisitPathTracer before doing their own work.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendGroupConversationActivity.java",
                CarFriendGroupConversationActivity.class);
        pointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4",
                "onCreate", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 248);
        pointOnResume = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onResume", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity",
                "", "", "", "void"), 1547);
        pointOnDestroy = factory.makeSJP("method-execution", factory.makeMethodSig("4",
                "onDestroy", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity",
                "", "", "", "void"), 2345);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The visit-path tracer and the page timer are told about the page before super.onCreate,
        // so their records start ahead of any layout or data work.
        JoinPoint joinPoint = Factory.makeJP(pointOnCreate, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
        PageTimeUtils.getInstance().pageCreate(this, 183004, "0xB1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_conversation_layout);
        // Only the root background colour depends on this lookup; a failure is logged and the page
        // goes on without it.
        try {
            parentLayout = findViewById(R.id.title_bar);
            parentLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.rc_normal_bg));
        } catch (Exception e) {
            LogUtil.e("[CarFriendGroupConversationActivity]", e.getMessage());
        }
        Intent intent = getIntent();
        // The two list flags come from intent extras, not from the link. When from_float_chat_list
        // is set, parsing also reads the roomId and ryId extras.
        isFromOwnerChatList = intent.getBooleanExtra("from_owner_chat_list", false);
        isFromFloatChatList = intent.getBooleanExtra("from_float_chat_list", false);
        // The page starts as a visitor when nobody is logged in; loadUi and onResume keep the flag
        // in step with the login state.
        isVisitor = !UserUtil.isLogin();
        // initView must run first because parsing ends in loadUi, which writes to the error layout
        // and the title views. Any exception from parsing or loading is only logged.
        try {
            initView();
            initLoadData(intent);
            CarFriendListDatabaseImpl.checkInit(this);
        } catch (Exception e) {
            LogUtil.e("[CarFriendGroupConversationActivity] init ", e.getMessage());
        }
    }

    /**
     * Prepares the IM side for this page; initConversationFragment calls it just before the view
     * is first created.
     */
    private void initRongIM() {
        RongYunSendMessageHelper.initConversation(this);
    }

    /**
     * Looks up the views and wires the click listeners. The page starts with content hidden and
     * the error layout shown with type 4, the value the load paths set before their requests;
     * every failure path uses type 1. The floating ball stays hidden until initFloatingBall or
     * setFloatingBallIcon shows it.
     */
    private void initView() {
        title_barLayout = findViewById(R.id.title_bar_layout);
        fastTitleLayout = findViewById(R.id.fast_title_layout);

        contentLayout = findViewById(R.id.content_layout);

        errorLayout = findViewById(R.id.error_layout);

        backBtn = findViewById(R.id.title_bar_back);
        titleTv = findViewById(R.id.title_bar_title);

        fastChatTip = findViewById(R.id.fastchat_tip);
        rightArrow = findViewById(R.id.right_arrow_iv);
        moreMemberBtn = findViewById(R.id.title_bar_more_member);

        moreMemberBtn.setOnClickListener(pageViewsClickListener);
        backBtn.setOnClickListener(pageViewsClickListener);

        ivFloatingBall = findViewById(R.id.iv_floating_ball);
        ivFloatingBall.setOnClickListener(pageViewsClickListener);
        ivFloatingBall.setVisibility(View.GONE);

        contentLayout.setVisibility(View.GONE);
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        // A tap on the failure state reruns loadUi, which checks the network again and restarts
        // the requests; the no-data action does nothing.
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            @Override
            public void onFailStatusAction(View view) {
                if (!isFinishing()) {
                    loadUi();
                }
            }
        });
        mVisitorLogin = findViewById(R.id.tv_visitor_login);
        // The visitor login button opens login with GO_LOGIN and records a click with the current
        // target type and id.
        mVisitorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.invokeLogin(CarFriendGroupConversationActivity.this, GO_LOGIN);
                ClickPvUtil.carFriendHotChatEnterClick(String.valueOf(targetType), mTargetId);
            }
        });
        topView = findViewById(R.id.view_top);
        mNewCar = findViewById(R.id.title_bar_new_car);
    }

    /**
     * Only a pageType "0" link that gives no target id is rejected: it shows a toast and finishes,
     * unless the id is still being fetched for a float-ball link. A group link without pagetype
     * has already been set to "0" by parsing, so it is checked too.
     */
    private void initLoadData(Intent intent) {
        getIntentData(intent.getData());
        if (!TextUtils.isEmpty(pageType) && !pageType.equalsIgnoreCase("null")) {
            if (pageType.equalsIgnoreCase("0")) {
                if (TextUtils.isEmpty(ryId) && !isUriFromFloatBallList) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "无效的圈子id");
                    finish();
                }
            }
        }
    }

    /**
     * Lowercases the scheme, reads the float-ball and usecityid flags, then parses either the link
     * itself or, for float-ball links, the scheme FloatChatManager returns for it; in that case
     * initFloatingBall also runs after parsing. A null data URI leaves every field untouched and
     * loads nothing.
     */
    private void getIntentData(Uri currUri) {

        if (currUri != null) {
            uri = SchemeCheckUtil.convertScheme2LowCase(currUri);
            LogUtil.d("gaierlin", uri.toString());
            isUriFromFloatBallList = "1".equalsIgnoreCase(uri.getQueryParameter("from_float_ball_list"));
            // usecityid=0 is the only value that turns area joining off; a missing parameter
            // leaves it on.
            isUseCityIdIfNecessary = !"0".equalsIgnoreCase(uri.getQueryParameter("usecityid"));
            if (isUriFromFloatBallList) {
                FloatChatManager.getInstance().getScheme(uri, new FloatChatManager.FloatChatCallback<Uri>() {
                    @Override
                    public void onResult(Uri data) {
                        Uri d = SchemeCheckUtil.convertScheme2LowCase(data);
                        setUniqueConversationScheme(d);
                        parseUriAndInitData(d);
                        initFloatingBall();
                    }
                });
            } else {
                setUniqueConversationScheme(uri);
                parseUriAndInitData(uri);
            }
            // For fast chat the stored float chat record for ryId is looked up. Before the join
            // response arrives its room id becomes roomId; after it, the area tip may be shown
            // instead.
            if (CarFriendConversationUriManager.isFastChatConversation(pageType)) {
                FloatChatManager.getInstance().queryConversation(ryId, new FloatChatManager.FloatChatCallback<CarFriendConversation>() {
                    @Override
                    public void onResult(CarFriendConversation data) {
                        if (data != null) {
                            floatChatRyId = data.getRyId();
                            isFromTypeFastArea = "8".equalsIgnoreCase(String.valueOf(data.getTargetType()));
                            if (!isJoinChat) {//没有调用加入快聊
                                roomId = data.getChatRoomId();
                            } else {

                                showFastAreaTips();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置会话的 scheme
     *
     * @param uri
     */
    private void setUniqueConversationScheme(Uri uri) {
        // Stores the lowercased link on the shared conversation record, where
        // updateFloatChatCityId can later rewrite its city id. A null uri leaves the old scheme in
        // place.
        if (null != uri ) {
            mCarFriendConversation.setScheme(uri.toString());
        }
    }

    /**
     * Reads the fields from one of two link forms, told apart by the text flashchatconversation
     * anywhere in the link: the group form uses targetid, pagetype and seriesid, the flash form
     * uses ryid, targetid, targettype, chatid and seriesname. Afterwards it builds the uri manager
     * and conversation record and calls loadUi, so every parse triggers a full load.
     */
    private void parseUriAndInitData(Uri uri) {
        if (uri != null) {
            if (!uri.toString().contains("flashchatconversation")) {
                title = uri.getQueryParameter("title");
                if (!TextUtils.isEmpty(title)) {
                    try {
                        title = URLDecoder.decode(title, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                ryId = uri.getQueryParameter("targetid");
                pvId = ryId;
                pageType = uri.getQueryParameter("pagetype");
                if (pageType == null) {
                    pageType = "0";
                }
                seriesId = uri.getQueryParameter("seriesid");

                isFromSharelist = uri.getQueryParameter("isfromsharelist");//判断是否从分享列表进入
                role = uri.getQueryParameter("role");
                // Group-form page types shift down by one: 3 becomes 2 and 2 becomes 1, and only
                // one step applies per parse. A link ending in pagetype=3 is rewritten to end in
                // pageType=2, and both pageType and targetType become "2" and 2.
                if (pageType != null && pageType.equals("3")) {
                    // pagetype 3 改写为 pageType 2
                    String uriStr = uri.toString();
                    String replaceBrand = uriStr.replace("pagetype=" + pageType, "pageType=" + 2);
                    uri = Uri.parse(replaceBrand);
                    pageType = "2";
                    targetType = 2;
                } else if (pageType != null && pageType.equals("2")) {
                    String uriStr = uri.toString();
                    String replaceBrand = uriStr.replace("pagetype=" + pageType, "pageType=" + 1);
                    uri = Uri.parse(replaceBrand);
                    pageType = "1";
                    targetType = 1;
                }

                // Fast-chat links also carry roomid, isnewmember and cityid, and seriesid becomes
                // the target id. In both branches targetType is the number in pageType, so a
                // non-numeric pagetype throws NumberFormatException here.
                if (isFromFastChat()) {
                    mTargetId = seriesId;
                    roomId = uri.getQueryParameter("roomid");
                    isNewMember = uri.getQueryParameter("isnewmember");
                    targetType = Integer.valueOf(pageType);
                    cityId = uri.getQueryParameter("cityid");
                } else {
                    targetType = Integer.valueOf(pageType);
                }
            } else {
                try {
                    if (uri.toString()
                            .contains("flashchatconversation")) {
                        roomId = uri.getQueryParameter("roomid");
                        skin = uri.getQueryParameter("skin");
                        role = uri.getQueryParameter("role");
                        isFromSharelist = uri.getQueryParameter("isfromsharelist");
                        String targetId = uri.getQueryParameter("targetid");
                        pvId = targetId;
                        ryId = uri.getQueryParameter("ryid");
                        black_chatId = uri.getQueryParameter("chatid");
                        mSeriesName = uri.getQueryParameter("seriesname");
                        if (TextUtils.isEmpty(mSeriesName)) {
                            mSeriesName = "";
                        } else {
                            try {
                                mSeriesName = URLDecoder
                                        .decode(mSeriesName, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        cityId = uri.getQueryParameter("cityid");
                        // targettype takes precedence over pageType when present and also replaces
                        // it, so targettype=8 makes both 8. Without it the current pageType, "0"
                        // on a fresh page, gives the number.
                        String temp = uri.getQueryParameter("targettype");
                        if (!TextUtils.isEmpty(temp)) {
                            pageType = temp;
                            targetType = Integer.valueOf(temp);
                        } else if (!TextUtils.isEmpty(pageType)) {
                            targetType = Integer.valueOf(pageType);
                        }
                        // For targetType 3 with nobody logged in, the title is fixed to the same
                        // text setTitleLayout uses as the pageType "3" fallback, and isUseTitle
                        // stops later responses from replacing it.
                        if (3 == targetType && !UserHelper.isLogin()) {
                            isUseTitle = true;
                            title = "同城";
                        }
                        // Without targetid, targetType 0 falls back to ryId as the target id; any
                        // other type calls finish, and the code after this point still runs in
                        // this call.
                        if (!TextUtils.isEmpty(targetId)) {
                            mTargetId = targetId;
                        } else {
                            if (0 == targetType) {
                                mTargetId = ryId;
                            } else {
                                finish();
                            }
                        }
                    } else {
                        finish();
                    }
                } catch (Exception ignored) {
                    // Any exception in the flash branch, such as a non-numeric targettype, leaves
                    // the page as targetType 1 and pageType "1".
                    targetType = 1;
                    pageType = "1";
                }
            }

            // Links from the float chat list may lack roomid or ryid; the intent extras roomId and
            // ryId fill only the fields that are still empty.
            if (isFromFloatChatList) {
                if (TextUtils.isEmpty(roomId)) {
                    roomId = getIntent().getStringExtra("roomId");
                }
                if (TextUtils.isEmpty(ryId)) {
                    ryId = getIntent().getStringExtra("ryId");
                }
            }
        }

        // This tail runs even for a null uri: select becomes null, and the uri manager, the
        // conversation record and loadUi are still built from the current fields.
        select = uri == null ? null : uri.getQueryParameter("select");
        carFriendConversationUriManager = new CarFriendConversationUriManager(ryId, mTargetId, pageType);
        initCarFriendConversation();
        loadUi();
    }

    /**
     * Chooses the load path. Without network it shows the failure state and cancels page timing.
     * Otherwise a visitor gets the series request, plus group-buy info on pageType "6"; a
     * logged-in fast chat gets the series or group-buy request, then the share-list setup, the
     * administrator setup that connects without joining, or a join plus connect; any other
     * logged-in page only connects. The conversation view is created at the end when it does not
     * yet exist.
     */
    private void loadUi() {
        setTitleLayout();
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(this);
        } else {
            // Float chat support is read on each load, before any floating-ball method consults
            // it.
            isFloatChatEnable = FloatChatManager.getInstance().enable(this);
            // Page timing is cancelled up front on pageType "6", so the sign-up flow there is not
            // measured.
            boolean isGroupBuying = "6".equalsIgnoreCase(pageType);
            if (isGroupBuying) {
                PageTimeUtils.getInstance().cancel(this);
            }
            if (!UserUtil.isLogin()) {
                isVisitor = true;
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.setErrorType(4);
                contentLayout.setVisibility(View.GONE);
                getFastChatSeriesStatus(isVisitor);
                createFlashChatPvParams(String.valueOf(targetType),
                        TextUtils.isEmpty(mTargetId) ? "0" : mTargetId,
                        TextUtils.isEmpty(ryId) ? "0" : ryId);
                if (isGroupBuying) {
                    getGroupBuyNetInfo();
                }
            } else {
                mVisitorLogin.setVisibility(View.GONE);
                isVisitor = false;
                if (isFromFastChat()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    if (NetUtil.CheckNetState()) {
                        errorLayout.setErrorType(4);
                        isClickable = false;
                        boolean hasLoadFastChatSeriesServant = false;
                        // Series info is requested before joining for types 2, 3, 7 and 8, and for
                        // type 1 only when area joining is off; with area joining,
                        // updateAreaConversation requests it after the join. The flag keeps the
                        // administrator branch from sending it twice.
                        if (("1".equalsIgnoreCase(pageType) && !needJoinAreaConversation())
                                || "2".equalsIgnoreCase(pageType)
                                || "7".equalsIgnoreCase(pageType)
                                || "3".equalsIgnoreCase(pageType)
                                || "8".equalsIgnoreCase(pageType) ) {
                            hasLoadFastChatSeriesServant = true;
                            getFastChatSeriesStatus(isVisitor);
                        } else if (isGroupBuying) {
                            getGroupBuyNetInfo();
                        }
                        // Share-list entries get their own setup, unless they came through a float
                        // list or a float-ball link, in which case the normal branches below run
                        // even when isFromSharelist is "1".
                        if (!(TextUtils.isEmpty(isFromSharelist)) && isFromSharelist.equals("1")
                                && !isUriFromFloatBallList && !isFromFloatChatList) {// 从分享列表进入(不是悬浮聊天列表和悬浮聊天入口uri)
                            doFromShareList();
                        } else {
                            // Administrators skip the join request: they rebuild the uri from the
                            // current fields and go straight to token and connect.
                            if (isAdministrator()) {
                                initUpOptionDrawer();
                                initHistoryAndMentioned();
                                changeSchemeUrl();
                                getUserToken();
                                if (!hasLoadFastChatSeriesServant) {
                                    getFastChatSeriesStatus(isVisitor);
                                }
                            } else {
                                // Join and connect start together, and the fragment refresh waits
                                // for both, as recorded in isJoinChat and isConnected. A cached
                                // token skips the token request.
                                deleteBlackListSelect();
                                joinChat(NumberFormatUtil.parseInt(mTargetId), targetType);
                                String token = RongConnectManager.getConnectToken();
                                if (TextUtils.isEmpty(token)) {
                                    getUserToken();
                                } else {
                                    connect(token);
                                }
                            }
                        }
                    }
                } else {
                    // Pages that are not fast chat do not send the join request here; they
                    // connect, and the connect callback decides whether to refresh the fragment.
                    if (UserUtil.isLogin() && NetUtil.CheckNetState()) {
                        String token = RongConnectManager.getConnectToken();
                        if (TextUtils.isEmpty(token)) {
                            getUserToken();
                        } else {
                            connect(token);
                        }
                        initHistoryAndMentioned();
                        deleteBlackListSelect();
                    }
                }
            }
            initConversationFragment();
        }
    }

    /**
     * True only on pageType "1" while area joining is allowed. It is sent with the join request
     * and decides whether series info is fetched before or after it.
     */
    private boolean needJoinAreaConversation(){
        return "1".equalsIgnoreCase(pageType) && isUseCityIdIfNecessary;
    }

    /**
     * The city id goes with the join request only for pages opened from a float list or a
     * float-ball link; every other page sends an empty string, so cityId "110" from a direct link
     * is not sent.
     */
    private String needJoinAreaCityId(){
        return (isFromFloatChatList ? true : isUriFromFloatBallList) ? cityId : "";
    }

    /**
     * An empty role is never an administrator; otherwise CarFriendConversationUriManager decides.
     */
    private boolean isAdministrator(){
        return !TextUtils.isEmpty(role) && CarFriendConversationUriManager.isAdministrator(role);
    }

    /**
     * Copies the parsed fields into the shared conversation record. A target id that is not a
     * whole number, including an empty one, is stored as 0, so "" gives 0 and "123" gives 123.
     */
    private void initCarFriendConversation(){
        mCarFriendConversation.setRyId(ryId);
        try {
            mCarFriendConversation.setTargetId(Integer.valueOf(mTargetId));
        } catch (Exception e){
            mCarFriendConversation.setTargetId(0);
            LogUtil.e("[initCarFriendConversation]",e.getMessage());
        }
        mCarFriendConversation.setRoleStr(role);
        mCarFriendConversation.setTargetType(targetType);
        mCarFriendConversation.setChatRoomName(title);
        mCarFriendConversation.setChatRoomPic(conversationIconUrl);
    }

    /**
     * Runs only when a ryId is known or nobody is logged in. With float chat off the ball is
     * hidden; otherwise setFloatingBallState picks its icon.
     */
    private void initFloatingBall() {
        if (!TextUtils.isEmpty(ryId) || !UserHelper.isLogin()) {
            if (!isFloatChatEnable) {
                if (ivFloatingBall != null) {
                    ivFloatingBall.setVisibility(View.GONE);
                }
            } else {
                setFloatingBallState();
            }
        }
    }

    /**
     * For a float-ball link whose targetType is not 8, the conversation is known to be on the
     * ball, so the close icon is shown at once. Otherwise a set flag only hides the overlay, and
     * an unset one asks FloatChatManager whether ryId, mTargetId and targetType are already held.
     */
    private void setFloatingBallState() {
        if (isFloatChatEnable) {
            if (!isUriFromFloatBallList || "8".equalsIgnoreCase(String.valueOf(targetType))) {
                if (isCurrentFloatingBallExist) {
                    removeVisitorFloatChat();
                } else {
                    FloatChatManager.getInstance().isExist(ryId, mTargetId, String.valueOf(targetType), new FloatChatManager.FloatChatCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean isExist) {
                            setFloatingBallIcon(isExist);
                        }
                    });
                }
            } else {
                setFloatingBallIcon(true);
            }
        }
    }

    /**
     * Records whether the ball holds this conversation, shows the matching icon and hides the
     * overlay when it does; nothing happens while float chat is off.
     */
    private void setFloatingBallIcon(boolean isExist) {
        if (isFloatChatEnable) {
            isCurrentFloatingBallExist = isExist;
            if (ivFloatingBall != null) {
                ivFloatingBall.setVisibility(View.VISIBLE);
                ivFloatingBall.setImageResource(isCurrentFloatingBallExist
                        ? R.drawable.cf_floating_ball_close
                        : R.drawable.cf_float_ball);
            }
            if (isCurrentFloatingBallExist) {
                removeVisitorFloatChat();
            }
        }
    }

    /**
     * Hides the floating overlay; it is called whenever this conversation is found on the ball.
     */
    private void removeVisitorFloatChat() {
        FloatChatManager.getInstance().hide();
    }

    /**
     * Only makes the ball visible; its icon is left as it is.
     */
    private void showFloatingBallTips() {
        if (ivFloatingBall != null) {
            ivFloatingBall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题布局
     */
    private void setTitleLayout() {
        // When a chat module exists it owns the title and nothing else runs here. Otherwise the
        // title is cut to fit and the bar is set per pageType, unknown page types leave the bar as
        // it is, and the report title is refreshed last.
        if (chatModule != null) {
            chatModule.setTitleLayout();
            return;
        }
        if (!TextUtils.isEmpty(pageType)) {
            // 标题超过12个字符时截断
            if (!TextUtils.isEmpty(title)) {
                // A title longer than 12 characters keeps its first 11 plus "...", so 15
                // characters become 14, while exactly 12 stays whole. The field itself is
                // shortened, so the report title and the fragment arguments see the cut text.
                title = title.length() > 12 ? title.substring(0, 11).concat("...") : title;
            }
            if (pageType.equalsIgnoreCase("0")) {
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(title)){
                    titleTv.setText(title);
                }
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if (pageType.equalsIgnoreCase("1") || "8".equalsIgnoreCase(pageType)) {
                fastChatTip.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                fastChatTip.setText("前往车系");
                // 显示车系名
                if (!TextUtils.isEmpty(mSeriesName)) {
                    titleTv.setText(mSeriesName
                            .length() > 12 ? mSeriesName.substring(0, 11).concat("...") : mSeriesName);
                } else if (mPageCountList != null && selectedIndex >= 0 && selectedIndex < mPageCountList
                        .size()) {
                    String seriesName = mPageCountList.get(selectedIndex).getSeriesName();
                    titleTv.setText(seriesName
                            .length() > 12 ? seriesName.substring(0, 11).concat("...") : seriesName);
                }
                if (mPageCountList == null || mPageCountList.size() < 2) {
                    rightArrow.setImageResource(R.drawable.arrow_right_gray);
                } else {
                    rightArrow.setImageResource(R.drawable.trigon_blue_down_icon);
                    rightArrow.setVisibility(View.VISIBLE);
                    fastChatTip.setText("全部车系");
                }
                fastTitleLayout.setOnClickListener(pageViewsClickListener);
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if (pageType.equalsIgnoreCase("2")) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("话题");
                }
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if (pageType.equalsIgnoreCase("6")) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("团购");
                }
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if (pageType.equalsIgnoreCase("7")) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("活动");
                }
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if (pageType.equalsIgnoreCase("4")) {
                // skin为1表示商城皮肤
                if (!TextUtils.isEmpty(skin) && skin.equalsIgnoreCase("1")) {
                    // Skin "1" on pageType "4" gets its own colours and no click target on the
                    // title; any other skin gets the default colours and a title click that opens
                    // the browser page.
                    backBtn.setImageDrawable(getResources().getDrawable(R.drawable.car_mall_back_btn));
                    moreMemberBtn.setImageDrawable(getResources().getDrawable(R.drawable.car_mall_enter_carfriinfo_icon));
                    titleTv.setTextColor(Color.parseColor("#ffffff"));
                    title_barLayout.setBackgroundColor(Color.parseColor("#1CA4CA"));
                    titleTv.setText("聊天大厅");
                    rightArrow.setVisibility(View.GONE);
                    fastChatTip.setVisibility(View.GONE);
                } else {
                    backBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_close));
                    moreMemberBtn.setImageDrawable(getResources().getDrawable(R.drawable.more_member));
                    titleTv.setTextColor(getResources().getColor(R.color.ahlib_color_b2));
                    title_barLayout.setBackgroundColor(getResources().getColor(R.color.ahlib_color_b9));
                    titleTv.setText("汽车城");
                    fastChatTip.setVisibility(View.VISIBLE);
                    fastChatTip.setText("前往汽车城");
                    rightArrow.setVisibility(View.VISIBLE);
                    fastTitleLayout.setOnClickListener(pageViewsClickListener);
                }
                fastTitleLayout.setVisibility(View.VISIBLE);
            } else if ("3".equalsIgnoreCase(pageType)) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setText("同城");
                }
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
                fastTitleLayout.setVisibility(View.VISIBLE);
            }
            setReportTitle();
        }
    }

    /**
     * Gives the long-press action manager the title used in reports; an empty title or the literal
     * text "null" falls back to the series name.
     */
    private void setReportTitle() {
        if (!TextUtils.isEmpty(title) && !("null".equalsIgnoreCase(title))) {
            RongMessageItemLongClickActionManager.getInstance().setTitle(title);
        } else {
            RongMessageItemLongClickActionManager.getInstance().setTitle(mSeriesName);
        }
    }

    /**
     * 从分享列表进入时的初始化
     */
    private void doFromShareList() {
        // Share-list entries on fast chat rebuild the uri, install the mention listener, add or
        // remove the blacklist action by role and fetch a token, without a join request. The
        // connect callback then refreshes the fragment because isFromSharelist is "1".
        if (isFromFastChat()) {
            changeSchemeUrl();
            initHistoryAndMentioned();
            if (CarFriendConversationUriManager.isAdministrator(role)) {
                addBlackListSelect();
                initUpOptionDrawer();
            } else {
                deleteBlackListSelect();
            }
            getUserToken();
        }
    }

    /**
     * Creates the conversation view once. Car-system hot chat pages hand it to a chat module that
     * hides the title bars and supplies its own fragment; other pages put a new
     * ConversationFragment carrying the title into content_layout. On any exception the field goes
     * back to null, so the next refresh tries again.
     */
    private void initConversationFragment() {
        try {
            if (conversationFragment == null) {
                initRongIM();
                if (CarFriendConversationUriManager.isCarSystemHotChat(pageType)) {
                    chatModule = new CarSystemHotChatModule(this);
                    parentLayout.setVisibility(View.GONE);
                    fastTitleLayout.setVisibility(View.GONE);
                    contentLayout.addView(chatModule);
                    chatModule.initConversationFragment();
                    chatModule.setTitleLayout();
                    conversationFragment = chatModule.conversationFragment;
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                conversationFragment = new ConversationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                conversationFragment.setArguments(bundle);
                transaction.replace(R.id.content_layout, conversationFragment);
                transaction.commit();
            }
        } catch (Exception e) {
            conversationFragment = null;
            e.printStackTrace();
        }
    }

    /**
     * 刷新聊天页面
     */
    private void refreshConversationFragment() {
        // Called once the conversation can be shown. If the existing fragment accepts the uri
        // through refreshFragment, the content is shown and the icon and emoji action are set up;
        // otherwise the fragment is created if needed and the uri goes into its arguments as mUri.
        // Any exception shows the failure state and cancels page timing.
        try {
            if (!this.isStartPv) {
                this.endLastedBeginNext(this.mCarFriendUmsParam);
            }
            LogUtil.d("[CarFriendMsg]", "refreshConversationFragment : " + this.isConnected + "---" + this.isJoinChat);
            PageTimeUtils.getInstance().pageDebugTime3(this);
            if (this.conversationFragment != null) {
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Passes whether the page came through either float entry path, and the chat id; a
                // false return falls through to the creation path below.
                if (this.conversationFragment.refreshFragment(this.uri, this.isFromFloatChatList || this.isUriFromFloatBallList, black_chatId)) {
                    this.requestConversationIcon();
                    this.addCollectEmojiSelect();
                    return;
                }
            }
            // This creates a fragment only when none exists; the uri is then put into its
            // arguments so it travels with them.
            this.initConversationFragment();
            if (this.conversationFragment != null) {
                if (this.conversationFragment.getArguments() != null) {
                    this.conversationFragment.getArguments().putParcelable("mUri", this.uri);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", this.title);
                    bundle.putParcelable("mUri", this.uri);
                    this.conversationFragment.setArguments(bundle);
                }
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            this.requestConversationIcon();
            this.addCollectEmojiSelect();
        } catch (Exception e) {
            // A failure here leaves the page on the failure layout, from which a tap reruns
            // loadUi.
            PageTimeUtils.getInstance().cancel(this);
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private boolean isFromFastChat() {
        return CarFriendConversationUriManager.isFastChatConversation(this.pageType);
    }

    /**
     * A new link reparses and reloads the whole page through initLoadData, reusing the existing
     * fragment when there is one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.initLoadData(intent);
    }

    /**
     * 请求接口获取车系的圈子信息
     */
    private void getFastChatSeriesStatus(final boolean isVisitor) {
        // Fetches series info for mTargetId and targetType. The response sets the merge and
        // series-type flags and the title, refills mPageCountList, may switch the page to type 2,
        // updates the floating ball and title bar and shows the content. On the visitor path,
        // which has no join step, it also adds visitor=1 to the uri and refreshes the fragment.
        // Page timing is tracked only for visitors.
        if (isVisitor) {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setErrorType(4);
            PageTimeUtils.getInstance().pageMainServantStart(this);
        }

        // A fresh servant per call; the field keeps the latest one for cancelling and for error
        // reports.
        mCarFriendGetSeriesServant = new CarFriendGetSeriesServant();
        mCarFriendGetSeriesServant.getRequestParams(this.mTargetId, String.valueOf(this.targetType), new ResponseListener<ConversationSeriesBean>() {
            @Override
            public void onStart(Object tag) {
                super.onStart(tag);
                if (isVisitor) {
                    PageTimeUtils.getInstance().pageDebugTime4(CarFriendGroupConversationActivity.this);
                }
            }

            @Override
            public void onReceiveData(ConversationSeriesBean conversationSeriesBean, EDataFrom from, Object tag) {
                if (isVisitor) {
                    PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivity.this);
                }
                if (conversationSeriesBean != null) {
                    isMerge = conversationSeriesBean.getIsMerge();
                    seriesType = conversationSeriesBean.getSeriesType();

                    String brandId = String.valueOf(conversationSeriesBean.getBrandid());
                    if ("1".equalsIgnoreCase(isFromSharelist)) {
                    }
                    // The brand id from each response is handed to the message helper as auth
                    // info.
                    RongYunSendMessageHelper.setAuthInfo(brandId, "");
                    if (conversationSeriesBean.getSeriesBeanList() != null) {
                        isClickable = true;
                        mPageCountList.clear();
                        seriesBeenList = conversationSeriesBean.getSeriesBeanList();
                        mPageCountList.addAll(seriesBeenList);
                        // selectedIndex becomes the position of the series whose id equals
                        // mTargetId: with mTargetId "66" and ids 12, 66, 80 it is 1, and that
                        // series' name becomes newCarName. When no entry matches, both keep their
                        // old values.
                        Set<String> mergeSeriesIds = new HashSet<String>();
                        for (int i = 0; i < seriesBeenList.size(); i++) {
                            ConversationSeriesBean.SeriesBean seriesBean = seriesBeenList.get(i);
                            String seriesId = String.valueOf(seriesBean.getSeriesId());
                            mergeSeriesIds.add(seriesId);
                            if (mTargetId != null && mTargetId.equals(seriesId)) {
                                selectedIndex = i;
                                newCarName = seriesBean.getSeriesName();
                            }
                        }
                        // The title starts as mSeriesName and falls back to the first series name;
                        // pageType "3" takes mSeriesName from the first series. The chat room name
                        // is filled only while it is still empty, and isUseTitle blocks replacing
                        // the page title.
                        String title = mSeriesName;
                        if (seriesBeenList != null && !seriesBeenList.isEmpty()) {
                            for (int i = 0; i < seriesBeenList.size(); i++) {
                                ConversationSeriesBean.SeriesBean seriesBean = seriesBeenList.get(i);
                                if (mSeriesName != null && mSeriesName.equals(String.valueOf(seriesBean.getSeriesName()))) {
                                    mSeriesName = seriesBean.getSeriesName();
                                }

                            }
                            if ("3".equalsIgnoreCase(pageType)) {
                                mSeriesName = seriesBeenList.get(0).getSeriesName();
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = seriesBeenList.get(0).getSeriesName();
                            }
                        }
                        if (TextUtils.isEmpty(mCarFriendConversation.getChatRoomName())) {
                            mCarFriendConversation.setChatRoomName(title);
                        }

                        if (!isUseTitle) {
                            CarFriendGroupConversationActivity.this.title = title;
                        }

                        // For merged series seen by a logged-in user with float chat on, the ball
                        // shows the close icon when any merged series is already on it, a check
                        // skipped for float-ball links. For seriesType 2 the record's type becomes
                        // 2 before FloatChatManager checks it again.
                        if (isMerge == 1 && !isVisitor && isFloatChatEnable) {
                            if (!isUriFromFloatBallList) {
                                if (FloatChatManager.getInstance().checkMergeSeriesFloatChat(mergeSeriesIds, carFriendConversationUriManager.getUriParam().getRyId(), targetType)) {
                                    setFloatingBallIcon(true);
                                }
                            }

                            if (seriesType == 2) {
                                mCarFriendConversation.setTargetType(Integer.valueOf("2"));
                            }
                            FloatChatManager.getInstance().checkMergeSeriesFloatChat(mCarFriendConversation, mergeSeriesIds);
                        }

                    }
                    // seriesType 2 turns the page into type 2: "pagetype=1" in the uri becomes
                    // "pagetype=2", and pageType, the uri manager and the record all get 2. The
                    // title comes from the first series, or the fixed fallback text is shown when
                    // there is no list, and the series tip and arrow are hidden.
                    if (seriesType == 2) {
                        String uriStr = uri.toString();
                        uriStr = uriStr.replace("pagetype=".concat(pageType), "pagetype=".concat("2"));
                        uri = Uri.parse(uriStr);

                        pageType = "2";
                        if (conversationSeriesBean.getSeriesBeanList() != null) {
                            if (!isUseTitle) {
                                title = conversationSeriesBean.getSeriesBeanList().get(0).getSeriesName();
                            }
                        } else {
                            titleTv.setText("话题");
                        }

                        titleTv.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.GONE);
                        fastChatTip.setVisibility(View.GONE);

                        if (carFriendConversationUriManager != null) {
                            carFriendConversationUriManager.setTargetType(pageType);
                        }
                        mCarFriendConversation.setTargetType(Integer.valueOf(pageType));
                    }

                    updateFloatChat();

                    setTitleLayout();
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    // Visitors get the login button, the speak list and a uri with visitor=1
                    // before the fragment refresh; logged-in users get the content shown and wait
                    // for the join and connect callbacks.
                    if (isVisitor) {
                        mVisitorLogin.setVisibility(View.VISIBLE);
                        speakBeenList = conversationSeriesBean.getSpeakBeenList();
                        uri = uri.buildUpon().appendQueryParameter("visitor", "1").build();
                        refreshConversationFragment();
                    } else {
                        mVisitorLogin.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
                // haveNewCar is not set in this class; while it is true the new-car tag is shown
                // after each response.
                if (haveNewCar) {
                    setNewCarTagVisible();
                }
            }

            // A failure keeps title clicks blocked. Only visitors also get the failure layout and
            // a timing report carrying type, ryId and target id.
            @Override
            public void onFailure(AHError e, Object tag) {
                super.onFailure(e, tag);
                isClickable = false;
                if (isVisitor) {
                    PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivity.this, 2, "t=" + targetType + "&r=" + ryId + "&i=" + mTargetId);
                    errorLayout.setErrorType(1);
                }
            }
        });

    }

    /**
     * Null until a visitor series response has arrived.
     */
    public final List<ConversationSeriesBean.SpeakBean> getSpeakBeenList() {
        return speakBeenList;
    }

    /**
     * 退出圈子
     */
    private void quitFastChatCircle(final String roomId, final String oldRyId) {
        // Leaves a room by id and, when the server answers with return code 0, deletes the old IM
        // circle locally. The ids arrive as parameters because by the time this runs the join
        // response has already overwritten roomId and ryId.
        if (NetUtil.CheckNetState() && !TextUtils.isEmpty(roomId)) {
            new CarFriendFlashQuitChatServant().getRequestParams(roomId, new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                    if (commonResultEntity != null && commonResultEntity.getReturnCode() == 0) {
                        RongCommonHelper.deleteCircle(CarFriendGroupConversationActivity.this, oldRyId, null);
                    }
                }
            });
        }
    }

    /**
     * Leaves the current room and ignores the answer; it does nothing without network or a room
     * id.
     */
    private void quitCircle() {
        if (NetUtil.CheckNetState() && !TextUtils.isEmpty(roomId)) {
            new CarFriendFlashQuitChatServant().getRequestParams(roomId, new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                }
            });
        }
    }

    /**
     * 请求接口获取团购信息
     */
    private void getGroupBuyNetInfo() {
        // Only for pageType "6". Cached group-buy info with a logged-in user goes straight to the
        // sign-up check; otherwise the info is fetched, then checked for a logged-in user or shown
        // in the drawer for a visitor. Responses that arrive while the page is finishing are
        // dropped.
        if ("6".equalsIgnoreCase(pageType)) {
            if (this.carFriendGroupBuying != null && UserUtil.isLogin()) {
                this.checkGroupBuyStatus();
            } else {
                CarFriendGroupBuyingInfoServant groupBuyingInfoServant = new CarFriendGroupBuyingInfoServant();
                groupBuyingInfoServant.getRequestParams(this.mTargetId, String.valueOf(this.targetType), new ResponseListener<CarFriendGroupBuying>() {
                    @Override
                    public void onReceiveData(CarFriendGroupBuying data, EDataFrom eDataFrom, Object o) {
                        if (!CarFriendGroupConversationActivity.this.isFinishing()) {
                            CarFriendGroupConversationActivity.this.carFriendGroupBuying = data;
                            if (UserUtil.isLogin()) {
                                CarFriendGroupConversationActivity.this.checkGroupBuyStatus();
                            } else {
                                CarFriendGroupConversationActivity.this.initGroupBuyingView();
                            }

                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);

                    }
                });
            }
        }

    }

    /**
     * 校验团购
     */
    private void checkGroupBuyStatus() {
        // Asks whether the logged-in user signed up for this group buy's city and series;
        // administrators and missing info skip it. Any earlier check still in flight is cancelled
        // first. A result of 1 closes the drawer, lifts the join constraint and joins the room.
        if (!TextUtils.isEmpty(this.pageType) && "6".equalsIgnoreCase(this.pageType)) {
            if (isAdministrator() || this.carFriendGroupBuying == null || !UserUtil.isLogin()) {
                return;
            }
            if (this.mGetIsSingUpedServant != null) {
                this.mGetIsSingUpedServant.cancel();
                this.mGetIsSingUpedServant = null;
            }
            String cityId = String.valueOf(this.carFriendGroupBuying.getCityid());
            String seriesId = String.valueOf(this.carFriendGroupBuying.getSeriesid());
            this.mGetIsSingUpedServant = new GetIsSingUpedServant();
            this.mGetIsSingUpedServant.getRequestParams(cityId, seriesId, new ResponseListener<Integer>() {
                @Override
                public void onReceiveData(Integer data, EDataFrom eDataFrom, Object tag) {
                    if (data.intValue() != 1) {
                        if (CarFriendGroupConversationActivity.this.pageType.equalsIgnoreCase("6") && CarFriendGroupConversationActivity.this.carFriendGroupBuying == null) {
                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "抱歉您未能成功加入本次团购");
                            CarFriendGroupConversationActivity.this.quitCircle();
                            Intent intent = new Intent();
                            intent.putExtra("ryId", CarFriendGroupConversationActivity.this.ryId);
                            CarFriendGroupConversationActivity.this.setResult(Activity.RESULT_OK, intent);

                            CarFriendGroupConversationActivity.this.finish();
                        } else if (CarFriendGroupConversationActivity.this.bottomDialog == null || !CarFriendGroupConversationActivity.this.bottomDialog.hasDoConfirmedBeforeLogin()) {
                            CarFriendGroupConversationActivity.this.initGroupBuyingView();
                        } else {
                            CarFriendGroupConversationActivity.this.submitGroupBuyingInfo(CarFriendGroupConversationActivity.this.bottomDialog.getSpecId(), CarFriendGroupConversationActivity.this.bottomDialog.getBuyType(), CarFriendGroupConversationActivity.this.bottomDialog.getBuyTime());
                        }
                    } else {
                        if (null != CarFriendGroupConversationActivity.this.bottomDialog && CarFriendGroupConversationActivity.this.bottomDialog.isShown()) {
                            CarFriendGroupConversationActivity.this.bottomDialog.closeDrawer();
                        }
                        CarFriendGroupConversationActivity.this.mVisitorLogin.setVisibility(View.GONE);
                        CarFriendGroupConversationActivity.this.isJoinChatWithConstraint = true;
                        CarFriendGroupConversationActivity.this.joinChat(NumberFormatUtil.parseInt(CarFriendGroupConversationActivity.this.mTargetId), CarFriendGroupConversationActivity.this.targetType);
                    }

                }
            });
        }

    }

    /**
     * Starts a new page view, posts the group-buy detail show event with the series id and an
     * empty spec id, then opens the drawer.
     */
    private void initGroupBuyingView() {
        if ("6".equalsIgnoreCase(pageType) && carFriendGroupBuying != null) {
            endLastedBeginNext(mCarFriendUmsParam);
            CarFriendUmsParam params = new CarFriendUmsParam();
            params.put("seriesid", carFriendGroupBuying.getPvSeriesId(), 1);
            params.put("specid", "",2);
            UmsAnalytics.postEventWithShowParams("seven_poem_store_tg_details", params);
            initConversationBottomDialog();
        }
    }

    /**
     * The drawer is created once, laid over the title container at full size, and reopened with
     * the brand, series and spec list on every call; its listeners are attached again each time.
     */
    private void initConversationBottomDialog() {
        if (bottomDialog == null) {
            bottomDialog = new ConversationBottomDialog(CarFriendGroupConversationActivity.this);
            parentLayout.addView(bottomDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bottomDialog.setRyId(ryId);
        bottomDialog.openView(carFriendGroupBuying.getBrandname(), String.valueOf(carFriendGroupBuying.getSeriesid()), carFriendGroupBuying.getList());
        bottomDialog.setViewSelectListener(new ConversationBottomDialog.ItemSelectListener() {
            @Override
            public void seriesClick() {

            }

            @Override
            public void btnConfirm(int clickSpecId, int type, int clickTabIndex) {
                // A visitor sends no request here. The drawer is told the confirm came before
                // login, and login is started with request code GO_LOGIN.
                if (!UserUtil.isLogin()) {
                    if (bottomDialog != null) {
                        bottomDialog.doConfirmedBeforeLogin();
                    }
                    SchemeUtils.invokeLogin(CarFriendGroupConversationActivity.this, GO_LOGIN);
                } else if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.network_error));
                } else {
                    submitGroupBuyingInfo(clickSpecId, type, clickTabIndex);
                }

            }

            // Closing the drawer leaves the room and finishes the page.
            @Override
            public void closeView() {
                quitCircle();
                finish();
            }
        });

        // Opening the drawer ends the current page view, and closing it starts the next one with
        // the stored parameters.
        bottomDialog.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                LogUtil.d("[CarFriendGroupConversationActivity]", "onDrawerOpened");
                endPv();
            }
        });
        bottomDialog.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                LogUtil.d("[CarFriendGroupConversationActivity]", "onDrawerClosed");
                endLastedBeginNext(mCarFriendUmsParam);
            }
        });
    }

    /**
     * Sends the chosen spec, tab index and buy type for the group buy's city and series, ignoring
     * calls while a request is in flight. Success joins the room with the constraint lifted;
     * failure shows the server message, leaves the room and finishes. Arguments arrive in spec,
     * type, index order, and the pre-login path passes the drawer's buy time in the index
     * position.
     */
    private void submitGroupBuyingInfo(final int clickSpecId, final int type, final int clickTabIndex) {
        if (!isDoSubmitReq) {
            isDoSubmitReq = true;
            ClickPvUtil.sevenPoemStoreTgDetailsSendClick(mTargetId, clickSpecId, type, clickTabIndex);
            ConfirmGroupBuyingServant servant = new ConfirmGroupBuyingServant(CarFriendGroupConversationActivity.this,
                    carFriendGroupBuying.getCityid(), carFriendGroupBuying.getSeriesid(), clickSpecId, clickTabIndex, type);
            servant.getRequestParams(new ResponseListener<Result<String>>() {
                @Override
                public void onReceiveData(final Result<String> info, EDataFrom eDataFrom, Object tag) {
                    if (!isFinishing()) {
                        isDoSubmitReq = false;
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "报名成功");
                        if (bottomDialog != null) {
                            bottomDialog.closeDrawer();
                        }
                        mVisitorLogin.setVisibility(View.GONE);
                        isJoinChatWithConstraint = true;
                        joinChat(NumberFormatUtil.parseInt(mTargetId), targetType);
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    isDoSubmitReq = false;
                    if (bottomDialog != null) {
                        bottomDialog.closeDrawer();
                    }
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, error.errorMsg);
                    quitCircle();
                    finish();
                }
            });
        }
    }

    /**
     * Opens the series main page through a deep link whose only parameter is seriesid.
     */
    private void jumpSeriesPage(String seriesId) {
        String uri = "autohome://car/seriesmain?seriesid=" + seriesId;
        Uri mUri = Uri.parse(uri);
        Intent mIntent = new Intent();
        mIntent.setData(mUri);
        IntentHelper.startActivity(this, mIntent);
    }

    /**
     * Builds the series dropdown on first use, anchored to the top view, and shows it with the
     * current selectedIndex highlighted. Picking a row opens that series, with its id resolved for
     * targetType, and records the click; dismissing turns the arrow back.
     */
    private void showPopupWindow() {
        if (dropDownSelectorWindow == null) {
            dropDownSelectorWindow = new DropDownFloatListView(CarFriendGroupConversationActivity.this, CarFriendGroupConversationActivity.this.topView, selectedIndex);
            dropDownSelectorWindow.setDataList(mPageCountList);
            dropDownSelectorWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mPageCountList != null) {
                        ConversationSeriesBean.SeriesBean entity = mPageCountList.get(position);
                        jumpSeriesPage(String.valueOf(entity.getSeriesId(targetType)));
                        createSeriesClickPvParams(ryId, String.valueOf(entity.getSeriesId()));
                        dropDownSelectorWindow.dismiss();
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
            dropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    rotateRightArrow(true);
                    rightArrow.setVisibility(View.VISIBLE);
                    dropDownSelectorWindow.dismiss();
                }
            });
        }
        if (dropDownSelectorWindow != null) {
            dropDownSelectorWindow.updateSelectIndex(selectedIndex);
        }
        dropDownSelectorWindow.show();
    }

    /**
     * Turns the arrow half a turn in 500 ms: 0 to 180 degrees on open and 180 to 360 on dismiss,
     * so an open and a dismiss together end where they began.
     */
    private void rotateRightArrow(boolean dismiss) {
        ObjectAnimator oa;
        if (!dismiss) {
            oa = ObjectAnimator.ofFloat(rightArrow, "rotation", 0.0F,
                    180.0F);
        } else {
            oa = ObjectAnimator.ofFloat(rightArrow, "rotation", 180.0F,
                    360F);
        }
        oa.setDuration(500);
        oa.start();
    }

    /**
     * Lets an open dropdown fit the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dropDownSelectorWindow != null) {
            dropDownSelectorWindow.resize();
        }
    }

    /**
     * Rebuilds the page-view parameters for pageType "0" and for fast chat; only "0" also ends the
     * previous page view and starts this one here. Empty ids are sent as "0".
     */
    private void initPv() {
        if ("0".equals(pageType)) {
            /*闪聊场景PV*/
            createFlashChatPvParams(String.valueOf(targetType), TextUtils.isEmpty(mTargetId) ? "0" : mTargetId, TextUtils.isEmpty(ryId) ? "0" : ryId);
            endLastedBeginNext(mCarFriendUmsParam);
        } else if (isFromFastChat()) {
            createFlashChatPvParams(String.valueOf(targetType), TextUtils.isEmpty(mTargetId) ? "0" : mTargetId, TextUtils.isEmpty(ryId) ? "0" : ryId);
        }
    }

    /**
     * Connects the IM client with a token. It returns early without network or while finishing,
     * clears isConnected, starts timing for common conversations and builds the page-view
     * parameters before connecting.
     */
    private void connect(String ryToken) {
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivity.this);
            return;
        }

        if (isFinishing()) {
            return;
        }
        isConnected = false;
        if (CarFriendConversationUriManager.isCommonConversation(pageType)) {
            // Common conversations time the connect as their main request, since they have no join
            // step on this path.
            PageTimeUtils.getInstance().pageMainServantStart(CarFriendGroupConversationActivity.this);
        }

        initPv();

        RongConnectManager.connect(CarFriendGroupConversationActivity.this, ryToken, new RongConnectManager.OnConnectCallback() {
            // Success marks the connection and ends the matching timer. The fragment is refreshed
            // at once for administrators, common conversations, share-list entries, or when the
            // join response is already in; otherwise the join callback refreshes it later.
            @Override
            protected void onConnectSucceed() {
                if (!isFinishing()) {
                    isConnected = true;
                    if (CarFriendConversationUriManager.isCommonConversation(pageType)) {
                        PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivity.this);
                    } else if (shouldUploadPageRenderTime(targetType)) {
                        PageTimeUtils.getInstance().pageDebugTime4(CarFriendGroupConversationActivity.this); //非闪聊七言诗页面渲染时间结束时间
                    }
                    LogUtil.d("[CarFriendMsg]", "connect : " + isJoinChat);
                    if (isAdministrator() ||
                            CarFriendConversationUriManager.isCommonConversation(pageType) ||
                            isJoinChat ||
                            (!TextUtils.isEmpty(isFromSharelist) && isFromSharelist.equals("1"))) {
                        refreshConversationFragment();
                    }
                }
            }

            // A failure while finishing only cancels timing. Otherwise the failure layout is
            // shown, with a generic toast when no error code came back and specific toasts for a
            // blocked user or too many connects; other codes show no toast. A report with user,
            // device, ids and servant states is then sent and stored on the message helper.
            @Override
            protected void onConnectFailed(RongIMClient.ErrorCode connectErrorCode) {
                if (isFinishing()) {
                    PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivity.this);
                    return;
                }

                PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivity.this, 4, "t=" + targetType + "&r=" + ryId + "&i=" + mTargetId);
                LogUtil.d("[CarFriendMsg]", "connect failed: " + connectErrorCode);
                if (connectErrorCode == null) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "用户信息获取失败");
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    LogUtil.d("[CarFriendMsg]", "connect failed: " + connectErrorCode.getMessage());
                    String userId = UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "";
                    if (connectErrorCode.getValue() == RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.cf_friend_user_blocked_tips));
                    } else if (connectErrorCode.getValue() == RongIMClient.ErrorCode.RC_CONN_OVERFREQUENCY.getValue()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "连接频繁，请稍后再试");
                    }
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }

                RongYunSendMessageHelper.MessageError messageError = new RongYunSendMessageHelper.MessageError();
                messageError.setErrorType(1);
                // With no error code, RongConnectManager's last connect error code is reported
                // instead.
                messageError.setErrorCode(connectErrorCode == null ? RongConnectManager.getConnectErrorCode() : connectErrorCode.getValue());
                messageError.setErrorMessage(connectErrorCode == null ? "" : connectErrorCode.getMessage());
                messageError.setUserId(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId());
                messageError.setUserName(UserHelper.getUser() == null ? "" : UserHelper.getUser().getUserName());
                messageError.setDeviceCode(DeviceHelper.getDeviceMode());
                messageError.setClientVision(AHClientConfig.getInstance().getAhClientVersion());
                messageError.setSystemVision(SysUtil.getVersionCode());
                messageError.setRyId(ryId);
                messageError.setTargetId(mTargetId);
                messageError.setTargetType(targetType);
                messageError.setConnectStatusCode(RongConnectManager.getConnectErrorCode());
                messageError.setSeriesServantStatus(mCarFriendGetSeriesServant == null ? -1 : mCarFriendGetSeriesServant.getRequestStatus());
                messageError.setJoinChatServantStatus(mCarFriendFlashJoinChatServant == null ? -1 : mCarFriendFlashJoinChatServant.getRequestStatus());
                messageError.setSeriesServantMessage(mCarFriendGetSeriesServant == null ? "" : mCarFriendGetSeriesServant.getErrorMsg());
                messageError.setJoinChatServantMessage(mCarFriendFlashJoinChatServant == null ? "" : mCarFriendFlashJoinChatServant.getErrorMsg());
                SchemeCheckUtil.reportCarFriendRongConnectFailed(RongYunSendMessageHelper.MessageError.buildErrorMsg(messageError), RongYunSendMessageHelper.MessageError.buildErrorMsgExtra(messageError));

                RongYunSendMessageHelper.setMessageError(messageError);
            }
        });
    }

    public void onSkinChangedActivity() {

    }

    /**
     * Replaces uri with a group link built from the current fields, so later refreshes use these
     * values rather than the original link. String concatenation prints a null field as "null", so
     * a null skin gives "&skin=null". Parts of the old attr parameter are appended, and a part
     * naming roomid fills an empty roomId.
     */
    private void changeSchemeUrl() {
        String url = "autohome://carfriend/conversation/group?";
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("seriesid=" + mTargetId);
        sb.append("&title=");
        sb.append("&pagetype=" + pageType);
        sb.append("&skin=" + skin);
        sb.append("&ryid=" + ryId);
        sb.append("&n_targetId=" + mTargetId);
        sb.append("&n_targettype=" + targetType);
        sb.append("&isFromSharelist=" + isFromSharelist);

        if (uri != null) {
            String attr = uri.getQueryParameter("attr");
            // attr is used only when it holds an "&": "roomid=55&x=1" appends "&roomid=55&x=1" and
            // sets an empty roomId to "55", while a lone "roomid=55" is not appended at all.
            if (!TextUtils.isEmpty(attr) && attr.contains("&")) {
                String[] sss = attr.split("&");
                for (String s : sss) {
                    sb.append("&" + s);

                    if (TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(s) && s.contains("roomid")) {
                        String[] pair = s.split("=");
                        if (pair.length > 1) {
                            roomId = pair[1];
                        }
                    }
                }
            }
        }
        uri = Uri.parse(sb.toString());
    }

    /**
     * One token servant is reused across calls, so onDestroy can cancel whichever request is
     * pending.
     */
    private CarFriendGetTokenServant getCarFriendGetTokenServant() {
        if (mCarFriendGetTokenServant == null) {
            mCarFriendGetTokenServant = new CarFriendGetTokenServant();
        }
        return mCarFriendGetTokenServant;
    }

    /**
     * Connects with a cached token when there is one; otherwise fetches a token, connects with it
     * and then saves it under the user id from the response. A missing response or a finishing
     * page only cancels timing, and a failure also shows the failure layout.
     */
    private void getUserToken() {
        if (!NetUtil.CheckNetState()){
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(this);
            return;
        }
        String cacheToken = RongConnectManager.getConnectToken();
        if (!TextUtils.isEmpty(cacheToken)) {
            // 融云有缓存
            connect(cacheToken);
        } else {
            LogUtil.d("[CarFriendMsg]", "get user token start: " + uri.toString());
            getCarFriendGetTokenServant().getToken(new ResponseListener<UserTokenBean>() {
                @Override
                public void onReceiveData(final UserTokenBean resultBean, EDataFrom eDataFrom, Object o) {
                    LogUtil.d("[CarFriendMsg]", "get user token : " + resultBean);
                    if (isFinishing() || resultBean == null || resultBean.getResult() == null) {
                        PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivity.this);
                        return;
                    }
                    String token = resultBean.getResult().getToken();
                    connect(token);
                    RongConnectManager.saveToken(resultBean.getResult().getUserid(), token);
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivity.this);
                    if (isFinishing() || error == null) {
                        return;
                    }
                    LogUtil.d("[CarFriendMsg]", "qiao===CarFriendGetTokenServant===onFailure==" + error.errorMsg + ",code" + error.errorcode);
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * A page that opened as a visitor and now finds a logged-in user reloads. Then message extras
     * are set for this page, the floating ball is refreshed, administrators get message recall
     * and, on fast chat, the blacklist action, others lose the blacklist action, and the send
     * listener and report title are installed again.
     */
    @Override
    public void onResume() {
        PageTimeUtils.getInstance().pageResume(this);
        super.onResume();
        try {
            // The flag is set by the GO_LOGIN result, which has already reloaded the page; while
            // it is set this branch does not run.
            if (isVisitor && UserUtil.isLogin() && !isLoginStateChanged) {
                isVisitor = false;
                isLoginStateChanged = false;
                loadUi();
            } 
            RongYunSendMessageHelper.setMessageExtraAfterConversationOn(this, pageType, role, "");
            initFloatingBall();
            if (isAdministrator()) {
                if (isFromFastChat()) {
                    addBlackListSelect();//添加拉黑
                }
                RongMessageItemLongClickActionManager.getInstance().setCanRecallMessage(true);
            } else {
                deleteBlackListSelect();
            }
            setMessageListener();
            setReportTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Render time is measured for fast-chat target types while logged in, except type 6; a visitor
     * or targetType 6 gives false.
     */
    private boolean shouldUploadPageRenderTime(final int targetType) {
        return CarFriendConversationUriManager.isFastChatConversation(String.valueOf(targetType)) && !isVisitor && !"6".equalsIgnoreCase(String.valueOf(targetType));
    }
    /**
     * Joins the room for a target id and type, skipped on pageType "6" until sign-up lifts the
     * constraint. The response supplies the IM room id, room id, role, chat id, title and possibly
     * a different target, which rewrite the uri, the fields, the uri manager and the shared
     * record; the fragment is refreshed here if the IM client is already connected.
     */
    private void joinChat(final int targetId, final int targetType) {
        if (isJoinChatWithConstraint || !"6".equalsIgnoreCase(pageType)) {
            initHistoryAndMentioned();

            final boolean isUploadPageRenderCostTime = shouldUploadPageRenderTime(targetType);
            if (isUploadPageRenderCostTime) {
                PageTimeUtils.getInstance().pageMainServantStart(this);
            }
            // Cleared before sending, so a connect that finishes meanwhile leaves the refresh to
            // this response.
            isJoinChat = false;

            mCarFriendFlashJoinChatServant = new CarFriendFlashJoinChatServant();
            mCarFriendFlashJoinChatServant.getRequestParams(targetId, targetType, needJoinAreaConversation(), needJoinAreaCityId(), new ResponseListener<CFFlashRoomBean>() {
                @Override
                public void onReceiveData(final CFFlashRoomBean cfFlashRoomBean, EDataFrom eDataFrom, Object o) {
                    isJoinChat = true;
                    if (isUploadPageRenderCostTime) {
                        PageTimeUtils.getInstance().pageMainServantEnd(CarFriendGroupConversationActivity.this);
                    }
                    if (cfFlashRoomBean == null) {
                        PageTimeUtils.getInstance().cancel(CarFriendGroupConversationActivity.this);
                        return;
                    }
                    mSeriesName = cfFlashRoomBean.getTitle();
                    final int updateTargetType = cfFlashRoomBean.getTargetTypeIntValue(targetType);
                    int updateTargetId = cfFlashRoomBean.getTargetIdIntValue(targetId);
                    // Any updated type other than 8 clears the servant's stored city id, so
                    // updateFloatChatCityId has nothing to write for it.
                    if (!"8".equalsIgnoreCase(String.valueOf(updateTargetType))) {
                        if (mCarFriendFlashJoinChatServant != null) {
                            mCarFriendFlashJoinChatServant.clearCityId();
                        }
                    }

                    // Group-form links are edited by replacing the old values as text, so
                    // "targetid=old" becomes "targetid=new", and likewise for roomid, role and
                    // isnewmember; a key whose old value is not in the link is left alone. The new
                    // target id, type and ryId are then appended.
                    if (!uri.toString().contains("flashchatconversation")) {
                        String url = uri.toString();
                        url = url.replace("targetid=".concat(String.valueOf(ryId)), "targetid=".concat(cfFlashRoomBean.getRyRoomId())); // 修改ryId
                        url = url.replace("roomid=".concat(String.valueOf(roomId)), "roomid=".concat(String.valueOf(cfFlashRoomBean.getRoomId()))); // 修改roomId
                        url = url.replace("role=".concat(String.valueOf(role)), "role=".concat(String.valueOf(cfFlashRoomBean.getRole()))); // 修改role
                        url = url.replace("isnewmember=".concat(String.valueOf(isNewMember)), "isnewmember=".concat(String.valueOf(cfFlashRoomBean.getIsNewMember()))); // 修改isNewMember
                        url += "&n_targetId=" + updateTargetId;
                        url += "&n_targetType=" + updateTargetType;
                        url += "&ryId=" + cfFlashRoomBean.getRyRoomId();
                        uri = Uri.parse(url);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append("autohome://carfriend/conversation/group?");
                        builder.append("seriesid=").append(updateTargetId); // 车系id
                        builder.append("&title=").append(mSeriesName); // 车系名
                        builder.append("&pagetype=").append(CarFriendGroupConversationActivity.this.pageType); // pagetype
                        builder.append("&skin=").append(skin); // 皮肤
                        builder.append("&isfromsharelist=").append(isFromSharelist);
                        builder.append("&targetid=").append(cfFlashRoomBean.getRyRoomId()); // 融云ryId，融云房间ID
                        builder.append("&roomid=").append(cfFlashRoomBean.getRoomId()); // roomId 标识
                        builder.append("&role=").append(cfFlashRoomBean.getRole()); // role 标识
                        builder.append("&ryid=").append(cfFlashRoomBean.getRyRoomId()); // ryId 标识
                        builder.append("&isnewmember=").append(cfFlashRoomBean.getIsNewMember()); // isNewMember 标识
                        builder.append("&n_targetId=").append(updateTargetId);
                        builder.append("&n_targetType=").append(updateTargetType);
                        uri = Uri.parse(builder.toString());
                    }
                    // The old ryId and roomId are captured before the fields are overwritten,
                    // because leaving the previous room needs them.
                    role = String.valueOf(cfFlashRoomBean.getRole());
                    String oldRyId = CarFriendGroupConversationActivity.this.ryId; // 老的ryId
                    /** 判断是否需要更新targetId，targetType */
                    updateAreaConversation(updateTargetId, updateTargetType);
                    ryId = cfFlashRoomBean.getRyRoomId();
                    String oldRoomId = CarFriendGroupConversationActivity.this.roomId;
                    roomId = String.valueOf(cfFlashRoomBean.getRoomId());
                    black_chatId = String.valueOf(cfFlashRoomBean.getChatId());
                    if (TextUtils.isEmpty(black_chatId)) {
                        black_chatId = "0";
                    }
                    initPv();

                    LogUtil.d("[CarFriendMsg]", "join chat uri: " + uri.toString() + "----" + isConnected);
                    // If the connect has already finished, this response is the second of the pair
                    // and refreshes the fragment.
                    if (isConnected){
                        refreshConversationFragment();
                    }

                    if (carFriendConversationUriManager != null) {
                        carFriendConversationUriManager.setTargetId(String.valueOf(updateTargetId));
                        carFriendConversationUriManager.setTargetType(String.valueOf(updateTargetType));
                        carFriendConversationUriManager.setRyId(CarFriendGroupConversationActivity.this.ryId);
                    }

                    mCarFriendConversation.setRyId(CarFriendGroupConversationActivity.this.ryId);
                    mCarFriendConversation.setChatId(CarFriendGroupConversationActivity.this.black_chatId);
                    mCarFriendConversation.setRoleStr(CarFriendGroupConversationActivity.this.role);
                    mCarFriendConversation.setChatRoomId(CarFriendGroupConversationActivity.this.roomId);
                    mCarFriendConversation.setTargetType(updateTargetType);
                    mCarFriendConversation.setTargetId(updateTargetId);
                    mCarFriendConversation.setChatRoomName(cfFlashRoomBean.getTitle());

                    // Message extras are set again because the response may have changed the role.
                    RongYunSendMessageHelper.setMessageExtraAfterConversationOn(CarFriendGroupConversationActivity.this, pageType, CarFriendGroupConversationActivity.this.role, "");

                    updateFloatChat();
                    initFloatingBall();
                    if (!isUseTitle) {
                        title = cfFlashRoomBean.getTitle();
                    }
                    setTitleLayout();

                    // On fast chat, an administrator role from the response adds the blacklist
                    // action and drawer; any other role removes the action.
                    if (isFromFastChat() && CarFriendConversationUriManager.isAdministrator(role)) {
                        addBlackListSelect();//添加拉黑
                        initUpOptionDrawer();
                    } else {
                        deleteBlackListSelect();
                    }

                    // When the server moved the page to another target type, the area tip may be
                    // shown and the previous room is left with the old ids.
                    if (updateTargetType != targetType) {
                        // 返回的targetType与请求的不一致时，切换到新的火圈
                        if (CarFriendConversationUriManager.isFastChatConversation(String.valueOf(targetType))) {
                            if (!TextUtils.isEmpty(CarFriendGroupConversationActivity.this.floatChatRyId)) {
                                showFastAreaTips();
                            }

                            // 退出以前的火圈房间
                            quitFastChatCircle(oldRoomId, oldRyId);
                        }
                    }
                }

                // On fast chat, four server codes toast the message and finish; code 125 for a
                // visitor refetches series info and returns without a report; a logged-in user
                // with 125 falls through to the default, which toasts and shows the failure
                // layout. Every other path then sends a join failure report with error type 0,
                // where the connect report uses 1.
                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);

                    if (isUploadPageRenderCostTime) {
                        PageTimeUtils.getInstance().failedUpload(CarFriendGroupConversationActivity.this, 7, "t=" + targetType + "&r=" + CarFriendGroupConversationActivity.this.ryId + "&i=" + mTargetId);
                    }
                    if (isFromFastChat()) {
                        errorLayout.setErrorType(1);
                        errorLayout.setVisibility(View.VISIBLE);
                        switch (error.errorcode) {
                            case 2040502:
                            case 2020001:
                            case 2040503:
                            case 2040504: {
                                AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, error.errorMsg);
                                finish();
                                break;
                            }
                            case 125: {
                                if (!UserUtil.isLogin()) {
                                    getFastChatSeriesStatus(true); // 再次取一次车系信息，刷新页面
                                    return;
                                }
                            }
                            default: {
                                AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, error.errorMsg);
                                errorLayout.setErrorType(1);
                                errorLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    RongYunSendMessageHelper.MessageError messageError = new RongYunSendMessageHelper.MessageError();
                    messageError.setErrorType(0);
                    messageError.setErrorCode(error == null ? -1 : error.errorcode);
                    messageError.setErrorMessage(error == null ? "" : error.errorMsg);
                    messageError.setUserId(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId());
                    messageError.setUserName(UserHelper.getUser() == null ? "" : UserHelper.getUser().getUserName());
                    messageError.setDeviceCode(DeviceHelper.getDeviceMode());
                    messageError.setClientVision(AHClientConfig.getInstance().getAhClientVersion());
                    messageError.setSystemVision(SysUtil.getVersionCode());
                    messageError.setRyId(CarFriendGroupConversationActivity.this.ryId);
                    messageError.setTargetId(CarFriendGroupConversationActivity.this.mTargetId);
                    messageError.setTargetType(targetType);
                    messageError.setConnectStatusCode(RongConnectManager.getConnectErrorCode());
                    messageError.setSeriesServantStatus(mCarFriendGetSeriesServant == null ? -1 : mCarFriendGetSeriesServant.getRequestStatus());
                    messageError.setJoinChatServantStatus(mCarFriendFlashJoinChatServant == null ? -1 : mCarFriendFlashJoinChatServant.getRequestStatus());
                    messageError.setSeriesServantMessage(mCarFriendGetSeriesServant == null ? "" : mCarFriendGetSeriesServant.getErrorMsg());
                    messageError.setJoinChatServantMessage(mCarFriendFlashJoinChatServant == null ? "" : mCarFriendFlashJoinChatServant.getErrorMsg());
                    SchemeCheckUtil.reportCarFriendJoinChatFailed(RongYunSendMessageHelper.MessageError.buildErrorMsg(messageError), RongYunSendMessageHelper.MessageError.buildErrorMsgExtra(messageError));
                    RongYunSendMessageHelper.setMessageError(messageError); // 设置错误信息用于上报
                }
            });
        }
    }
    /**
     * The tip shows only when the stored record was not type 8 and the page came from a float
     * list, the owner list or a float-ball link.
     */
    private void showFastAreaTips() {
        if (!isFromTypeFastArea) {
            if (isFromFloatChatList || isFromOwnerChatList || isUriFromFloatBallList) {
                AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, "已为您推荐本地车系热聊");
            }
        }
    }
    /**
     * Stores the target returned by the join. A changed id or type clears the ball flag, so the
     * following initFloatingBall asks FloatChatManager again; a type-1 page with area joining then
     * refetches series info as a logged-in user.
     */
    private void updateAreaConversation(int targetId, int targetType) {
        if (!mTargetId.equalsIgnoreCase(String.valueOf(targetId)) || this.targetType != targetType) {
            // 目标变化时重置悬浮球状态
            isCurrentFloatingBallExist = false;
        }
        mTargetId = String.valueOf(targetId);
        this.targetType = targetType;

        // 再查一次地区热聊
        if ("1".equalsIgnoreCase(pageType)) {
            if (needJoinAreaConversation()) {
                getFastChatSeriesStatus(false);
            }
        }
    }

    /**
     * 初始化@功能
     */
    private void initHistoryAndMentioned() {
        // Keeps a comma-separated list of user ids that have opened a chat. Empty history becomes
        // the current id, and an id not yet listed is appended, so "11,22" with user 33 becomes
        // "11,22,33" while user 22 leaves it unchanged. Errors are only printed, and the mention
        // listener is installed either way.
        try {
            String userId = UserUtil.getUserId();
            String carFriendChatHistory = SpHelper.getCarFriendChatHostory();
            if (TextUtils.isEmpty(carFriendChatHistory)) {
                SpHelper.setCarFriendChatHostory(userId);
            } else {
                String[] historyUsers = carFriendChatHistory.split(",");
                if (historyUsers.length > 0) {
                    List<String> historyUserList = Arrays.asList(historyUsers);
                    if (!historyUserList.contains(userId)) {
                        SpHelper.setCarFriendChatHostory(carFriendChatHistory.concat(",").concat(userId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        setIMentionedInputListener();
    }


    /**
     * Typing @ opens a member picker. Fast chat uses the at-list screen with the roomid read from
     * the uri, which is also stored in roomId, and the series id; other pages use the members list
     * with the IM target id and the role.
     */
    private void setIMentionedInputListener() {
        mIMentionedInputListener = new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
                if (isFromFastChat()) {
                    Intent intent = new Intent(CarFriendGroupConversationActivity.this, CarFriendFastChatATListActivity.class);
                    roomId = uri.getQueryParameter("roomid");
                    intent.putExtra("circleId", roomId);
                    intent.putExtra("seriesId", mTargetId);
                    IntentHelper.startActivity(CarFriendGroupConversationActivity.this, intent);
                } else {
                    Intent intent = new Intent(CarFriendGroupConversationActivity.this, CarFriendChatMembersListActivity.class);
                    intent.putExtra("circleId", targetId);
                    intent.putExtra("role", role);
                    IntentHelper.startActivity(CarFriendGroupConversationActivity.this, intent);
                }
                return true;
            }
        };
        RongMentionManager.getInstance().setMentionedInputListener(mIMentionedInputListener);
    }

    /**
     * 获取加入黑名单的request
     */
    private CarFriendFlashInsertBlackListServant getCarFriendInsertChatBlackServant() {
        // One blacklist servant is reused so onDestroy can cancel the last request.
        if (mCarFriendInsertChatBlackServant == null) {
            mCarFriendInsertChatBlackServant = new CarFriendFlashInsertBlackListServant();
        }
        return mCarFriendInsertChatBlackServant;
    }


    /**
     * Builds the blacklist reason drawer once, hidden, on top of the window content. Choosing a
     * reason closes it and, with network, sends the blacklist request for wantBlacklistUserId in
     * black_chatId with that reason's enum id and the uri's roomid.
     */
    public void initUpOptionDrawer() {
        if (mOptionDrawer != null) {
            return;
        }
        mOptionDrawer = new AHBlackListDrawer(this);
        mOptionDrawer.setVisibility(View.GONE);
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.addView(mOptionDrawer);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the adapter's list, so a click outside the
                // current list does nothing.
                if (mOptionDrawer.getBlackListOptionAdapter() != null && mOptionDrawer.getBlackListOptionAdapter().getList() != null && mOptionDrawer.getBlackListOptionAdapter().getList().size() > position) {
                    final ChatContentTypeBean.ResultBean operateAction = mOptionDrawer.getBlackListOptionAdapter().getList().get(position);
                    if (mOptionDrawer.isShown()) {
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                    }
                    if (!NetUtil.CheckNetState()) {
                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, CarFriendGroupConversationActivity.this.getString(R.string.network_disabled));
                    } else {
                        getCarFriendInsertChatBlackServant().getRequestParams(black_chatId, wantBlacklistUserId, 1, operateAction.getEnumid(), (uri != null ? uri.getQueryParameter("roomid") : ""), new ResponseListener<CommonResultEntity>() {
                            @Override
                            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                                // A server message takes priority; the local success text appears
                                // only for return code 0 with no message.
                                if (CarFriendGroupConversationActivity.this.isFinishing() || commonResultEntity == null) {
                                    return;
                                }
                                String msg = commonResultEntity.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, msg);
                                } else if (commonResultEntity.getReturnCode() == 0) {
                                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, CarFriendGroupConversationActivity.this.getString(R.string.black_list_succeed_hint_text));
                                }
                            }

                            // The server error text is shown when present, otherwise the network
                            // text; nothing is shown while finishing.
                            @Override
                            public void onFailure(AHError ahError, Object o) {
                                super.onFailure(ahError, o);
                                if (!CarFriendGroupConversationActivity.this.isFinishing()) {
                                    if (ahError != null && !TextUtils.isEmpty(ahError.errorMsg)) {
                                        LogUtil.v("qiao", "qiao====onFailure=" + ahError.errorcode + ",  msg=" + ahError.errorMsg);

                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, ahError.errorMsg);
                                    } else {
                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, CarFriendGroupConversationActivity.this.getString(R.string.network_disabled));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 添加长按黑名单选项
     */
    private void addBlackListSelect() {
        // Replaces the blacklist long-press action in the shared list: one earlier copy, matched
        // by title from the end, is removed before the new one is appended.
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        for (int i = clickActionList.size() - 1; i >= 0; i--) {
            if (clickActionList.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(clickActionList.get(i).title)) {
                clickActionList.remove(i);
                break;
            }
        }


        mlongClickAddBlackListAction = new MessageItemLongClickAction.Builder().title(getString(R.string.fast_conversation_black_list_item_text)).showFilter(new MessageItemLongClickAction.Filter() {
            @Override
            public boolean filter(UIMessage message) {
                // Hidden on the logged-in user's own messages; when it is shown, the input
                // extension is collapsed as part of the check.
                if (UserUtil.isLogin() && !TextUtils.isEmpty(message.getSenderUserId()) && message.getSenderUserId().equals(UserUtil.getUserId())) {
                    return false;
                }
                if (conversationFragment != null) {
                    conversationFragment.collapseExtension();
                }
                return true;

            }
        }).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
            @Override
            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, CarFriendGroupConversationActivity.this.getString(R.string.network_disabled));
                } else {
                    // The sender id comes from the message, with the user info id as fallback; the
                    // drawer it opens must already have been built by initUpOptionDrawer.
                    wantBlacklistUserId = message.getSenderUserId();
                    if (TextUtils.isEmpty(wantBlacklistUserId) && message.getUserInfo() != null) {
                        wantBlacklistUserId = message.getUserInfo().getUserId();
                    }
                    createBlackItemPVAction(ryId, mTargetId);
                    mOptionDrawer.setVisibility(View.VISIBLE);
                    mOptionDrawer.getBlackListOptionAdapter().notifyDataSetChanged();
                    mOptionDrawer.openDrawer();
                }
                return true;
            }
        }).build();
        clickActionList.add(clickActionList.size(), mlongClickAddBlackListAction);

    }

    /**
     * 移除长按黑名单选项
     */
    private void deleteBlackListSelect() {
        // Removes one blacklist action from the end of the shared list by title; a null or empty
        // list is left alone.
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        if (clickActionList == null || clickActionList.isEmpty()) {
            return;
        }
        for (int i = clickActionList.size() - 1; i >= 0; i--) {
            if (clickActionList.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(clickActionList.get(i).title)) {
                clickActionList.remove(i);
                break;
            }
        }
    }


    /**
     * Installs a send listener. While the fragment reports the extension disabled, each outgoing
     * message is stored locally as a failed message, a send-error event is posted and null is
     * returned in its place. A successful send triggers the store-for-speak request, and onSent
     * returns false.
     */
    private void setMessageListener() {
        this.mOnSendMessageListener = new RongIM.OnSendMessageListener() {

            @Override
            public Message onSend(Message message) {
                boolean isNotEnableSend = conversationFragment != null && !conversationFragment.isExtensionEnable();
                if (isNotEnableSend) {
                    // The local copy gets a negative id from its hash code, so hash 12345 gives
                    // -12345.
                    message.setMessageId(-message.hashCode());
                    insertMessage(message);
                    EventBus.getDefault().post(new Event.OnMessageSendErrorEvent(message, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL));
                    message = null;
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                if (sentMessageErrorCode == null) {
                    LogUtil.v("qiao", "qiao====onSent====");
                    requestStoreForSpeak();
                }
                return false;
            }
        };
        RongIM.getInstance().setSendMessageListener(mOnSendMessageListener);
    }

    /**
     * 在本地会话中插入一条发送失败的消息，不发往融云
     */
    private void insertMessage(Message message) {
        // Writes the message into the local GROUP conversation as a failed outgoing message
        // stamped with the current time; both callbacks ignore the outcome.
        long timeStamp = System.currentTimeMillis();

        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, message.getTargetId(), Message.SentStatus.FAILED, message.getContent(), timeStamp, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * When CarFriendGetStoreForSpeak allows another request, sends one for mTargetId, or for ryId
     * when mTargetId is empty, and shows any non-empty answer as a toast.
     */
    private void requestStoreForSpeak() {
        if (CarFriendGetStoreForSpeak.checkIfCanRequest()) {
            String temptId = mTargetId;
            if (TextUtils.isEmpty(temptId)) {
                temptId = ryId;
            }
            new CarFriendGetStoreForSpeak().getRequestParam(temptId, String.valueOf(targetType), new ResponseListener<String>() {
                @Override
                public void onReceiveData(String data, EDataFrom from, Object tag) {
                    if (!TextUtils.isEmpty(data) && !isFinishing()) {
                        AHToastUtil.makeText(CarFriendGroupConversationActivity.this, 0, data).show();
                    }
                }
            });
        }

    }

    /**
     * RESULT_OK from an info screen leaves the page; RESULT_OK from the join login joins or goes
     * through the transfer screen. The GO_LOGIN and request-code-3 branches below run for any
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAF_FRIEND_INFO_REQUEST_CODE) {// 退出圈子
                this.setResult(1000);
                Intent intent = new Intent(QUITE_CIRCLE);
                // The leave broadcast goes out before finishing, together with result 1000 for the
                // caller.
                com.calbedor.mainlib.common.util.IntentHelper.sendBroadcast(this, intent);
                doFinished();
            }
            // Joins directly when logged in. Otherwise it goes through login first and comes back
            // with LOGIN_TRANSFER_REQUEST_CODE.
            if (requestCode == LOGIN_REQUEST_CODE) {
                if (UserUtil.isLogin()) {
                    joinChat(NumberFormatUtil.parseInt(mTargetId), targetType);
                } else {
                    Intent intent = new Intent(this, LoginTransferActivity.class);
                    startActivityForResult(intent, LOGIN_TRANSFER_REQUEST_CODE);
                }
            }
        }
        // After login the IM session is logged out and the user info refreshed, old messages are
        // cleared, the page returns to its type-4 state, the emoji action is set again and loadUi
        // runs. isLoginStateChanged keeps onResume from loading a second time.
        if (requestCode == GO_LOGIN) {//登录回调
            if (UserUtil.isLogin()) {
                RongIM.getInstance().logout();

                RongYunSendMessageHelper.refreshUserInfo();

                if (conversationFragment != null) {
                    conversationFragment.removeAllMessage();
                }
                if (errorLayout != null && contentLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(4);
                }
                addCollectEmojiSelect();
                if (isFromFastChat()) {
                    errorLayout.setErrorType(4);
                }
                isLoginStateChanged = true;
                loadUi();
            }
        } else if (requestCode == 3) {
            //选择车型back
            if (data != null) {
                // The spec picker returns JSON in native_async_dat; its specId and specName go to
                // the drawer, with optInt giving 0 for a missing specId. Empty data shows a prompt
                // to choose a spec, and parse errors are only printed.
                try {
                    String asyncData = data.getStringExtra("native_async_dat");
                    if (TextUtils.isEmpty(asyncData)) {
                        AHCustomToast.makeTextShow(this, 0, "请选择具体车型");
                    } else {
                        JSONObject jsonObject = new JSONObject(asyncData);
                        int specId = jsonObject.optInt("specId");
                        String specName = jsonObject.optString("specName");
                        if (bottomDialog != null) {
                            bottomDialog.setSpecSelect(specName, specId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the sign-up drawer open closes it and leaves the room; the key event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && bottomDialog != null && bottomDialog.isOpenDrawer()) {
            bottomDialog.closeDrawer();
            quitCircle();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开悬浮球
     */
    private void openFloatingBall() {
        // Puts this conversation on the floating ball under its short unique scheme, first filling
        // an empty room name with the series name and writing the join city id into the scheme.
        if (carFriendConversationUriManager != null) {
            //聊天室名称为空时用车系名称
            if (TextUtils.isEmpty(mCarFriendConversation.getChatRoomName())) {
                mCarFriendConversation.setChatRoomName(mSeriesName);
            }
            updateFloatChatCityId();
            String shortScheme = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
            FloatChatManager.getInstance().attach(CarFriendGroupConversationActivity.this, shortScheme, mCarFriendConversation);
        }

    }


    /**
     * When the join servant holds a city id and float chat is on, that city id is written into the
     * stored scheme through FloatChatManager.updateCityId.
     */
    private void updateFloatChatCityId() {
        if (mCarFriendFlashJoinChatServant != null && isFloatChatEnable) {
            String cityId = mCarFriendFlashJoinChatServant.getCityId();
            if (!TextUtils.isEmpty(cityId)) {
                String scheme = mCarFriendConversation.getScheme();
                if (scheme != null) {
                    mCarFriendConversation.setScheme(FloatChatManager.updateCityId(cityId, scheme));
                }
            }
        }
    }

    /**
     * Pushes the current record and visitor state to FloatChatManager, with the city id updated
     * first, while float chat is on.
     */
    private void updateFloatChat() {
        if (isFloatChatEnable) {
            updateFloatChatCityId();
            FloatChatManager.getInstance().updateFloatChat(mCarFriendConversation, isVisitor);
        }
    }

    /**
     * Fetches the conversation icon at most once per known URL: it is skipped when float chat is
     * off, an icon URL is already stored or ryId is empty. The answer updates the ball entry under
     * the short scheme.
     */
    private void requestConversationIcon() {
        if (!isFloatChatEnable || !TextUtils.isEmpty(conversationIconUrl) || TextUtils.isEmpty(ryId)) {
            return;
        }

        FloatChatManager.getInstance().requestConversationIcon(ryId, roomId, String.valueOf(targetType), new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
                if (!isFinishing()) {
                    conversationIconUrl = data;
                    String shortScheme = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
                    FloatChatManager.getInstance().updateIcon(shortScheme, mCarFriendConversation, data);
                }

            }
        });
    }

    /**
     * Tells the tracer before super.onDestroy, then takes this page's long-press actions out of
     * the shared list, clears the report title, closes the drawer, cancels each servant it holds,
     * closes the blacklist drawer, drops pending callbacks on the content handler and unregisters
     * the mention and send listeners.
     */
    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(pointOnDestroy, this, this);
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        super.onDestroy();

        CarFriendGroupModule.removelongClickAction(mLongClickAddFaceAction);
        CarFriendGroupModule.removelongClickAction(mlongClickAddBlackListAction);
        RongMessageItemLongClickActionManager.getInstance().setTitle("");

        if (bottomDialog != null && bottomDialog.isShown()) {
            bottomDialog.closeDrawer();
        }
        bottomDialog = null;

        // On pageType "1" the send listener is also set to null; removeSendMessageListener below
        // runs for every page type.
        if ("1".equals(pageType)) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        RongYunSendMessageHelper.setMessageExtraAfterConversationOff();
        if (mCarFriendGetTokenServant != null) {
            mCarFriendGetTokenServant.cancel();
        }
        if (mCarFriendInsertChatBlackServant != null) {
            mCarFriendInsertChatBlackServant.cancel();
        }
        if (mCarFriendFlashJoinChatServant != null) {
            mCarFriendFlashJoinChatServant.cancel();
            mCarFriendFlashJoinChatServant = null;
        }

        if (mCarFriendGetSeriesServant != null) {
            mCarFriendGetSeriesServant.cancel();
            mCarFriendGetSeriesServant = null;
        }

        if (mGetIsSingUpedServant != null) {
            mGetIsSingUpedServant.cancel();
            mGetIsSingUpedServant = null;
        }

        //释放黑名单里面servant
        if (mOptionDrawer != null) {
            mOptionDrawer.closeDrawer();
            mOptionDrawer.releaseServant();
        }
        try {
            // Callbacks posted on the content view's handler are dropped so none runs after
            // destruction.
            if (contentLayout != null && contentLayout.getHandler() != null) {
                contentLayout.getHandler().removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RongMentionManager.getInstance().removeMentionedInputListener();
        if (mIMentionedInputListener != null) {
            mIMentionedInputListener = null;
        }
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().removeSendMessageListener();
        }
        if (mOnSendMessageListener != null) {
            mOnSendMessageListener = null;
        }

    }

    /**
     * Posts the dropdown series click with the circle id and the chosen series id.
     */
    private void createSeriesClickPvParams(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("objectid", circleId, 1);
        carFriendUmsParam.put("seriesid", seriesId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_chat_series", carFriendUmsParam);
    }

    /**
     * Posts the title click toward a series page with the user, the circle and mTargetId, even
     * when the page opened the first series of a type-8 list instead.
     */
    private void createCarSeriesClickPvParams(String circleId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", mTargetId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_series_enter", carFriendUmsParam);
    }

    /**
     * Posts the click on the group detail entry with the user and the circle id.
     */
    private void createPVAction( String circleId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_page_chat_right_top", carFriendUmsParam);
    }

    /**
     * Posts use of the blacklist action with the user, the circle and the series id.
     */
    private void createBlackItemPVAction(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_blacklist", carFriendUmsParam);
    }

    /**
     * Posts entry to the fast-chat info screen with the user, the circle and the series id.
     */
    private void createHomePageEnterPVAction(String circleId, String seriesId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        carFriendUmsParam.put("seriesid", seriesId, 3);
        UmsAnalytics.postEventWithParams("cf_circle_flash_chat_homepage_enter", carFriendUmsParam);
    }


    /**
     * Builds the page-view parameters that the next endLastedBeginNext call uses, and sets the
     * page-view label. Each call replaces them, so later page views report the latest ids.
     */
    private void createFlashChatPvParams(String targetType, String targetId, String socialId) {
        mCarFriendUmsParam = new CarFriendUmsParam();
        setPvLabel("cf_circle_flash_chat");
        mCarFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mCarFriendUmsParam.put("objectid", socialId, 2);
        mCarFriendUmsParam.put("targetid", targetId, 3);
        mCarFriendUmsParam.put("typeid", targetType, 4);
    }

    /**
     * 是否从悬浮聊天列表进入
     *
     * @return
     */
    public boolean isFloatBallBlackPage() {
        // True when the page was opened from the float chat list, as read from the intent extra in
        // onCreate.
        return isFromFloatChatList;
    }

    /**
     * 由页面地址创建其它模块提供的 fragment, 没有时为 null
     */
    public Object createFragmentModule(String scheme, Bundle args) {
        // Public entry to the base class createFragment for a scheme and arguments.
        return createFragment(scheme, args);
    }

    /**
     * Shows a fragment built from a link's path in live_layout, passing its roomid, and tells the
     * conversation fragment that a live view is on. If no fragment is built nothing changes, and
     * errors are only printed.
     */
    public final void loadLiveFragment(String str) {
        try {
            Bundle bundle = new Bundle();
            // 传参
            Uri uri = Uri.parse(str);
            uri = SchemeCheckUtil.convertScheme2LowCase(uri);
            String roomid = uri.getQueryParameter("roomid");
            bundle.putString("roomid", roomid);
            String realUrl = str;
            if (str.indexOf("?") > 0) {
                realUrl = str.substring(0, str.indexOf("?"));
            }
            liveFragment = (BaseFragment) createFragment(realUrl, bundle);
            if (liveFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.live_layout, liveFragment);
                fragmentTransaction.commit();
                fragmentLayout = findViewById(R.id.live_layout);
                fragmentLayout.setVisibility(View.VISIBLE);
                ImageView liveClose = (ImageView) findViewById(R.id.live_close);
                liveClose.setVisibility(View.VISIBLE);
                liveClose.setOnClickListener(pageViewsClickListener);
                if (conversationFragment != null) {
                    conversationFragment.checkLive(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the blacklist drawer first; otherwise the conversation fragment may consume it,
     * then an open live view is closed, and only after that does the page finish.
     */
    @Override
    public void onBackPressed() {
        if (mOptionDrawer != null && mOptionDrawer.isShown()) {
            mOptionDrawer.closeDrawer();
            mOptionDrawer.setVisibility(View.GONE);
        } else if (conversationFragment != null) {
            if (!conversationFragment.onBackPressed()) {
                if (!hideLiveFragment()) {
                    doFinished();
                }
            }
        } else {
            doFinished();
        }
    }

    /**
     * Removes the live fragment and hides its layout and close button; returns true only if the
     * layout was visible.
     */
    private boolean hideLiveFragment() {
        if (fragmentLayout != null && fragmentLayout.getVisibility() == View.VISIBLE) {
            if (liveFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(liveFragment).commit();
                liveFragment = null;
            }
            fragmentLayout.setVisibility(View.GONE);
            findViewById(R.id.live_close).setVisibility(View.GONE);
            if (conversationFragment != null) {
                conversationFragment.checkLive(false);
            }
            return true;
        }
        return false;
    }

    private void doFinished() {
        finish();
    }

    /**
     * The floating ball may reopen on pause unless the switch flag is set, in which case the flag
     * is cleared for next time. Message recall is switched off until onResume grants it again.
     */
    @Override
    protected void onPause() {
        PageTimeUtils.getInstance().pagePause(this);
        super.onPause();

        if (!isSwitchToCarFriendRedActivity) {
            checkReopenFloatingBallIfNeed();
        } else {
            isSwitchToCarFriendRedActivity = false;
        }
        RongMessageItemLongClickActionManager.getInstance().setCanRecallMessage(false);
    }

    /**
     * Only for pages not opened from the float chat list, and only with float chat on.
     */
    private void checkReopenFloatingBallIfNeed() {
        if (carFriendConversationUriManager != null && !isFromFloatChatList && isFloatChatEnable) {
            FloatChatManager.getInstance().reopenFloatingBallIfNeed(carFriendConversationUriManager.getUriParam());
        }
    }

    /**
     * Voice playback stops whenever the page stops being visible.
     */
    @Override
    protected void onStop() {
        PageTimeUtils.getInstance().pagePause(this);
        super.onStop();
        AudioPlayManager.getInstance().stopPlay();
    }

    /**
     * Returns a new list naming only the live plugin.
     */
    protected List<String> onAddPlugins() {
        List<String> list = new ArrayList<String>();
        list.add("com.calbedor.plugin.live");
        return list;
    }

    /** 添加收藏表情的选项框监听器 */
    private void addCollectEmojiSelect() {
        // Replaces the collect-emoji long-press action in the shared list, removing one earlier
        // copy by title first; a null list leaves nothing to add to.
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        if (clickActionList == null) {
            return;
        }
        if (clickActionList.size() > 0) {
            for (int i = clickActionList.size() - 1; i >= 0; i--) {
                if (clickActionList.get(i) != null && getString(R.string.collect_emoji_list_item_text).equals(clickActionList.get(i).title)) {
                    clickActionList.remove(i);
                    break;
                }
            }
        }

        mLongClickAddFaceAction = new MessageItemLongClickAction.Builder().title(getString(R.string.collect_emoji_list_item_text))
                .showFilter(new MessageItemLongClickAction.Filter() {
                    // The action shows only for image messages not yet collected. The stored emoji
                    // data, or a built-in default when none is stored, is parsed, and its first
                    // group of type 2 is searched for an entry whose title equals the image's
                    // media URL; a match or any parse error hides the action. Showing it collapses
                    // the input extension.
                    @Override
                    public boolean filter(UIMessage message) {
                        boolean isShowCollectItem = false;
                        if (message.getContent() instanceof ImageMessage) {
                            // 已收藏过的图片不再显示收藏选项
                            String emojiString = SpHelper.getString("auto_home_emoji");
                            if (TextUtils.isEmpty(emojiString)) {
                                emojiString = "{\n" +
                                        "    \"result\": {\n" +
                                        "        \"list\": [\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                        "                \"tabicontitle\": \"浮夸帝\",\n" +
                                        "                \"tabiconindex\": 1,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"fukua_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"fukua_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"fukua_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"fukua_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"fukua_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"fukua_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"fukua_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"fukua_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"fukua_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"fukua_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"fukua_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"fukua_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"fukua_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"fukua_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"fukua_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"fukua_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            },\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                        "                \"tabicontitle\": \" XiaoMi\",\n" +
                                        "                \"tabiconindex\": 2,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"xiaomi_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"xiaomi_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"xiaomi_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"xiaomi_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"xiaomi_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"xiaomi_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"xiaomi_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"xiaomi_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"xiaomi_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"xiaomi_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"xiaomi_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"xiaomi_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"xiaomi_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"xiaomi_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"xiaomi_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"xiaomi_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            }\n" +
                                        "        ]\n" +
                                        "    },\n" +
                                        "    \"returncode\": 0,\n" +
                                        "    \"message\": \"\"\n" +
                                        "}";
                                // The default is saved on first use, so the filter and the collect
                                // action read the same data afterwards.
                                SpHelper.commitString("auto_home_emoji", emojiString);
                            }
                            try {
                                Gson gson = new Gson();
                                CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(emojiString, CarFriendAHEmojiDataBean.class);
                                CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;
                                if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                    int dataSize = mEmojiData.getResult().getList().size();
                                    for (int i = 0; i < dataSize; i++) {
                                        int type = mEmojiData.getResult().getList().get(i).getType();
                                        if (type == 2) {
                                            mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                            break;
                                        }
                                    }
                                }
                                if (mUserCollectEmoji != null && mUserCollectEmoji.getBqlist() != null && mUserCollectEmoji.getBqlist().size() > 0) {
                                    int emojiSize = mUserCollectEmoji.getBqlist().size();
                                    List<CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean> bqlistBeen = mUserCollectEmoji.getBqlist();
                                    ImageMessage imageContent = (ImageMessage) message.getContent();
                                    boolean isContain = false;
                                    for (int i = 0; i < emojiSize; i++) {
                                        String title = bqlistBeen.get(i).getTitle();
                                        // A null media URL throws inside this try and so hides the
                                        // action.
                                        if (!TextUtils.isEmpty(title) && title.equals(imageContent.getMediaUrl().toString())) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (isContain) {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }
                            if (conversationFragment != null) {
                                conversationFragment.collapseExtension();
                            }
                            isShowCollectItem = true;
                        }
                        return isShowCollectItem;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    // Collecting needs network and storage permission. The thumbnail is compressed
                    // into a new file, which is added to the type-2 group under the media URL as
                    // its title, and the whole data is written back; the decoded bitmap is only
                    // logged.
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        if (!NetUtil.CheckNetState()) {
                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.network_disabled));
                        } else {
                            if (message.getContent() instanceof ImageMessage) {
                                if (PermissionUtil.requestPermissionNow(new PermissionUtil.PluginPermissionCallback() {
                                    @Override
                                    protected Context getContext() {
                                        return CarFriendGroupConversationActivity.this;
                                    }

                                    @Override
                                    protected String[] requestPermission() {
                                        return new String[]{
                                                "android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        };
                                    }

                                    @Override
                                    protected String getPermissionTip() {
                                        return getString(R.string.cf_friend_permission_file_emo_tip);
                                    }
                                })) {
                                    ImageMessage imageContent = (ImageMessage) message.getContent();
                                    LogUtil.v("CollectEmoji", "CollectEmoji===ThumUri=" + String.valueOf(imageContent.getThumUri()) + ",LocalPath=" + String.valueOf(imageContent.getLocalPath())
                                            + ",LocalUri=" + String.valueOf(imageContent.getLocalUri()) + ",path=" + imageContent.getThumUri().getPath());
                                    Bitmap bitmap = AHBitmapFactory.decodeFile(imageContent.getThumUri().getPath());
                                    if (bitmap != null) {
                                        LogUtil.v("CollectEmoji", "CollectEmoji====width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                                    }
                                    Date date = new Date(System.currentTimeMillis());
                                    // File names are the current time in milliseconds plus a fixed
                                    // suffix, so 123 gives 123_user_emoji.jpg; an existing file
                                    // with that name is deleted first.
                                    File saveFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), date.getTime() + "_user_emoji.jpg");
                                    if (saveFile.exists()) {
                                        saveFile.delete();
                                    }
                                    boolean isCompress = ImagesUtils.compressPicture(imageContent.getThumUri().getPath(), saveFile.getAbsolutePath());
                                    // Only a file that exists after a successful compress is
                                    // collected; otherwise a failure toast is shown.
                                    if (saveFile.exists() && isCompress) {
                                        String emojiString = SpHelper.getString("auto_home_emoji");
                                        if (TextUtils.isEmpty(emojiString)) {
                                            emojiString = "{\n" +
                                                    "    \"result\": {\n" +
                                                    "        \"list\": [\n" +
                                                    "            {\n" +
                                                    "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                                                    "                \"tabiconindex\": 1,\n" +
                                                    "                \"type\": 1,\n" +
                                                    "                \"bqlist\": [\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                                    "                        \"title\": \"fukua_01\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_01.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                                    "                        \"title\": \"fukua_02\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_02.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                                    "                        \"title\": \"fukua_03\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_03.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                                    "                        \"title\": \"fukua_04\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_04.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                                    "                        \"title\": \"fukua_05\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_05.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                                    "                        \"title\": \"fukua_06\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_06.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                                    "                        \"title\": \"fukua_07\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_07.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                                    "                        \"title\": \"fukua_08\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_08.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                                    "                        \"title\": \"fukua_09\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_09.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                                    "                        \"title\": \"fukua_10\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_10.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                                    "                        \"title\": \"fukua_11\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_11.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                                    "                        \"title\": \"fukua_12\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_12.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                                    "                        \"title\": \"fukua_13\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_13.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                                    "                        \"title\": \"fukua_14\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_14.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                                    "                        \"title\": \"fukua_15\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_15.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                                    "                        \"title\": \"fukua_16\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_16.gif\"\n" +
                                                    "                    }\n" +
                                                    "                ]\n" +
                                                    "            },\n" +
                                                    "            {\n" +
                                                    "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                                                    "                \"tabiconindex\": 2,\n" +
                                                    "                \"type\": 1,\n" +
                                                    "                \"bqlist\": [\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                                    "                        \"title\": \"xiaomi_01\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                                    "                        \"title\": \"xiaomi_02\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                                    "                        \"title\": \"xiaomi_03\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                                    "                        \"title\": \"xiaomi_04\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                                    "                        \"title\": \"xiaomi_05\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                                    "                        \"title\": \"xiaomi_06\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                                    "                        \"title\": \"xiaomi_07\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                                    "                        \"title\": \"xiaomi_08\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                                    "                        \"title\": \"xiaomi_09\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                                    "                        \"title\": \"xiaomi_10\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                                    "                        \"title\": \"xiaomi_11\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                                    "                        \"title\": \"xiaomi_12\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                                    "                        \"title\": \"xiaomi_13\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                                    "                        \"title\": \"xiaomi_14\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                                    "                        \"title\": \"xiaomi_15\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                                    "                        \"title\": \"xiaomi_16\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                                    "                    }\n" +
                                                    "                ]\n" +
                                                    "            }\n" +
                                                    "        ]\n" +
                                                    "    },\n" +
                                                    "    \"returncode\": 0,\n" +
                                                    "    \"message\": \"\"\n" +
                                                    "}";
                                            SpHelper.commitString("auto_home_emoji", emojiString);
                                        }
                                        Gson gson = new Gson();
                                        CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(emojiString, CarFriendAHEmojiDataBean.class);
                                        CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;
                                        if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                            int dataSize = mEmojiData.getResult().getList().size();
                                            for (int i = 0; i < dataSize; i++) {
                                                int type = mEmojiData.getResult().getList().get(i).getType();
                                                if (type == 2) {
                                                    mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                                    break;
                                                }
                                            }
                                        }
                                        // Without a type-2 group a new one is created with tab
                                        // index 3 and the collect title, and appended to the list.
                                        if (mUserCollectEmoji == null) {
                                            mUserCollectEmoji = new CarFriendAHEmojiDataBean.ResultBean.ListBean();
                                            mUserCollectEmoji.setType(2);
                                            mUserCollectEmoji.setTabiconindex(3);
                                            mUserCollectEmoji.setTabicontitle(getString(R.string.user_collect_emoji_title));
                                            if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                                mEmojiData.getResult().getList().add(mUserCollectEmoji);
                                            }
                                        }
                                        CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean bean = new CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean();
                                        bean.setImageurl(saveFile.getAbsolutePath());
                                        bean.setThumburl(saveFile.getAbsolutePath());

                                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                        // Timestamps use the pattern yyyy-MM-dd HH:mm:ss in the
                                        // China locale.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                        String timeStr = formatter.format(curDate);
                                        bean.setTimestamp(timeStr);
                                        Uri mediaUri = imageContent.getMediaUrl();
                                        // Without a media URL nothing is stored and a failure
                                        // toast is shown, while the compressed file stays on disk.
                                        if (mediaUri == null) {
                                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.collect_emoji_fail_text));
                                        } else {
                                            LogUtil.v("CollectEmoji", "CollectEmoji====MediaUrl=" + mediaUri.toString());
                                            bean.setTitle(mediaUri.toString());
                                            mUserCollectEmoji.getBqlist().add(bean);
                                            Gson gson1 = new Gson();
                                            // The whole emoji data, default groups included, is
                                            // written back as one JSON string; the fragment then
                                            // reloads its user emoji tab.
                                            String bqlistString = gson1.toJson(mEmojiData);
                                            SpHelper.commitString("auto_home_emoji", bqlistString);
                                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.collect_emoji_success_text));
                                            if (conversationFragment != null) {
                                                conversationFragment.refreshAHUserEmojiTab();
                                            }
                                        }
                                    } else {
                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivity.this, 0, getString(R.string.collect_emoji_fail_text));
                                    }
                                }
                            }
                        }
                        return true;
                    }
                }).build();
        clickActionList.add(clickActionList.size(), mLongClickAddFaceAction); //添加到最后的位置
    }

    /**
     * Shows the new-car tag and writes newCarName, cut at 12 characters like the other titles,
     * into the title; a chat module takes this over when one exists.
     */
    public void setNewCarTagVisible() {
        if (chatModule != null) {
            chatModule.setNewCarTagVisible();
            return;
        }
        if (mNewCar != null) {
            mNewCar.setVisibility(View.VISIBLE);
        }

        if (titleTv != null && !TextUtils.isEmpty(newCarName)) {
            titleTv.setText(newCarName.length() > 12 ? newCarName.substring(0, 11).concat("...") : newCarName);
        }
    }

}
