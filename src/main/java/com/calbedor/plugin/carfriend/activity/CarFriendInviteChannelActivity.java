/*
 * Shows an invite screen for one car-friend circle and sends the invite by the channel the user
 * taps. getIntentData fills the circle id, info, picture and name once, from a link's query or
 * from Intent extras, and every later step reads those fields. onClick routes each button to an
 * in-app invite page, to shareTo for the social channels, or to the contacts flow. The contacts
 * flow runs permission, phone picker, onActivityResult, number cleanup, a server status check,
 * then an SMS draft. The share helper depends on this activity forwarding its resume, pause and
 * activity-result events.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.GetUserStatusServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the click listener for all seven channel buttons, so onClick tells them
 * apart by view id.
 */
public class CarFriendInviteChannelActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * onActivityResult matches this code to spot a contact-picker result; results with other codes
     * still reach the share helper first.
     */
    private static final int OPEN_CONTACT_REQUEST_CODE = 1000;

    /**
     * The circle fields are set only by getIntentData and are read by the share texts, the in-app
     * invite link, the status request and the SMS body; any of them stays null if the launch
     * carried no such value.
     */
    private String mCircleId;
    private String mCircleInfo;
    private String mCirclePic;
    private String mCircleName;
    /**
     * Created in onCreate before initView wires the buttons that use it; its onResume, onPause and
     * onActivityResult hooks are forwarded from this activity.
     */
    private AHShare mAhBaseShare;
    /**
     * getUserStatusServant creates this lazily, so it stays null until the first contact check;
     * onDestroy cancels it only if it exists.
     */
    private GetUserStatusServant mGetUserStatusServant;

    //分享渠道
    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_QQ = 2;
    private static final int SHARE_WECHAT_CIRCLE = 3;
    private static final int SHARE_CONTACT = 4;
    private static final int SHARE_SINA = 5;
    private static final int SHARE_QQ_ZONE = 6;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Order matters here: getIntentData must run before createPvParams reads mCircleId, and the
     * share helper must exist before any button can reach shareTo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_invite_channel);
        mAhBaseShare = new AHShare(this);
        getIntentData();
        endCurrentDataBeginPv(mBaseParams);
        initView();
        createPvParams(mCircleId);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAhBaseShare.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAhBaseShare.onPause();
    }

    /**
     * A link with data wins: its lowercase query keys are read and the camelCase extras are
     * ignored, while without data only the extras are read. If the Intent itself is null, all four
     * fields stay null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                //通过路由跳转
                mCircleId = data.getQueryParameter("circleid");
                mCircleInfo = data.getQueryParameter("circleinfo");
                mCirclePic = data.getQueryParameter("circlepic");
                mCircleName = data.getQueryParameter("circlename");
            } else {
                //通过程序跳转
                mCircleId = getIntent().getStringExtra("circleId");
                mCircleInfo = getIntent().getStringExtra("circleInfo");
                mCirclePic = getIntent().getStringExtra("circlePic");
                mCircleName = getIntent().getStringExtra("circleName");
            }
        }
    }

    private void initView() {
        AHCommonNavigationBar mNavigationBar = findViewById(R.id.car_friend_invite_channel_navigation_bar);
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mNavigationBar.setTitleText("邀请");
        // The title size is passed as a pixel value, converted from 17 sp with the current display
        // metrics.
        mNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mChannelAutohome = findViewById(R.id.car_friend_invite_channel_autohome);
        TextView mChannelWechat = findViewById(R.id.car_friend_invite_channel_wechat);
        TextView mChannelQq = findViewById(R.id.car_friend_invite_channel_qq);
        TextView mChannelWechatCircle = findViewById(R.id.car_friend_invite_channel_wechat_circle);
        TextView mChannelSina = findViewById(R.id.car_friend_invite_channel_sina);
        TextView mChannelQqZone = findViewById(R.id.car_friend_invite_channel_qq_zone);
        TextView mChannelContact = findViewById(R.id.car_friend_invite_channel_contact);
        // All seven views share one listener, so adding a channel also needs a new id case in
        // onClick.
        mChannelAutohome.setOnClickListener(this);
        mChannelWechat.setOnClickListener(this);
        mChannelQq.setOnClickListener(this);
        mChannelWechatCircle.setOnClickListener(this);
        mChannelSina.setOnClickListener(this);
        mChannelQqZone.setOnClickListener(this);
        mChannelContact.setOnClickListener(this);
    }

    /**
     * A tap that falls inside the fast-double-click window is dropped before the switch, so one
     * channel action cannot start twice.
     */
    @Override
    public void onClick(View v) {
        //防止快速重复点击
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {

            //站内好友
            case R.id.car_friend_invite_channel_autohome:
                try {
                    // The whole inner route, its circleid query included, is URL-encoded so it
                    // survives as one url parameter of the outer scheme. If encoding fails, the
                    // error is only printed and nothing opens.
                    String encodedRN_URL = URLEncoder.encode("rn://Club_Carfriend/CFInviteFriends?circleid=" + mCircleId, "utf-8");
                    String rnBrowserScheme = "autohome://rninsidebrowser?url=" + encodedRN_URL;
                    IntentHelper.startActivity(CarFriendInviteChannelActivity.this, new Intent().setData(Uri.parse(rnBrowserScheme)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //微信好友
            case R.id.car_friend_invite_channel_wechat:
                shareTo(SHARE_WECHAT);
                break;
            //QQ好友
            case R.id.car_friend_invite_channel_qq:
                shareTo(SHARE_QQ);
                break;
            //朋友圈
            case R.id.car_friend_invite_channel_wechat_circle:
                shareTo(SHARE_WECHAT_CIRCLE);
                break;
            //QQ空间
            case R.id.car_friend_invite_channel_qq_zone:
                shareTo(SHARE_QQ_ZONE);
                break;
            //新浪微博
            case R.id.car_friend_invite_channel_sina:
                shareTo(SHARE_SINA);
                break;
            //通讯录
            case R.id.car_friend_invite_channel_contact:
                shareTo(SHARE_CONTACT);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the invite title, the circle details link and an extra query map, and registers a
     * fresh completion callback on the shared helper before starting the share for the given
     * channel. Each social channel also logs a click with a numeric code, while the contact
     * channel asks for the contacts permission instead.
     */
    private void shareTo(int channel) {
        StringBuilder shareTitleSb = new StringBuilder();
        shareTitleSb.append("快来加入示例车网“").append(mCircleName).append("”车友圈吧");
        StringBuilder sb = new StringBuilder();
        sb.append("https://club.m.carclub.example/cyq/details-").append(mCircleId).append(".html");
        HashMap<String, String> map = new HashMap<>();
        //?cont=50
        map.put("cont", "50");

        //分享回调统一处理
        mAhBaseShare.setShareCallback(new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform sharePlatform) {

            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform sharePlatform, Throwable throwable) {
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform sharePlatform) {
                // Each completed platform logs the same code its branch below passed to
                // carFriendShareClick; for example, QQ logs 1 both on click and on completion. A
                // platform not listed here logs nothing.
                if (sharePlatform.value() == AHBaseShareDrawer.SharePlatform.Sina.value()) {
                    //新浪微博
                    ClickPvUtil.carFriendShareSuccessClick(0);
                } else if (sharePlatform.value() == AHBaseShareDrawer.SharePlatform.Wechat.value()) {
                    //微信好友
                    ClickPvUtil.carFriendShareSuccessClick(2);
                } else if (sharePlatform.value() == AHBaseShareDrawer.SharePlatform.Wechatfriends.value()) {
                    //朋友圈
                    ClickPvUtil.carFriendShareSuccessClick(3);
                } else if (sharePlatform.value() == AHBaseShareDrawer.SharePlatform.QQ.value()) {
                    //QQ好友
                    ClickPvUtil.carFriendShareSuccessClick(1);
                } else if (sharePlatform.value() == AHBaseShareDrawer.SharePlatform.QQzone.value()) {
                    //QQ空间
                    ClickPvUtil.carFriendShareSuccessClick(5);
                }
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform sharePlatform) {
            }
        });

        switch (channel) {
            case SHARE_WECHAT:
                //微信好友
                map.put("go", String.valueOf(AHBaseShareDrawer.SharePlatform.Wechat.value()));
                ShareInfoBean weChatBean = new ShareInfoBean(shareTitleSb.toString().trim(), mCircleInfo, mAhBaseShare.generateUrl(sb.toString().trim(), map), mCirclePic);
                mAhBaseShare.shareToWechat(weChatBean);
                ClickPvUtil.carFriendShareClick(2);
                break;
            case SHARE_QQ:
                //QQ好友
                map.put("go", String.valueOf(AHBaseShareDrawer.SharePlatform.QQ.value()));
                ShareInfoBean qqBean = new ShareInfoBean(shareTitleSb.toString().trim(), mCircleInfo, mAhBaseShare.generateUrl(sb.toString().trim(), map), mCirclePic);
                mAhBaseShare.shareToQQ(qqBean);
                ClickPvUtil.carFriendShareClick(1);
                break;
            case SHARE_WECHAT_CIRCLE:
                //朋友圈
                map.put("go", String.valueOf(AHBaseShareDrawer.SharePlatform.Wechatfriends.value()));
                ShareInfoBean circleBean = new ShareInfoBean(shareTitleSb.toString().trim(), mCircleInfo, mAhBaseShare.generateUrl(sb.toString().trim(), map), mCirclePic);
                mAhBaseShare.shareToWechatFriends(circleBean);
                ClickPvUtil.carFriendShareClick(3);
                break;
            case SHARE_SINA:
                //新浪微博
                map.put("go", String.valueOf(AHBaseShareDrawer.SharePlatform.Sina.value()));
                ShareInfoBean sinaBean = new ShareInfoBean(shareTitleSb.toString().trim(), mCircleInfo, mAhBaseShare.generateUrl(sb.toString().trim(), map), mCirclePic);
                mAhBaseShare.shareToSina(sinaBean);
                ClickPvUtil.carFriendShareClick(0);
                break;
            case SHARE_QQ_ZONE:
                //QQ空间
                map.put("go", String.valueOf(AHBaseShareDrawer.SharePlatform.QQzone.value()));
                ShareInfoBean qqZoneBean = new ShareInfoBean(shareTitleSb.toString().trim(), mCircleInfo, mAhBaseShare.generateUrl(sb.toString().trim(), map), mCirclePic);
                mAhBaseShare.shareToQzone(qqZoneBean);
                ClickPvUtil.carFriendShareClick(5);
                break;
            case SHARE_CONTACT:
                //通讯录
                PermissionUtil.requestContactsPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
                    @Override
                    protected void onPermissionGranted(List<String> permission) {
                        if (isPermissionAllEnable()) {
                            readPhoneContact();
                        }
                    }

                    @Override
                    protected void onPermissionDenied(List<String> permission) {
                    }
                });
                break;
            default:
                break;
        }
    }

    //打开通讯录
    private void readPhoneContact() {
        // ACTION_PICK with the phone_v2 type lets the user pick a single phone entry, whose
        // content URI comes back in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, OPEN_CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is forwarded before the result-code check, so the share helper sees every result,
        // including those that are not RESULT_OK.
        mAhBaseShare.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OPEN_CONTACT_REQUEST_CODE:
                    Uri contactData = data.getData();
                    String phoneNum = getContactPhone(contactData);
                    phoneNum = dealPhoneNumber(phoneNum);
                    // Only an 11-digit number that begins with 1 passes and goes to the server
                    // check. For example, "139 0000 0000" becomes 13900000000 and passes, while a
                    // landline or an empty result shows a toast.
                    if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                        AHCustomToast.makeTextShow(this, 0, "非手机号无法邀请");
                    } else {
                        getUserStatus(phoneNum, mCircleId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the NUMBER column from the first row of the picked URI. It returns an empty string
     * when the URI is null, the query gives no cursor, or there is no row, and it closes the
     * cursor whenever the query returned one.
     */
    private String getContactPhone(Uri uri) {
        String phone = "";
        if (uri != null) {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
            }
        }
        return phone;
    }

    /**
     * Keeps only the characters between '/' and ':', which are exactly the ASCII digits 0 to 9,
     * then strips a leading 86. For example, "+86 139-0000-0000" becomes "8613900000000" and then
     * "13900000000". Null, empty or digitless input gives an empty string.
     */
    private String dealPhoneNumber(String phoneNumber) {
        String p = "";
        if (TextUtils.isEmpty(phoneNumber)) {
            return p;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < phoneNumber.length(); i++) {
            if (phoneNumber.charAt(i) > '/' && phoneNumber.charAt(i) < ':') {
                builder.append(phoneNumber.charAt(i));
            }
        }
        String number = builder.toString().trim();
        if (TextUtils.isEmpty(number)) {
            return p;
        }
        if (number.startsWith("86")) {
            return number.substring(2);
        }
        return number;
    }

    private GetUserStatusServant getUserStatusServant() {
        if (mGetUserStatusServant == null) {
            mGetUserStatusServant = new GetUserStatusServant();
        }
        return mGetUserStatusServant;
    }

    //获取用户手机状态
    private void getUserStatus(final String phone, final String circleId) {
        // The message field carries the membership state: "1" means the friend has already joined
        // and shows a toast, and "0" means not joined and opens an SMS draft. Any other value, or
        // a null entity, does nothing.
        getUserStatusServant().getRequestParams(phone, circleId, new ResponseListener<CommonResultEntity>() {
            @Override
            public void onReceiveData(CommonResultEntity commonResultEntity, EDataFrom eDataFrom, Object o) {
                if (commonResultEntity != null) {
                    if (commonResultEntity.getMessage().equalsIgnoreCase("1")) {
                        //已加入圈子
                        AHCustomToast.makeTextShow(CarFriendInviteChannelActivity.this, 0, "该好友已加入当前圈子");
                    } else if (commonResultEntity.getMessage().equalsIgnoreCase("0")) {
                        //未加入圈子,调用系统短信功能
                        String smsContent = String.format(getResources().getString(R.string.invite_contact_friend), mCircleName, mCircleId);
                        sendSms(phone, smsContent.trim());
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Shows the server's error text when there is one, otherwise the generic
                // network-unavailable string.
                if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                    AHCustomToast.makeTextShow(CarFriendInviteChannelActivity.this, 0, error.errorMsg);
                } else {
                    AHCustomToast.makeTextShow(CarFriendInviteChannelActivity.this, 0, getString(R.string.network_disabled));
                }
            }
        });
    }

    private void sendSms(String number, String content) {
        // ACTION_SENDTO with an smsto URI opens a messaging app with the recipient and body filled
        // in.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", content);
        startActivity(sendIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the status request helper; this is skipped when no contact check was ever made,
        // since the helper is created lazily.
        if (mGetUserStatusServant != null) {
            mGetUserStatusServant.cancel();
        }

    }

    /**
     * Sets the page label and builds the params object with the user id in slot 1 and the given id
     * in slot 2; onCreate passes mCircleId, and the result is stored in mBaseParams.
     */
    private void createPvParams(String categoryId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        setPvLabel("cf_circle_invite_fd_page");
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", categoryId, 2);
        mBaseParams = carFriendUmsParam;
    }
}
