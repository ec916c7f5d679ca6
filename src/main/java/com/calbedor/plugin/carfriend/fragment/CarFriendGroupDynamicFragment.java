/*
 * Shows a circle's dynamic posts as a paged list inside a scrollable host, loading each page from
 * a servant and handing the results to an adapter. onCreateView goes through AHUIInjector's around
 * advice, and that advice reaches onCreateViewAroundBody by way of OnCreateViewClosure to inflate
 * the layout and bind the list and error views. A caller must supply setId and setHeaderData
 * before onActivityCreated runs, because that callback wires the listeners in initData and then
 * calls getData; without header data only the no-data view appears. getData, handleResult and the
 * load-more, refresh and failure callbacks all share mPageIndex and mLoadMore, which decide
 * whether a response replaces the list or is appended to it.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.scrolllayout.BaseScrollFragment;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendPictureContentActivity;
import com.calbedor.plugin.carfriend.adapter.CarFriendNormalCircleInfoListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendDetailInfoBean;
import com.calbedor.plugin.carfriend.bean.CircleDynamicBeanV2;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleDynamicListServantV2;
import com.calbedor.plugin.carfriend.utils.CarFriendGroupModule;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendGroupDynamicFragment extends BaseScrollFragment {

    // AspectJ join point used to route onCreateView through AHUIInjector
    private static JoinPoint.StaticPart sOnCreateViewPart;
    /**
     * Next page to request, starting at 1; while it is 1, a result replaces the list and a failure
     * shows the full error layout instead of a toast.
     */
    private int mPageIndex = 1;
    /**
     * Set only in handleResult; while false, the load-more callback just completes without
     * requesting another page.
     */
    private boolean mLoadMore;
    private String mSocialid;
    /**
     * Infoids already reported as shown, so that each post is reported at most once per fragment
     * instance; ids are added here and never removed.
     */
    private List<Integer> mShowDynamicIds = new ArrayList<>();
    /**
     * While this is null, getData shows the no-data view and sends no request.
     */
    private CarFriendDetailInfoBean mCarFriendGroup;
    AHRefreshableListView mListView;
    CarFriendNormalCircleInfoListAdapter mAdapter;
    AHErrorLayout mErrorLayout;

    static {
        // Builds the join point in the static initializer so it exists before any onCreateView
        // call needs it.
        initJoinPoints();
    }

    /**
     * Describes onCreateView's signature (name, declaring type, parameter types and names, return
     * type) so the join point passed to the advice identifies that method.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CarFriendGroupDynamicFragment.java", CarFriendGroupDynamicFragment.class);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.calbedor.plugin.carfriend.fragment.CarFriendGroupDynamicFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 56);
    }

    /**
     * Real body of onCreateView, reached through OnCreateViewClosure; it inflates without
     * attaching to the container and stores the list and error views that initData and getData
     * later dereference.
     */
    static final View onCreateViewAroundBody(CarFriendGroupDynamicFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View view = inflater.inflate(R.layout.fragment_group_dynamic, container, false);
        fragment.mListView = (AHRefreshableListView) view.findViewById(R.id.normal_circle_info_list_view);
        fragment.mErrorLayout = (AHErrorLayout) view.findViewById(R.id.error_layout);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the state array (fragment, inflater, container, bundle, join point) must
        // match the indices that OnCreateViewClosure.run reads.
        JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = {this, inflater, container, savedInstanceState, point};
        // The advice decides when to proceed into the closure, and the view it returns becomes
        // this fragment's view.
        return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because getData calls methods on mAdapter, which initData
        // creates.
        initData();
        getData();
    }

    private void initData() {
        mAdapter = new CarFriendNormalCircleInfoListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setListView((ListView) mListView.getListView());
        // Pull-to-refresh is off; a reload from page 1 comes only through the adapter's refresh
        // callback.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean autoLoadMore) {
                // Every branch that does not start a request calls onLoadMoreComplete, so the list
                // leaves its loading-more state.
                if (mLoadMore) {
                    if (NetUtil.CheckNetState()) {
                        getData();
                    } else {
                        AHCustomToast.makeTextShow(getActivity(), 0, "当前网络不可用,请检查网络设置");
                        mListView.onLoadMoreComplete();
                    }
                } else {
                    mListView.onLoadMoreComplete();
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击跳转帖子
                if (mAdapter != null && null != mAdapter.getList() && !mAdapter.getList().isEmpty()) {
                    if (position >= 0 && position < mAdapter.getList().size()) {
                        CircleDynamicBeanV2 bean = mAdapter.getList().get(position);
                        // A type 3 row opens its own topicurl; any other row with a positive
                        // infoid opens a detail scheme built from that infoid.
                        if (null != bean && bean.type == 3) {
                            SchemeUtils.invoke(getActivity(), bean.topicurl);
                        } else if (null != bean && bean.infoid > 0) {
                            SchemeUtils.invoke(getActivity(), "autohome://club/doutudetail?infoid=" + bean.infoid);
                        }
                    }
                    UmsAnalytics.postEvent("cf_circle_zy_dt");
                }
            }
        });

        // Both actions retry when the network is available; otherwise they hide the list and show
        // error type 1.
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
                if (NetUtil.CheckNetState()) {
                    getData();
                } else {
                    mListView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(1);
                }
            }

            @Override
            public void onFailStatusAction(View v) {
                if (NetUtil.CheckNetState()) {
                    getData();
                } else {
                    mListView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(1);
                }
            }
        });
        mAdapter.setOnImageItemClickListener(new CarFriendNormalCircleInfoListAdapter.ImageItemClickListener() {
            @Override
            public void onClick(View view, ArrayList<String> showImagesList, int width, int height, int locationX, int locationY, int index) {
                // Passes the tapped image's index, size and on-screen location along with the full
                // image list to the picture activity.
                Intent intent = new Intent(getActivity(), CarFriendPictureContentActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                intent.putExtra("locationX", locationX);
                intent.putExtra("locationY", locationY);
                intent.putStringArrayListExtra("images", showImagesList);
                IntentHelper.invokeActivity(getActivity(), intent);
                UmsAnalytics.postEvent("cf_circle_zy_dt");
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Exposure reporting: for firstVisibleItem 4 and visibleItemCount 3, positions 4,
                // 5 and 6 are checked, positions at or beyond the list size are skipped, and each
                // positive infoid not yet seen is reported with mSocialid.
                try {
                    if (null != mAdapter) {
                        List<CircleDynamicBeanV2> dyncs = mAdapter.getList();
                        if (null != dyncs && !dyncs.isEmpty()) {
                            int size = dyncs.size();
                            for (int i = 0; i < visibleItemCount; i++) {
                                int position = firstVisibleItem + i;
                                if (position >= 0 && position < size) {
                                    CircleDynamicBeanV2 dync = dyncs.get(position);
                                    if (null != dync) {
                                        int infoid = dync.infoid;
                                        if (infoid > 0 && !mShowDynamicIds.contains(infoid)) {
                                            ClickPvUtil.flashChatPageDtShow(infoid, mSocialid);
                                            mShowDynamicIds.add(infoid);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is caught, so a failure during reporting does not propagate
                    // out of the scroll callback.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests page mPageIndex; user state 10 sends lookFilter "1" with a page size of 10, and any
     * other state sends "0" with a page size of 3.
     */
    public void getData() {
        if (mCarFriendGroup == null) {
            showNoDataView();
            return;
        }
        String lookFilter;
        if (mCarFriendGroup.getUserState() == 10)
            lookFilter = "1";
        else
            lookFilter = "0";
        // The adapter is rebound to the circle's id and admin flag on every request, so it follows
        // the latest header data.
        mAdapter.bindCircleStatus(mCarFriendGroup.getCircleId() + "", mCarFriendGroup.isAdmin(), "5");
        // The refresh callback resets to page 1 and scrolls to the top when rows exist before
        // reloading, so handleResult replaces the list rather than appending.
        mAdapter.setRefreshDataCallback(new RefreshDataCallBack() {
            @Override
            public void refresh() {
                mPageIndex = 1;
                if (!CollectionUtils.isEmpty(mAdapter.getList())) {
                    mListView.setSelection(0);
                }
                getData();
            }
        });
        String pagesie = "10";
        if ("0".equals(lookFilter)) {
            pagesie = "3";
        }
        CarFriendCircleDynamicListServantV2 servant = new CarFriendCircleDynamicListServantV2();
        servant.getRequestParams(mSocialid, mPageIndex, pagesie, lookFilter, 5, new ResponseListener<ListDataResult<CircleDynamicBeanV2>>() {
            @Override
            public void onReceiveData(ListDataResult<CircleDynamicBeanV2> result, EDataFrom eDataFrom, Object o) {
                handleResult(result);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                mErrorLayout.setVisibility(View.GONE);
                // A later-page failure leaves mPageIndex unchanged, so the next load-more asks for
                // the same page again.
                if (mPageIndex == 1) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(1);
                } else {
                    AHCustomToast.makeTextShow(getActivity(), 0, "当前网络不可用,请检查网络设置");
                    mListView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Applies a page result: page 1 replaces the adapter list or shows the no-data view, later
     * pages are appended, and the paging state then advances.
     */
    private void handleResult(ListDataResult<CircleDynamicBeanV2> result) {
        mErrorLayout.setVisibility(View.GONE);
        if (result != null) {
            ArrayList<CircleDynamicBeanV2> dynamicBeen = result.getResourceList();
            if (mPageIndex == 1) {
                if (dynamicBeen != null && !dynamicBeen.isEmpty()) {
                    // Appends a synthetic type 4 row to the end of the first page whenever the
                    // user state is not 10; this modifies the list held by the result.
                    if (mCarFriendGroup != null && mCarFriendGroup.getUserState() != 10) {//未加入,显示尾部提示
                        CircleDynamicBeanV2 footer = new CircleDynamicBeanV2();
                        footer.type = 4;
                        dynamicBeen.add(footer);
                    }
                    if (mAdapter != null) {
                        if (null != mAdapter.getList()) {
                            // Clears the adapter's old list before setting the new one.
                            mAdapter.getList().clear();
                        }
                        mAdapter.setList(dynamicBeen);
                    }
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    showNoDataView();
                }
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mAdapter.loadMoreData(dynamicBeen);
                mListView.onLoadMoreComplete();
            }
            // mLoadMore compares the index that was just requested with the page count, and the
            // next index comes from the server's page index; requesting page 2 of 3 gives true and
            // next index 3, while page 3 of 3 gives false.
            mLoadMore = mPageIndex < result.getPageCount();
            mPageIndex = result.getPageIndex() + 1;
        } else {
            // A null result on a later page only ends the load-more state, and mLoadMore and
            // mPageIndex keep their values.
            if (mPageIndex == 1) {//请求失败
                showNoDataView();
            } else {
                mListView.onLoadMoreComplete();
            }
        }
    }

    /**
     * Hides the list and shows error type 3 with fixed no-data texts; getData also uses this when
     * no header data has been set.
     */
    private void showNoDataView() {
        mListView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(3);
        mErrorLayout.setNoDataContent("暂无数据");
        mErrorLayout.setNoDataActionContent("这个圈主很懒，什么都没写");
    }

    @Override
    public View getScrollableView() {
        // The host scroll layout uses the list as this fragment's scrolling view.
        return mListView;
    }

    @Override
    public int getScrollOffsexY() {
        return CarFriendGroupModule.DP_50;
    }

    /**
     * The circle id sent with every request and with exposure reports.
     */
    public void setId(String id) {
        mSocialid = id;
    }

    /**
     * Lets the caller choose the page that the next getData requests.
     */
    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setHeaderData(CarFriendDetailInfoBean carFriendGroup) {
        this.mCarFriendGroup = carFriendGroup;
    }

    /**
     * Implemented by the fragment and handed to the adapter so the adapter can trigger a reload
     * from page 1.
     */
    public interface RefreshDataCallBack {
        void refresh();
    }

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only on non-phone devices is the adapter told about the configuration change.
        if (!AHPadAdaptUtil.isPhone(getActivity())) {
            if (mAdapter != null) {
                mAdapter.onConfigChange();
            }
        }

    }
}
