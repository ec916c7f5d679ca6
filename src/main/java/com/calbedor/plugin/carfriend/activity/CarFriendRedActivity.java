/*
 * Shows a transparent-backed screen of reward boxes in a three-column grid. The grid is built from
 * the shared static mRedList plus the box index, elapsed-time value and user id passed in the
 * launching Intent. Tapping an unclaimed box either starts login or, when the countdown allows it,
 * sends a claim request; a successful reply marks that box as got in the list and tells the
 * adapter. After login returns, the points info is fetched again, and if it is open with boxes,
 * the shared list is replaced and the screen finishes. Cancel, back and that refresh path all
 * return RESULT_OK with the current user id.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.BoxsesAdapter;
import com.calbedor.plugin.carfriend.bean.ChatPointsInfo;
import com.calbedor.plugin.carfriend.bean.RedInfo;
import com.calbedor.plugin.carfriend.bean.Result;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.ChatPointsServant;
import com.calbedor.plugin.carfriend.servant.GetRedServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class CarFriendRedActivity extends BaseFragmentActivity {
    private RecyclerView boxes;
    private BoxsesAdapter mBoxsesAdapter;
    private int currentClickIndex = 0; //当前在时间内点击的宝箱位置
    /**
     * Countdown value from the Intent, compared with box positions: boxes at a position below it
     * can be claimed, and -1 lets every box be claimed.
     */
    private int expendedTime = 0;
    /**
     * Static copy of expendedTime. The claim callback pushes it to the adapter, and onDestroy
     * of the most recently created instance resets it to 0.
     */
    public static int mExpendedTime = 0;
    /**
     * Counts created instances so that onDestroy can tell whether it belongs to the newest one
     * before it resets the shared mExpendedTime.
     */
    private static int sLatestInstanceId = 0;
    private int mInstanceId;

    public static final String INDEX_OF_RED = "INDEX_OF_RED";
    public static final String EXPENDED_TIME = "EXPENDED_TIME";
    public static final String RED_USER_ID = "RED_USER_ID";
    public static List<RedInfo> mRedList = new ArrayList<>(); //红包信息row
    public static String catchKey;
    private String userId;
    private GetRedServant mGetRedServant;
    private ChatPointsServant mChatPointsServant;

    /**
     * Request code for the login screen; onActivityResult matches it to refetch the points info.
     */
    public final static int REQUEST_CODE_GET_RED = 1427;
    public static final int REQUEST_CODE_RED_GET = 102;

    protected void onCreate(Bundle savedInstanceState) {
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_club_red);

        // The ARGB value has zero alpha, so the content background is fully transparent and
        // whatever lies behind this screen shows through.
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.parseColor("#00000000"));

        // initData must run before findViews, because the adapter's setData reads
        // currentClickIndex, expendedTime and userId.
        initData();
        findViews();
    }

    private void initData() {
        currentClickIndex = getIntent().getIntExtra(INDEX_OF_RED, 0);
        expendedTime = getIntent().getIntExtra(EXPENDED_TIME, 0);
        mExpendedTime = expendedTime;
        // Pre-increment gives this instance a unique id and makes it the latest, e.g. the third
        // instance gets 3 and sLatestInstanceId becomes 3.
        mInstanceId = ++sLatestInstanceId;
        userId = getIntent().getStringExtra(RED_USER_ID);
    }

    private void findViews() {
        findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(RED_USER_ID, userId);
                // Cancel returns the user id, which may have been replaced by getChatPointsInfo,
                // so the caller can pick it up.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        boxes = (RecyclerView) findViewById(R.id.boxes);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        boxes.setLayoutManager(linearLayoutManager);
        mBoxsesAdapter = new BoxsesAdapter();
        // The adapter receives the shared static list itself, so entries marked as got or replaced
        // here are seen through the same list object.
        mBoxsesAdapter.setData(mRedList, userId, currentClickIndex, expendedTime, null);
        boxes.setAdapter(mBoxsesAdapter);

        mBoxsesAdapter.setmOnItemClickedListener(new BoxsesAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, List<RedInfo> infos, int expendedTime) {
                //跳转到登录之后，重新调一次getInfo接口
                if (!UserHelper.isLogin()) {
                    // Login is started for a result; the tap is dropped, and the list is reloaded
                    // in onActivityResult instead.
                    SchemeUtils.invokeLogin(CarFriendRedActivity.this, REQUEST_CODE_GET_RED);
                    return;
                }

                // Only boxes whose isget is "0" react; boxes already got ignore taps.
                if ("0".equals(infos.get(position).getIsget())) {
                    // With expendedTime 2, boxes 0 and 1 send a claim, box 2 shows the
                    // wait-for-countdown toast, and boxes 3 and up do nothing; with -1, every
                    // unclaimed box sends a claim.
                    if (expendedTime > position || expendedTime == -1) {
                        ClickPvUtil.createClubJfChatPageGetClickPv();

                        String userToken = "";
                        if (UserHelper.isLogin()) {
                            userToken = String.valueOf(UserHelper.getUser().getUserToken());
                        }
                        getClubRed(userToken, infos.get(position).getId(), infos.get(position).getDaytime(), position, infos);
                    } else if (expendedTime == position) {
                        AHCustomToast.makeTextShow(CarFriendRedActivity.this, 0, "倒计时结束后再来领取哦");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetch only when login finished with RESULT_OK and the user is now logged in.
        if (requestCode == REQUEST_CODE_GET_RED && resultCode == RESULT_OK) {
            if (UserHelper.isLogin()) {
                getChatPointsInfo();
            }
        }
    }

    private void getChatPointsInfo() {
        if (mChatPointsServant == null) {
            mChatPointsServant = new ChatPointsServant();
        }

        String userToken = "";
        if (UserHelper.isLogin()) {
            userToken = String.valueOf(UserHelper.getUser().getUserToken());
        }

        mChatPointsServant.getRequestParams(userToken, new ResponseListener<ChatPointsInfo>() {
            @Override
            public void onReceiveData(ChatPointsInfo chatPointsInfo, EDataFrom from, Object tag) {
                if (chatPointsInfo != null) {
                    String isOpen = chatPointsInfo.getIsopen();
                    // The shared list is replaced and the screen closed only if isopen is "1" and
                    // the list is non-empty; otherwise the screen stays unchanged.
                    if ("1".equals(isOpen) && chatPointsInfo.getRedlist() != null && chatPointsInfo.getRedlist().size() > 0) {
                        userId = chatPointsInfo.getUserid();
                        // Clearing and refilling keeps the same static list object, so the adapter
                        // and other holders of it see the new entries.
                        mRedList.clear();
                        mRedList.addAll(chatPointsInfo.getRedlist());
                        Intent intent = new Intent();
                        intent.putExtra(RED_USER_ID, userId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                String errorMsg = error.errorMsg;
            }
        });
    }

    private CarFriendUmsParam createPvParams() {
        CarFriendUmsParam params = new CarFriendUmsParam();
        return params;
    }

    public boolean isFloatBallBlackPage() {
        return true;
    }

    public void onSkinChangedFragmentActivity() {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page-view timing starts here and is ended in onPause under the same event names.
        UmsAgent.postPVBegin(this, "cf_circle_jf_chat_page" + "_pv", "cf_circle_jf_chat_page", null, createPvParams().getHashMap());
        if (mBoxsesAdapter != null){
            // Forwards resume to the adapter, which handles its own countdown state.
            mBoxsesAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.postPVEnd(this, "cf_circle_jf_chat_page" + "_pv", "cf_circle_jf_chat_page");
        if (mBoxsesAdapter != null){
            mBoxsesAdapter.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel view, returning RESULT_OK with the user id.
        Intent intent = new Intent();
        intent.putExtra(RED_USER_ID, userId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending requests of whichever servants were created are cancelled when the screen goes
        // away.
        if (mGetRedServant != null)
            mGetRedServant.cancel();
        if (mChatPointsServant != null)
            mChatPointsServant.cancel();
        // Only the newest instance resets the shared value, so destroying an older screen after a
        // newer one was opened leaves the newer value intact.
        if (mInstanceId == sLatestInstanceId)
            mExpendedTime = 0;
    }

    /**
     * 点击红包
     */
    private void getClubRed(String userToken, String activityId, String dayTime, final int index, final List<RedInfo> infos) {
        // The servant is created on the first claim and reused for later taps.
        if (mGetRedServant == null) {
            mGetRedServant = new GetRedServant();
        }
        mGetRedServant.getRequestParams(userToken, activityId, dayTime, new ResponseListener<Result<String>>() {
            @Override
            public void onReceiveData(Result<String> data, EDataFrom eDataFrom, Object o) {
                if (data != null) {
                    // Return code 0 means the claim worked: the box is marked "1" so later taps
                    // skip it, and the shared mExpendedTime is pushed to the adapter before it
                    // updates that box.
                    if (data.returncode == 0) {
                        infos.get(index).setIsget("1");
                        mBoxsesAdapter.setExpendedTime(mExpendedTime);
                        mBoxsesAdapter.onRedGot(index);
                    } else {
                        AHCustomToast.makeTextShow(CarFriendRedActivity.this, 0, data.message);
                    }
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                // Error code 370002 is handled like a success and marks the box as got, but the
                // error message is still shown as a toast.
                if (ahError.errorcode == 370002){
                    infos.get(index).setIsget("1");
                    mBoxsesAdapter.onRedGot(index);
                }
                AHCustomToast.makeTextShow(CarFriendRedActivity.this, 0, ahError.errorMsg);
            }
        });
    }
}
