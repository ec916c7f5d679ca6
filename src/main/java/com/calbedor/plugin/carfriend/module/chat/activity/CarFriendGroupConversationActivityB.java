package com.calbedor.plugin.carfriend.module.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.mention.IMentionedInputListener;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashInsertBlackListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetSeriesServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.servant.GetIsSingUpedServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.AHBlackListDrawer;
import com.calbedor.plugin.carfriend.view.ConversationBottomDialog;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {

    private static final int LOGIN_REQUEST_CODE         = 1001;
    private static final int LOGIN_TRANSFER_REQUEST_CODE  = 1002;

    private static final int CAF_FRIEND_INFO_REQUEST_CODE = 10000;
    /**
     * Inside this class the name shadows Activity.RESULT_OK, which is -1, so RESULT_OK here means
     * 1000. Code that compares against it must agree on 1000.
     */
    private static final int RESULT_OK = 1000;
    public static final int USRE_INFO_REQUEST_CODE      = 889;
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
    private BaseFragment liveFragment;

    private MessageItemLongClickAction mLongClickAddFaceAction;
    private MessageItemLongClickAction mlongClickAddBlackListAction;
    private ConversationFragment conversationFragment;
    private RongIM.OnSendMessageListener mOnSendMessageListener;
    private IMentionedInputListener mIMentionedInputListener;
    private String mSeriesName;
    private ConversationBottomDialog bottomDialog;
    private String skin;

    private CarFriendGetTokenServant mCarFriendGetTokenServant;
    private CarFriendGetSeriesServant mCarFriendGetSeriesServant;
    private CarFriendFlashInsertBlackListServant mCarFriendInsertChatBlackServant;
    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant;
    private GetIsSingUpedServant mGetIsSingUpedServant;

    public String title;

    private int seriesType;
    private int targetType;
    private ViewGroup parentLayout;
    private final String QUITE_CIRCLE = "com.miravex.autohome.ACTION_QUITE_CIRCLE";
    private String pageType = "0";
    private String roomId = "";
    private String conversationIconUrl;

    private String ryId;
    private String seriesId = "";
    private String cityId;
    private String mTargetId = "";
    private String floatChatRyId;
    private String isFromSharelist;
    private String black_chatId;

    private String role = "";
    private String isNewMember = "";
    private String pvId;
    /**
     * These flags are plain fields and reset to their defaults whenever a new activity instance is
     * created.
     */
    private boolean isUseTitle = false;
    public boolean haveNewCar;
    private String newCarName;
    private boolean isDoSubmitReq = false;
    private CarFriendUmsParam mCarFriendUmsParam;
    private String wantBlacklistUserId = "";
    private int isMerge;
    private int selectedIndex = -1;
    private boolean isJoinChatWithConstraint = false;
    private AHErrorLayout errorLayout;
    private View fragmentLayout;
    private boolean isClickable = true;
    private boolean isVisitor;
    private TextView mVisitorLogin;
    private boolean isLoginStateChanged = false;
    private boolean isFloatChatEnable = false;
    private View topView;
    private boolean isCurrentFloatingBallExist;
    private AHBlackListDrawer mOptionDrawer;
    private boolean isSwitchToCarFriendRedActivity = false;
    private DropDownFloatListView dropDownSelectorWindow;
    private CarFriendConversationUriManager carFriendConversationUriManager;
    private CarFriendGroupBuying carFriendGroupBuying;
    private List<ConversationSeriesBean.SeriesBean> seriesBeenList;
    private List<ConversationSeriesBean.SpeakBean> speakBeenList;

    private Uri uri;
    private boolean isUriFromFloatBallList = false;
    private boolean isFromFloatChatList = false;
    private boolean isFromOwnerChatList = false;
    private boolean isUseCityIdIfNecessary = true;

    /**
     * This field is final, so one conversation object is kept for the whole life of the activity
     * and is mutated in place.
     */
    private final CarFriendConversation mCarFriendConversation = new CarFriendConversation();
    private boolean isConnected = false;
    private boolean isJoinChat = false;
    private boolean isFromTypeFastArea = false;
    private TextView mNewCar;
    /**
     * This list starts empty, so the title click can read its first entry after a plain isEmpty
     * check.
     */
    private LinkedList<ConversationSeriesBean.SeriesBean> mPageCountList = new LinkedList<>();

    private View.OnClickListener pageViewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.live_close: {
                    hideLiveFragment();
                    break;
                }
                case R.id.title_bar_back:
                    // Collapsing the input extension before leaving closes any open panel in the
                    // chat fragment first.
                    if (conversationFragment != null) {
                        conversationFragment.collapseExtension();
                    }
                    doFinished();
                    break;
                case R.id.fast_title_layout:
                    // For pageType "4", any skin other than empty or "1" opens the browser page
                    // and skips the series jump and the merge popup.
                    if ("4".equalsIgnoreCase(pageType) && !TextUtils.isEmpty(skin) && !skin.equals("1")) {
                        CommBrowserActivity.invoke(CarFriendGroupConversationActivityB.this,
                                "https://game.carsite.example/autocity/mainapp/index.html?v6&from=ahapp&navigationbarstyle=2&bg_color=00215E&bg_image=https://img.carsite.example/app/aucity/startup6.png");
                        break;
                    }
                    if (isClickable) {
                        // Merged groups open the series selector popup instead of jumping to a
                        // series page.
                        if (isMerge == 1 && isClickable) {
                            rotateRightArrow(false);
                            rightArrow.setVisibility(View.VISIBLE);
                            showPopupWindow();
                            break;
                        }
                        // This local seriesId shadows the field. For targetType 8 with a non-empty
                        // page list, the first entry's objectId is used; otherwise mTargetId is
                        // used.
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
                    // A visitor is sent to login with request code GO_LOGIN (99) before any member
                    // page can open.
                    if (!UserUtil.isLogin()) {
                        SchemeUtils.invokeLogin(CarFriendGroupConversationActivityB.this, GO_LOGIN);
                        break;
                    }
                    // Fast-chat pages open the info page and other pages open group detail. Both
                    // use CAF_FRIEND_INFO_REQUEST_CODE, so the request code cannot tell the two
                    // results apart.
                    if (pageType != null && CarFriendConversationUriManager.isFastChatConversation(pageType)) {
                        createHomePageEnterPVAction(ryId, mTargetId);
                        Intent intent = new Intent(CarFriendGroupConversationActivityB.this, CarFriendInfoActivity.class);
                        intent.putExtra("isFastChat", true);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("targetId", ryId);
                        intent.putExtra("targetType", targetType);
                        intent.putExtra("seriesId", mTargetId);
                        intent.putExtra("chatId", black_chatId);
                        // The group-buying flag is true only for pageType "6".
                        intent.putExtra("isGroupBuying", "6".equals(pageType));
                        startActivityForResult(intent, CAF_FRIEND_INFO_REQUEST_CODE);
                        break;
                    }
                    Intent intent = new Intent(CarFriendGroupConversationActivityB.this, CarFriendGroupDetailActivity.class);
                    intent.putExtra("socialid", ryId);
                    intent.putExtra("isFastChat", false);
                    intent.putExtra("isenablechat", true);
                    intent.putExtra("isFromConversation", true);
                    IntentHelper.startActivityForResult(CarFriendGroupConversationActivityB.this, intent,
                            CAF_FRIEND_INFO_REQUEST_CODE);
                    createPVAction(ryId);
                    break;
                }
                case R.id.iv_floating_ball:
                    // The ball works as a toggle. The flag and the icon are reset only when a URI
                    // manager exists to detach with.
                    if (isCurrentFloatingBallExist) {
                        ClickPvUtil.floatingRightOpenBtnClicked(false);
                        if (carFriendConversationUriManager != null) {
                            FloatChatManager.getInstance().detach(CarFriendGroupConversationActivityB.this,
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
     * The static parts are built once per class load, so each lifecycle call only wraps its
     * arguments into a join point.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendGroupConversationActivityB.java",
                CarFriendGroupConversationActivityB.class);
        pointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4",
                "onCreate", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivityB",
                "android.os.Bundle", "savedInstanceState", "", "void"), 248);
        pointOnResume = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onResume", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivityB",
                "", "", "", "void"), 1547);
        pointOnDestroy = factory.makeSJP("method-execution", factory.makeMethodSig("4",
                "onDestroy", "com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivityB",
                "", "", "", "void"), 2345);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The join point is created and reported to the tracer before super.onCreate. This relies
        // on the static initializer having already built pointOnCreate.
        JoinPoint joinPoint = Factory.makeJP(pointOnCreate, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
        PageTimeUtils.getInstance().pageCreate(this, 183004, "0xB1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_conversation_layout);
        // A failure to set the root background is logged and does not stop the layout from
        // loading.
        try {
            parentLayout = findViewById(R.id.title_bar);
            parentLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.rc_normal_bg));
        } catch (Exception e) {
            LogUtil.e("[CarFriendGroupConversationActivity]", e.getMessage());
        }
        Intent intent = getIntent();
        isFromOwnerChatList = intent.getBooleanExtra("from_owner_chat_list", false);
        isFromFloatChatList = intent.getBooleanExtra("from_float_chat_list", false);
        isVisitor = !UserUtil.isLogin();
        // All three steps share one catch. If initView throws, the intent is never parsed and the
        // database is never initialized, and the failure is only logged.
        try {
            initView();
            initLoadData(intent);
            CarFriendListDatabaseImpl.checkInit(this);
        } catch (Exception e) {
            LogUtil.e("[CarFriendGroupConversationActivity] init ", e.getMessage());
        }
    }

    private void initRongIM() {
        RongYunSendMessageHelper.initConversation(this);
    }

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

        // Content stays hidden behind the error layout until data loads. The retry action reloads
        // only while the activity is not finishing.
        contentLayout.setVisibility(View.GONE);
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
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
        mVisitorLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.invokeLogin(CarFriendGroupConversationActivityB.this, GO_LOGIN);
                ClickPvUtil.carFriendHotChatEnterClick(String.valueOf(targetType), mTargetId);
            }
        });
        topView = findViewById(R.id.view_top);
        mNewCar = findViewById(R.id.title_bar_new_car);
    }

    private void initLoadData(Intent intent) {
        getIntentData(intent.getData());
        // Only pageType "0" needs a ryId. With no intent data, pageType stays "0" and ryId stays
        // null, so the toast shows and the screen finishes. finish() does not return, so onCreate
        // still goes on to the database init.
        if (!TextUtils.isEmpty(pageType) && !pageType.equalsIgnoreCase("null")) {
            if (pageType.equalsIgnoreCase("0")) {
                // A float-ball URI is let through with an empty ryId because that path fills ryId
                // later, inside the getScheme callback.
                if (TextUtils.isEmpty(ryId) && !isUriFromFloatBallList) {
                    AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, "无效的圈子id");
                    finish();
                }
            }
        }
    }

    private void getIntentData(Uri currUri) {

        if (currUri != null) {
            // The scheme is lowercased first, so every query key read below has to be written in
            // lowercase.
            uri = SchemeCheckUtil.convertScheme2LowCase(currUri);
            LogUtil.d("gaierlin", uri.toString());
            isUriFromFloatBallList = "1".equalsIgnoreCase(uri.getQueryParameter("from_float_ball_list"));
            // The city id is used unless the query explicitly says "0". A missing parameter gives
            // null, which does not equal "0", so it also means true.
            isUseCityIdIfNecessary = !"0".equalsIgnoreCase(uri.getQueryParameter("usecityid"));
            // Here the conversation scheme is fetched through a callback, and parsing happens only
            // inside it. If the callback runs later, the pageType and ryId checks below still see
            // the values from before parsing.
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
            if (CarFriendConversationUriManager.isFastChatConversation(pageType)) {
                FloatChatManager.getInstance().queryConversation(ryId, new FloatChatManager.FloatChatCallback<CarFriendConversation>() {
                    @Override
                    public void onResult(CarFriendConversation data) {
                        // A null result leaves floatChatRyId, roomId and the fast-area flag
                        // unchanged.
                        if (data != null) {
                            floatChatRyId = data.getRyId();
                            // The same "8" targetType test is used by the title click when it
                            // picks a series id.
                            isFromTypeFastArea = "8".equalsIgnoreCase(String.valueOf(data.getTargetType()));
                            // If a join call has already run, roomId is kept and only the
                            // fast-area tip is shown. Otherwise the stored chat room id becomes
                            // the roomId.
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

}
