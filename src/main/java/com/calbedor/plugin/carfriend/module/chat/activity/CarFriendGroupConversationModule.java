/*
 * A chat screen view for car-owner group conversations: it inflates its layout into itself, wires
 * the title bar, a series dropdown, a member/info button and a floating-ball toggle, and hosts a
 * ConversationFragment in the content area. Every decision reads state from the inherited
 * mActivity fields, such as pageType, title, skin, mPageCountList and isCurrentFloatingBallExist,
 * and some handlers write back to that state. The order of calls matters: setTitleLayout is what
 * attaches the click handler to the series title row for most page types. setSelectIndex must come
 * before showPopupWindow or setTitleLayout for them to see the chosen series.
 * initConversationFragment creates the fragment that setConversationFragmentArgument, logStartPv
 * and logEndPv act on; until then, those calls do nothing.
 */
package com.calbedor.plugin.carfriend.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.cardbox.operate.util.IntentHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.activity.CarFriendInfoActivity;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.utils.UserUtil;
import com.calbedor.plugin.carfriend.view.DropDownFloatListView;

public class CarFriendGroupConversationModule extends BaseCarChatModule {


    /**
     * Inflating with this view as the parent returns the parent, so this field holds the module
     * itself; findViewById on it and on this reach the same children.
     */
    private View mRootView;
    private RelativeLayout titleBarLayout;//标题栏
    private RelativeLayout fastTitleLayout;//车系标题栏
    private FrameLayout contentLayout;//内容区域
    private ImageView backBtn;//返回按钮
    private TextView titleTv;//标题
    private TextView mNewCar;//是否是新车

    private TextView fastChatTip;//标题提示语
    private ImageView rightArrow;//标题箭头
    /**
     * Opens either the fast-chat info page or the group detail page, depending on pageType, and
     * requires a login first.
     */
    private ImageView moreMemberBtn;//右边按钮
    /**
     * Its icon shows whether a floating chat ball already exists for this conversation. It stays
     * hidden until setFloatBallVisibility or changeFloatBall shows it.
     */
    private ImageView ivFloatingBall;
    /**
     * Anchor view passed to DropDownFloatListView when the series dropdown is built.
     */
    private View topView;

    /**
     * Each constructor calls init, so the layout is in place however the view is created, whether
     * from code or from XML.
     */
    public CarFriendGroupConversationModule(Context context) {
        super(context);
        init(context);
    }

    public CarFriendGroupConversationModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarFriendGroupConversationModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only usable on API 21 and above, because it forwards to the four-argument View constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CarFriendGroupConversationModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout as children of this view, then looks the widgets up. Both steps run once
     * per constructor call.
     */
    public void init(Context context){
        mRootView = LayoutInflater.from(context).inflate(R.layout.group_conversation_layout, this);
        initView();
    }

    /**
     * -1 means no series is selected. setTitleLayout range-checks this value against
     * mPageCountList before reading an entry.
     */
    private int selectedIndex = -1;//选中车系的索引

