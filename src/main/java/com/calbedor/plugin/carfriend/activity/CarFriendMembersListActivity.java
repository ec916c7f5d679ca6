/*
 * Shows the members of one car-friend circle as a paged list and lets circle managers and owners
 * remove members, change the sort order and open the audit, search and invite screens. The circle
 * id and the caller's role come from the launch URI query or, if there is no URI, from intent
 * extras. Paging shares three fields. mLastId is the cursor, isLoadingNet guards against
 * overlapping requests, and mIsFirstLoadData decides whether a response replaces the list through
 * initComplete or appends to it through loadMoreComplete. An RN event only sets a flag, and
 * onResume acts on it with a refresh. Closing the screen returns whether any member management
 * happened.
 */
package com.calbedor.plugin.carfriend.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.MemberListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.NormalCircleMemberListResult;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleMemberManageServant;
import com.calbedor.plugin.carfriend.servant.CarFriendGetMemberListServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.AHPhotoUpDrawer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @description 车友圈成员列表页面
 */
public class CarFriendMembersListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Number of members asked for by each getMemberList call. Whether another page is fetched
     * depends on the response's loadMore flag, not on this size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Compared case-insensitively with the "role" query parameter of the launch URI. Any other
     * value leaves both role flags false.
     */
    private static final String CIRCLE_ROLE_MANAGER = "1"; // 管理员
    private static final String CIRCLE_ROLE_OWNER = "2"; // 圈主

    /**
     * Paging cursor sent with every request. Zero asks for the first page, and each accepted
     * response overwrites it with getLastId so the next loadMoreData continues after that page.
     */
    private int mLastId = 0;

    /**
     * Set before every getMemberList call and cleared in both of its callbacks. initDate and
     * loadMoreData send nothing while it is true, whereas refresh and changeFilterStyle cancel the
     * running request and start a new one.
     */
    private boolean isLoadingNet = false;

    /**
     * Copied from each response. When false, the load-more callback shows the no-more footer
     * instead of requesting. changeFilterStyle sets it true before reloading.
     */
    private boolean loadMoreEnable = false;

    private MemberListAdapter adapter;

    private CarFriendGetMemberListServant mCarFriendGetMemberListServant;
    private CarFriendCircleMemberManageServant mCarFriendCircleMemberManageServant;

    private AHPhotoUpDrawer mOptionDrawer; // 排序选项抽屉
    /**
     * Inside this class this hides the inherited Activity.RESULT_OK, so onActivityResult compares
     * resultCode with 1000. closeActivity names Activity.RESULT_OK explicitly for the result it
     * returns.
     */
    private static final int RESULT_OK = 1000;

    private ImageView closeBtn;
    private TextView cancleBtn;
    private ImageView editBtn;
    private ImageView filterImg;
    /**
     * Owner row taken from the first page while no sort option is selected. A tap on the owner
     * header opens this user's profile and does nothing while it is null.
     */
    private CarFriend master;
    private View navigationBar;
    private AHRefreshableListView listView;

    /**
     * Request codes matched in onActivityResult. The search screen is started with
     * EXAMINE_SEACRH_MEMBER_CODE.
     */
    public static final int EXAMINE_MEMBER_CODE = 1000;
    public static final int EXAMINE_SEACRH_MEMBER_CODE = 1001;

    /**
     * Kept from the first-page response. The invite button reads the member count, the maximum and
     * the circle's text and image from it, and ignores taps while it is null.
     */
    private NormalCircleMemberListResult mNormalCircleMemberListResult;

    /**
     * These two flags pick the role extra passed to search and decide in initComplete whether the
     * edit, sort and audit views are shown.
     */
    private boolean mIsCircleOwner;// 是否是圈主
    private boolean mIsManager; // 是否是管理员

    // 车友圈ID
    private String mCircleId;

    /**
     * Written by the scroll listener: true only when the list holds more items than are visible.
     * While false, the load-more callback hides the footer, so a list that fits on one screen
     * never pages.
     */
    private boolean showListViewFooter = false;

    private View carfriOwnerLayout;

    private AHPictureView groupOwnerHead;
    private TextView groupOwnerName;
    private TextView groupOwnerCar;
    private TextView lastTaketime;

    private int listViewHeight;

    private RelativeLayout examineMembersLayout;
    private AHBadgeView examineMembersCount;
    /**
     * Row count from the first-page response, shown on the audit badge.
     */
    private int examineCount = 0;

    private FrameLayout editStateGreyLayout;

    /**
     * False means the next response is a first page and goes through initComplete; it is set true
     * after that so later pages append. refresh, changeFilterStyle and onActivityResult reset it
     * before reloading.
     */
    private  boolean mIsFirstLoadData;
    private AHErrorLayout errorLayout;

    /**
     * Set after any delete response and after reloads triggered by child screens, then returned to
     * the caller as "manageMember" by closeActivity.
     */
    private  boolean mIsManageMember;
    /**
     * Sort value sent with every member request. It is empty until a drawer option is chosen;
     * option one sends "2" and option two sends "1".
     */
    private String orderBy = "";

    public static final int DRAWER_OPTION_ONE = 0;
    public static final int DRAWER_OPTION_TWO = 1;
    /**
     * Drawer position of the chosen sort, or -1 while none is chosen. Only at -1 does initComplete
     * move the owner into the header.
     */
    private int selectType = -1;

    // 排序选项
    private LinkedList<String> mOptionPhotoList;

    /**
     * Registered under "rn_event_audit_operation" in registerListener and unregistered under the
     * same name in onDestroy. mIsReceiveData records that such an event arrived.
     */
    private DispatcherBean mDispatcherBean;
    private boolean mIsReceiveData;

    /**
     * Search entry in the list header. It is hidden while edit mode is on and shown again whenever
     * edit mode ends.
     */
    private View mSearchView;

    /**
     * A launch URI takes priority over extras. For example, a URI with role=2 sets mIsCircleOwner
     * true and mIsManager false, while an empty or missing role leaves both false. The layout is
     * inflated and data is requested only when an intent exists, but the RN listener is registered
     * in either case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                mCircleId = getIntent().getData().getQueryParameter("circleid");
                String role = getIntent().getData().getQueryParameter("role");
                if (!TextUtils.isEmpty(role)) {
                    mIsManager = CIRCLE_ROLE_MANAGER.equalsIgnoreCase(role);

                    mIsCircleOwner = CIRCLE_ROLE_OWNER.equalsIgnoreCase(role);
                }
            } else {
                // Extras path, used when the intent has no URI; the keys are "circleId",
                // "isManager" and "mIsCircleOwner".
                mCircleId = getIntent().getStringExtra("circleId");
                mIsManager = getIntent().getBooleanExtra("isManager", false);
                mIsCircleOwner = getIntent().getBooleanExtra("mIsCircleOwner", false);
            }

            // The content view must be set before initView, because initView looks up every view
            // by id.
            setContentView(R.layout.car_friend_members_list_layout);

            initView();
            initDate();
        }

        registerListener();
    }

    /**
     * The refresh requested by an RN audit event is deferred until the screen is visible again.
     * Clearing the flag makes one event cause one refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mIsReceiveData){
            refresh();
            mIsReceiveData = false;
        }
    }


    /**
     * Binds the toolbar, the error layout and the list. The owner, search, invite and audit views
     * live in a header row, and the adapter is created and attached last.
     */
    private void initView() {

        mOptionDrawer = (AHPhotoUpDrawer) this.findViewById(R.id.photo_dialog_layout);

        navigationBar = findViewById(R.id.navigation_bar);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        filterImg = (ImageView) findViewById(R.id.filter_img);
        closeBtn.setOnClickListener(this);
        cancleBtn = (TextView) findViewById(R.id.cancle_btn);
        cancleBtn.setOnClickListener(this);
        editBtn = (ImageView) findViewById(R.id.edit_btn);
        editBtn.setVisibility(View.GONE);
        editBtn.setOnClickListener(this);
        filterImg.setOnClickListener(this);

        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(4);
        // The error layout stays visible until initComplete receives a non-empty first page and
        // swaps it for the list.
        errorLayout.setVisibility(View.VISIBLE);
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View view) {

            }

            // Retry from the failure state repeats the full first-page load through initDate.
            @Override
            public void onFailStatusAction(View view) {
                errorLayout.setErrorType(4);
                errorLayout.setVisibility(View.VISIBLE);
                initDate();
            }
        });

        listView = (AHRefreshableListView) findViewById(R.id.list_view);
        // 将自定义布局 通过inflate 生成一个view 对象
        final View headView = getLayoutInflater().inflate(R.layout.members_list_header_layout, null);
        // 将自定义的view 添加到 原来的listView 里面
        listView.addHeaderView(headView);

        // The owner, search, audit and invite views are looked up in the inflated header, not in
        // the activity layout.
        carfriOwnerLayout = headView.findViewById(R.id.carfri_owner_layout);
        carfriOwnerLayout.setOnClickListener(this);
        groupOwnerHead = (AHPictureView) headView.findViewById(R.id.user_head);
        groupOwnerName = (TextView) headView.findViewById(R.id.user_name);
        groupOwnerCar = (TextView) headView.findViewById(R.id.user_car);
        lastTaketime = (TextView) headView.findViewById(R.id.last_take_time);

        examineMembersLayout = (RelativeLayout) headView.findViewById(R.id.examine_members_layout);

        mSearchView = headView.findViewById(R.id.car_friend_members_list_search_view);
        mSearchView.setOnClickListener(new View.OnClickListener() {
            // The role extra is 2 for an owner and 1 for a manager, and is omitted otherwise. The
            // screen is started for a result so that onActivityResult can reload when search
            // reports deletions.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CarFriendMembersListActivity.this, CarFriendSearchMemberListActivity.class);
                intent.putExtra("from", CarFriendSearchMemberListActivity.SEARCH_FROM_CIRCLE_MEMBER_LIST);
                intent.putExtra("circleId", mCircleId);
                intent.putExtra("isShowLastTime", true);
                if (mIsCircleOwner) {
                    intent.putExtra("role", 2);
                } else if (mIsManager) {
                    intent.putExtra("role", 1);
                }
                startActivityForResult(intent,EXAMINE_SEACRH_MEMBER_CODE);
                ClickPvUtil.carFriendSquareSearchCircleClick(7);
            }
        });

        examineMembersLayout.setOnClickListener(this);
        examineMembersCount = (AHBadgeView) headView.findViewById(R.id.examine_members_count);

        editStateGreyLayout = (FrameLayout) headView.findViewById(R.id.edit_state_grey_layout);

        // 邀请
        headView.findViewById(R.id.car_friend_members_list_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNormalCircleMemberListResult != null) {

                    if(mNormalCircleMemberListResult.getMemberCount() < mNormalCircleMemberListResult.getMaxMemberCount()){
                        Intent intent = new Intent(CarFriendMembersListActivity.this, CarFriendInviteChannelActivity.class);
                        intent.putExtra("circleId", mCircleId);
                        intent.putExtra("circleInfo", mNormalCircleMemberListResult.getExplain());
                        intent.putExtra("circlePic", mNormalCircleMemberListResult.getImg());
                        intent.putExtra("circleName", mNormalCircleMemberListResult.getTitle());
                        IntentHelper.invokeActivity(CarFriendMembersListActivity.this, intent);
                    }else{
                        AHCustomToast.makeTextShow(CarFriendMembersListActivity.this,0,"当前圈子人数已达上限");
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (adapter != null && position <= adapter.getCount()) {
                    CarFriend bean = (CarFriend) adapterView.getAdapter().getItem(position);
                    if (bean != null) {
                        if (adapter.isEdit()) {
                            adapter.setSelectRecoder(bean);
                            if (adapter.getSelectBeanListCount() > 0) {
                                setDeleteBtnEnable(true);
                            } else {
                                setDeleteBtnEnable(false);
                            }

                        } else {
                            SchemeUtils.invokeUserDetailInfo(CarFriendMembersListActivity.this,
                                    bean.getUserId(), bean.getName(), "21");
                        }
                    }
                }
            }
        });

        ((ListView) listView.getListView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position - 1 < adapter.getCount()) {
                    if (!adapter.isEdit() && position != 0) {
                        final CarFriend item = (CarFriend) adapter.getItem(position - 1);
                        if (item.getUserRole() != 1 && item.getUserRole() != 2) {
                            final AHCustomDialog dialog = new AHCustomDialog(CarFriendMembersListActivity.this);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setTitle("提示");
                            dialog.setMessage(getResources().getString(R.string.delete_friend_hint_message));
                            dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击删除圈子中用户时候的桩点
                                    ClickPvUtil.createCircleMemberListDeleteClickPv(mCircleId);
                                    if (!NetUtil.CheckNetState()) {
                                        AHToastUtil.makeText(CarFriendMembersListActivity.this, 0,
                                                CarFriendMembersListActivity.this.getString(R.string.network_disabled),
                                                0).show();
                                    } else {
                                        // The item is added to the selection before the request so
                                        // that a successful single delete removes it through
                                        // adapter.deleteItem. The single-delete failure paths
                                        // clear the selection instead.
                                        adapter.getSelectBeanList().add(item);
                                        deleteMember(String.valueOf(item.getUserId()), 13);
                                    }
                                }
                            });
                            dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();

                        }
                    }
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // The listener removes itself on its first call, so the height is recorded once, after the
        // first layout pass.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listViewHeight = listView.getHeight();

            }
        });

        listView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                if (!showListViewFooter) {
                    listView.showFooter(false);
                    return true;
                }

                if (!NetUtil.CheckNetState()) {
                    listView.showFooterInfoError(); //  显示网络异常
                    return true;
                }

                if (!loadMoreEnable) {
                    listView.showFooterInfoNoMore(); // 显示没有更多数据
                    return true;
                }

                loadMoreData();
                return false;
            }
        });

        listView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {

                refresh();
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > visibleItemCount) {
                    // 列表内容超出一屏
                    showListViewFooter = true;
                } else {
                    showListViewFooter = false;
                }
            }
        });

        adapter = new MemberListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * The event callback posts to the main looper so the flag is written on the UI thread. The
     * reload itself waits for onResume.
     */
    private void registerListener() {
        mDispatcherBean = new DispatcherBean();
        mDispatcherBean.eventListener = new IRNEventListener() {
            @Override
            public void onReceiveEvent(String s, Bundle bundle) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsReceiveData = true;
                    }
                });
            }
        };
        List<String> nameList = new ArrayList<>();
        nameList.add("Club_Carfriend");
        mDispatcherBean.moduleNameList = nameList;
        AHRNEventManger.getInstance().registerMessage("rn_event_audit_operation",mDispatcherBean);
    }

    /**
     * Resetting mLastId to 0 and clearing mIsFirstLoadData sends the next response through
     * initComplete, which replaces the list instead of appending. If a load is already running, it
     * is cancelled and a new first-page request starts.
     */
    private void refresh() {
        listView.showFooter(false);
        // Without network only the pull spinner is stopped and a tip shown. The cursor, the
        // first-load flag and the loaded rows stay as they were.
        if (!NetUtil.CheckNetState()) {
            listView.onRefreshComplete();
            showNetWorkErrorTip();
            return;
        }
        mLastId = 0;
        mIsFirstLoadData = false;
        // After cancelling, the servant reference is dropped so getCarFriendGetMemberListServant
        // builds a new instance for this request.
        if (isLoadingNet) {
            getCarFriendGetMemberListServant().cancel();
            mCarFriendGetMemberListServant = null;
        }
        isLoadingNet = true;
        getMemberList(mCircleId, mLastId);
    }

    @Override
    public void onClick(View view) {
        // The edit button has two roles. Outside edit mode it enters edit mode, but only if the
        // adapter has rows. In edit mode it deletes the selected members, and with nothing
        // selected it does nothing.
        switch (view.getId()) {
            case R.id.close_btn:
                closeActivity();
                break;
            case R.id.edit_btn:

                if (adapter != null && !adapter.isEdit()) {

                    //点击编辑删除用户时的桩点，圈子Id,pageindex=1表示进入编辑删除模式
                    ClickPvUtil.createCircleMemberListEditClickPv(mCircleId, 1);
                    if (adapter.getCount() != 0) {
                        changEditState();
                        if (mSearchView != null) {
                            mSearchView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (adapter != null && adapter.selectBean.isEmpty()) {

                    } else {
                        //点击删除用户时的桩点，圈子Id,pageindex=2表示删除用户
                        ClickPvUtil.createCircleMemberListEditClickPv(mCircleId, 2);
                        if (!NetUtil.CheckNetState()) {
                            AHToastUtil.makeText(CarFriendMembersListActivity.this, 0,
                                    CarFriendMembersListActivity.this.getString(R.string.network_disabled), 0).show();
                        } else {
                            // Selected ids are joined with commas, so 11, 12 and 13 become
                            // "11,12,13". A single selection gives "11" with no comma, which
                            // deleteMember treats as a single delete.
                            StringBuilder sb = new StringBuilder();
                            int count = adapter.getSelectBeanListCount();
                            List<CarFriend> beanList = adapter.getSelectBeanList();
                            for (int i = 0; i < count; i++) {
                                String userId = String.valueOf(beanList.get(i).getUserId());
                                if ((i + 1) == adapter.getSelectBeanListCount()) {
                                    sb.append(userId);
                                } else {
                                    sb.append(userId).append(",");
                                }
                            }

                            deleteMember(sb.toString(), 13);
                        }
                    }
                }
                break;
            case R.id.cancle_btn:
                cancleEditState();
                if (mSearchView != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.carfri_owner_layout:
                if(master != null) {
                    SchemeUtils.invokeUserDetailInfo(CarFriendMembersListActivity.this, master.getUserId(), master.getName(),
                            "21");
                }
                break;
            case R.id.filter_img:

                //点击排序弹框时的桩点，圈子Id,'0'表示点击排序图标
                ClickPvUtil.createChildListPageClickSort(mCircleId, "0");
                openDrawer();


                break;
            case R.id.examine_members_layout:
                // The RN audit URI, carrying the circle id, is URL-encoded as the url parameter of
                // the host URI. Any exception from encoding or from starting the activity is
                // printed, and the click is still recorded.
                try {
                    String autoSquare = "rn://Club_Carfriend/CFAuditCommunityMemberList?circleid=" + mCircleId;
                    String tempUrl = URLEncoder.encode(autoSquare, "utf-8");
                    String rnhosturl = "autohome://rninsidebrowser" + "?url=" + tempUrl;

                    //打开RN的审核成员界面
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(rnhosturl));
                    IntentHelper.startActivity(CarFriendMembersListActivity.this, intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ClickPvUtil.createCircleToAuditClickPv(mCircleId);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isEdit()) {
                if (mSearchView != null) {
                    mSearchView.setVisibility(View.VISIBLE);
                }
                cancleEditState();
                return true;
            } else {
                closeActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Leaves edit mode: clears the selection, restores the toolbar, and re-enables refresh and
     * paging. With no rows, the edit button becomes INVISIBLE, which keeps its space in the
     * layout, instead of GONE.
     */
    private void changeCommonState() {
        adapter.selectClear();
        adapter.setEditState(false);
        cancleBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
        examineMembersLayout.setEnabled(true);
        editStateGreyLayout.setVisibility(View.GONE);
        listView.setLoadMoreEnabled(true);
        listView.setPullRefreshEnabled(true);

        adapter.notifyDataSetChanged();

        if(adapter.getCount() == 0) {
            editBtn.setVisibility(View.INVISIBLE);
        } else {
            editBtn.setVisibility(View.VISIBLE);
        }
        editBtn.setEnabled(true);
        editBtn.setImageResource(R.drawable.child_list_delete_icon);
    }

    /**
     * The icon and the enabled state follow whether any member is selected.
     */
    public void setDeleteBtnEnable (boolean enable) {
        if (enable) {
            editBtn.setImageResource(R.drawable.child_list_delete_icon);
            editBtn.setEnabled(true);
        } else {
            editBtn.setImageResource(R.drawable.child_list_delete_noselected_icon);
            editBtn.setEnabled(false);
        }
    }

    /**
     * 进入编辑状态
     */
    private void changEditState() {
        // Pull-to-refresh is off while selecting, so a reload cannot replace the rows being
        // selected. Delete starts disabled until a member is selected.
        listView.setPullRefreshEnabled(false);
        adapter.setEditState(true);
        editBtn.setImageResource(R.drawable.child_list_delete_noselected_icon);
        closeBtn.setVisibility(View.GONE);
        cancleBtn.setVisibility(View.VISIBLE);
        examineMembersLayout.setEnabled(false);
        editStateGreyLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消编辑状态
     */
    private void cancleEditState() {
        changeCommonState();
    }

    /**
     * 切换 BadgeView 显示状态
     *
     * @param badgeView      要切换的 BadgeView
     * @param examineCount 显示的数量
     */
    private void toggleBadgeView(AHBadgeView badgeView, int examineCount) {
        // For example, 5 shows "5" and 150 shows "99+", while 0 or any negative count hides the
        // badge.
        if (badgeView != null) {
            if (examineCount > 0) {
                badgeView.showTextBadge(examineCount > 99 ? "99+" : String.valueOf(examineCount));
            } else {
                badgeView.hideBadge();
            }
        }
    }

    public void showNetWorkErrorTip() {

        // Short tip shown over the list for 2000 ms, used when the rows already on screen are
        // kept.
        TipViewController.showTip(listView, getResources().getString(R.string.network_disabled), 2000L);
    }

    /**
     * Created lazily and kept for later deletes. onDestroy cancels it only if it exists.
     */
    private CarFriendCircleMemberManageServant getCarFriendCircleMemberManageServant() {
        if (mCarFriendCircleMemberManageServant == null) {
            mCarFriendCircleMemberManageServant = new CarFriendCircleMemberManageServant();
        }
        return mCarFriendCircleMemberManageServant;
    }

    /**
     * itemId holds one user id or several joined with commas, and a comma marks a batch. In a
     * batch, each result with a non-zero code adds its message to failedId, and selected members
     * whose id string equals one of those messages are removed from the selection. For example,
     * with "11,12" and a failing result whose message is "12", member 12 stays in the list and 11
     * is removed.
     */
    private void deleteMember(final String itemId, int oprationType) {
        getCarFriendCircleMemberManageServant().getRequestParams(mCircleId, oprationType, itemId, new ResponseListener<List<CommonResultEntity>>() {
            @Override
            public void onReceiveData(List<CommonResultEntity> employeeResultEntities, EDataFrom from, Object tag) {
                // Set on every response, including one whose results report failures, so the
                // caller is told to reload.
                mIsManageMember = true;
                if (!isFinishing() && employeeResultEntities != null) {
                    //删除单个成员时提示
                    if (TextUtils.isEmpty(itemId) || !itemId.contains(",")) {
                        // A single delete reads only the first result and shows the success toast
                        // only for return code 0. Otherwise the selection is cleared, so deleteItem
                        // below removes nothing.
                        if(!employeeResultEntities.isEmpty() && employeeResultEntities.get(0).getReturnCode() == 0) {
                            AHToastUtil.makeText(CarFriendMembersListActivity.this, 1, "删除成功", 0).show();
                        } else {
                            adapter.selectClear();
                        }
                    } else {
                        List<String> failedId = new ArrayList<>();
                        for (CommonResultEntity commonResultEntity : employeeResultEntities) {
                            if(commonResultEntity.getReturnCode() != 0) {
                                failedId.add(commonResultEntity.getMessage());
                            }
                        }
                        List<CarFriend> list = adapter.getSelectBeanList();
                        Iterator<CarFriend> it = list.iterator();
                        while (it.hasNext()) {
                            String userId = String.valueOf(it.next().getUserId());
                            if (failedId.contains(userId)) {
                                it.remove();
                            }
                        }
                    }
                    // deleteItem must run before changeCommonState, because changeCommonState
                    // clears the selection that deleteItem reads to know which rows to drop.
                    if (mSearchView != null) {
                        mSearchView.setVisibility(View.VISIBLE);
                    }
                    adapter.deleteItem();
                    changeCommonState();

                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (!isFinishing() && error != null) {
                    if (!itemId.contains(",")) {
                        adapter.selectClear();
                    }
                    if (!TextUtils.isEmpty(error.errorMsg)) {
                        AHToastUtil.makeText(CarFriendMembersListActivity.this, 0, error.errorMsg, 0).show();
                    } else {
                        AHToastUtil.makeText(CarFriendMembersListActivity.this, 0,
                                CarFriendMembersListActivity.this.getString(R.string.network_disabled), 0).show();
                    }
                }
            }
        });
    }

    /**
     * Full-screen first-page load: the error layout is shown and the list hidden until
     * initComplete reveals it. Without network no request is sent. Unlike refresh, it does not
     * cancel a running request and returns instead, and it leaves mIsFirstLoadData to its callers.
     */
    private void initDate() {

        errorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        if (!NetUtil.CheckNetState()) {
            errorLayout.setErrorType(1);
        } else {
            errorLayout.setErrorType(4);

            mLastId = 0;
            if (isLoadingNet)
                return;
            isLoadingNet = true;
            getMemberList(mCircleId, mLastId);
        }
    }

    private void loadMoreData() {
        // The request continues from the mLastId stored by the previous response.
        listView.showFooter(true);
        if (!NetUtil.CheckNetState()) {
            listView.onLoadMoreComplete();
            showNetWorkErrorTip();
            return;
        }
        if (isLoadingNet)
            return;
        isLoadingNet = true;
        getMemberList(mCircleId, mLastId);
    }

    /**
     * refresh and changeFilterStyle drop the instance after cancelling it, so the next call here
     * creates a new one.
     */
    private CarFriendGetMemberListServant getCarFriendGetMemberListServant() {
        if (mCarFriendGetMemberListServant == null) {
            mCarFriendGetMemberListServant = new CarFriendGetMemberListServant();
        }
        return mCarFriendGetMemberListServant;
    }


    /**
     * Any exception, for example when no view has focus, is caught and printed.
     */
    public void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDrawer() {
        hideKeyBoard();
        // The list is built once and then reused for later openings. Its order must match the
        // positions handled in the item listener below.
        if (mOptionPhotoList == null) {
            mOptionPhotoList = new LinkedList<String>();
            mOptionPhotoList.add(getResources().getString(R.string.order_by_last_sendtime));
            mOptionPhotoList.add(getResources().getString(R.string.order_bt_jointime));
        }
        mOptionDrawer.setList(CarFriendMembersListActivity.this, mOptionPhotoList);
        mOptionDrawer.setSelectPos(selectType);
        mOptionDrawer.openDrawer();
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without network a toast is shown and the drawer stays open with the sort
                // unchanged.
                if (NetUtil.CheckNetState() == false) {
                    AHToastUtil.makeText(CarFriendMembersListActivity.this, 0,
                            CarFriendMembersListActivity.this.getString(R.string.network_error),
                            0).show();
                    return;
                }

                switch (position) {
                    case DRAWER_OPTION_ONE:
                        //点击上次发贴排序弹框时的桩点，圈子Id,'1'表示上次发贴排序
                        ClickPvUtil.createChildListPageClickSort(mCircleId, "1");

                        // Option one sends orderBy "2" and option two sends "1". The drawer closes
                        // after the new order is applied.
                        orderBy = "2";
                        changeFilterStyle(position);
                        mOptionDrawer.closeDrawer();

                        break;
                    case DRAWER_OPTION_TWO:
                        //点击加入圈子时间排序弹框时的桩点，圈子Id,'2'表示加入圈子时间排序
                        ClickPvUtil.createChildListPageClickSort(mCircleId, "2");

                        orderBy = "1";
                        changeFilterStyle(position);
                        mOptionDrawer.closeDrawer();
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Choosing the sort that is already active does nothing. Otherwise the selection is cleared,
     * the delete button is reset to match the current mode, and any running request is cancelled.
     * A new first page is then loaded with the new orderBy, and the list scrolls to the top.
     * selectType is updated after the request is sent, and once it is not -1 initComplete hides
     * the owner header and keeps the owner row in the list.
     */
    private void changeFilterStyle(int position) {
        if(selectType != position) {
            if (adapter != null) {
                adapter.selectBean.clear();
                if (adapter.isEdit()) {
                    editBtn.setEnabled(false);
                    editBtn.setImageResource(R.drawable.child_list_delete_noselected_icon);
                } else {
                    editBtn.setEnabled(true);
                    editBtn.setImageResource(R.drawable.child_list_delete_icon);
                }

                listView.showFooter(true);
                loadMoreEnable = true;

                mIsFirstLoadData = false;
                mLastId = 0;
                if (isLoadingNet) {
                    getCarFriendGetMemberListServant().cancel();
                    mCarFriendGetMemberListServant = null;
                }
                isLoadingNet = true;
                getMemberList(mCircleId, mLastId);
                listView.setSelection(0);
            }

            selectType = position;
            mOptionDrawer.setSelectPos(selectType);
        }
    }

    /**
     * The final lastId lets onFailure tell a first-page failure from a paging failure. Both
     * callbacks clear isLoadingNet. A response without a resource list changes nothing else.
     */
    private void getMemberList(final String circleId, final int lastId) {

        getCarFriendGetMemberListServant().getRequestParams(circleId, lastId, PAGE_SIZE, orderBy,
                new ResponseListener<NormalCircleMemberListResult<CarFriend>>() {

                    @Override
                    public void onReceiveData(NormalCircleMemberListResult<CarFriend> carFriendListResult, EDataFrom eDataFrom, Object o) {

                        isLoadingNet = false;
                        if (!isFinishing() && carFriendListResult != null && carFriendListResult.getResourceList() != null) {
                            List<CarFriend> list = carFriendListResult.getResourceList();
                            // The cursor and loadMore flag are updated before the branch, so both
                            // the first-page path and the append path continue from this page.
                            mLastId = carFriendListResult.getLastId(); // 上次加载到的ID
                            loadMoreEnable = carFriendListResult.getLoadMore(); // 是否可以加载更多
                            // 第一次获取数据
                            if (!mIsFirstLoadData) {
                                // Only the first page updates the audit badge, builds the PV
                                // parameters and is kept for the invite button. Later pages are
                                // only appended.
                                examineCount = carFriendListResult.getRowCount();
                                toggleBadgeView(examineMembersCount, examineCount);

                                initComplete(list);
                                createPvParams(circleId);
                                mIsFirstLoadData = true;
                                mNormalCircleMemberListResult = carFriendListResult;
                            } else {
                                loadMoreComplete(list);
                            }
                            endCurrentDataBeginPv(mBaseParams);
                        }

                    }

                    @Override
                    public void onFailure(AHError ahError, Object o) {
                        super.onFailure(ahError, o);
                        isLoadingNet = false;
                        listView.onRefreshComplete();
                        listView.onLoadMoreComplete();
                        // A first page that fails before any rows are shown uses the full-screen
                        // error layout. Otherwise the loaded rows are kept and only a short tip shows.
                        if (lastId == 0 && listView.getVisibility() != View.VISIBLE) {
                            errorLayout.setErrorType(1);
                        } else {
                            showNetWorkErrorTip();
                        }
                    }

                });

    }


    /**
     * An empty first page keeps the list hidden behind the error layout. Otherwise, while no sort
     * is chosen, the first row with role 2 fills the owner header and is removed from the list. A
     * name longer than 7 characters is cut to 7 and "..." is appended, so "abcdefghij" shows as
     * "abcdefg...".
     */
    private void initComplete(List<CarFriend> list) {
        if (list.isEmpty()) {
            errorLayout.setErrorType(3);
        } else {
            errorLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // 移除圈主
            int ownerPos = 0;
            if (selectType == -1) {
                for (int i = 0; i < list.size(); i++) {
                    CarFriend bean = list.get(i);
                    if (bean.getUserRole() == 2) {
                        ownerPos = i;

                        groupOwnerHead.setPictureUrl(bean.getUserPic());
                        ImagesUtils.setCircleView(CarFriendMembersListActivity.this, groupOwnerHead);
                        String username = "";
                        if (!TextUtils.isEmpty(bean.getName())) {
                            username = bean.getName().trim();
                            if (username.length() > 7) {
                                username = username.substring(0, 7).concat("...");
                            }
                        }
                        groupOwnerName.setText(username);
                        lastTaketime.setText(bean.getEndTime());
                        String authCar = bean.getAuthCar();
                        if (TextUtils.isEmpty(authCar)) {
                            groupOwnerCar.setVisibility(View.GONE);
                        } else {
                            groupOwnerCar.setText(authCar);
                            groupOwnerCar.setVisibility(View.VISIBLE);
                        }

                        master = bean;
                        break;
                    }
                }
            } else {
                carfriOwnerLayout.setVisibility(View.GONE);
            }

            // This is counted before the owner row is removed, so a page of 5 rows leaves 4
            // members and shows edit and sort, while a page of 1 row, the owner alone, hides both.
            boolean hasEditableRows = list.size() > 1;
            if (list.size() == 1) {
                editBtn.setVisibility(View.GONE);
                filterImg.setVisibility(View.GONE);
            } else {
                editBtn.setVisibility(View.VISIBLE);
                filterImg.setVisibility(View.VISIBLE);
            }

            if (selectType == -1) {
                list.remove(ownerPos);
            }

            adapter.initData(list);

            if (list != null) {
                // When nothing is left after removing the owner, the adapter's rows are cleared
                // and sort is hidden.
                if (list.size() <= 0) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    filterImg.setVisibility(View.GONE);
                }
            }

            listView.onRefreshComplete();
            listView.onLoadMoreComplete();

            // Non-managers never see edit, sort or audit. This final block overrides the
            // visibility set above.
            if (!(mIsManager || mIsCircleOwner)) {
                editBtn.setVisibility(View.GONE);
                filterImg.setVisibility(View.GONE);
                examineMembersLayout.setVisibility(View.GONE);

            } else {
                editBtn.setVisibility(hasEditableRows ? View.VISIBLE : View.GONE);
                filterImg.setVisibility(hasEditableRows ? View.VISIBLE : View.GONE);
                examineMembersLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Later pages are appended as they arrive, with no owner extraction.
     */
    private void loadMoreComplete(List<CarFriend> list) {
        adapter.loadMoreData(list);
        listView.onLoadMoreComplete();
    }

    /**
     * 统计参数
     */
    private void createPvParams(String circleId) {
        // Sets the PV label and stores userid and objectid as the page's base parameters, which
        // getMemberList passes to endCurrentDataBeginPv after each page.
        CarFriendUmsParam params = new CarFriendUmsParam();
        setPvLabel("cf_circle_member_list");
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", circleId, 2);

        mBaseParams = params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored, and resultCode is compared with this class's RESULT_OK
        // of 1000. The audit result reloads when "click_count" is above 0, and the search result
        // reloads when "have_delete" is true. Both reset mIsFirstLoadData first so the reload
        // replaces the list through initComplete.
        if (null == data) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == EXAMINE_MEMBER_CODE) {
            int clickCount = data.getIntExtra("click_count", 0);

            if (NetUtil.CheckNetState() == true && clickCount > 0) {
                mIsFirstLoadData = false;
                initDate();
                mIsManageMember = true;
            }

        }else if (resultCode == RESULT_OK && requestCode == EXAMINE_SEACRH_MEMBER_CODE) {
            boolean haveDelete =  data.getBooleanExtra("have_delete", false);

            if (NetUtil.CheckNetState() == true && haveDelete) {
                mIsFirstLoadData = false;
                initDate();
                mIsManageMember = true;
            }
        }

    }

    private void closeActivity() {
        // The caller receives "manageMember" so it can tell whether members were removed or
        // reviewed here.
        Intent intent = new Intent();
        intent.putExtra("manageMember", mIsManageMember);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever servants were created and unregisters the RN listener under the same
        // event name it was registered with.
        super.onDestroy();

        if (mCarFriendCircleMemberManageServant != null) {
            mCarFriendCircleMemberManageServant.cancel();
        }
        if (mCarFriendGetMemberListServant != null) {
            mCarFriendGetMemberListServant.cancel();
        }
        AHRNEventManger.getInstance().unRegisterMessage("rn_event_audit_operation",mDispatcherBean);
    }

    /**
     * No view here is updated on a skin change.
     */
    @Override
    public void onSkinChangedFragmentActivity() {
    }
}
