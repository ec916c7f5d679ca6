/*
 * Shows one subscription account's message stream as a chat screen. The launching URI, or its
 * floating-ball reference resolved through FloatChatManager, supplies the account id, title and
 * last push data that every later step reads. Opening the page checks network and login, connects
 * through RongConnectManager, downloads the account's messages, inserts each into the local
 * private conversation and then points ConversationFragment at a conversation URI. The title bar
 * toggles a floating chat ball for this conversation and opens the account's detail page. That
 * page reports back through onActivityResult and through events on the interactive event channel,
 * which can reload the page, unsubscribe it or change do-not-disturb.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.rongyun.RongCommonHelper;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.imkit.InputMenu;
import com.calbedor.plugin.carfriend.rongyun.manager.AudioPlayManager;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.servant.CarFriendDetailIconServant;
import com.calbedor.plugin.carfriend.servant.CarFriendSubscriptionHomeServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.rongcloud.carFriend.CarFriendSubscriptionHomeMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendSubscriptionHomeActivity extends BaseActivity {
	private AHCommonNavigationBar titleBarLayout;
	private FrameLayout content_layout;

	private String accountId;
	private String title;
	private String lastPushTime;
	private String lastPushContent;
	private ConversationFragment conversationFragment;
	private CarFriendSubscriptionHomeServant mCarFriendSubscriptionHomeServant;
	private AHErrorLayout errorLayout;
	/**
	 * Starts true, is set false only by unsubscribe, and is set true again by a successful fetch
	 * or a subscribe event; onActivityResult reads it to decide whether the page is in an error
	 * state.
	 */
	private boolean isSubscribe = true;
	/**
	 * Counts finished insert callbacks, successes and errors alike, so the fragment refresh runs
	 * once after the last message; reset to 0 for each fetch.
	 */
	private int index;

	private final static int RN_BACK_REQUEST_CODE = 1020;// 跳转到RN详情页请求码
	private static final int OPERATE_TYPE_KEY_ORDER = 1;// 0或1（0取消1订阅）
	private static final int OPERATE_TYPE_KEY_DISTURB_MESSAGE = 2;// 0或1(0接收消息，1免打扰消息)
	private static final int OPERATE_TYPE_VALUE_ON = 1;// 是否开启
	private static final String RN_TO_NATIVE_INTERACTIVE_EVENT = "rn_to_native_interactive_event";//原生和RN的交互事件
	/**
	 * Kept as a field so onDestroy unregisters the same instance that registerRNListener
	 * registered.
	 */
	private DispatcherBean mDispatcherBean;
	/**
	 * Empty until requestConversationIcon answers; initFloatingBall fetches it again on resume
	 * while it is still empty.
	 */
	private String conversationIconUrl= "";
	/**
	 * Set from FloatChatManager.isExist on resume; picks the right title-bar icon and decides
	 * whether a click detaches or attaches the ball.
	 */
	private boolean isCurrentFloatingBallExist = false;

	private CarFriendDetailIconServant detailIconServant;

	private CarFriendConversationUriManager carFriendConversationUriManager;

	//是否从悬浮球点击打开
	private boolean isFromFloatChatList;
	/**
	 * Set once the float-ball reference is resolved, so the recursive handleScheme call reads the
	 * query parameters instead of resolving again.
	 */
	private boolean handleFloatBallScheme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this page for timing; the later pageResume, pageMainServantStart/End,
		// failedUpload and cancel calls all report against it.
		PageTimeUtils.getInstance().pageCreate(this, 183009, "0xB1");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_friend_nopublic_list);
		try {
			// A missing root view is only logged; the page continues without the background
			// colour.
			View rootView = this.findViewById(R.id.root).getRootView();
			rootView.setBackgroundColor(getResources().getColor(R.color.rc_normal_bg));
		} catch (Exception e) {
			LogUtil.e("[CarFriendSubscriptionHomeActivity]", e.getMessage());
		}
		isFromFloatChatList = getIntent().getBooleanExtra("from_float_chat_list",false);
		// Fills title, accountId and the push fields that initData and loadUi read, so it runs
		// before them.
		handleScheme(getIntent().getData());
		RongYunSendMessageHelper.initConversation(this);
		initView();
		initData();
		CarFriendListDatabaseImpl.checkInit(this);
	}

	/**
	 * Defaults to the plain label; with a pvType such as "x" the label becomes
	 * "cf_circle_off_infor_x_page". The servant exists only after a fetch has started, so earlier
	 * calls get the default.
	 */
	private void initPvLabel(){
		String pvLabel = "cf_circle_off_infor_page";
		if (mCarFriendSubscriptionHomeServant != null && !TextUtils.isEmpty(mCarFriendSubscriptionHomeServant.getPvType())) {
			pvLabel = "cf_circle_off_infor_"+mCarFriendSubscriptionHomeServant.getPvType()+"_page";
		}

		setPvLabel(pvLabel);
	}

	/**
	 * Called when the fetch answers; stores the page-view parameters in the inherited mPvParams,
	 * keyed by the subscription conversation id, before endLastedBeginNext uses them.
	 */
	private void createPVCFList() {
		initPvLabel();
		CarFriendUmsParam params = new CarFriendUmsParam();
		params.put("typeid", CarFriendConversationUriManager.getSubscriptionRyId(accountId), 1);
		mPvParams = params;
	}


	private void handleScheme(Uri data) {
		if (data!=null){
			// A floating-ball URI holds only a reference; FloatChatManager resolves it to the full
			// URI and handleScheme runs again on the result with the guard flag set.
			boolean isFromFloatBall = "1".equals(data.getQueryParameter("from_float_ball_list"));
			if (isFromFloatBall && !handleFloatBallScheme){
				FloatChatManager.getInstance().getScheme(data, new FloatChatManager.FloatChatCallback<Uri>() {
					@Override
					public void onResult(Uri uri) {
						handleFloatBallScheme = true;//处理悬浮球scheme规则
						handleScheme(uri);
					}
				});
				// Returns before the URI manager is built; the recursive call from the callback
				// builds it.
				return;
			}
			title = data.getQueryParameter("name");
			accountId = data.getQueryParameter("aid");
			lastPushTime = data.getQueryParameter("pushtime");//最后一条消息时间
			lastPushContent = data.getQueryParameter("pushcontent");//最后一条消息内容
		}

		// Intent extras fill in push time and content when the URI lacks them or there is no URI.
		if (TextUtils.isEmpty(lastPushTime)) {
			lastPushTime = getIntent().getStringExtra("pushtime");
		}
		if (TextUtils.isEmpty(lastPushContent)) {
			lastPushContent = getIntent().getStringExtra("pushcontent");
		}
		// The literal string "null" counts as no content, and without content the push time is
		// cleared too.
		if (TextUtils.isEmpty(lastPushContent)
				|| "null".equalsIgnoreCase(lastPushContent)) {
			lastPushTime = "";
		}

		// Source of getUriParam for detaching and reopening the floating ball, and of
		// getUniqueScheme for attaching and updating it.
		carFriendConversationUriManager = new CarFriendConversationUriManager(accountId,title,lastPushTime,lastPushContent);

	}

	private void initView() {
		titleBarLayout = (AHCommonNavigationBar) findViewById(R.id.title_bar);
		content_layout = (FrameLayout) findViewById(R.id.content_layout);
		errorLayout = (AHErrorLayout) findViewById(R.id.activity_error_view);
		initListener();
	}

	private void initData() {
		titleBarLayout.setTitleText(title);
		titleBarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
		titleBarLayout.setRightIcon1(getResources().getDrawable(R.drawable.more_member));
		titleBarLayout.setBackgroundColor(Color.parseColor("#FFF5F6FB"));
		// The send-message listener is cleared here and again on every resume by
		// setMessageListener.
		RongIM.getInstance().setSendMessageListener(null);

		loadUi();
	}

	/**
	 * Shows the close icon when a ball for this conversation exists, and in that case
	 * FloatChatManager.hide is called while this page is open.
	 */
	private void initFloatingBallIcon(){
		int iconSrc = R.drawable.cf_float_ball;
		if (isCurrentFloatingBallExist) {
			iconSrc = R.drawable.cf_floating_ball_close;
		}
		titleBarLayout.setRightIcon2(getResources().getDrawable(iconSrc));
		if (isCurrentFloatingBallExist){
			removeVisitorFloatChat();
		}
	}

	private void removeVisitorFloatChat() {
		FloatChatManager.getInstance().hide();
	}

	private void initListener() {
		titleBarLayout.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Toggles the ball: if one exists it is detached by this conversation's URI parameters,
		// the flag is reset and the icon redrawn; otherwise openFloatingBall attaches one.
		titleBarLayout.setRightOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCurrentFloatingBallExist){
					ClickPvUtil.floatingRightOpenBtnClicked(false);
					//取消悬浮球
					if (carFriendConversationUriManager != null) {
						FloatChatManager.getInstance().detach(CarFriendSubscriptionHomeActivity.this, carFriendConversationUriManager.getUriParam());
						isCurrentFloatingBallExist = false;
					}
					isCurrentFloatingBallExist = false;
					initFloatingBallIcon();
				} else {
					ClickPvUtil.floatingRightOpenBtnClicked(true);
					openFloatingBall();
				}

			}
		});

		// Opens the detail page for result so onActivityResult can react to what the user changed
		// there.
		titleBarLayout.setRightOnClickListener1(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpSubDataHome(true);
			}
		});
		// The error view starts visible with type 4 while loading; showErrorLayout switches it to
		// type 1, and both retry actions rerun loadUi.
		errorLayout.setErrorType(4);
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
			public void onNoDataStatusAction(View view) {
				loadUi();
			}

			public void onFailStatusAction(View view) {
				loadUi();
			}
		});
		// Registered here and unregistered in onDestroy, so detail-page events reach this activity
		// only while it lives.
		registerRNListener();
	}

	/**
	 * Order matters: no network shows the error and cancels timing; no login opens the detail page
	 * (not for result) and closes this one; only then is the connection attempted.
	 */
	private void loadUi() {
		if (!NetUtil.CheckNetState()) {
			showErrorLayout();
			PageTimeUtils.getInstance().cancel(this);
		} else if (!UserUtil.isLogin()) {//用户没有登录
			jumpSubDataHome();
			finish();
		} else {
			errorLayout.setErrorType(4);
			errorLayout.setVisibility(View.VISIBLE);
			connectOrRequestToken();
		}
	}

	private void openFloatingBall(){
		// The URI carries name and push data directly and no float-ball flag, so reopening it from
		// the ball goes straight through handleScheme's parameter branch.
		Uri uri = Uri.parse("autohome://carfriend/subscriptionpage?aid="+accountId);
		uri = uri.buildUpon().appendQueryParameter("name",title)
				.appendQueryParameter("pushtime",lastPushTime)
				.appendQueryParameter("pushcontent",lastPushContent)
				.build();
		String carFriendId = CarFriendConversationUriManager.getSubscriptionRyId(accountId);
		String id = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
		// Target type "1000" matches the value used in buildConversationUri, the icon update and
		// the isExist lookup.
		FloatChatManager.getInstance().attach(this,id,FloatChatManager.createCarFriendConversation( carFriendId,accountId,"1000", conversationIconUrl,
				title,0,0,lastPushTime,lastPushContent,uri.toString()));
	}

	@Override
	public void onResume() {
		PageTimeUtils.getInstance().pageResume(this);
		super.onResume();

		// Ball existence, icon and conversation icon are checked again on each resume.
		initFloatingBall();
		RongYunSendMessageHelper.setMessageExtraAfterConversationOn(this, "1000", "0");
		deleteBlackListSelect();
		setMessageListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTimeUtils.getInstance().pagePause(this);
		// Reopens the floating ball on leaving unless the page was opened from the floating chat
		// list.
		checkReopenFloatingBallIfNeed();
	}

	private void checkReopenFloatingBallIfNeed() {
		if (carFriendConversationUriManager!=null && !isFromFloatChatList)
			FloatChatManager.getInstance().reopenFloatingBallIfNeed(carFriendConversationUriManager.getUriParam());
	}

	/**
	 * Repeats the network and login checks because retries and RN events call it through loadUi.
	 * On connect success it continues only if the activity is not finishing. On failure a blocked
	 * user or too-frequent connects get a toast, a null code gets a user-info toast, and every
	 * failure ends in the error layout.
	 */
	private void connectOrRequestToken() {
		if (!NetUtil.CheckNetState()) {
			showErrorLayout();
			PageTimeUtils.getInstance().cancel(this);
		} else {
			if (UserUtil.isLogin()) {
				RongConnectManager.connect(this, new RongConnectManager.OnConnectCallback() {
					protected void onConnectSucceed() {
						if (!CarFriendSubscriptionHomeActivity.this.isFinishing()) {
							content_layout.setVisibility(View.VISIBLE);
							initSubscriptionData();
						}
					}

					protected void onConnectFailed(RongIMClient.ErrorCode code) {
						// Timing failure codes differ by where the load stopped: 3 here, 5 for a
						// null message list and 6 for a failed request.
						PageTimeUtils.getInstance().failedUpload(CarFriendSubscriptionHomeActivity.this, 3);
						if (code == null) {
							AHCustomToast.makeTextShow(CarFriendSubscriptionHomeActivity.this, 0, "用户信息获取失败");
						} else {
							LogUtil.d("CarFriendGroupConversationActivity", "connect failed: " + code.getMessage());
							if (code.getValue() == RongIMClient.ErrorCode.RC_CONN_USER_BLOCKED.getValue()) {
								AHCustomToast.makeTextShow(CarFriendSubscriptionHomeActivity.this, 0, getString(R.string.cf_friend_user_blocked_tips));
							} else if (code.getValue() == RongIMClient.ErrorCode.RC_CONN_OVERFREQUENCY.getValue()) {
								AHCustomToast.makeTextShow(CarFriendSubscriptionHomeActivity.this, 0, "连接频繁，请稍后再试");
							}
						}
						showErrorLayout();
					}
				});
			} else {
				showErrorLayout();
			}
		}
	}

	private void showErrorLayout() {
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setErrorType(1);
		content_layout.setVisibility(View.GONE);
	}

	private void initSubscriptionData() {
		this.requestSubscriptionData();
	}

	/**
	 * A new servant is created for each fetch. initConversationFragment runs right after the
	 * request is issued, so a callback arriving after it finds the fragment and takes
	 * refreshConversationFragment's first branch.
	 */
	private void requestSubscriptionData() {
		PageTimeUtils.getInstance().pageMainServantStart(this);
		mCarFriendSubscriptionHomeServant = new CarFriendSubscriptionHomeServant();
		mCarFriendSubscriptionHomeServant.getRequestParams(accountId, new ResponseListener<List<CarFriendSubscriptionHomeMessage>>() {
			@Override
			public void onReceiveData(List<CarFriendSubscriptionHomeMessage> messages, EDataFrom dataFrom, Object tag) {
				PageTimeUtils.getInstance().pageMainServantEnd(CarFriendSubscriptionHomeActivity.this);
				createPVCFList();
				endLastedBeginNext(mPvParams);
				// A null list means either the user has unsubscribed, which leaves through the
				// detail page, or a plain failure shown as the error layout.
				if (messages == null) {
					if (mCarFriendSubscriptionHomeServant != null && mCarFriendSubscriptionHomeServant.isUnsubscribe()) {//已经退订过了
						unsubscribe();
					} else {
						showErrorLayout();
					}
					PageTimeUtils.getInstance().failedUpload(CarFriendSubscriptionHomeActivity.this, 5);
				} else {
					isSubscribe = true;//请求成功
					final ArrayList<InputMenu> menus = mCarFriendSubscriptionHomeServant.getMenus();
					// An empty list skips the inserts and shows the conversation straight away.
					if (messages.size() == 0) {
						refreshConversationFragment(menus);
					} else {
						// One received status, built with 0, is shared by every inserted message.
						final Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
						final int cacheNum = messages.size();
						index = 0;
						for (CarFriendSubscriptionHomeMessage item : messages) {
							String targetId, userId;
							// The conversation target is the subscription id derived from each
							// item's account id, and the raw account id is the sender.
							targetId = CarFriendConversationUriManager.getSubscriptionRyId(item.getAccountId());
							userId = item.getAccountId();
							long dateTime;
							// Publish times are parsed as "yyyy-MM-dd HH:mm:ss"; a time that fails
							// to parse falls back to the current time.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA );
							try {
								dateTime = sdf.parse(item.getPublishTime()).getTime();
							} catch (ParseException e) {
								dateTime = System.currentTimeMillis();
							}
							RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, userId, receivedStatus, item, dateTime, new RongIMClient.ResultCallback<Message>() {
								@Override
								public void onSuccess(Message message) {
									index++;
									// With 3 messages the callbacks raise index to 1, 2 and 3, and
									// only the third refreshes; counting errors too means a failed
									// insert cannot hold the screen back.
									if (index >= cacheNum) {
										refreshConversationFragment(menus);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									index++;
									if (index >= cacheNum) {
										refreshConversationFragment(menus);
									}

								}
							});
						}
					}
				}
			}

			@Override
			public void onFailure(AHError ahError, Object o) {
				PageTimeUtils.getInstance().failedUpload(CarFriendSubscriptionHomeActivity.this, 6);
				super.onFailure(ahError, o);
				showErrorLayout();
			}
		});
		initConversationFragment();
	}

	/**
	 * Marks the page unsubscribed, opens the detail page for result and closes this page.
	 */
	private void unsubscribe() {
		isSubscribe = false;
		jumpSubDataHome(true);
		finish();
	}

	/**
	 * Creates the fragment once, passing only the title; URI and menus come later through
	 * refreshConversationFragment. A failed transaction cancels page timing.
	 */
	private void initConversationFragment() {
		try {
			if (conversationFragment == null) {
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
			PageTimeUtils.getInstance().cancel(this);
		}
	}

	/**
	 * An existing fragment is refreshed with the new URI and menus. Otherwise the fragment is
	 * created and the URI and menus go into its arguments before it reads them, and the
	 * conversation icon is requested. Any exception cancels timing and shows the error layout.
	 */
	private void refreshConversationFragment(ArrayList<InputMenu> menus) {
		try {
			PageTimeUtils.getInstance().pageDebugTime3(this);
			if (conversationFragment != null) {
				errorLayout.setVisibility(View.GONE);
				content_layout.setVisibility(View.VISIBLE);
				Uri newUri = buildConversationUri();
				conversationFragment.refreshFragment(newUri, menus);
			} else {
				initConversationFragment();
				if (conversationFragment != null) {
					if (conversationFragment.getArguments() != null) {
						Uri newUri = buildConversationUri();
						Bundle mBundle = conversationFragment.getArguments();
						mBundle.putParcelable("mUri", newUri);
						if (menus != null) {
							mBundle.putParcelableArrayList("menu", menus);
						}
					} else {
						Bundle mBundle = new Bundle();
						mBundle.putString("title", title);
						Uri newUri = buildConversationUri();
						mBundle.putParcelable("mUri", newUri);
						if (menus != null) {
							mBundle.putParcelableArrayList("menu", menus);
						}
						conversationFragment.setArguments(mBundle);
					}
					errorLayout.setVisibility(View.GONE);
					content_layout.setVisibility(View.VISIBLE);
				}
				requestConversationIcon();
			}
		} catch (Exception e) {
			PageTimeUtils.getInstance().cancel(this);
			showErrorLayout();
		}
	}

	/**
	 * Points at the private conversation of this subscription, with target type "1000", the
	 * account id and the title.
	 */
	private Uri buildConversationUri(){
		Uri uri = Uri.parse("autohome://carfriend/flashchatconversation/private");
		uri = uri.buildUpon().appendQueryParameter("targetid", CarFriendConversationUriManager.getSubscriptionRyId(accountId))
				.appendQueryParameter("targettype", "1000")
				.appendQueryParameter("aid", accountId)
				.appendQueryParameter("title",title).build();
		return uri;
	}

	/**
	 * 通知免打扰设置
	 */
	private void setConversationNotificationStatus(boolean isdb) {
		RongIM.getInstance().setConversationNotificationStatus(
				Conversation.ConversationType.PRIVATE,//会话类型
				CarFriendConversationUriManager.getSubscriptionRyId(accountId),
				isdb ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY
				, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus nStatus) {
						FloatChatManager.getInstance().updateBadgeAfterStateChanged(CarFriendConversationUriManager.getSubscriptionRyId(accountId));
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RN_BACK_REQUEST_CODE != requestCode) {
			return;
		}
		boolean isErrorState = !(UserHelper.isLogin() && this.isSubscribe);
		if (resultCode != RESULT_OK && isErrorState) {
			finish();
		} else if (resultCode == RESULT_OK) {
			Bundle bundle = null;
			if (data != null) {
				bundle = data.getExtras();
			}
			if (bundle != null) {
				String str = bundle.getString("native_async_dat", "");
				if (!TextUtils.isEmpty(str)) {
					try {
						JSONObject jsonObject = new JSONObject(str);
						String result = jsonObject.optString("result");
						if (!TextUtils.isEmpty(result) && "0".equalsIgnoreCase(result)) {
							deleteCircle();
							finish();
						} else {
							boolean isOrder = jsonObject.optBoolean("subscribe");
							if (isOrder && UserHelper.isLogin()) {
								boolean isdb = jsonObject.optBoolean("push");
								setConversationNotificationStatus(isdb);
								if (isErrorState) {
									loadUi();
								}
							} else {
								finish();
							}
						}

					} catch (JSONException e) {
						// Malformed JSON leaves the page as it is.
						e.printStackTrace();
					}

				}
			}
		}
	}

	@Override
	public void onSkinChangedActivity() {

	}

	/**
	 * Runs only when the floating chat feature is enabled for this context; the existence answer
	 * arrives by callback and sets both the flag and the icon.
	 */
	private void initFloatingBall(){
		final String ryConversationId = CarFriendConversationUriManager.getSubscriptionRyId(accountId);
		if (FloatChatManager.getInstance().enable(this)){
			FloatChatManager.getInstance().isExist(ryConversationId, accountId,"1000", new FloatChatManager.FloatChatCallback<Boolean>() {
				@Override
				public void onResult(Boolean isExist) {
					isCurrentFloatingBallExist = isExist;
					initFloatingBallIcon();
				}
			});
			if (TextUtils.isEmpty(conversationIconUrl)) {
				requestConversationIcon();
			}
		}
	}

	/**
	 * 加载会话头像
	 */
	private void requestConversationIcon() {
		if (detailIconServant == null) {
			detailIconServant = new CarFriendDetailIconServant();
		}
		detailIconServant.getSubscribeIcon(accountId, new ResponseListener<String>() {
			@Override
			public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
				if (!isFinishing()) {
					conversationIconUrl = s;
					final String ryId = CarFriendConversationUriManager.getSubscriptionRyId(accountId);
					String id = CarFriendConversationUriManager.getUniqueScheme(carFriendConversationUriManager);
					FloatChatManager.getInstance().updateIcon(id,FloatChatManager.createCarFriendConversation( ryId,accountId,"1000", conversationIconUrl,
							title,0,0,lastPushTime,lastPushContent,""),conversationIconUrl);
				}
			}
		});
	}

	/**
	 * Used by loadUi when the user is not logged in: the detail page is opened without waiting for
	 * a result.
	 */
	private void jumpSubDataHome() {
		jumpSubDataHome(false);
	}

	public final void jumpSubDataHome(boolean isForResult) {
		CarFriendConversationUriManager.jumpToSubscriptionDetailPage(this,accountId,isForResult,RN_BACK_REQUEST_CODE);
	}

	private void registerRNListener(){
		mDispatcherBean = new DispatcherBean();
		// Values are read as doubles and cast to int. Key 1 with value 1 resubscribes and reloads,
		// key 1 with any other value unsubscribes, and key 2 turns do-not-disturb on only for
		// value 1. Views change, so the handling is posted to the UI thread, and exceptions such
		// as missing data are swallowed.
		mDispatcherBean.eventListener = new IRNEventListener() {
			@Override
			public void onReceiveEvent(String eventName, final Bundle data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							int operateTypeKey = (int) data.getDouble("operateTypeKey");
							int operateTypeValue = (int) data.getDouble("operateTypeValue");
							if (operateTypeKey == OPERATE_TYPE_KEY_ORDER) {
								if (operateTypeValue == OPERATE_TYPE_VALUE_ON) {
									isSubscribe = true;
									loadUi();
								} else {
									deleteCircle();
								}
							} else if (operateTypeKey == OPERATE_TYPE_KEY_DISTURB_MESSAGE) {
								setConversationNotificationStatus(operateTypeValue == OPERATE_TYPE_VALUE_ON);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
		List<String> list = new ArrayList<>();
		list.add("Club_Carfriend_S");
		mDispatcherBean.moduleNameList = list;
		AHRNEventManger.getInstance().registerMessage(RN_TO_NATIVE_INTERACTIVE_EVENT, mDispatcherBean);
	}

	/**
	 * Unsubscribes through RongCommonHelper using the subscription conversation id; the page
	 * itself stays open unless the caller finishes it.
	 */
	private void deleteCircle() {
		String assetID = CarFriendConversationUriManager.getSubscriptionRyId(accountId);
		RongCommonHelper.unsubscribeNow(this, assetID);
	}

	/**
	 * 去掉长按菜单中的加入黑名单按钮
	 */
	private void deleteBlackListSelect() {
		// Scans from the end and removes at most one action whose title matches the blacklist
		// text; it runs on every resume, so an action added back later is removed again.
		List<MessageItemLongClickAction> messageItemLongClickActions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
		if (messageItemLongClickActions == null || messageItemLongClickActions.isEmpty()) {
			return;
		}
		for (int i = messageItemLongClickActions.size() - 1; i >= 0; i--) {
			if (messageItemLongClickActions.get(i) != null && getString(R.string.fast_conversation_black_list_item_text).equals(messageItemLongClickActions.get(i).title)) {
				messageItemLongClickActions.remove(i);
				break;
			}
		}
	}

	/**
	 * The fragment gets the back press first; the page closes only if the fragment does not
	 * consume it.
	 */
	@Override
	public void onBackPressed() {
		ConversationFragment fragment = conversationFragment;
		if (fragment != null) {
			if (!fragment.onBackPressed()) {
				this.doFinished();
			}
		} else {
			this.doFinished();
		}
	}

	private void doFinished() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any voice message playback once the page is no longer visible.
		AudioPlayManager.getInstance().stopPlay();
	}

	@Override
	protected void onDestroy() {
		// Cancels both outstanding requests, clears the conversation message extra and unregisters
		// the RN listener set up in initListener.
		super.onDestroy();
		if (mCarFriendSubscriptionHomeServant != null) {
			mCarFriendSubscriptionHomeServant.cancel();
		}
		mCarFriendSubscriptionHomeServant = null;
		if (detailIconServant != null) {
			detailIconServant.cancel();
		}
		detailIconServant = null;
		RongYunSendMessageHelper.setMessageExtraAfterConversationOff();
		AHRNEventManger.getInstance().unRegisterMessage(RN_TO_NATIVE_INTERACTIVE_EVENT, mDispatcherBean);
	}

	/**
	 * Reports whether the page was opened from the floating chat list, the same flag that stops
	 * onPause from reopening the ball.
	 */
	public boolean isFloatBallBlackPage(){
		return isFromFloatChatList;
	}

	private void setMessageListener() {
		RongIM.getInstance().setSendMessageListener(null);
	}
}