    /**
     * 初始化ui
     */
    private void initView() {
        // fastTitleLayout gets no click listener here; setTitleLayout registers one only for the
        // page types that can navigate.
        titleBarLayout = (RelativeLayout) mRootView.findViewById(R.id.title_bar_layout);
        fastTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.fast_title_layout);
        contentLayout = (FrameLayout) mRootView.findViewById(R.id.chat_content_layout);
        backBtn = (ImageView) mRootView.findViewById(R.id.title_bar_back);
        titleTv = (TextView) mRootView.findViewById(R.id.title_bar_title);
        fastChatTip = (TextView) mRootView.findViewById(R.id.fastchat_tip);
        rightArrow = (ImageView) mRootView.findViewById(R.id.right_arrow_iv);
        moreMemberBtn = (ImageView) mRootView.findViewById(R.id.title_bar_more_member);
        moreMemberBtn.setOnClickListener(pageViewsClickListener);
        backBtn.setOnClickListener(pageViewsClickListener);
        ivFloatingBall =  (ImageView) mRootView.findViewById(R.id.iv_floating_ball);
        ivFloatingBall.setOnClickListener(pageViewsClickListener);
        // Hidden by default so the ball does not flash before the activity decides whether the
        // feature applies.
        ivFloatingBall.setVisibility(GONE);
        topView = findViewById(R.id.view_top);
        mNewCar = (TextView) findViewById(R.id.title_bar_new_car);
    }
    /**
     * 页面上所以控件的click事件，统一在此实现
     */
    private View.OnClickListener pageViewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_bar_back:
                    // Collapses the fragment's input extension before the page is closed.
                    if (null != conversationFragment) {
                        conversationFragment.collapseExtension();
                    }
                    doFinished();
                    break;
                case R.id.fast_title_layout:
                    // For a mall conversation with a non-empty skin other than "1", the title
                    // opens the web page and returns early, skipping the series logic below. An
                    // empty skin falls through to the series logic.
                    if ("4".equalsIgnoreCase(mActivity.pageType)) {//商场会话
                        if (!TextUtils.isEmpty(mActivity.skin) && !mActivity.skin.equals("1")) {
                            CommBrowserActivity.invoke(mActivity, "https://game.carcity.example/autocity/mainapp/index.html?v6&from=ahapp" +
                                            "&navigationbarstyle=2&bg_color=00215E&bg_image=https://img.carcity.example/app/aucity/startup6.png"
                            );
                            return;
                        }

                    }
                    // Non-fixed series only. When isMerge is 1, a dropdown of series opens;
                    // otherwise the page jumps straight to a single series.
                    if(mActivity.isClickable) {//非固定车系，可以点击
                    if (mActivity.isMerge == 1 && mActivity.isClickable) {//多个车系
                        rotateRightArrow(true, rightArrow);//控制右箭头为向上
                        rightArrow.setVisibility(View.VISIBLE);
                        showPopupWindow();
                    } else {
                        // The default target is mTargetId. With targetType 8 and a non-empty
                        // mPageCountList, the first entry's objectId is used instead: a list whose
                        // first objectId is 123 leads to jumpSeriesPage("123").
                        String seriesId = mActivity.mTargetId;
                        if (null != mActivity.mPageCountList && !mActivity.mPageCountList.isEmpty()
                                && "8".equalsIgnoreCase(String.valueOf(mActivity.targetType))) {//属于车系分组并且有PageCount数据的
                            ConversationSeriesBean.SeriesBean entity = mActivity.mPageCountList.get(0);
                            seriesId = String.valueOf(entity.getObjectId());
                        }
                        jumpSeriesPage(seriesId);
                        createCarSeriesClickPvParams(mActivity.ryId);
                    }
                    }
                    break;
                case R.id.title_bar_more_member://右边按钮
                    // Without a login, the login screen opens with request code GO_LOGIN, and
                    // neither the info page nor the PV event is triggered.
                    if (!UserUtil.isLogin()){
                        SchemeUtils.invokeLogin(mActivity, GO_LOGIN);
                        return;
                    }
                    // The null check on pageType guards the call to isFastChatConversation; a null
                    // pageType goes to the group-detail branch.
                    if (mActivity.pageType != null && CarFriendConversationUriManager.isFastChatConversation(mActivity.pageType)) {//快聊
                        createHomePageEnterPVAction(mActivity.ryId,mActivity.mTargetId);
                        Intent intent = new Intent(mActivity, CarFriendInfoActivity.class);
                        intent.putExtra("isFastChat", true);
                        intent.putExtra("roomid", mActivity.roomId);
                        intent.putExtra("targetId", mActivity.ryId);
                        intent.putExtra("targetType", mActivity.targetType);
                        intent.putExtra("seriesId", mActivity.mTargetId);
                        intent.putExtra("chatId", mActivity.black_chatId);
                        // True only for pageType TYPE_GROUPBUYING_CONVERSATION, the one
                        // setTitleLayout labels as group buying.
                        intent.putExtra("isGroupBuying", CarFriendConversationUriManager.TYPE_GROUPBUYING_CONVERSATION.equals(mActivity.pageType));
                        // Both branches use request code CAF_FRIEND_INFO_REQUEST_CODE, so a returned
                        // result cannot be told apart by request code alone.
                        mActivity.startActivityForResult(intent, CAF_FRIEND_INFO_REQUEST_CODE);
                    } else {//群聊
                        Intent intent = new Intent(mActivity, CarFriendGroupDetailActivity.class);
                        intent.putExtra("socialid", mActivity.ryId);
                        intent.putExtra("isFastChat", false);
                        intent.putExtra("isenablechat", true);
                        intent.putExtra("isFromConversation",true);
                        IntentHelper.startActivityForResult(mActivity, intent, CAF_FRIEND_INFO_REQUEST_CODE);
                        createPVAction(mActivity.ryId );
                    }
                    break;
                case R.id.iv_floating_ball://悬浮球
                    // When a ball exists, it is detached by this conversation's URI parameter, and
                    // the flag and icon are reset. If carFriendConversationUriManager is null,
                    // nothing is detached and the flag stays true, so the next tap takes this
                    // branch again.
                    if(mActivity.isCurrentFloatingBallExist){
                        ClickPvUtil.floatingRightOpenBtnClicked(false);
                        if(null != mActivity.carFriendConversationUriManager) {
                            FloatChatManager.getInstance().detach(mActivity,mActivity.carFriendConversationUriManager.getUriParam());
                            mActivity.isCurrentFloatingBallExist = false;
                            ivFloatingBall.setImageResource(R.drawable.cf_float_ball);
                        }

                    }else{
                        // No ball yet, so openFloatingBall creates one; the click event is logged
                        // with true to mark an open.
                        ClickPvUtil.floatingRightOpenBtnClicked(true);
                        openFloatingBall();
                    }
                    break;
            }
        }
    };



    /**
     * The dropdown is built on first use only. Its data list and listeners are set at that point,
     * and later calls just refresh the highlighted index from selectedIndex and show it again.
     */
    private void showPopupWindow() {
        if (null == dropDownSelectorWindow) {
            dropDownSelectorWindow = new DropDownFloatListView(mActivity, topView, selectedIndex);
            dropDownSelectorWindow.setDataList(mActivity.mPageCountList);
            dropDownSelectorWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != mActivity.mPageCountList) {
                        // position indexes the same mPageCountList that was handed to setDataList
                        // when the window was built.
                        ConversationSeriesBean.SeriesBean entity = mActivity.mPageCountList.get(position);
                        // Navigation uses the type-aware getSeriesId(targetType), while the PV
                        // event uses the plain getSeriesId(). The two IDs can differ for some
                        // target types.
                        jumpSeriesPage(String.valueOf(entity.getSeriesId(mActivity.targetType)));
                        createSeriesClickPvParams(mActivity.ryId, String.valueOf(entity.getSeriesId()));
                        dropDownSelectorWindow.dismiss();
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
            });
            dropDownSelectorWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the dropdown in any way (item tap, outside tap, back) restores the
                    // arrow through this listener.
                    rotateRightArrow(true, rightArrow);
                    rightArrow.setVisibility(View.VISIBLE);
                    dropDownSelectorWindow.dismiss();
                }
            });
        }
        if (null != dropDownSelectorWindow) {
            dropDownSelectorWindow.updateSelectIndex(selectedIndex);
        }
        dropDownSelectorWindow.show();
    }

    /**
     * 设置新加的标题布局的可见行
     * @param visibility
     */
    @Override
    public void setTitleVisibility(int visibility) {
        // Affects only the series title row; the main title bar stays as it is.
        fastTitleLayout.setVisibility(visibility);
    }

    /**
     * 悬浮球的隐藏和显示
     * @param visibility
     */
    @Override
    public void setFloatBallVisibility(int visibility) {
        if (null != ivFloatingBall) {
            ivFloatingBall.setVisibility(visibility);
        }
    }

    /**
     * 是否显示悬浮球
     */
    @Override
    public void changeFloatBall() {
        if (null == ivFloatingBall) {
            return;
        }
        // Showing the ball and choosing its icon both happen here, so a call after a toggle keeps
        // the icon in step with isCurrentFloatingBallExist.
        ivFloatingBall.setVisibility(VISIBLE);
        ivFloatingBall.setImageResource(mActivity.isCurrentFloatingBallExist ? R.drawable.cf_floating_ball_close : R.drawable.cf_float_ball);
    }

    /**
     * 根据不同的类型设置标题布局并设置
     */
    @Override
    public void setTitleLayout() {
        // With no pageType, the title is left untouched, and the report title is not updated
        // either.
        if(TextUtils.isEmpty(mActivity.pageType)){
            return;
        }
        if(!TextUtils.isEmpty(mActivity.title)){
            // Titles longer than 12 characters keep the first 11 and add "...". A 15-character
            // title becomes 11 characters plus the dots, 14 in total. This writes back to
            // mActivity.title, and a second call gives the same result, because 14 is still over
            // 12 and the first 11 characters do not change.
            mActivity.title = mActivity.title.length() > 12?mActivity.title.substring(0,11).concat("..."):mActivity.title;
        }
        // Ordinary group: shows the plain title only, with no arrow and no tip, and the title row
        // does not navigate.
        if (mActivity.pageType.equalsIgnoreCase("0")) {//普通车友会
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mActivity.title)) {
                titleTv.setText(mActivity.title);
            }
            fastTitleLayout.setVisibility(View.VISIBLE);
        } else if (mActivity.pageType.equalsIgnoreCase("1")||"8".equalsIgnoreCase(mActivity.pageType)) {//固定车系
            fastChatTip.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            fastChatTip.setText("前往车系");
            // A known series name takes priority. Otherwise the name of the list entry at
            // selectedIndex is used, truncated with the same 12/11 rule. If neither applies, the
            // title text stays unchanged.
            if(!TextUtils.isEmpty(mActivity.mSeriesName)){
                titleTv.setText(mActivity.mSeriesName.length() > 12?mActivity.mSeriesName.substring(0,11).concat("..."):mActivity.mSeriesName);
            }else if(null!= mActivity.mPageCountList && selectedIndex>=0 && selectedIndex< mActivity.mPageCountList.size()){
                String seriesName = mActivity.mPageCountList.get(selectedIndex).getSeriesName();
                titleTv.setText(seriesName.length() > 12?seriesName.substring(0,11).concat("..."):seriesName);
            }
            // Two or more series switch to a down triangle and the all-series tip, which matches
            // the dropdown opened when isMerge is 1. A single series keeps a right arrow and the
            // go-to-series tip.
            if(null != mActivity.mPageCountList && mActivity.mPageCountList.size() >=2){
                rightArrow.setImageResource(R.drawable.trigon_blue_down_icon);
                rightArrow.setVisibility(View.VISIBLE);
                fastChatTip.setText("全部车系");
            }else{
                rightArrow.setImageResource(R.drawable.arrow_right_gray);
            }
            // Within this method, pageType "1" or "8", and "4" without skin "1", register the
            // click listener on fastTitleLayout.
            fastTitleLayout.setOnClickListener(pageViewsClickListener);
            fastTitleLayout.setVisibility(View.VISIBLE);
        }  else if (mActivity.pageType.equalsIgnoreCase("2")) {//话题参会群
            if(!TextUtils.isEmpty(mActivity.title)) {
                titleTv.setText(mActivity.title);
            }else{
                titleTv.setText("话题");
            }
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.VISIBLE);
        } else if (mActivity.pageType.equalsIgnoreCase("6")) {//团购参会群
            if(!TextUtils.isEmpty(mActivity.title)) {
                titleTv.setText(mActivity.title);
            }else{
                titleTv.setText("团购");
            }
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.VISIBLE);
        } else if (mActivity.pageType.equalsIgnoreCase("7")) {//活动参会群
            if(!TextUtils.isEmpty(mActivity.title)) {
                titleTv.setText(mActivity.title);
            }else{
                titleTv.setText("活动");
            }
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.VISIBLE);
        } else if (mActivity.pageType.equalsIgnoreCase("4")) {//商场会话
            // Skin "1" restyles the title bar with mall icons, fixed colors and a fixed title. It
            // also hides the arrow and tip, and it attaches no click listener to the title row in
            // this branch.
            if(!TextUtils.isEmpty(mActivity.skin) && mActivity.skin.equalsIgnoreCase("1")) {
                backBtn.setImageDrawable(getResources().getDrawable(R.drawable.car_mall_back_btn));
                moreMemberBtn.setImageDrawable(getResources().getDrawable(R.drawable.car_mall_enter_carfriinfo_icon));
                titleTv.setTextColor(Color.parseColor("#ffffff"));
                titleBarLayout.setBackgroundColor(Color.parseColor("#1CA4CA"));
                titleTv.setText("聊天大厅");
                rightArrow.setVisibility(View.GONE);
                fastChatTip.setVisibility(View.GONE);
            }else{
                // Any other skin restores the default icons and colors, because an earlier call
                // may have applied the mall styling to these shared views.
                backBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
                moreMemberBtn.setImageDrawable(getResources().getDrawable(R.drawable.more_member));
                titleTv.setTextColor(getResources().getColor(R.color.ahlib_color_b2));
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.ahlib_color_b9));
                titleTv.setText("汽车城");
                fastChatTip.setVisibility(View.VISIBLE);
                fastChatTip.setText("前往汽车城");
                rightArrow.setVisibility(View.VISIBLE);
                fastTitleLayout.setOnClickListener(pageViewsClickListener);
            }
            fastTitleLayout.setVisibility(View.VISIBLE);
        }else if("3".equalsIgnoreCase(mActivity.pageType)){//同城
            if(!TextUtils.isEmpty(mActivity.title)) {
                titleTv.setText(mActivity.title);
            }else{
                titleTv.setText("同城");
            }
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
            fastTitleLayout.setVisibility(View.VISIBLE);
        }
        // Runs for every non-empty pageType, including values matched by none of the branches
        // above. For such values, the title views are left as they were.
        setReportTitle();
    }

    @Override
    public void setTitleText(String title){
        titleTv.setText(title);
    }
    @Override
    public void setRightVisibility() {
            // Used when the title row should show only the title text, without the arrow or the
            // navigation hint.
            titleTv.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            fastChatTip.setVisibility(View.GONE);
    }

    /**
     * 设置举报
     */
    @Override
    public void setReportTitle() {
        // The literal string "null" counts as no title. In that case, the series name is used for
        // message reports instead, even if it is itself empty or null.
        if(!TextUtils.isEmpty(mActivity.title )&& !"null".equalsIgnoreCase(mActivity.title)){
            RongMessageItemLongClickActionManager.getInstance().setTitle(mActivity.title);
        }else{
            RongMessageItemLongClickActionManager.getInstance().setTitle(mActivity.mSeriesName);
        }
    }

    /**
     * 设置新车标签的可见性
     */
    @Override
    public void setNewCarTagVisible() {
        // Only the title text changes here; mActivity.newCarName itself is not changed, unlike
        // mActivity.title in setTitleLayout.
        if (null != mNewCar) {
            mNewCar.setVisibility(View.VISIBLE);
        }
        if (null != titleTv) {
            if (!TextUtils.isEmpty(mActivity.newCarName)) {
                // Same 12/11 truncation as the other titles, so a 20-character name shows as 11
                // characters plus "...".
                titleTv.setText(mActivity.newCarName.length() > 12?mActivity.newCarName.substring(0,11).concat("..."):mActivity.newCarName);
            }
        }
    }

    @Override
    public void setConversationFragmentArgument() {
        // With no fragment yet, nothing happens, so initConversationFragment has to run first for
        // the URI to reach the fragment.
        if(null != conversationFragment) {
            if (null != conversationFragment.getArguments()) {
                // The existing bundle gets only mUri added; its title entry, set in
                // initConversationFragment, is kept as it was.
                conversationFragment.getArguments().putParcelable("mUri", mActivity.uri);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", mActivity.title);
                bundle.putParcelable("mUri", mActivity.uri);
                conversationFragment.setArguments(bundle);
            }
        }
    }

    @Override
    public void setCarSystemFragment(String seriesId) {

    }

    @Override
    public void initConversationFragment() {
    try {

        // The fragment is created at most once. Later calls keep the existing instance, so the
        // title bundled here is the one from the first call.
        if (null == conversationFragment) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            conversationFragment = new ConversationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", mActivity.title);
            conversationFragment.setArguments(bundle);
            transaction.replace(R.id.chat_content_layout, conversationFragment);
            // commit is asynchronous, so the fragment is not attached yet when this method
            // returns.
            transaction.commit();
        }
    }catch (Exception e){
        // On failure, the field is reset to null so that a later call tries to create the fragment
        // again, instead of keeping one that is only partly set up.
        conversationFragment = null;
        e.printStackTrace();
    }
    }

    @Override
    public void setSelectIndex(int selectedIndex) {
        // Only stores the index. The dropdown highlight and the series title pick it up the next
        // time showPopupWindow or setTitleLayout runs.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void logEndPv() {
        // Page-view timing is kept by the fragment; before initConversationFragment has created
        // it, both PV calls do nothing.
        if (null != conversationFragment) {
            conversationFragment.logEndPv();
        }
    }

    @Override
    public void logStartPv() {
        if (null != conversationFragment) {
            conversationFragment.logStartPv();
        }
    }

}
