/*
 * Lets the user pick a location for a car-friend post and returns it to the caller as an activity
 * result. The starting coordinate and preselected address come from query parameters of the
 * intent's data URI or, failing that, from intent extras. When no usable coordinate arrives, the
 * device location is requested after a permission check, and its coordinate and landmark take
 * their place. The coordinate string drives a nearby-places request whose result is reshaped into
 * a city row, the preselected place and the other places, shown in the main list. A search mode,
 * entered and left through paired fade and slide animations, loads keyword suggestions into a
 * second list, and its picks are first resolved to province and city ids from cached area data.
 * Each exit with a pick goes through closeActivity, which fills gaps in the bean and sends it back
 * as an extra and as a JSON string.
 */
package com.calbedor.plugin.carfriend.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.AHPoi;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.CarFriendLocationListAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendGetNearLocationServant;
import com.calbedor.plugin.carfriend.servant.CarFriendSuggestionNearLocationServant;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CarFriendLocationListActivity extends BaseFragmentActivity {
    private static final int FIRST_PAGE = 0;// 起始页

    /**
     * In milliseconds, shared by showSearchView and hideSearchView so entering and leaving search
     * mode take the same time.
     */
    private static final int ANIM_DURATION_TIME = 300;// 动画执行时长

    /**
     * Page counter for the search list's load-more callback, which only advances it while the next
     * page does not pass mTotalPage.
     */
    private int mPageIndex = 0;
    private int mTotalPage;
    private View mNavigationLayout;
    private ImageView mNavigationBack;
    private View mNoDisplayLocationView;
    private ListView mLocationListDataListView;
    /**
     * Backs the main nearby list; its single selected row is what the back button and navigation
     * back return.
     */
    private CarFriendLocationListAdapter mCarFriendLocationListAdapter;
    private AHRefreshableListView mCarFriendLocationListSearchListView;
    /**
     * Backs the search-result list, cleared when search mode closes.
     */
    private CarFriendLocationListAdapter mCarFriendLocationListSearchAdapter;
    private View mSearchLayout;

    // 搜索布局
    private RelativeLayout mLocationSearchLayout;
    private TextView mLocationSearchCancel;
    private ImageView mLocationSearchDelete;
    private EditText mLocationSearchKeyWord;
    private View mSearchLayoutLine;
    private View mNearLocationLayout;
    private View mNoneSearchLayout;
    private View mNoneSearchContentLayout;
    private View mNoneSearchContent;


    private CarFriendGetNearLocationServant mCarFriendGetNearLocationServant;
    /**
     * Coordinate kept as "lat,lng"; for example query parameters lat=39.9 and lng=116.4 give
     * "39.9,116.4", and it is null when either parameter is missing.
     */
    private String mLatLngString;
    private AHErrorLayout mGetLocationErrorLayout;
    private AHErrorLayout mSearchLocationErrorLayout;
    private CarFriendSuggestionNearLocationServant mCarFriendSuggestionNearLocationServant;

    /**
     * Name of the preselected place, matched case-insensitively against nearby names in
     * buildLocationData and replaced by the GPS landmark after a location fix.
     */
    private String mSelectAddress;
    private String mSelectAddressDetail;
    /**
     * Starts as an empty string, but onCreate overwrites it with whatever the intent holds, which
     * can be null.
     */
    private String mSelectCityId="";
    private String mSelectProvineId="";
    private AreaServant mAreaServant;
    /**
     * Set only when formatLandMark matches a POI, then used by closeActivity as the city when the
     * returned bean has none.
     */
    private String mGpsCityName;
    /**
     * True between onStop and the next onResume; the location callbacks skip all view updates
     * while it is set.
     */
    private boolean isStop = false;

    @Override
    public void onResume() {
        // The tracer is told about the resume before the superclass runs, using the static join
        // point built in initJoinPointFactory.
        VisitPathTracer.aspectOf().onActivityResumeBefore(Factory.makeJP(pointOnResume, this, this));
        super.onResume();
        isStop = false;
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VisitPathTracer.aspectOf().onActivityCreateBefore(Factory.makeJP(pointOnCreate, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_car_friend_get_location);
        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data != null) {
                // Both lat and lng must be present; one missing parameter leaves the coordinate
                // null, which later sends onCreate down the GPS path.
                mLatLngString = data.getQueryParameter("lat") == null || data.getQueryParameter("lng") == null ? null : data.getQueryParameter("lat") + "," + data.getQueryParameter("lng");
                //  初次进入默认选中地址
                mSelectAddress = data.getQueryParameter("address");
                mSelectAddressDetail = data.getQueryParameter("addressdetail");
                mSelectCityId = data.getQueryParameter("cityid");
                mSelectProvineId = data.getQueryParameter("provineid");
            } else {
                // The extras path carries the coordinate in one combined extra, while the URI path
                // carries two parameters; the detail key also differs in case between the two
                // paths.
                mLatLngString = getIntent().getStringExtra("latLngString");
                //  初次进入默认选中地址
                mSelectAddress = getIntent().getStringExtra("address");
                mSelectAddressDetail = getIntent().getStringExtra("addressDetail");
                mSelectCityId = getIntent().getStringExtra("cityid");
                mSelectProvineId = getIntent().getStringExtra("provineid");
            }

        }
        // Views must exist before the adapters below are attached to them.
        initView();

        mCarFriendLocationListAdapter = new CarFriendLocationListAdapter(this);
        mLocationListDataListView.setAdapter(mCarFriendLocationListAdapter);
        mLocationListDataListView.setOnItemClickListener(new GetLocationListItemClickListener());
        // 搜索附近地点
        mCarFriendLocationListSearchAdapter = new CarFriendLocationListAdapter(this);
        mCarFriendLocationListSearchListView.setAdapter(mCarFriendLocationListSearchAdapter);
        // Load-more only moves the page counter or shows the no-more footer; returning false is
        // the result handed back to the list.
        mCarFriendLocationListSearchListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                // With mPageIndex 0 and mTotalPage 2, two calls move the index to 1 and then 2,
                // and the third shows the no-more footer.
                if (mPageIndex + 1 <= mTotalPage) {
                    mPageIndex++;
                } else {
                    mCarFriendLocationListSearchListView.showFooterInfoNoMore();
                }
                return false;
            }
        });

        mCarFriendLocationListSearchListView.setOnItemClickListener(new SearchLocationListItemClickListener());
        // A coordinate needs at least two comma-separated parts; a bare "39.9" falls through to
        // GPS.
        if (!TextUtils.isEmpty(mLatLngString) && mLatLngString.split(",").length >= 2) {
            getLocationData(mLatLngString);
        } else {
            // The error layout is shown while the device location is pending; the location
            // callbacks later hide it or switch it to the failure state.
            mGetLocationErrorLayout.setVisibility(View.VISIBLE);
            initGPS();
        }
    }

    /**
     * initLocationClient runs either at once, when the returned flag says the permission is
     * already held, or later from the granted callback.
     */
    private void initGPS() {
        //判断用户是否有定位权限
        boolean hasPermission = PermissionUtil.requestLocationPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
            @Override
            protected void onPermissionDenied(List<String> deniedPermission) {
                if (mGetLocationErrorLayout != null) {
                    mLocationListDataListView.setVisibility(View.GONE);
                    // A denial shows the same type-3 failure state as a failed location fix in
                    // initLocationClient.
                    mGetLocationErrorLayout.setErrorType(3);
                    mGetLocationErrorLayout.setNoDataContent("定位失败");
                    mGetLocationErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPermissionGranted(List<String> hasPermission) {
                // Partial grants do nothing; locating starts only when every requested permission
                // is enabled.
                if (isPermissionAllEnable()) {
                    initLocationClient();
                }
            }
        });

        if (hasPermission) {
            initLocationClient();
        }
    }

    /**
     * Back returns the first selected row of the main list as the result, or finishes with no
     * result when the list is empty or nothing is selected.
     */
    @Override
    public void onBackPressed() {
        if (mCarFriendLocationListAdapter == null || mCarFriendLocationListAdapter.getList() == null || mCarFriendLocationListAdapter.getList().isEmpty()
                ) {
            finish();
        } else {
            List<CarFriendLocationBean> beanList = mCarFriendLocationListAdapter.getList();
            // Stays -1 when no row is selected; the loop stops at the first selected row.
            int index = -1;
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getSelected()) {
                    index = i;
                    break;
                }
            }
            if (-1 == index) {
                finish();
            } else {
                closeActivity(beanList.get(index));
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until onResume, location results no longer touch the views.
        isStop = true;
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        // The key is built from the class hash code and is the same one startLocating passes to
        // the factory, so both calls use the same key and arguments.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(CarFriendLocationListActivity.class.hashCode()), true,
                CarFriendLocationListActivity.this);
        //套路 先设置回调 再请求定位
        iahMapLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onError(AHLocation tencentLocation) {
                //获取位置失败提示
                if (!isStop) {
                    LogUtil.e("chents", "--location-------onError--");
                    mLocationListDataListView.setVisibility(View.GONE);
                    mGetLocationErrorLayout.setErrorType(3);
                    mGetLocationErrorLayout.setNoDataContent("定位失败");
                    mGetLocationErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete(AHLocation ahLocation) {
                if (!isStop) {
                    final double lat = ahLocation.getLatitude();
                    final double lon = ahLocation.getLongitude();
                    LogUtil.e("chents", "--carFriend--location----lat=" + lat + "-----lon=" + lon);
                    if (!TextUtils.isEmpty(lat + "") && !TextUtils.isEmpty(lon + "")) {
                        mGetLocationErrorLayout.setVisibility(View.GONE);
                        mLocationListDataListView.setVisibility(View.VISIBLE);
                        //定位成功的回调
                        mSelectAddress = formatLandMark(ahLocation);//格式化地理位置
                        // A fix at 39.9 and 116.4 becomes "39.9,116.4", the same shape the intent
                        // path produces, so buildSelectLocation can split it later.
                        mLatLngString = lat + "," + lon;
                        getLocationData(mLatLngString);
                    }
                }
            }
        });
        //开始请求
        startLocating();
    }

    private void startLocating() {
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(CarFriendLocationListActivity.class.hashCode()), true,
                CarFriendLocationListActivity.this);
        // The location request is made in normal rather than high accuracy mode.
        iahMapLocation.setHightAccuracyMode(false);
        iahMapLocation.locationRequest();
    }

    /**
     * Picks the first POI whose name occurs in the location's landmark text and returns that name.
     * For example, landmark "near Central Park east gate" with POIs [Mall, Central Park] returns
     * "Central Park" and sets the detail to city, district, street and street number followed by
     * "号". It returns "" when there are no POIs or none match.
     */
    private String formatLandMark(AHLocation ahLocation) {
        String realLandMark = "";
        String tempLandMark = ahLocation.getLandMark();
        List<AHPoi> listPois = ahLocation.getAhPoiList();
        if (listPois == null || listPois.isEmpty()) {
            return realLandMark;
        } else {
            int listSize = listPois.size();
            for (int i = 0; i < listSize; i++) {
                AHPoi poi = listPois.get(i);
                // POIs are skipped when the landmark is empty, when the name is empty, or when the
                // landmark does not contain the name.
                if (TextUtils.isEmpty(tempLandMark) || TextUtils.isEmpty(poi.getName() + "") || !tempLandMark.contains(poi.getName() + "")) {
                    continue;
                }
                String streetNum = "";
                realLandMark = poi.getName();
                if (!TextUtils.isEmpty(ahLocation.getStreetNumber())) {
                    streetNum = ahLocation.getStreetNumber() + "号";
                }
                // The GPS city and the detail change only on a match, so a failed match keeps the
                // detail that came from the intent.
                mGpsCityName = ahLocation.getCity();
                mSelectAddressDetail = mGpsCityName + ahLocation.getDistrict() + ahLocation.getStreet() + streetNum;
                break;
            }

        }
        return realLandMark;
    }

    /**
     * Looks up every view and wires the search box, placeholder bar, back, clear, cancel and retry
     * actions; it must run before any method that touches these fields.
     */
    private void initView() {
        mNavigationLayout = findViewById(R.id.navigation_layout);
        mNavigationBack = (ImageView) findViewById(R.id.navigation_back);
        mNoDisplayLocationView = findViewById(R.id.do_not_display_location_view);
        mLocationListDataListView = (ListView) findViewById(R.id.car_friend_location_list_data_list_view);
        mLocationListDataListView.setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        mLocationListDataListView.setDividerHeight(1);
        mCarFriendLocationListSearchListView = (AHRefreshableListView) findViewById(R.id.car_friend_location_list_search_list_view);
        mCarFriendLocationListSearchListView.setDivider(getResources().getDrawable(R.drawable.list_view_divider_bg));
        mCarFriendLocationListSearchListView.setDividerHeight(1);
        // The search list only grows through load-more; pull-to-refresh is turned off.
        mCarFriendLocationListSearchListView.setPullRefreshEnabled(false);
        ((ListView) mCarFriendLocationListSearchListView.getListView()).setHeaderDividersEnabled(false);
        mNoneSearchLayout = findViewById(R.id.none_search_layout);
        mNoneSearchContentLayout = findViewById(R.id.none_search_content_bg);
        mNoneSearchContent = findViewById(R.id.none_search_content);
        mSearchLayout = findViewById(R.id.search_layout);
        mLocationSearchLayout = (RelativeLayout) findViewById(R.id.location_search_layout);
        mLocationSearchCancel = (TextView) findViewById(R.id.location_search_cancel);
        mLocationSearchDelete = (ImageView) findViewById(R.id.location_search_delete);
        mLocationSearchKeyWord = (EditText) findViewById(R.id.location_search_keyword);
        mSearchLayoutLine = findViewById(R.id.search_layout_line_2);
        mNearLocationLayout = findViewById(R.id.near_location_layout);
        mGetLocationErrorLayout = (AHErrorLayout) findViewById(R.id.get_location_error_layout);
        mSearchLocationErrorLayout = (AHErrorLayout) findViewById(R.id.search_location_error_layout);
        //输入完成按钮
        mLocationSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions return false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchCondition = mLocationSearchKeyWord.getText().toString().trim();
                    searchLocationData(searchCondition);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Tapping the placeholder search bar opens the keyboard and animates into search mode.
        mNoneSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard(true);
                showSearchView(CarFriendLocationListActivity.this);
            }
        });

        mNavigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection lookup as onBackPressed, but without the superclass back handling
                // afterwards.
                if (mCarFriendLocationListAdapter == null || mCarFriendLocationListAdapter.getList() == null || mCarFriendLocationListAdapter.getList().isEmpty()
                        ) {
                    finish();
                } else {
                    List<CarFriendLocationBean> beanList = mCarFriendLocationListAdapter.getList();
                    int index = -1;
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).getSelected()) {
                            index = i;
                            break;
                        }
                    }
                    if (-1 == index) {
                        finish();
                    } else {
                        closeActivity(beanList.get(index));
                    }
                }
            }
        });

        mLocationSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides the clear icon.
                mLocationSearchKeyWord.setText("");
                mLocationSearchDelete.setVisibility(View.GONE);
            }
        });
        mLocationSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard(false);
                hideSearchView(CarFriendLocationListActivity.this);
            }
        });
        // Both retry paths reuse the stored coordinate; if it is still null, getLocationData shows
        // the no-data state again instead of sending a request.
        mGetLocationErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                getLocationData(mLatLngString);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                getLocationData(mLatLngString);
            }
        });

        // Both retry paths rerun the search with the current trimmed text, so an empty box only
        // shows the prompt toast.
        mSearchLocationErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                String searchCondition = mLocationSearchKeyWord.getText().toString().trim();
                searchLocationData(searchCondition);
            }

            @Override
            public void onNoDataStatusAction(View v) {
                String searchCondition = mLocationSearchKeyWord.getText().toString().trim();
                searchLocationData(searchCondition);

            }
        });

    }

    /**
     * Created on first use and reused for every search; onDestroy cancels it only if it was
     * created.
     */
    private synchronized CarFriendSuggestionNearLocationServant getCarFriendSuggestionNearLocationServant() {
        if (null == mCarFriendSuggestionNearLocationServant) {
            mCarFriendSuggestionNearLocationServant = new CarFriendSuggestionNearLocationServant();
        }
        return mCarFriendSuggestionNearLocationServant;
    }

    /**
     * Runs a keyword suggestion search into the search list. The error layout acts as the busy
     * view (type 4) while the request runs, and it is hidden when data arrives or switched to type
     * 1 on failure or when offline.
     */
    private void searchLocationData(String condition) {
        // Text that is empty after trimming gives a prompt toast and sends no request.
        if (TextUtils.isEmpty(condition)) {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "请输入搜索条件");
        } else {
            showKeyBoard(false);
            mSearchLocationErrorLayout.setVisibility(View.VISIBLE);
            mCarFriendLocationListSearchListView.setVisibility(View.GONE);
            if (NetUtil.CheckNetState()) {
                mSearchLocationErrorLayout.setErrorType(4);
                getCarFriendSuggestionNearLocationServant().getRequestParams(condition, new ResponseListener<List<CarFriendLocationBean>>() {
                    @Override
                    public void onReceiveData(List<CarFriendLocationBean> carFriendLocationBeanList, EDataFrom eDataFrom, Object o) {
                        // No empty check here, unlike getNearLocation: an empty result still shows
                        // the search list.
                        mCarFriendLocationListSearchAdapter.initData(carFriendLocationBeanList);
                        mSearchLocationErrorLayout.setVisibility(View.GONE);
                        mCarFriendLocationListSearchListView.setVisibility(View.VISIBLE);
                        // Page-view statistics are reported with an empty circle id after each
                        // successful load.
                        createPvParams("");
                        endCurrentDataBeginPv(mBaseParams);
                    }

                    @Override
                    public void onFailure(AHError ahError, Object o) {
                        super.onFailure(ahError, o);
                        // On failure the list stays hidden and the visible error layout switches
                        // to type 1, whose retry action calls this method again.
                        mSearchLocationErrorLayout.setErrorType(1);
                    }
                });
            } else {
                mCarFriendLocationListSearchListView.setVisibility(View.GONE);
                mSearchLocationErrorLayout.setErrorType(1);
            }
        }
    }

    /**
     * Created on first use and reused for every nearby request; onDestroy cancels it only if it
     * was created.
     */
    private synchronized CarFriendGetNearLocationServant getCarFriendGetNearLocationServant() {
        if (null == mCarFriendGetNearLocationServant) {
            mCarFriendGetNearLocationServant = new CarFriendGetNearLocationServant();
        }
        return mCarFriendGetNearLocationServant;
    }

    /**
     * Checks the network and the coordinate, then hands the split parts to getNearLocation,
     * leaving the error layout visible with type 4 until the response arrives.
     */
    private void getLocationData(String latLngString) {
        mGetLocationErrorLayout.setVisibility(View.VISIBLE);
        if (NetUtil.CheckNetState()) {
            // A null or empty coordinate gives an empty array, so the length check below rejects
            // it without a null split.
            String[] split = TextUtils.isEmpty(latLngString) ? new String[0] : latLngString.split(",");
            mGetLocationErrorLayout.setErrorType(4);
            mLocationListDataListView.setVisibility(View.GONE);
            // "39.9,116.4" splits into two parts and is requested; "39.9" gives one part and shows
            // the type-3 no-data message.
            if (!TextUtils.isEmpty(latLngString) && split.length >= 2) {
                getNearLocation(split[0], split[1]);
            } else {
                mLocationListDataListView.setVisibility(View.GONE);
                mGetLocationErrorLayout.setNoDataContent("暂无车友圈信息");
                mGetLocationErrorLayout.setErrorType(3);
            }

        } else {
            mLocationListDataListView.setVisibility(View.GONE);
            mGetLocationErrorLayout.setErrorType(1);
        }
    }

    /**
     * Loads nearby places for a coordinate into the main list; an empty or null result shows the
     * no-data state.
     */
    private void getNearLocation(String lat, String Lng) {
        getCarFriendGetNearLocationServant().getRequestParams(lat, Lng, new ResponseListener<List<CarFriendLocationBean>>() {
            @Override
            public void onReceiveData(List<CarFriendLocationBean> carFriendLocationBeanList, EDataFrom eDataFrom, Object o) {
                if (carFriendLocationBeanList == null || carFriendLocationBeanList.isEmpty()) {
                    mLocationListDataListView.setVisibility(View.GONE);
                    mGetLocationErrorLayout.setErrorType(3);
                    mGetLocationErrorLayout.setNoDataContent("暂无数据");
                    mGetLocationErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mGetLocationErrorLayout.setVisibility(View.GONE);
                    mLocationListDataListView.setVisibility(View.VISIBLE);
                    // The raw list is reshaped by buildLocationData before display, so list
                    // positions in the click listener refer to the reshaped list.
                    mCarFriendLocationListAdapter.initData(buildLocationData(carFriendLocationBeanList));
                    createPvParams("");
                    endCurrentDataBeginPv(mBaseParams);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                // The list stays hidden, and the type-1 layout's retry calls getLocationData with
                // the same coordinate.
                mGetLocationErrorLayout.setErrorType(1);

            }
        });

    }

    /**
     * Builds the preselected place as a selected bean with data type 1, using the preselected name
     * and detail. A coordinate that fails to parse is logged; for example "39.9,abc" sets the
     * latitude but leaves the longitude unset.
     */
    private CarFriendLocationBean buildSelectLocation() {
        CarFriendLocationBean bean = new CarFriendLocationBean();
        // 地点
        bean.setName(mSelectAddress);
        bean.setAddress(mSelectAddressDetail);
        if (!TextUtils.isEmpty(mLatLngString) && mLatLngString.contains(",")) {
            String[] latLngStrings = mLatLngString.split(",");
            try {
                bean.setCityLat(Double.parseDouble(latLngStrings[0]));
                bean.setCityLng(Double.parseDouble(latLngStrings[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bean.setSelected(true);
        bean.setDataType(1);
        return bean;
    }

    /**
     * Orders the main list as city row, preselected place, then the remaining nearby places. With
     * the preselected name "Park A" and a server list [X, Park A, Y] whose first entry's city is
     * "Beijing", the result is [Beijing (type 0), Park A (synthetic, selected), X, Y]. When the
     * preselected name equals the city, the city row itself is selected and no synthetic row is
     * added.
     */
    private List<CarFriendLocationBean> buildLocationData(List<CarFriendLocationBean> locationBeanList) {
        List<CarFriendLocationBean> beans = new ArrayList<>(3);
        if (locationBeanList == null || locationBeanList.isEmpty()) {
            return beans;
        }
        // The city row takes its city name and coordinates from the first server entry only.
        CarFriendLocationBean locationBean = locationBeanList.get(0);
        CarFriendLocationBean bean = new CarFriendLocationBean();
        // 城市
        String city = locationBean.getCity();
        bean.setCity(city);
        bean.setName(city);
        // 经纬度
        bean.setCityLng(locationBean.getCityLng());
        bean.setCityLat(locationBean.getCityLat());
        // 显示城市
        bean.setDataType(0);
        // A null preselected name never equals the city, so the city row stays unselected and,
        // because the name is empty, no synthetic row follows.
        if (!bean.getName().equalsIgnoreCase(mSelectAddress)) {
            beans.add(bean);
            // 当前地点
            if (!TextUtils.isEmpty(mSelectAddress)) {
                beans.add(buildSelectLocation());
            }
        } else {
            bean.setSelected(true);
            beans.add(bean);
        }

        int selectIndex = -1;
        // If several entries share the preselected name, the last one is the one marked.
        for (int i = 0; i < locationBeanList.size(); i++) {
            if (locationBeanList.get(i).getName().equalsIgnoreCase(mSelectAddress)) {
                selectIndex = i;
            }
        }
        if (selectIndex > -1) {
            CarFriendLocationBean friendLocationBean = locationBeanList.get(selectIndex);
            friendLocationBean.setSelected(true);
        }

        // Entries named like the preselected place are left out, so that place appears once, as
        // the synthetic row or as the city row.
        for (CarFriendLocationBean carFriendLocationBean : locationBeanList) {
            if (!carFriendLocationBean.getName().equalsIgnoreCase(mSelectAddress)) {
                beans.add(carFriendLocationBean);
            }
        }
        return beans;
    }


    /**
     * Resolves province and city ids for a search pick from area data, then closes with it. When
     * nothing matches or the load fails, both ids are set to "0" and the activity still closes.
     */
    private void getProAndCityId(final CarFriendLocationBean carFriendLocationBean) {
        // Only cached area data is read; a cache miss takes the failure path and closes with "0"
        // ids.
        AreaServant areaServant = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
        areaServant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
            @Override
            public void onReceiveData(List<ProvinceEntity> provinceEntities, EDataFrom eDataFrom, Object o) {
                boolean isChecked = false;
                for (ProvinceEntity entity : provinceEntities) {
                    List<CityEntity> cityies = entity.getCityList();
                    for (CityEntity city : cityies) {
                        // Matching is by containment: a bean city "Beijing City" matches area city
                        // "Beijing". The break only leaves the city loop, so a match in a later
                        // province overwrites the earlier ids.
                        if (!TextUtils.isEmpty(carFriendLocationBean.getCity()) && carFriendLocationBean.getCity().contains(city.getName())) {
                            carFriendLocationBean.setCityId(city.getId());
                            carFriendLocationBean.setCity(city.getName());
                            carFriendLocationBean.setProvineId(entity.getId());
                            carFriendLocationBean.setProvince(entity.getName());
                            isChecked = true;
                            break;
                        }
                    }
                }
                if (isChecked) {
                    closeActivity(carFriendLocationBean);
                } else {
                    carFriendLocationBean.setCityId("0");
                    carFriendLocationBean.setProvineId("0");
                    closeActivity(carFriendLocationBean);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                LogUtil.e("chents", "----省市错误e----");
                carFriendLocationBean.setCityId("0");
                carFriendLocationBean.setProvineId("0");
                closeActivity(carFriendLocationBean);
            }
        });
    }

    /**
     * Fills gaps in the bean before returning it. A zero lat or lng is replaced by the city
     * coordinate, an empty name by the city, and a missing city by the GPS city. The bean is then
     * set as the result, both as an extra and as JSON, and the activity finishes.
     */
    private void closeActivity(CarFriendLocationBean carFriendLocationBean) {
        if (carFriendLocationBean.getLat() == 0) {
            carFriendLocationBean.setLat(carFriendLocationBean.getCityLat());
        }
        if (carFriendLocationBean.getLng() == 0) {
            carFriendLocationBean.setLng(carFriendLocationBean.getCityLng());
        }
        if (TextUtils.isEmpty(carFriendLocationBean.getName())) {
            carFriendLocationBean.setName(carFriendLocationBean.getCity());
        }
        // The literal text "null" counts as a missing city, as does an empty one.
        if ((TextUtils.isEmpty(carFriendLocationBean.getCity()) || carFriendLocationBean.getCity().equalsIgnoreCase("null"))
                && !TextUtils.isEmpty(mGpsCityName)) {
            carFriendLocationBean.setCity(mGpsCityName);

        }
        LogUtil.e("LEE", "=====" + new Gson().toJson(carFriendLocationBean));
        Intent intent = new Intent();
        intent.putExtra("location", carFriendLocationBean);
        // The same bean also goes out as a JSON string under a second key, for callers that read
        // text rather than the object.
        intent.putExtra("native_async_dat", new Gson().toJson(carFriendLocationBean));
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Shows or hides the soft keyboard for the search box, taking focus first when showing it.
     */
    private void showKeyBoard(boolean isShow) {
        if (isShow) {
            //将焦点定位在输入框，且弹出键盘
            mLocationSearchKeyWord.setFocusable(true);
            mLocationSearchKeyWord.setFocusableInTouchMode(true);
            mLocationSearchKeyWord.requestFocus();
            InputMethodManager imm = (InputMethodManager) mLocationSearchKeyWord.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current keyboard state, so this call shows the keyboard
            // only if it is currently hidden.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            //将键盘隐藏
            InputMethodManager imm = (InputMethodManager) mLocationSearchKeyWord.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLocationSearchKeyWord.getWindowToken(), 0);
        }

    }


    /**
     * Enters search mode. The navigation bar, nearby header and placeholder bar fade out while the
     * placeholder slides up and its content slides left; the search bar fades in and the cancel
     * button slides in from the right.
     */
    private void showSearchView(Context context) {
        mSearchLayoutLine.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mLocationSearchLayout.setVisibility(View.VISIBLE);
        mLocationListDataListView.setVisibility(View.GONE);
        mLocationSearchCancel.setAlpha(1f);
        AnimatorSet mAnimSet = new AnimatorSet();
        // Each offset here is reversed in hideSearchView, so the two methods must change together
        // to keep the views aligned.
        mAnimSet.playTogether(ObjectAnimator.ofFloat(mNavigationLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mNearLocationLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "translationY", 0f, ScreenUtils
                        .dpToPx(context, -29)),
                ObjectAnimator.ofFloat(mNoneSearchContentLayout, "translationX", 0f, ScreenUtils.dpToPx(context, -40)),
                ObjectAnimator.ofFloat(mNoneSearchContent, "translationX", 0f, ScreenUtils.dpToPx(context, -80)),
                //sreachLayout

                ObjectAnimator.ofFloat(mSearchLayout, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mLocationSearchLayout, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mLocationSearchCancel, "translationX", ScreenUtils.dpToPx(context, 40f), 0f)
        );
        mAnimSet.setDuration(ANIM_DURATION_TIME).start();
        mAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The faded views are set to GONE only after the animation ends, so they stay in
                // the layout during the fade.
                mNavigationLayout.setVisibility(View.GONE);
                mNoneSearchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Leaves search mode by reversing the animations of showSearchView and showing the main list
     * again at once.
     */
    private void hideSearchView(Context context) {
        mSearchLayoutLine.setVisibility(View.GONE);
        mNavigationLayout.setVisibility(View.VISIBLE);
        mNoneSearchLayout.setVisibility(View.VISIBLE);
        mLocationListDataListView.setVisibility(View.VISIBLE);
        AnimatorSet mAnimSet = new AnimatorSet();
        mAnimSet.playTogether(ObjectAnimator.ofFloat(mNavigationLayout, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mNearLocationLayout, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mNoneSearchLayout, "translationY", ScreenUtils.dpToPx(context, -29), 0f),
                ObjectAnimator.ofFloat(mNoneSearchContentLayout, "translationX", ScreenUtils.dpToPx(context, -40), 0f),
                ObjectAnimator.ofFloat(mNoneSearchContent, "translationX", ScreenUtils.dpToPx(context, -80), 0f),
                //sreachLayout
                ObjectAnimator.ofFloat(mSearchLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLocationSearchLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mLocationSearchCancel, "alpha", 1f, 0f)
        );
        mAnimSet.setDuration(ANIM_DURATION_TIME).start();
        mAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade finishes, the search results, keyword, error state and footer are
                // reset so the next search starts empty.
                mSearchLayout.setVisibility(View.GONE);
                mLocationSearchLayout.setVisibility(View.GONE);
                mCarFriendLocationListSearchAdapter.getList().clear();
                mCarFriendLocationListSearchAdapter.notifyDataSetChanged();
                mLocationSearchKeyWord.setText("");
                mCarFriendLocationListSearchListView.setVisibility(View.GONE);
                mSearchLocationErrorLayout.setVisibility(View.GONE);
                mCarFriendLocationListSearchListView.showFooter(false);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Both servants are cancelled only if they were ever created by their lazy getters.
        VisitPathTracer.aspectOf().onActivityDestroyBefore(Factory.makeJP(pointOnDestroy, this, this));
        super.onDestroy();
        if (null != mCarFriendGetNearLocationServant) {
            mCarFriendGetNearLocationServant.cancel();
        }
        if (null != mCarFriendSuggestionNearLocationServant) {
            mCarFriendSuggestionNearLocationServant.cancel();
        }
    }

    /**
     * Stores the page-view label and parameters in the inherited mBaseParams, which
     * endCurrentDataBeginPv reads right after each successful load.
     */
    private void createPvParams(String circleId) {
        CarFriendUmsParam params = new CarFriendUmsParam();
        setPvLabel("cf_fd_circle_pos");
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("objectid", circleId, 2);
        mBaseParams = params;
    }

    /**
     * Handles main-list clicks: selects only the tapped row and returns it at once.
     */
    class GetLocationListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks on an empty list are ignored.
            if (mCarFriendLocationListAdapter == null || mCarFriendLocationListAdapter.getList().isEmpty()) {
                return;
            }
            List<CarFriendLocationBean> beanList = mCarFriendLocationListAdapter.getList();
            // The position indexes the reshaped list, so position 0 is the city row.
            CarFriendLocationBean bean = beanList.get(position);
            for (CarFriendLocationBean bean1 : beanList) {
                bean1.setSelected(false);
            }
            bean.setSelected(true);
            mCarFriendLocationListAdapter.notifyDataSetChanged();
            closeActivity(bean);
        }
    }

    /**
     * Handles search-result clicks: selects only the tapped row, then returns it after the
     * province and city ids have been resolved.
     */
    class SearchLocationListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCarFriendLocationListSearchAdapter == null || mCarFriendLocationListSearchAdapter.getList().isEmpty()) {
                return;
            }
            List<CarFriendLocationBean> beanList = mCarFriendLocationListSearchAdapter.getList();
            CarFriendLocationBean bean = beanList.get(position);
            for (CarFriendLocationBean bean1 : beanList) {
                bean1.setSelected(false);
            }
            bean.setSelected(true);
            mCarFriendLocationListSearchAdapter.notifyDataSetChanged();
            getProAndCityId(bean);
        }
    }

    /**
     * Static join-point descriptors handed to the tracer before onResume, onCreate and onDestroy
     * run.
     */
    private static JoinPoint.StaticPart pointOnResume;
    private static JoinPoint.StaticPart pointOnCreate;
    private static JoinPoint.StaticPart pointOnDestroy;

    static {
        initJoinPointFactory();
    }
    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendLocationListActivity.java", CarFriendLocationListActivity.class);
        pointOnResume = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.carfriend.activity.CarFriendLocationListActivity", "", "", "", "void"), 122);
        pointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.carfriend.activity.CarFriendLocationListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 128);
        pointOnDestroy = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.carfriend.activity.CarFriendLocationListActivity", "", "", "", "void"), 876);
    }
}
