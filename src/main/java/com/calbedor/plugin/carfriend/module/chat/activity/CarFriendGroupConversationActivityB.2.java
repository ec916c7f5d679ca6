package com.calbedor.plugin.carfriend.module.chat.activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PageTimeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;

@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {

    private ConversationFragment conversationFragment;
    public String title;
    private AHErrorLayout errorLayout;
    private FrameLayout contentLayout;
    private ImageView rightArrow;
    private TextView fastChatTip;
    private TextView titleTv;
    private RelativeLayout fastTitleLayout , title_barLayout ;
    private ImageView backBtn;
    private ImageView moreMemberBtn;
    private TextView mVisitorLogin;
    private String pvId;
    private String mTargetId;
    private String seriesId;
    private String roomId;
    private String isNewMember;
    private String black_chatId;
    private String mSeriesName;
    private String ryId;
    private LinkedList<ConversationSeriesBean.SeriesBean> mPageCountList;
    private String pageType;
    private boolean isUseTitle;
    private boolean isClickable;
    private int targetType;
    private String cityId;
    private String skin ;
    private String role;
    private String isFromSharelist;
    private String conversationIconUrl;
    private boolean isVisitor;   //访客登陆状态
    private boolean isFloatChatEnable;
    private ImageView ivFloatingBall;
    private CarFriendConversationUriManager carFriendConversationUriManager;
    private boolean isCurrentFloatingBallExist;
    private boolean isUriFromFloatBallList;
    private boolean isUseCityIdIfNecessary;
    private final CarFriendConversation mCarFriendConversation;
    private View.OnClickListener pageViewsClickListener;
    private boolean isFromFloatChatList;
    private int selectedIndex;

    /**
     * 设置会话的 scheme
     *
     * @param uri
     */
    private void setUniqueConversationScheme(Uri uri) {
        if (null != uri ) {
            mCarFriendConversation.setScheme(uri.toString());
        }
    }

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
                        String temp = uri.getQueryParameter("targettype");
                        if (!TextUtils.isEmpty(temp)) {
                            pageType = temp;
                            targetType = Integer.valueOf(temp);
                        } else if (!TextUtils.isEmpty(pageType)) {
                            targetType = Integer.valueOf(pageType);
                        }
                        if (3 == targetType && !UserHelper.isLogin()) {
                            isUseTitle = true;
                            title = "同城";
                        }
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
                    targetType = 1;
                    pageType = "1";
                }
            }

            if (isFromFloatChatList) {
                if (TextUtils.isEmpty(roomId)) {
                    roomId = getIntent().getStringExtra("roomId");
                }
                if (TextUtils.isEmpty(ryId)) {
                    ryId = getIntent().getStringExtra("ryId");
                }
            }
        }

        carFriendConversationUriManager = new CarFriendConversationUriManager(ryId, mTargetId, pageType);
        initCarFriendConversation();
        loadUi();
    }

    private void loadUi() {
        setTitleLayout();
        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.GONE);
            PageTimeUtils.getInstance().cancel(this);
        } else {
            isFloatChatEnable = FloatChatManager.getInstance().enable(this);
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
                        if (!(TextUtils.isEmpty(isFromSharelist)) && isFromSharelist.equals("1")
                                && !isUriFromFloatBallList && !isFromFloatChatList) {// 从分享列表进入(不是悬浮聊天列表和悬浮聊天入口uri)
                            doFromShareList();
                        } else {
                            if (isAdministrator()) {
                                initUpOptionDrawer();
                                initHistoryAndMentioned();
                                changeSchemeUrl();
                                getUserToken();
                                if (!hasLoadFastChatSeriesServant) {
                                    getFastChatSeriesStatus(isVisitor);
                                }
                            } else {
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

    private boolean needJoinAreaConversation(){
        return "1".equalsIgnoreCase(pageType) && isUseCityIdIfNecessary;
    }

    private String needJoinAreaCityId(){
        return (isFromFloatChatList ? true : isUriFromFloatBallList) ? cityId : "";
    }

    private boolean isAdministrator(){
        return !TextUtils.isEmpty(role) && CarFriendConversationUriManager.isAdministrator(role);
    }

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

    private void removeVisitorFloatChat() {
        FloatChatManager.getInstance().hide();
    }

    private void showFloatingBallTips() {
        if (ivFloatingBall != null) {
            ivFloatingBall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题布局
     */
    private void setTitleLayout() {
        if (!TextUtils.isEmpty(pageType)) {
            // 标题超过12个字符时截断
            if (!TextUtils.isEmpty(title)) {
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

    private void initConversationFragment() {
        try {
            if (conversationFragment == null) {
                initRongIM();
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
            e.printStackTrace();
        }
    }

}
