/*
 * Collects the inputs for a new group-buying chat (a group name, a sales description, a car series
 * picked in BrandSelectActivity, and a place from the device fix or from
 * CarFriendLocationListActivity) and submits them to create the group. On create it registers a
 * location listener, requests a fix, then asks for location permission before checking GPS. The
 * fix fills lat, lon, address, addressDetail and cityName, which getProAndCityId then maps to
 * province and city ids. packData validates the fields and builds a CarFriendGroup, and
 * createGroupBuying posts it, opens the new group chat on success and closes the page. Leaving by
 * the close icon or the back key goes through a confirm dialog that reports each step to
 * analytics.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.AHPoi;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendGroup;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.servant.CreateGroupBuyingServant;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.calbedor.plugin.carfriend.view.ProgressDialog;
import com.calbedor.ums.UmsAgent;

import java.util.List;

/**
 * 创建团购群
 */

public class CreateGroupBuyingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; the settings screen opened from initGPS
     * uses 0, which matches neither and is ignored.
     */
    public static final int REQUEST_LOCATION_CALLBACK = 51;
    public static final int REQUEST_SERIES_CALLBACK = 85;
    /**
     * Holds the one create request in flight; it is replaced by getGroupBuyingServant and
     * cancelled in onDestroy.
     */
    private CreateGroupBuyingServant mCreateCarfriendServant;
    private ProgressDialog mProgressDialog;
    /**
     * 车系id
     */
    private int seriesId = -1;
    private AHCommonNavigationBar titlebarLayout;
    private TextView seriesNameInput;
    private TextView locationInput;
    private RelativeLayout locationLayout;
    private TextView locationName;
    private CarFriendGroup carFriendGroup;
    private EditText gBuyingInput;
    private EditText saleInput;
    /**
     * Coordinates of the chosen place; 0 means none yet, so onClick sends an empty latLngString
     * while either one is 0.
     */
    private double lat = 0;
    private double lon = 0;
    /**
     * Short place name shown in locationInput; packData refuses to submit while it is empty, which
     * is also the case when formatLandMark found no matching POI.
     */
    private String address = "";
    /**
     * Street-level text passed to the location list; it is set by formatLandMark or by the picked
     * place.
     */
    private String addressDetail = "";
    /**
     * City text from the fix or the picked place; getProAndCityId matches it against the area list
     * and replaces it with the list's city name.
     */
    private String cityName = "";
    /**
     * Filled only by getProAndCityId; it stays empty if no area city name is contained in
     * cityName, and is sent that way.
     */
    private String cityId = "";
    //省份
    private String provineId = "";
    private String provineName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_groupbuying);
        // initView must run first because the location callbacks write into locationInput; the
        // listener is registered and the fix requested before the permission prompt.
        initView();
        initLocationClient();
        initGPSWithPermission();
        endPv();
    }

    @Override
    public void onSkinChangedActivity() {

    }

    public void hideKeyBoard() {
        try {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and only printed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        titlebarLayout = (AHCommonNavigationBar) (Object) findViewById(R.id.title_bar);
        saleInput = (EditText) findViewById(R.id.sale_name_input_et);
        gBuyingInput = (EditText) findViewById(R.id.group_buying_name_input_et);
        seriesNameInput = (TextView) findViewById(R.id.series_name_input);
        locationInput = (TextView) findViewById(R.id.location_input);
        seriesNameInput.setOnClickListener(this);
        locationInput.setOnClickListener(this);
        titlebarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_close));
        // The close icon does not finish directly but asks for confirmation, the same as the back
        // key.
        titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        titlebarLayout.setTitleText(getString(R.string.group_buying_title));
        titlebarLayout.setRightText(getString(R.string.finish));
        titlebarLayout.setRightTextColor(getResources().getColor(R.color.ahlib_color_b2));
        titlebarLayout.setRightTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // The right-hand text acts as the submit button.
        titlebarLayout.setRightTextOnClickListener1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packData();
            }
        });
    }

    private void packData() {
        // With no network nothing is validated or sent.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, getString(R.string.network_error));
        } else {
            // Line breaks are removed after trimming, so " a\nb " becomes "a\nb" and then "ab".
            String Name = gBuyingInput.getText().toString().trim().replaceAll("\\n", "");
            String Des = saleInput.getText().toString().trim().replaceAll("\\n", "");
            String location = locationInput.getText().toString().trim();
            // Fields are checked in display order and only the first missing one is reported.
            if (TextUtils.isEmpty(Name)) {
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, getString(R.string.please_add_groupbuying_name));
            } else if (TextUtils.isEmpty(Des)) {
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, getString(R.string.please_add_groupbuying_sale));
            } else if (seriesId == -1) {
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, getString(R.string.please_add_groupbuying_series));
            } else if (TextUtils.isEmpty(location) || TextUtils.isEmpty(address)) {
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, getString(R.string.please_add_groupbuying_location));
            } else {
                carFriendGroup = new CarFriendGroup();
                carFriendGroup.setName(Name);
                carFriendGroup.setDes(Des);
                // The series id goes out as a decimal string, e.g. 123 becomes "123".
                carFriendGroup.setSeriesId(seriesId + "");
                carFriendGroup.setSeriesName(seriesNameInput.getText().toString());
                carFriendGroup.setLat(lat);
                carFriendGroup.setLon(lon);
                carFriendGroup.setAddressname(address);
                carFriendGroup.setProvinceid(provineId);
                carFriendGroup.setCityid(cityId);
                createGroupBuying();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and is routed to the confirm dialog instead of
        // closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.series_name_input:
                Intent intent = new Intent(CreateGroupBuyingActivity.this, BrandSelectActivity.class);
                startActivityForResult(intent, REQUEST_SERIES_CALLBACK);
                break;
            case R.id.location_input:
                String latLngString = "";
                // Coordinates are sent only when both are non-zero, e.g. 39.9 and 116.4 give
                // "39.9,116.4"; otherwise the string stays empty.
                if (lat != 0 && lon != 0) {
                    latLngString = lat + "," + lon;
                }
                Intent intent1 = new Intent(CreateGroupBuyingActivity.this, CarFriendLocationListActivity.class);
                intent1.putExtra("latLngString", latLngString);
                intent1.putExtra("address", address);
                intent1.putExtra("addressDetail", addressDetail);
                startActivityForResult(intent1, REQUEST_LOCATION_CALLBACK);
                break;
        }
    }

    private CreateGroupBuyingServant getGroupBuyingServant(CarFriendGroup carFriendGroup) {
        // Any earlier request is cancelled first, so at most one create call is held.
        if (null != mCreateCarfriendServant) {
            mCreateCarfriendServant.cancel();
            mCreateCarfriendServant = null;
        }
        mCreateCarfriendServant = new CreateGroupBuyingServant(carFriendGroup);
        return mCreateCarfriendServant;
    }

    private void showTipDialog() {
        // Analytics type 1 marks the dialog being shown; 2 is a confirmed leave and 3 a cancel.
        createPVCancle(1);

        final AHCustomDialog mCustomDialog = new AHCustomDialog(this);
        mCustomDialog.setMessage(getResources().getString(R.string.sure_nocreate_groupbuying));
        mCustomDialog.setOkBtnOnClickListener(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupBuyingActivity.this.finish();
                mCustomDialog.dismiss();
                createPVCancle(2);
            }
        });
        mCustomDialog.setCancelBtnOnClickListener(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
                createPVCancle(3);
            }
        });
        mCustomDialog.show();
    }

    private void createGroupBuying() {
        // A fresh servant built from the current carFriendGroup posts the create call; this
        // listener owns the progress dialog created in onStart.
        getGroupBuyingServant(carFriendGroup).getRequestParams("https://chat.api.carfriend.example/c1/s1/api/createTuanChat", new ResponseListener<Result<CarFriendGroup>>() {
            @Override
            public void onStart(Object cancelID) {
                mProgressDialog = new ProgressDialog(CreateGroupBuyingActivity.this, "正在创建");
                mProgressDialog.show();
            }

            @Override
            public void onReceiveData(Result<CarFriendGroup> stringResult, EDataFrom dataFrom, Object cancelID) {
                // The success toast and finish run even when the result body is null; only the
                // chat launch needs it.
                mProgressDialog.dismiss();
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 1, "创建成功");
                if (stringResult != null) {
                    CarFriendGroup carFriendGroup = stringResult.getResult();
                    // The chat is opened with the returned target and chat ids and the selected
                    // seriesId; the other literal arguments are passed unchanged.
                    RongIM.getInstance().startFastChatGroupFromGroupBuying(CreateGroupBuyingActivity.this, carFriendGroup.getTargetId() + "", "6", "0", "0", "", "0", carFriendGroup.getChatId() + "", seriesId + "");
                }
                CreateGroupBuyingActivity.this.finish();
            }

            @Override
            public void onFailure(AHError error, Object cancelID) {
                super.onFailure(error, cancelID);
                // On failure the page stays open with the form intact, so the user can submit
                // again.
                mProgressDialog.dismiss();
                AHCustomToast.makeTextShow(CreateGroupBuyingActivity.this, 0, error.errorMsg);
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        // The key is the class hash code as a string; startLocating asks the factory with the same
        // key and arguments.
        IAHMapLocation ahLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(CreateGroupBuyingActivity.class.hashCode()), true, UmsAgent.mContext);
        ahLocation.initLocation(new ILocationOKListener() {
            @Override
            public void onError(AHLocation ahLocation) {
                LogUtil.e("chents", "--location-------onError--");
                // A failed fix clears all location fields, so packData rejects submission until a
                // place is picked.
                lat = 0;
                lon = 0;
                address = "";
                addressDetail = "";
                locationInput.setText("定位失败");
            }

            @Override
            public void onComplete(AHLocation ahLocation) {
                lat = ahLocation.getLatitude();
                lon = ahLocation.getLongitude();
                // formatLandMark also sets cityName and addressDetail as side effects, and
                // getProAndCityId needs cityName next.
                address = formatLandMark(ahLocation);
                locationInput.setText(address);
                getProAndCityId();
            }

        });

        //开启定位
        startLocating();
    }

    private void getProAndCityId() {
        // The policy reads area data from the cache and from the network.
        AreaServant mAreaServant = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, false);
        mAreaServant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
            @Override
            public void onReceiveData(List<ProvinceEntity> provinceEntities, EDataFrom eDataFrom, Object cancelID) {
                for (ProvinceEntity entity : provinceEntities) {
                    List<CityEntity> cityies = entity.getCityList();
                    for (CityEntity city : cityies) {
                        // A city matches when its name is a substring of cityName, e.g. an area
                        // name "Hangzhou" matches a located "Hangzhou City"; an empty cityName
                        // matches nothing. The break ends only this province's city loop, so later
                        // provinces are still scanned.
                        if (!TextUtils.isEmpty(cityName) && cityName.contains(city.getName())) {
                            cityId = city.getId();
                            cityName = city.getName();
                            provineId = entity.getId();
                            provineName = entity.getName();
                            break;
                        }
                    }
                }

            }

            @Override
            public void onFailure(AHError error, Object cancelID) {
                super.onFailure(error, cancelID);
                LogUtil.e("chents", "----省市错误e----");
            }
        });
    }

    private void startLocating() {
        IAHMapLocation locationInstance = AHMapLocationFactory.getLocationInstance(String.valueOf(CreateGroupBuyingActivity.class.hashCode()), true, UmsAgent.mContext);
        // Low-accuracy mode; the result arrives through the listener set in initLocationClient.
        locationInstance.setHightAccuracyMode(false);
        locationInstance.locationRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the page comes back, such as from the series or location
        // picker.
        hideKeyBoard();
    }

    /**
     * 从一堆landmark中筛选出一个
     */
    private String formatLandMark(AHLocation mapLocation) {
        String landMark = "";
        String tempLandMark = mapLocation.getLandMark();
        List<AHPoi> listPois = mapLocation.getAhPoiList();
        // With no POIs, or none whose name appears in the landmark text, the result is empty and
        // cityName and addressDetail keep their old values.
        if (null != listPois && !listPois.isEmpty()) {
            int listSize = listPois.size();
            for (int i = 0; i < listSize; i++) {
                AHPoi chatGroupBMapPoi = listPois.get(i);
                // The first POI whose name is contained in the landmark wins, e.g. landmark "near
                // West Lake Park" with POIs [Station, West Lake Park] gives "West Lake Park".
                if (!TextUtils.isEmpty(tempLandMark) && !TextUtils.isEmpty(chatGroupBMapPoi.getName() + "") && tempLandMark.contains(chatGroupBMapPoi.getName() + "")) {
                    landMark = chatGroupBMapPoi.getName();
                    String streetNum = "";
                    // The street number and its suffix are added only when a number is present;
                    // otherwise addressDetail ends at the street.
                    if (!TextUtils.isEmpty(mapLocation.getStreetNumber())) {
                        streetNum = mapLocation.getStreetNumber() + "号";
                    }
                    cityName = mapLocation.getCity();
                    provineName = mapLocation.getProvince();
                    addressDetail = cityName + mapLocation.getDistrict() + mapLocation.getStreet() + streetNum;
                    break;
                }
            }
        }
        LogUtil.e("chents", "----formatLandMark-------realLandMark--" + landMark);
        return landMark;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // A cancelled picker leaves all fields as they were.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_LOCATION_CALLBACK:
                    CarFriendLocationBean carFriendLocationBean = null;
                    carFriendLocationBean = data.getParcelableExtra("location");
                    if (carFriendLocationBean != null) {
                        cityName = carFriendLocationBean.getCity();
                        locationInput.setText(carFriendLocationBean.getName());
                        locationInput.setTextColor(Color.parseColor("#666666"));
                        lat = carFriendLocationBean.getLat();
                        lon = carFriendLocationBean.getLng();
                        address = carFriendLocationBean.getName();
                        addressDetail = carFriendLocationBean.getAddress();
                    }
                    // The ids are looked up again even when no bean came back, using the previous
                    // cityName.
                    getProAndCityId();
                    break;
                case REQUEST_SERIES_CALLBACK:
                    if (data != null) {
                        String seriesName = data.getStringExtra("seriesName");
                        // This is -1 when the extra is missing, which keeps packData rejecting the
                        // series.
                        seriesId = data.getIntExtra("seriesId", -1);
                        // The marker text is removed from every place in the name and the rest is
                        // trimmed before display; seriesId is not affected.
                        if (seriesName != null && seriesName.contains("论坛")) {
                            seriesName = seriesName.replace("论坛", "").trim();
                        }
                        seriesNameInput.setText(seriesName);
                        seriesNameInput.setTextColor(Color.parseColor("#666666"));
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void initGPSWithPermission() {
        // initGPS runs only from the granted callback, and only if every requested permission is
        // enabled.
        if (!PermissionUtil.requestLocationPermission(new PermissionUtil.BasePluginPermissionCallback(CreateGroupBuyingActivity.this) {
            @Override
            protected void onPermissionGranted(List<String> grantedPermissions) {
                if (isPermissionAllEnable()) {
                    initGPS();
                }
            }
        })) {
        }
    }

    private void initGPS() {
        // 判断GPS是否开启，没有开启去设置界面就开启
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The dialog appears only when the service exists and the GPS provider is off, even if
        // other location providers are on.
        if (alm != null && !alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            //未开启
            final AHCustomDialog mCustomDialog = new AHCustomDialog(this);
            mCustomDialog.setTitle("定位服务未开启");
            mCustomDialog.setMessage(getResources().getString(R.string.please_open_gps_in_setting));
            mCustomDialog.setOkBtnOnClickListener(getResources().getString(R.string.open_gps), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();
                    Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(i, 0);// 此为设置完成后返回到获取界面
                }
            });
            mCustomDialog.setCancelBtnOnClickListener(getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();
                }
            });
            mCustomDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a create request that is still pending when the page is destroyed.
        if (mCreateCarfriendServant != null) {
            mCreateCarfriendServant.cancel();
        }
    }

    private void createPVCancle(int type) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        // Each event carries the user id and the dialog step type; the trailing numbers are passed
        // unchanged to CarFriendUmsParam.
        carFriendUmsParam.put("userid", UmsAnalytics.getUserId() + "", 1);
        carFriendUmsParam.put("typeid", type + "", 2);
        UmsAnalytics.postEventWithParams("cf_create_cancle", carFriendUmsParam);
    }


}
