/*
 * Lets a logged-in user pick one of their car-friend group chats and send shared content to it as
 * a card, plus an optional text note. onCreate checks the incoming deep-link URI against
 * getSchemeParamRule and copies its query parameters into fields. Each onResume checks network and
 * login, then gets a RongIM token (cached per user id in SpHelper, or fetched from the server),
 * connects and loads the group list. Each group's last send time is looked up asynchronously, and
 * the sorted list is shown once every lookup has answered, counted by counterResultCallbackNum.
 * Tapping a group opens a confirmation dialog; on a successful send the group chat opens and the
 * page finishes with a result carrying shareStatus.
 */
package com.calbedor.plugin.carfriend.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHUriUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.Base64;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendShareListAdapter;
import com.calbedor.plugin.carfriend.bean.CFFlashRoomBean;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.SchemeRuleBean;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.utils.SystemUtils;
import com.calbedor.plugin.carfriend.servant.CarFriendConversationListServant;
import com.calbedor.plugin.carfriend.servant.CarFriendFlashJoinChatServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.rongcloud.carFriend.bean.RongYunMessageCardBean;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 选择群组分享界面
 */
public class CarFriendShareListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Log tag used by the connect callbacks.
     */
    private String TAG = CarFriendShareListActivity.class.getSimpleName();

    /**
     * 分享结果返回的参数
     */
    private static final String IS_CARFRIENDSHARE = "isCarfriendShare";

    /**
     * Result extra key under which finishActivity stores shareStatus, whose value is one of the
     * three codes below.
     */
    private static final String SUCCESS_STATUS = "share_status";

    private static final int SHARE_SUCCESS = 0x001;

    private static final int SHARE_CANCLE = 0x002;

    private static final int SHARE_FAILED = 0x003;

    /**
     * Query parameter name read into miniVersion and also used as a key in getSchemeParamRule, so
     * both places use the same name.
     */
    private static final String CONVERSATION_WXMINI_VERSION = "miniversion";


    /**
     * 匹配的scheme父路径
     */
    private static final String SCHEME_URI_HOST = "carfriend";

    /**
     * Host and path handed to SchemeCheckUtil.checkScheme with the parameter rules; a link that
     * fails the check gives a null or empty result and the page finishes.
     */
    private static final String SCHEME_URI_PATH = "/ownercarfriendlistshare";

    //页面访问路径埋点
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        // Runs once when the class loads, so both static join points exist before the first
        // onCreate or onResume builds a JoinPoint from them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes this class's onCreate and onResume as method-execution join points; the
        // lifecycle methods combine these static parts with the instance and arguments and hand
        // them to VisitPathTracer.
        Factory factory = new Factory("CarFriendShareListActivity.java", CarFriendShareListActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.calbedor.plugin.carfriend.activity.CarFriendShareListActivity", "android.os.Bundle",
                        "bundle", "", "void"), 178);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.calbedor.plugin.carfriend.activity.CarFriendShareListActivity", "", "", "", "void"), 383);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Visit tracing and page timing start before super.onCreate, so they cover the whole
        // creation, including layout inflation.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
        VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
        PageTimeUtils.getInstance().pageCreate(this,183010,"0xB1");
        super.onCreate(bundle);
        setContentView(R.layout.carfriend_share_list);
        // Both helpers get this context here, before any send callback or local list delete below
        // can use them.
        RongYunSendMessageHelper.init(this);
        CarFriendListDatabaseImpl.init(this);

        //未登录时先去登录
        if (!UserHelper.isLogin()) {
            // Login is started for a result, but onCreate goes on parsing the URI;
            // onActivityResult closes the page if the user comes back still logged out.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
            intent.putExtra("isFromConversation", true);
            IntentHelper.startActivityForResult(this, intent, LOGIN_REQUEST_CODE);
        }

        //分享数据传递
        try {
            if (getIntent() != null) {
                uri = getIntent().getData();
                // Checks the deep link against the rules; a null or empty result means the link is
                // rejected, and the page closes before any view is built.
                Uri checkUri = SchemeCheckUtil.checkScheme(uri, SCHEME_URI_HOST, SCHEME_URI_PATH,
                        getSchemeParamRule());
                if (checkUri == null || checkUri.toString().equals("")) {
                    finish();
                    return;
                }
                uri = checkUri;

                // type decides both the dialog layout and which card sender runs, and doAttrString
                // also branches on it.
                type = uri.getQueryParameter("type");
                objId = uri.getQueryParameter("objid");
                title = uri.getQueryParameter("title");
                shareSuccessCode=uri.getQueryParameter("sharesuccesscode");
                // Missing title and subtitles become empty strings, so the dialog text and the
                // card bean get "" instead of null.
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                subTitle1 = uri.getQueryParameter("subtitle1");
                if (TextUtils.isEmpty(subTitle1)) {
                    subTitle1 = "";
                }
                subTitle2 = uri.getQueryParameter("subtitle2");
                if (TextUtils.isEmpty(subTitle2)) {
                    subTitle2 = "";
                }
                converImg = uri.getQueryParameter("coverimg");
                schemeUrl = uri.getQueryParameter("schemeurl");
                jumpUrl = uri.getQueryParameter("jumpurl");
                footertext = uri.getQueryParameter("footertext");
                attr = uri.getQueryParameter("attr");
                if(!TextUtils.isEmpty(attr)){
                    // attr arrives Base64-encoded and is decoded with the platform default charset
                    // before doAttrString parses it.
                    attr=new String(Base64.decode(attr.getBytes()));
                }
                miniVersion = uri.getQueryParameter(CONVERSATION_WXMINI_VERSION);
                // Must run after type is set, because the attr fields it fills depend on the type
                // code.
                doAttrString();
            }
        } catch (Exception e) {
            // A parse error is only printed; the page carries on with the fields set before the
            // failure and the empty-string defaults.
            e.printStackTrace();
        }

        initView();
        // The adapter is created after initView because refreshListView must already exist;
        // setData and setDataFinished return early while it is null.
        adapter = new CarFriendShareListAdapter(this);
        refreshListView.setAdapter(adapter);

        setMessageListener();
    }

    private void initView() {
        titlebarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
        refreshListView = (AHRefreshableListView) findViewById(R.id.list_view);
        // A fixed selection list with no pull-to-refresh or paging; reloads come from onResume and
        // the error layout actions.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setLoadMoreEnabled(false);
        login_layout = findViewById(R.id.login_layout);
        goLoginBtn = (Button) findViewById(R.id.go_login_btn);

        refreshListView.setOnItemClickListener(this);
        errorLayout = (AHErrorLayout) findViewById(R.id.activity_error_view);
        // The error layout starts visible over the list, and a successful load in
        // requestAllConversation hides it.
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        titlebarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebarLayout.setTitleText(getString(R.string.car_friends_share));
        titlebarLayout.getRightTextView1().setTextColor(getResources().getColor(R.color.ahlib_color_b2));
        goLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.invokeLoginAndRegistPlugin(CarFriendShareListActivity.this);
            }
        });
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Same decision as onNoDataStatusAction: offline shows error type 1, logged out
                // starts login, and otherwise the token, connect and load chain runs again.
                if (!NetUtil.CheckNetState()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(1);
                    refreshListView.setVisibility(View.GONE);
                } else {
                    if (!UserHelper.isLogin()) {
                        SchemeUtils.invokeLoginAndRegistPlugin(CarFriendShareListActivity.this);
                    } else {
                        connectOrRequestToken();
                    }
                }
            }

            @Override
            public void onNoDataStatusAction(View v) {
                if (!NetUtil.CheckNetState()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(1);
                    refreshListView.setVisibility(View.GONE);
                } else {
                    if (!UserHelper.isLogin()) {
                        SchemeUtils.invokeLoginAndRegistPlugin(CarFriendShareListActivity.this);
                    } else {
                        connectOrRequestToken();
                    }
                }
            }
        });

        //背景
        AHPictureView bg_Iv = (AHPictureView) findViewById(R.id.login_layout_bg);
        bg_Iv.setDisplayOptions(ImagesUtils.getPlaceHolderOptions(this, new ColorDrawable(Color.WHITE)));
        bg_Iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Background URL is built from a fixed base path and file name; a white placeholder shows
        // until it loads.
        String bgImgUrl = "shareloginback.png";
        bgImgUrl = "https://img.example/app/mainSoftware/image/appbground/" + bgImgUrl;
        bg_Iv.setPictureUrl(bgImgUrl);
    }


    /**
     * 各种code
     */
    private static final String QR_CODE = "0";
    private static final String TOPICPAGE_CODE = "1";
    private static final String ACTIVITY_CODE = "2";
    private static final String ARTICLEPAGE_CODE = "3";
    private static final String ARITCLE_HUATI_CODE = "4";
    private static final String ARITCLE_THIRD_CODE = "5";
    private static final String ARITCLE_VIDEO_CODE = "6";
    private static final String ARITCLE_PICTEXT_LIVE_PAGE_CODE = "7";
    private static final String ARITCLE_PICTEXT_MESSAGE_CODE = "8";
    private static final String ARITCLE_PICTURE_PICTEXT_CODE = "9";
    private static final String ARITCLE_PICTURE_CAR_CODE = "10";
    private static final String LIVE_LIVEPAGE_CODE = "11";
    private static final String YOUCHUNAG_PAGE_CODE = "12";
    private static final String YOUJI_PAGE_CODE = "13";
    private static final String SMALL_VIDEO_PAGE_CODE = "14";
    private static final String YOUNGLIST_PAGE_CODE = "15";
    private static final String YOUJI_POI_PAGE_CODE = "16";
    private static final String SEVEN_LEVEL_BUYCAR = "17";
    private static final String SEVEN_LEVEL_VOTE = "18";
    private static final String DOU_TU_LAST_DETAIL_CODE = "19";
    private static final String COMMON_SHARE_CODE = "1000";

    //分享的内容的跳转类型
    private String type = "";
    // 名称和标题 三级页名称，话题名称
    private String title = "";
    /**
     * Optional subtitles; an empty subTitle1 is replaced by title in topic cards, and subTitle2 is
     * also sent as the gather address.
     */
    private String subTitle1 = "";
    private String subTitle2 = "";
    //封面图
    private String converImg = "";
    //跳转链接
    private String jumpUrl = "";
    // 唤起app时使用的链接地址
    private String schemeUrl = "";
    //底部内容描述
    private String footertext = "";
    //附加内容
    private String attr = "";
    /**
     * Filled by doAttrString from attr only when type is the activity code, and reset to empty if
     * parsing throws.
     */
    private String endtime = "";
    private String gathertime = "";
    private String maxnumber = "";
    private String cost = "";
    /**
     * Filled by doAttrString for article, video and common share types; a key with nothing after =
     * gives an empty string.
     */
    private String seriesId = "";
    private String specid = "";
    //业务页面的id
    private String objId;

    /**
     * Passed unchanged to RongYunSendMessageHelper.sendActivityMessage with each card.
     */
    private String miniVersion = "";

    /**
     * PV code used by doPluginShareSuccessPV only for the common share type; when it is empty, no
     * PV is logged.
     */
    private String shareSuccessCode="";

    /**
     * Count of getConversation callbacks answered for the current setData batch; setDataFinished
     * waits until it reaches the list size.
     */
    private int counterResultCallbackNum = 0;


    private AHErrorLayout errorLayout;
    private View login_layout;
    private Button goLoginBtn;
    private AHCommonNavigationBar titlebarLayout;
    private AHRefreshableListView refreshListView;
    private CarFriendShareListAdapter adapter;
    private Uri uri;
    /**
     * Starts at 2, the same value as SHARE_CANCLE, so finishing before any send reports cancel;
     * the send callbacks switch it to success or failed.
     */
    private int shareStatus = 2;
    /**
     * Query-style string such as targetid=g1&roomid=5&role=1&isnewmember=0, set in onItemClick or
     * joinChat before showDialog and read by jumpWhichTypeConversation.
     */
    private String fastChatAttr;//快捷群跳转数据
    /**
     * Request code shared by the login launch in onCreate and the check in onActivityResult.
     */
    private final int LOGIN_REQUEST_CODE  = 153;

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.getInstance().pagePause(this);
    }

    @Override
    public void onResume() {
        // Tracing and timing run before super.onResume; every resume then reruns the network,
        // token and list load, so coming back from login refreshes the page.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        VisitPathTracer.aspectOf().onActivityResumeBefore(joinPoint);
        PageTimeUtils.getInstance().pageResume(this);
        super.onResume();
        connectOrRequestToken();
    }

    /**
     * 1.判断网络连接状态
     * 2.调用connect或者gettoken
     */
    private void connectOrRequestToken() {
        // Three outcomes: offline shows the network error and cancels page timing; logged in
        // reuses a cached token or fetches one; logged out shows login_layout over the error
        // layout.
        if (!NetUtil.CheckNetState()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(1);
            refreshListView.setVisibility(View.GONE);
            login_layout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(this);
        } else if (UserHelper.isLogin()) {
            login_layout.setVisibility(View.GONE);
            // The token cache key is the user id as a string, so each account keeps its own token;
            // getUserToken and onTokenIncorrect write the same key.
            String rcToken = SpHelper.getString(String.valueOf(UserHelper.getUser().getUserId()));
            if (!TextUtils.isEmpty(rcToken)) {
                connect(rcToken);
            } else {
                getUserToken();
            }
        } else {
            login_layout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(1);
            refreshListView.setVisibility(View.GONE);
        }
    }

    /**
     * 从server端获取用户tolken
     */
    private void getUserToken() {
        if (!NetUtil.CheckNetState()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(1);
            refreshListView.setVisibility(View.GONE);
        } else {
            CarFriendGetTokenServant getTokenServant = new CarFriendGetTokenServant();
            getTokenServant.getToken(new ResponseListener<UserTokenBean>() {
                @Override
                public void onReceiveData(UserTokenBean data, EDataFrom eDataFrom, Object o) {
                    // A finishing activity or a null payload stops here, so nothing is cached or
                    // connected.
                    if (isFinishing() || data == null) {
                        return;
                    }
                    // The token is stored before connecting, so the next resume skips the server
                    // request.
                    SpHelper.commitString(String.valueOf(UserHelper.getUser().getUserId()), data.getResult().getToken());
                    connect(data.getResult().getToken());
                }

                @Override
                public void onFailure(AHError ahError, Object o) {
                    super.onFailure(ahError, o);
                    if (isFinishing()) {
                        return;
                    }
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setErrorType(1);
                    refreshListView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 连接融云
     *
     * @param token 融云token
     */
    private void connect(String token) {
        // With status value 0 the list loads at once without connecting; any other value calls
        // RongIM.connect, but only when the current process name equals the app package name, and
        // otherwise nothing is loaded.
        int state = RongIM.getInstance().getCurrentConnectionStatus().getValue();
        //只有未连接时调用RongIM.connect()
        if (0 == state) {
            refreshData();
        } else if (getApplicationInfo().packageName.equals(SystemUtils
                .getCurProcessName(PluginContext.getInstance().getContext()))) {
            //判断是主进程的时候才去连接
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtil.d(TAG, "--onTokenIncorrect==");
                    // Clearing the cached token makes the next connectOrRequestToken call fetch a
                    // fresh one from the server.
                    SpHelper.commitString(String.valueOf(UserHelper.getUser().getUserId()), "");
                    // View changes go through errorLayout.post, which runs them on the UI thread
                    // whatever thread the callback arrives on.
                    errorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorLayout.setErrorType(1);
                            refreshListView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onSuccess(String userid) {
                    refreshData();
                }

                @Override
                public void onError(final RongIMClient.ErrorCode errorCode) {
                    errorLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // A connect error still loads the group list; only an incorrect token
                            // shows the error view.
                            refreshData();
                        }
                    });
                }
            });
        }
    }

    /**
     * Single entry point for loading the list, used by connect and its callbacks.
     */
    private void refreshData() {
        requestAllConversation();
    }

    /**
     * 请求网络获取群列表
     */
    private void requestAllConversation() {
        // Main request timing starts here and ends in onReceiveData; a failure shows error type 1
        // and leaves the no-data text unchanged, since an empty string is passed.
        PageTimeUtils.getInstance().pageMainServantStart(this);
        CarFriendConversationListServant carFriendConversationListServant = new CarFriendConversationListServant();
        carFriendConversationListServant.getRequestParams(false, true, true, new ResponseListener<List<CarFriendConversation>>() {
            @Override
            public void onReceiveData(List<CarFriendConversation> data, EDataFrom eDataFrom, Object o) {
                if (isFinishing() || data == null) {
                    return;
                }
                PageTimeUtils.getInstance().pageMainServantEnd(CarFriendShareListActivity.this);
                setData(data);
                errorLayout.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                showErrorView(1, "");
            }
        });
    }

    private void showErrorView(int errorType, String noDataString) {
        if (!TextUtils.isEmpty(noDataString)) {
            errorLayout.setNoDataContent(noDataString);
        }
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setErrorType(errorType);
        refreshListView.setVisibility(View.GONE);
    }

    /**
     * A null or empty list clears the adapter at once. Otherwise each group gets one asynchronous
     * getConversation call that fills its last send time and unread count, and setDataFinished
     * publishes the list after the last answer.
     */
    private void setData(final List<CarFriendConversation> list) {
        if (adapter == null) {
            return;
        }
        final List<CarFriendConversation> dataList = adapter.getList();
        if (list == null || list.isEmpty()) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            PageTimeUtils.getInstance().upload(this);
            return;
        }
        // Reset for each batch because setData runs again after every resume; without it, counts
        // from an earlier load would end the wait before the new answers arrive.
        counterResultCallbackNum = 0;
        for (final CarFriendConversation group : list) {
            RongIMClient.ResultCallback<Conversation> callback2 = new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation1) {
                    counterResultCallbackNum++;
                    // A null conversation still counts as an answer, but it leaves the group's
                    // last message values as they were.
                    if (conversation1 != null) {
                        group.obtainLastMessage().setSendTime(conversation1.getSentTime());
                        group.obtainLastMessage().setUnReadCount(conversation1.getUnreadMessageCount());
                    }
                    setDataFinished(list);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    counterResultCallbackNum++;
                    // On error the send time becomes 0, so the group sorts after every group with
                    // a later send time.
                    group.obtainLastMessage().setSendTime(0);
                    group.obtainLastMessage().setSendUserId("");
                    group.obtainLastMessage().setSendName("");
                    group.obtainLastMessage().setContent("");
                    setDataFinished(list);
                }
            };

            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, group.getRyId(), callback2);
        }
        // Page timing is uploaded once all lookups have been started.
        PageTimeUtils.getInstance().upload(this);
    }

    //为了自定义数据排序，必须要等融云的时间信息返回之后，再设置数据
    private void setDataFinished(List<CarFriendConversation> dataList) {
        // Every callback calls this, and it returns until the counter reaches the list size, so
        // only the last answer sorts and publishes. Example: with three groups, the first two
        // callbacks see counts 1 and 2 and return; the third sees 3 and continues.
        if (null == dataList || dataList.isEmpty() || null == adapter || counterResultCallbackNum < dataList.size()) {
            return;
        }
        //排序
        Collections.sort(dataList, new Comparator<CarFriendConversation>() {
            @Override
            public int compare(CarFriendConversation lhs, CarFriendConversation rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                //一方为空，空的就大
                else if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                }
                if (lhs.obtainLastMessage().getSendTime() > rhs.obtainLastMessage().getSendTime()) {
                    return -1;
                } else if (lhs.obtainLastMessage().getSendTime() < rhs.obtainLastMessage().getSendTime()) {
                    return 1;
                }
                return 0;
            }
        });

        // The adapter's contents are replaced as a whole, so entries from an earlier batch do not
        // remain beside the new ones.
        adapter.getList().clear();
        adapter.getList().addAll(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarFriendConversation data = (CarFriendConversation) parent.getAdapter().getItem(position);
        if (data.isFastChatRoom()) {
            //群主或者管理员
            if (data.getRole() == 1 || data.getRole() == 2) {
                String targetId = "targetid=" + data.getRyId();
                String roomId = "&roomid=" + data.getChatRoomId();
                String role = "&role=" + data.getRole();
                fastChatAttr = targetId + roomId + role + "&isnewmember=" + 0;
                showDialog(data);
            } else {
                joinChat(data);
            }
        } else {
            // Ordinary groups need no fastChatAttr, since jumpWhichTypeConversation reads it only
            // for fast chat rooms.
            showDialog(data);
        }
    }

    private void joinChat(final CarFriendConversation data) {
        CarFriendFlashJoinChatServant servant = getCarFriendFlashJoinChatServant();
        // The server reply supplies the room ids, role and new-member flag; the dialog opens only
        // for a non-null reply while the activity is not finishing.
        servant.getRequestParams(data.getTargetId(), data.getTargetType(), new ResponseListener<CFFlashRoomBean>() {
            @Override
            public void onReceiveData(CFFlashRoomBean result, EDataFrom eDataFrom, Object o) {
                if (result != null && !isFinishing()) {
                    //融云群ID
                    String targetId = "targetid=" + result.getRyRoomId();
                    //船长版群ID
                    String roomId = "&roomid=" + result.getRoomId();
                    String role = "&role=" + result.getRole();
                    String isNewMember = "&isnewmember=" + result.getIsNewMember();
                    fastChatAttr = targetId + roomId + role + isNewMember;
                    showDialog(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 0,
                        error.errorMsg);
                //资源已删除,或群已被封
                if (error.errorcode == 2040502 || error.errorcode == 2040504) {
                    // The group is removed from the adapter's list, so it can no longer be picked
                    // on this page.
                    adapter.getList().remove(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private CarFriendFlashJoinChatServant mCarFriendFlashJoinChatServant;

    /**
     * Created on first use and reused for every later joinChat call.
     */
    private CarFriendFlashJoinChatServant getCarFriendFlashJoinChatServant() {
        if (null == mCarFriendFlashJoinChatServant) {
            mCarFriendFlashJoinChatServant = new CarFriendFlashJoinChatServant();
        }
        return mCarFriendFlashJoinChatServant;
    }

    private void showDialog(final CarFriendConversation data) {
        final AHCustomDialog dialog = new AHCustomDialog(this);
        View shareView = LayoutInflater.from(this).inflate(R.layout.carfriend_share_dialog, null);
        AHPictureView ahImageView = shareView.findViewById(R.id.share_img_iv);

        TextView shareTitle = shareView.findViewById(R.id.share_title_tv);
        final EditText mShareEt = shareView.findViewById(R.id.share_input_et);
        //对群名称做处理
        dialog.getTitleView().setMaxLines(1);
        dialog.getTitleView().setPadding(ScreenUtils.dpToPxInt(this, 25), 0,
                ScreenUtils.dpToPxInt(this, 25), 0);
        dialog.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        dialog.setTitle("分享至：" + data.getChatRoomName());
        if (!converImg.contains("http://")
                && !converImg.contains("https://")) {
            ahImageView.setPictureURI(AHUriUtil.getUriForFile(new File(converImg)));
        } else {
            ahImageView.setPictureUrl(converImg);
        }
        shareTitle.setText(title);

        // Content types hide the image and show the title; the QR code type shows only the image;
        // any other type keeps the layout's default visibility.
        if (type.equals(ACTIVITY_CODE) || type.equals(TOPICPAGE_CODE) || type.equals(ARTICLEPAGE_CODE)
                || type.equals(ARITCLE_HUATI_CODE) || type.equals(ARITCLE_THIRD_CODE)
                || type.equals(ARITCLE_VIDEO_CODE) || type.equals(ARITCLE_PICTEXT_LIVE_PAGE_CODE)
                || type.equals(ARITCLE_PICTEXT_MESSAGE_CODE)
                || type.equals(ARITCLE_PICTURE_PICTEXT_CODE) ||
                type.equals(ARITCLE_PICTURE_CAR_CODE) || type.equals(LIVE_LIVEPAGE_CODE) ||
                type.equals(YOUCHUNAG_PAGE_CODE) || type.equals(YOUJI_PAGE_CODE) || type.equals(SMALL_VIDEO_PAGE_CODE)
                || type.equals(YOUNGLIST_PAGE_CODE) || type.equals(YOUJI_POI_PAGE_CODE) || type.equals(SEVEN_LEVEL_BUYCAR)
                || type.equals(SEVEN_LEVEL_VOTE) || type.equals(DOU_TU_LAST_DETAIL_CODE)||type.equals(COMMON_SHARE_CODE)) {
            ahImageView.setVisibility(View.GONE);
            shareTitle.setVisibility(View.VISIBLE);

        } else if (type.equals(QR_CODE)) {
            ahImageView.setVisibility(View.VISIBLE);
            shareTitle.setVisibility(View.GONE);
        }

        dialog.setMessageContentView(shareView);
        dialog.setOkBtnOnClickListener("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap shows a toast and keeps the dialog open, so the user can try
                // again.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 0,
                            getString(R.string.network_error));
                    return;
                }
                // The activity code sends an activity card and the listed content types send a
                // topic card, each followed by the optional text note. QR or unknown types send
                // nothing, but the dialog still closes.
                if (type.equals(ACTIVITY_CODE)) {
                    sendActivityMessage(data);
                    // Card and text are sent separately and asynchronously, so the note goes out
                    // whether or not the card succeeds.
                    sendRongTextMessage(mShareEt,data);
                } else if (type.equals(TOPICPAGE_CODE) || type.equals(ARTICLEPAGE_CODE)
                        || type.equals(ARITCLE_HUATI_CODE) || type.equals(ARITCLE_THIRD_CODE)
                        || type.equals(ARITCLE_VIDEO_CODE) || type.equals(ARITCLE_PICTEXT_LIVE_PAGE_CODE)
                        || type.equals(ARITCLE_PICTEXT_MESSAGE_CODE)
                        || type.equals(ARITCLE_PICTURE_PICTEXT_CODE) ||
                        type.equals(ARITCLE_PICTURE_CAR_CODE) || type.equals(LIVE_LIVEPAGE_CODE) ||
                        type.equals(YOUCHUNAG_PAGE_CODE) || type.equals(YOUJI_PAGE_CODE) || type.equals(SMALL_VIDEO_PAGE_CODE)
                        || type.equals(YOUNGLIST_PAGE_CODE) || type.equals(YOUJI_POI_PAGE_CODE) || type.equals(SEVEN_LEVEL_BUYCAR)
                        || type.equals(SEVEN_LEVEL_VOTE) || type.equals(DOU_TU_LAST_DETAIL_CODE)||type.equals(COMMON_SHARE_CODE)) {
                    sendTopicMessage(data);
                    sendRongTextMessage(mShareEt,data);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also needs the network before it shows the failure toast and closes the
                // dialog.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 0,
                            getString(R.string.network_error));
                    return;
                }
                AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 2, "分享失败");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendTopicMessage(final CarFriendConversation data) {
        RongYunMessageCardBean bean = new RongYunMessageCardBean();
        String targetId = data.getRyId();
        bean.setTargetId(targetId);//群ID
        // The card type is the numeric type string, with 1 given to the parser as its default.
        bean.setType(NumberFormatUtil.parseInt(type, 1));//类型
        bean.setTopicId(objId);
        bean.setTitle(title);
        bean.setGatherAddress(subTitle2);
        bean.setSubTitle1(TextUtils.isEmpty(subTitle1)?title:subTitle1);//副标题为空时使用标题
        bean.setSubTitle2(subTitle2);
        // An empty cover gets a fixed default logo URL, so the topic card carries an image.
        if (TextUtils.isEmpty(converImg)) {
            bean.setCoverImg("http://img.example/autoapp/dis/logo180.png");
        } else {
            bean.setCoverImg(converImg);//大图地址
        }

        bean.setUrl(jumpUrl);//点击跳转链接
        bean.setScheme(schemeUrl);//唤起App Scheme
        bean.setFooterText(footertext);//底部标题
        bean.setEndTime("");//活动截止时间
        bean.setGatherTime("");//集合时间
        bean.setMaxNumber(0);//最大人数
        bean.setCost("0.0");//费用展示

        RongYunSendMessageHelper.sendActivityMessage(bean, miniVersion, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Removes the group's local list entry through deleteItemOnThread, then opens the
                // chat, logs the PV and returns the success result.
                CarFriendListDatabaseImpl.deleteItemOnThread(message.getTargetId());
                //根据群类型区分跳转
                jumpWhichTypeConversation(data);
                doPluginShareSuccessPV();
                shareStatus = SHARE_SUCCESS;
                finishActivity();
            }

            // A failed send leaves the page open, so another group can be chosen.
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 2, "分享失败");
                shareStatus = SHARE_FAILED;
            }
        });
    }
    //点击分享后根据群类型跳转不同的群聊
    private void jumpWhichTypeConversation(CarFriendConversation carFriendConversation){
        // Fast chat rooms open through shareToFastChatGroup with fastChatAttr from onItemClick or
        // joinChat; other groups open a group chat by RongIM id, name and role.
        if (carFriendConversation.isFastChatRoom()) {
            //船长版快捷群跳转协议(群聊)
            RongIM.getInstance().shareToFastChatGroup(this, "" + carFriendConversation.getTargetId(),
                    "" + carFriendConversation.getTargetType(), "0", "1",
                    carFriendConversation.getRyId(),
                    ""+carFriendConversation.getRole(),
                    ""+carFriendConversation.getChatId(),
                    fastChatAttr, carFriendConversation.getChatRoomName(),1,0);
        } else {
            //融云群跳转协议(群聊)
            String cFid = carFriendConversation.getRyId();
            String groupName = carFriendConversation.getChatRoomName();
            RongIM.getInstance().startGroupChat(this, cFid,groupName, "",
                    "0", "1" ,
                    ""+carFriendConversation.getRole());
        }
    }

    /**
     * Reached on share success and when login was declined; the result is RESULT_OK with the share
     * flag and the current shareStatus.
     */
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra(IS_CARFRIENDSHARE, true);
        intent.putExtra(SUCCESS_STATUS, shareStatus);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * 分享成功的PV日志
     */
    private void doPluginShareSuccessPV() {
        // Maps type to a PV code: types 15 and 16 share one code, common share uses
        // shareSuccessCode from the URI, and any other type logs nothing.
        switch (type) {
            case ACTIVITY_CODE://活动页
                ClickPvUtil.carFriendShareSuccessPv("46",objId,"0","0","9");
                break;
            case TOPICPAGE_CODE://话题页
                ClickPvUtil.carFriendShareSuccessPv("7",objId,"0","0","9");
                break;
            case YOUNGLIST_PAGE_CODE:
            case YOUJI_POI_PAGE_CODE:
                ClickPvUtil.carFriendShareSuccessPv("68",objId,"0","0","9");
                break;
            case COMMON_SHARE_CODE://公共分享
                if(!TextUtils.isEmpty(shareSuccessCode)){
                    ClickPvUtil.carFriendShareSuccessPv(shareSuccessCode,objId,"0","0","9");
                }
                break;
            default:
                break;
        }
    }

    private void sendActivityMessage(final CarFriendConversation data) {
        RongYunMessageCardBean bean = new RongYunMessageCardBean();
        String targetId = data.getRyId();
        bean.setTargetId(targetId);//群ID
        // Activity cards pass 2 to the parser as the default type, and unlike topic cards they
        // send an empty cover as it is.
        bean.setType(NumberFormatUtil.parseInt(type, 2));//类型
        bean.setActivityId(objId);
        bean.setTitle(title);
        bean.setGatherAddress(subTitle2);
        bean.setSubTitle1(subTitle1);//标题副标题
        bean.setSubTitle2(subTitle2);
        bean.setCoverImg(converImg);//封面图
        bean.setUrl(jumpUrl);//点击跳转链接
        bean.setScheme(schemeUrl);//唤起App Scheme
        bean.setFooterText(footertext);//底部标题
        bean.setEndTime("");//活动截止时间
        bean.setGatherTime("");//集合时间
        bean.setMaxNumber(0);//最大人数
        bean.setCost("0.0");//费用展示

        RongYunSendMessageHelper.sendActivityMessage(bean, miniVersion, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                CarFriendListDatabaseImpl.deleteItemOnThread(message.getTargetId());
                //根据群类型区分跳转
                jumpWhichTypeConversation(data);
                // Status is set before the PV call here and after it in sendTopicMessage;
                // doPluginShareSuccessPV does not read shareStatus, so the order makes no
                // difference.
                shareStatus = SHARE_SUCCESS;
                doPluginShareSuccessPV();
                finishActivity();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                AHCustomToast.makeTextShow(CarFriendShareListActivity.this, 2, "分享失败");
                shareStatus = SHARE_FAILED;
            }
        });
    }



    /**
     * 向融云发送文本信息
     */
    private void sendRongTextMessage(EditText autoEditText,final CarFriendConversation data) {
        // Blank or whitespace-only input sends nothing; otherwise the trimmed text goes to the
        // same RongIM group id as the card.
        String trim = autoEditText.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            return;
        }

        TextMessage textMessage = TextMessage.obtain("" + autoEditText.getText().toString().trim());

        Message message = Message.obtain(data.getRyId(), Conversation.ConversationType.GROUP, textMessage);

        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                LogUtil.e("shareText", "=text==onAttached===");
            }

            @Override
            public void onSuccess(Message message) {
                LogUtil.e("shareText", "=text==onSuccess===");
                // On success the group's local list entry is removed, as the card senders also do.
                CarFriendListDatabaseImpl.deleteItemOnThread(message.getTargetId());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.e("shareText", "=text==onError===");
            }
        });
    }

    /**
     * Parses the decoded attr, shaped like (seriesid=4600&specid=60048): when it contains both
     * brackets, one character is cut from each end and the rest is split on & and =.
     */
    private void doAttrString() {
        try {
            // (seriesid=4600&specid=60048)
            if (!TextUtils.isEmpty(attr) && attr.contains("(") && attr.contains(")")) {
                // Cuts the first and last characters whatever they are; the check above only makes
                // sure both brackets appear somewhere.
                attr = attr.substring(1, attr.length() - 1);
                // The activity type reads endtime, gathertime, maxnumber and cost; a pair with
                // nothing after = splits into one element, and reading the second element throws
                // into the catch.
                if (type.equals(ACTIVITY_CODE) && attr.contains("&")) {
                    String[] split = attr.split("&");
                    for (String line : split) {
                        if (line.contains("=")) {
                            String[] split1 = line.split("=");
                            if (split1[0].equals("endtime")) {
                                endtime = split1[1];
                            } else if (split1[0].equals("gathertime")) {
                                gathertime = split1[1];
                            } else if (split1[0].equals("maxnumber")) {
                                maxnumber = split1[1];
                            } else if (split1[0].equals("cost")) {
                                cost = split1[1];
                            }
                        }
                    }
                }
                switch (type) {
                    case ARTICLEPAGE_CODE:
                    case ARITCLE_HUATI_CODE:
                    case ARITCLE_THIRD_CODE:
                    case ARITCLE_VIDEO_CODE:
                    case ARITCLE_PICTEXT_LIVE_PAGE_CODE:
                    case ARITCLE_PICTEXT_MESSAGE_CODE:
                    case ARITCLE_PICTURE_PICTEXT_CODE:
                    case ARITCLE_PICTURE_CAR_CODE:
                    case SMALL_VIDEO_PAGE_CODE:
                    case DOU_TU_LAST_DETAIL_CODE:
                    case COMMON_SHARE_CODE:
                        // Example: for type 3, seriesid=4600&specid=60048 gives seriesId 4600 and
                        // specid 60048. An attr with no & is skipped, so a lone seriesid=4600 sets
                        // nothing.
                        if (attr.contains("&")) {
                            String[] split = attr.split("&");
                            for (String line : split) {
                                if (line.contains("=")) {
                                    String[] split1 = line.split("=");
                                    if (split1[0].equals("seriesid")) {
                                        if (split1.length == 1) {
                                            seriesId = "";
                                        } else {
                                            seriesId = split1[1];
                                        }
                                    } else if (split1[0].equals("specid")) {
                                        if (split1.length == 1) {
                                            specid = "";
                                        } else {
                                            specid = split1[1];
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse failure clears every attr-derived field, so values from a half-parsed
            // string are not kept.
            e.printStackTrace();
            seriesId = "";
            specid = "";
            endtime = "";
            gathertime = "";
            maxnumber = "";
            cost = "";
        }
    }

    /**
     * Rules for SchemeCheckUtil.checkScheme: type must be an Integer; title, coverimg, jumpurl and
     * schemeurl are required; the rest are optional with empty defaults. LinkedHashMap keeps the
     * insertion order.
     */
    private Map<String, com.calbedor.plugin.carfriend.bean.SchemeRuleBean> getSchemeParamRule() {
        Map<String, com.calbedor.plugin.carfriend.bean.SchemeRuleBean> conditions = new LinkedHashMap<>();

        SchemeRuleBean<Integer> type = new SchemeRuleBean<>();
        type.setNeed(true);
        type.setType(Integer.class);
        conditions.put("type", type);

        SchemeRuleBean<String> title = new SchemeRuleBean<>();
        title.setNeed(true);
        title.setType(String.class);
        conditions.put("title", title);

        SchemeRuleBean<String> subtitle1 = new SchemeRuleBean<>();
        subtitle1.setNeed(false);
        subtitle1.setDefaultValue("");
        subtitle1.setType(String.class);
        conditions.put("subtitle1", subtitle1);

        SchemeRuleBean<String> subtitle2 = new SchemeRuleBean<>();
        subtitle2.setNeed(false);
        subtitle2.setDefaultValue("");
        subtitle2.setType(String.class);
        conditions.put("subtitle2", subtitle2);

        SchemeRuleBean<String> coverimg = new SchemeRuleBean<>();
        coverimg.setNeed(true);
        coverimg.setDefaultValue("");
        coverimg.setType(String.class);
        conditions.put("coverimg", coverimg);

        SchemeRuleBean<String> jumpurl = new SchemeRuleBean<>();
        jumpurl.setNeed(true);
        jumpurl.setDefaultValue("");
        jumpurl.setType(String.class);
        conditions.put("jumpurl", jumpurl);

        SchemeRuleBean<String> schemeurl = new SchemeRuleBean<>();
        schemeurl.setNeed(true);
        schemeurl.setDefaultValue("");
        schemeurl.setType(String.class);
        conditions.put("schemeurl", schemeurl);

        SchemeRuleBean<String> footertext = new SchemeRuleBean<>();
        footertext.setNeed(false);
        footertext.setDefaultValue("");
        footertext.setType(String.class);
        conditions.put("footertext", footertext);

        SchemeRuleBean<String> attr = new SchemeRuleBean<>();
        attr.setNeed(false);
        attr.setDefaultValue("");
        attr.setType(String.class);
        conditions.put("attr", attr);

        SchemeRuleBean<String> miniVersion = new SchemeRuleBean<>();
        miniVersion.setNeed(false);
        miniVersion.setDefaultValue("");
        miniVersion.setType(String.class);
        conditions.put(CONVERSATION_WXMINI_VERSION, miniVersion);

        return conditions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the login started in onCreate while still logged out closes the page
        // with the current shareStatus; after a successful login, onResume loads the list.
        if(requestCode  == LOGIN_REQUEST_CODE){//登录页返回
            if (!UserHelper.isLogin()) {
                finishActivity();
            }
        }
    }
    /**
     * Called once from onCreate; passing null removes any send-message listener on the RongIM
     * instance before this page sends anything.
     */
    private void setMessageListener(){
        //清除发送消息监听
        RongIM.getInstance().setSendMessageListener(null);
    }


}
