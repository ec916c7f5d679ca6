/*
 * Loads one car-friend group by id, shows its avatar, name, description, location, forum category,
 * background status and tags, and lets the user change each of them. onCreate reads the id and
 * initData fetches the group. On success the same object goes into carFriendGroup, which
 * setData2View displays, and into carFriendGroupCallBack, which collects edits. Each click sets
 * modifyType and opens an editor, a picker or the photo drawer. onActivityResult writes the
 * returned value into carFriendGroupCallBack and sends the whole group through
 * modifyCarfriendRequest. Images are uploaded first and locations first get province and city ids.
 * After a save succeeds, setModifyData uses modifyType to refresh the matching view, so modifyType
 * must still hold the value set by the click when the result arrives.
 */
package com.calbedor.plugin.carfriend.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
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
import com.calbedor.plugin.carfriend.servant.CarfriendDetailServant;
import com.calbedor.plugin.carfriend.servant.CreateCarfriendServant;
import com.calbedor.plugin.carfriend.servant.UploadOriginalImgServant;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.view.AHPhotoUpDrawer;
import com.calbedor.plugin.carfriend.view.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件名: ModifyCarFriendActivity(修改车友会)
 *
 */
public class ModifyCarFriendActivity extends BaseActivity implements
    View.OnClickListener {
  /**
   * Group id taken from the launching intent; an empty value makes initData request id 0.
   */
  private String carFriendId = "";
  private AHCommonNavigationBar titlebarLayout;
  private LinearLayout scrollviewLayout;
  private AHErrorLayout errorLayout;
  private RelativeLayout carFriImgLayout;
  private LinearLayout titleLayout;
  private LinearLayout locationLayout;
  private LinearLayout desLayout;
  private TextView bgTv;

  /**
   * Bottom drawer offering camera or gallery; its option list is built once in openDrawer, in that
   * order.
   */
  private AHPhotoUpDrawer mOptionDrawer;
  private LinkedList<String> mOptionPhotoList;

  private AHPictureView cfimgIv;
  private TextView cfTitleTv;
  private TextView cfLocationTv;
  private TextView cfDesTv;
  private TextView mCategory;
  /**
   * carFriendGroup feeds setData2View, while carFriendGroupCallBack is the copy edited and sent to
   * the server. After a successful detail load both point to the same object, so an edit made
   * through one is visible through the other.
   */
  private CarFriendGroup carFriendGroup;
  private CarFriendGroup carFriendGroupCallBack;

  /**
   * Request codes sent with startActivityForResult and matched in onActivityResult; the crop and
   * camera results carry the image path in the extras "SAVE_PATH" and "photo_image_path".
   */
  public static final int REQUEST_CROP_PHOTO = 34; // 表示那个图片裁剪的操作

  public static final int REQUEST_GALLERY_PHOTO = 17;

  public static final int REQUEST_CAMERA_PHOTO = 989;

  public final static int REQUEST_TITLE_CALLBACK = 68;
  public final static int REQUEST_LOCATION_CALLBACK = 51;
  public final static int REQUEST_DES_CALLBACK = 85;
  public static final int REQUEST_CODE_FOR_TAG_RN = 102;

  /**
   * Last picked location. A later pick with an empty field keeps the earlier value, and zero
   * coordinates fall back to the group's current ones.
   */
  private double lat = 0;
  private double lon = 0;
  private String address = "";// 地址
  private String addressDetail = "";// 详细地址
  private String provineName = "";
  private String cityName = "";
  private String cityId = "";
  private String provineId = "";

  /**
   * Edited title and description, kept so setModifyData can apply them again once the save
   * succeeds.
   */
  private String callBackTitle;
  private String callBackDes;

  /**
   * Set on each click and read after the round trip. It chooses the view refreshed by
   * setModifyData, the field (bgImage or imgUrl) an uploaded URL goes into, and the camera aspect
   * ratio; 0 refreshes no view.
   */
  private int modifyType = 0;
  public final static int MODIFY_PHOTO = 1;
  public final static int MODIFY_TITLE = 2;
  public final static int MODIFY_DES = 3;
  public final static int MODIFY_LOCATION = 4;
  public final static int MODIFY_BGIMAGE = 5;

  private ProgressDialog mProgressDialog;

  /**
   * Local path of the picked or captured image; uploadImage2Net does nothing while it is empty or
   * null.
   */
  private String mImagePath;// 选择的图片本地路径
  private CarfriendDetailServant mCarfriendDetailServant;
  private UploadOriginalImgServant mUploadImgServant;
  private CreateCarfriendServant mCreateCarfriendServant;

  private TextView tvTags; // 标签列表
  /**
   * Comma-separated tag ids, e.g. "3,7", passed to the tag page so it can preselect them.
   */
  private String tagIds = "";

  /**
   * A deep-link URI is checked first and its "circleid" query value is used; otherwise the
   * "carFriendId" extra is used. Both groups start out empty so that clicks made before the detail
   * load finishes do not hit null fields. createPVPage stores the page-view params before endPv is
   * called.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.modify_carfriend_info);
    if (getIntent() != null) {
      Uri data = getIntent().getData();
      if (data != null) {
        // getQueryParameter returns null when the key is absent; initData treats null like empty
        // and requests id 0.
        carFriendId = data.getQueryParameter("circleid");
      } else {
        carFriendId = getIntent().getStringExtra("carFriendId");
      }
    }
    carFriendGroupCallBack = new CarFriendGroup();
    carFriendGroup = new CarFriendGroup();
    initView();
    initData();

    createPVPage();
    endPv();
  }

  /**
   * Binds the views and listeners. The error layout is visible from the start and stays up until
   * setData2View hides it after the detail load.
   */
  private void initView() {
    titlebarLayout = findViewById(R.id.car_friend_info_navigation_bar);
    scrollviewLayout = findViewById(R.id.content_layout);
    errorLayout = findViewById(R.id.car_friend_info_error_view);

    errorLayout.setErrorType(4);
    errorLayout.setVisibility(View.VISIBLE);

    carFriImgLayout = findViewById(R.id.car_friend_img_layout);
    titleLayout = findViewById(R.id.car_friend_title_layout);
    locationLayout = findViewById(R.id.car_friend_location_layout);
    desLayout = findViewById(R.id.car_friend_des_layout);
    mOptionDrawer = findViewById(R.id.photo_dialog_layout);

    cfimgIv = findViewById(R.id.car_friend_info_thumbnail);
    cfTitleTv = findViewById(R.id.cf_title_tv);
    cfLocationTv = findViewById(R.id.cf_location_tv);
    cfDesTv = findViewById(R.id.cf_des_tv);

    cfimgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

    carFriImgLayout.setOnClickListener(this);
    titleLayout.setOnClickListener(this);
    locationLayout.setOnClickListener(this);
    desLayout.setOnClickListener(this);

    tvTags = findViewById(R.id.tv_tag);
    findViewById(R.id.car_friend_tag_layout).setOnClickListener(this);

    titlebarLayout.setLeftIcon(getResources().getDrawable(
        R.drawable.icon_back));
    titlebarLayout.setLeftOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titlebarLayout.setTitleText(getString(R.string.modify_carfriend_group));
    // Both the no-data retry and the failure retry simply repeat the detail request.
    errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

      @Override
      public void onNoDataStatusAction(View v) {
        initData();

      }

      @Override
      public void onFailStatusAction(View v) {
        initData();
      }
    });

    mCategory = findViewById(R.id.cf_category_tv);
    findViewById(R.id.car_friend_bg_layout).setOnClickListener(this);
    bgTv = findViewById(R.id.cf_bg_tv);
  }

  /**
   * Fills every field from carFriendGroup and swaps the error layout for the content; it runs only
   * after a non-null detail response.
   */
  private void setData2View() {
    if (carFriendGroup != null) {

      errorLayout.setVisibility(View.GONE);
      errorLayout.setErrorType(4);
      scrollviewLayout.setVisibility(View.VISIBLE);
      // The round default icon is set first, and the loaded URL or the default resource is applied
      // on top of it.
      ImagesUtils.setCircleView(this, cfimgIv, R.drawable.cf_default_icon);
      cfimgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
      if (!TextUtils.isEmpty(carFriendGroup.getImgUrl())) {
        cfimgIv.setPictureUrl(carFriendGroup.getImgUrl());

      } else {
        cfimgIv.setPictureResource(R.drawable.cf_default_icon);
      }

      cfTitleTv.setText(carFriendGroup.getName());
      cfDesTv.setText(carFriendGroup.getDes());

      // A null address shows as empty text; line breaks are removed so the location stays on one
      // line.
      String location = carFriendGroup.getAddressname() == null ? ""
          : carFriendGroup.getAddressname().trim();
      location = location.replaceAll("\n", "");

      cfLocationTv.setText(location);

      // A forum name ending in "论坛" is shown without that word; String.replace removes every
      // occurrence, so "A论坛" shows as "A".
      mCategory.setText(TextUtils.isEmpty(carFriendGroup.getBbsName()) ? ""
          : (carFriendGroup.getBbsName().endsWith("论坛") ? carFriendGroup
              .getBbsName().replace("论坛", "") : carFriendGroup.getBbsName()));

      bgTv.setText(TextUtils.isEmpty(carFriendGroup.getBgImage()) ? "未上传背景图"
          : "已上传背景图");

      tvTags.setText(carFriendGroup.getTagNames());

      // Seeds tagIds from the server so the tag page opens with the current selection.
      tagIds = carFriendGroup.getTags();
    }
  }

  /**
   * Image edits check the network before opening the drawer because any pick ends in an upload.
   * Title and description copy the visible text into carFriendGroupCallBack and open the shared
   * editor, with fromSource 0 for the title and 1 for the description.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.car_friend_img_layout:// 车友会头像
      if (!NetUtil.CheckNetState()) {
        AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
        return;
      }
      modifyType = MODIFY_PHOTO;
      openDrawer();

      // Reports which item was opened: 1 avatar, 2 title, 3 location, 4 description; the
      // background item reports nothing.
      createModifyInfoPV(1);
      break;
    case R.id.car_friend_title_layout:// 车友会标题
      modifyType = MODIFY_TITLE;
      String title = cfTitleTv.getText().toString();
      if (!TextUtils.isEmpty(title)) {
        carFriendGroupCallBack.setName(title);
      }
      Intent intent = new Intent(this, ModifyTitleAndDesActivity.class);
      intent.putExtra("fromSource", 0);
      intent.putExtra("content", title);
      startActivityForResult(intent, REQUEST_TITLE_CALLBACK);
      createModifyInfoPV(2);
      break;
    case R.id.car_friend_location_layout:// 地理位置
      modifyType = MODIFY_LOCATION;
      String latLngStr;
      // A zero latitude or longitude counts as unset and sends an empty string; otherwise the pair
      // is joined with a comma, e.g. 39.9 and 116.4 give "39.9,116.4".
      if (carFriendGroupCallBack.getLat() == 0
          || carFriendGroupCallBack.getLon() == 0) {
        latLngStr = "";
      } else {
        latLngStr = carFriendGroupCallBack.getLat() + ","
            + carFriendGroupCallBack.getLon();
      }

      // 如果从车友会那边返回的数据中address是null的,则取城市名作为要显示的地址名
      if (TextUtils.isEmpty(carFriendGroupCallBack.getAddressname())) {
        // The fallback is written into carFriendGroupCallBack itself, so it is also sent with the
        // next save.
        carFriendGroupCallBack.setAddressname(carFriendGroupCallBack
            .getCityname());
      }
      Intent locationIntent = new Intent(this,
          CarFriendLocationListActivity.class);
      locationIntent.putExtra("latLngString", latLngStr);
      locationIntent.putExtra("address", carFriendGroupCallBack.getAddressname());
      locationIntent.putExtra("addressDetail", addressDetail);
      startActivityForResult(locationIntent, REQUEST_LOCATION_CALLBACK);
      createModifyInfoPV(3);
      break;
    case R.id.car_friend_des_layout:// 车友会描述
      modifyType = MODIFY_DES;
      String description = cfDesTv.getText().toString();
      if (!TextUtils.isEmpty(description)) {
        carFriendGroupCallBack.setDes(description);
      }
      Intent intent2 = new Intent(this, ModifyTitleAndDesActivity.class);
      intent2.putExtra("fromSource", 1);
      intent2.putExtra("content", description);
      startActivityForResult(intent2, REQUEST_DES_CALLBACK);
      createModifyInfoPV(4);
      break;

    case R.id.car_friend_bg_layout:// 背景图
      if (!NetUtil.CheckNetState()) {
        AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
        return;
      }
      modifyType = MODIFY_BGIMAGE;
      openDrawer();

      break;

    case R.id.car_friend_tag_layout:// 标签列表跳转
      try {
        // The tag page address, with the current ids appended, is URL-encoded and embedded as the
        // url parameter of an in-app browser URI. The page answers under REQUEST_CODE_FOR_TAG_RN.
        // Every Java platform must support UTF-8, so the catch exists only because the exception
        // is checked.
        String encodedUrl = URLEncoder.encode("rn://Club_Carfriend/CFCircleTagList?tagids=" + tagIds, "utf-8");
        String RNInsideBrowser = "autohome://rninsidebrowser?url=" + encodedUrl;
        Intent intent1 = new Intent();
        intent1.setData(Uri.parse(RNInsideBrowser));
        IntentHelper.startActivityForResult(this, intent1, REQUEST_CODE_FOR_TAG_RN);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      break;

    default:
      break;
    }
  }

  /**
   * Sends the "cf_modify_info_item" event with the user id, group id and item type as params 1 to
   * 3.
   */
  private void createModifyInfoPV(int type) {
    // 创建PV上传要带的参数
    CarFriendUmsParam params = new CarFriendUmsParam();
    params.put("userid", "" + UmsAnalytics.getUserId(), 1);

    params.put("objectid", "" + carFriendId, 2);
    params.put("typeid", "" + type, 3);

    // 上传PV
    UmsAnalytics.postEventWithParams("cf_modify_info_item", params);
  }

  /**
   * Stores the params in the inherited mPvParams and sets the page label that the base activity's
   * page-view reporting uses.
   */
  private void createPVPage() {
    CarFriendUmsParam pvParam = new CarFriendUmsParam();
    pvParam.put("userid", "" + UmsAnalytics.getUserId(), 1);
    pvParam.put("objectid", "" + carFriendId, 2);

    this.mPvParams = pvParam;
    // 设置pageId
    this.setPvLabel("cf_modify_info_page");
  }

  /**
   * Lazily created and reused so onDestroy has one instance to cancel.
   */
  private CarfriendDetailServant getCarfriendDetailServant() {
    if (mCarfriendDetailServant == null) {
      mCarfriendDetailServant = new CarfriendDetailServant();
    }
    return mCarfriendDetailServant;

  }

  /**
   * Parses the string id with Integer.valueOf, so a non-numeric id throws NumberFormatException
   * here. A null bean leaves the error layout showing. A failure switches it to error type 1 and
   * hides the content.
   */
  private void initData() {
    int carFriendId = 0;
    if (!TextUtils.isEmpty(this.carFriendId)) {
      carFriendId = Integer.valueOf(this.carFriendId);
    }

    getCarfriendDetailServant().getCarFriendDetailData(
        carFriendId,
        new ResponseListener<CarFriendGroup>() {

          @Override
          public void onReceiveData(CarFriendGroup bean, EDataFrom eDataFrom,
              Object tag) {
            if (bean != null) {
              // Both fields get the same instance on purpose, so later edits and the displayed
              // data share state.
              carFriendGroup = bean;
              carFriendGroupCallBack = bean;
              setData2View();
            }
          }

          @Override
          public void onFailure(AHError error, Object tag) {
            super.onFailure(error, tag);
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setErrorType(1);
            scrollviewLayout.setVisibility(View.GONE);
          }

        });
  }

  /**
   * Builds the option list on first use and attaches a new item listener each time the drawer
   * opens. The actual pick completes in onActivityResult.
   */
  private void openDrawer() {
    if (mOptionPhotoList == null) {
      mOptionPhotoList = new LinkedList<>();
      mOptionPhotoList.add(getResources().getString(
          R.string.club_photo_option_item));
      mOptionPhotoList.add(getResources().getString(
          R.string.club_photo_gallery_option_item));
    }
    mOptionDrawer.setList(ModifyCarFriendActivity.this, mOptionPhotoList);
    mOptionDrawer.openDrawer();
    mOptionDrawer
        .setListOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> adapterView, View view,
              int opintion, long position) {
            // The position matches the list order: 0 is the camera entry and 1 is the gallery
            // entry. The drawer is closed after launching either one.
            switch (opintion) {
            case DRAWER_OPTION_ONE:
              // 点击拍照
              takePhoto();
              mOptionDrawer.closeDrawer();
              break;
            case DRAWER_OPTION_TWO:
              choosePhoto();
              mOptionDrawer.closeDrawer();
              break;
            default:
              break;
            }
          }
        });
  }

  public static final int DRAWER_OPTION_ONE = 0;
  public static final int DRAWER_OPTION_TWO = 1;

  /**
   * Only RESULT_OK is handled, so a cancelled picker changes nothing, although modifyType keeps
   * the value set by the click.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (Activity.RESULT_OK == resultCode) {
      switch (requestCode) {
      case REQUEST_GALLERY_PHOTO:
        // The gallery is opened with maxSelectNum 1, so only the first path is used.
        ArrayList<String> list = data
            .getStringArrayListExtra("selected_image_list");
        if (list != null && !list.isEmpty()) {
          String imgUrl = list.get(0);
          if (!TextUtils.isEmpty(imgUrl)) {
            mImagePath = imgUrl;
            // 加图片上传到云
            uploadImage2Net();
          }
        }
        break;
      case REQUEST_CROP_PHOTO:
        // 解析剪切拍照的结果
        String cropImgPath = data.getStringExtra("SAVE_PATH");
        mImagePath = cropImgPath;
        // 将拍照得到的图片上传到云
        uploadImage2Net();

        break;
      case REQUEST_CAMERA_PHOTO:
        // 解析剪切拍照的结果
        String photoImgPath = data
            .getStringExtra("photo_image_path");
        mImagePath = photoImgPath;
        // 将拍照得到的图片上传到云
        uploadImage2Net();

        break;
      case REQUEST_LOCATION_CALLBACK:// 修改地址
        CarFriendLocationBean locationBean = data
            .getParcelableExtra("location");
        // A returned location with the same coordinates as the current one is ignored. For
        // example, picking the current 39.9,116.4 again sends no request.
        if (locationBean != null
            && carFriendGroupCallBack.getLon() == locationBean.getLng()
            && carFriendGroupCallBack.getLat() == locationBean.getLat()) {
          return;
        }

        // A dialog is created only if none is showing. The dismiss in getProAndCityId's failure
        // path and the one in modifyCarfriendRequest then close this same dialog.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
          mProgressDialog = new ProgressDialog(this, "正在修改");
          mProgressDialog.show();
        }

        if (locationBean != null) {
          if (!TextUtils.isEmpty(locationBean.getProvince())) {
            provineName = locationBean.getProvince();
          }

          if (!TextUtils.isEmpty(locationBean.getCity())) {
            cityName = locationBean.getCity();
          }

          if (locationBean.getLat() != 0 && locationBean.getLng() != 0) {
            lat = locationBean.getLat();
            lon = locationBean.getLng();
          } else {
            lat = carFriendGroupCallBack.getLat();
            lon = carFriendGroupCallBack.getLon();
          }

          if (!TextUtils.isEmpty(locationBean.getName())) {
            address = locationBean.getName();
          }

          if (!TextUtils.isEmpty(locationBean.getAddress())) {
            addressDetail = locationBean.getAddress();
          }

          carFriendGroupCallBack.setProvincename(provineName);
          carFriendGroupCallBack.setCityname(cityName);
          carFriendGroupCallBack.setLat(lat);
          carFriendGroupCallBack.setLon(lon);

          carFriendGroupCallBack.setAddressname(address);

          // The save is not sent here: getProAndCityId first resolves the province and city ids
          // and then calls modifyCarfriendRequest itself.
          getProAndCityId();
        } else {
          mProgressDialog.dismiss();
          LogUtil.e("chents", "------返回的位置数据有误");
        }

        break;
      case REQUEST_TITLE_CALLBACK:
        // title回调
        callBackTitle = data.getStringExtra("content");
        // An empty or unchanged title is ignored without a request; the network is checked before
        // the new name is stored.
        if (TextUtils.isEmpty(callBackTitle)
            || carFriendGroupCallBack.getName().equals(callBackTitle)) {
          return;
        }
        if (!NetUtil.CheckNetState()) {
          AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
          return;
        }

        if (!TextUtils.isEmpty(callBackTitle)) {
          carFriendGroupCallBack.setName(callBackTitle);
          packData();
        }

        break;
      case REQUEST_DES_CALLBACK:
        // des回调
        callBackDes = data.getStringExtra("content");
        // Same rule as the title: an empty or unchanged description causes no request.
        if (TextUtils.isEmpty(callBackDes)
            || carFriendGroupCallBack.getDes().equals(callBackDes)) {
          return;
        }
        if (!NetUtil.CheckNetState()) {
          AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
          return;
        }
        if (!TextUtils.isEmpty(callBackDes)) {
          carFriendGroupCallBack.setDes(callBackDes);
          packData();
        }

        break;

      case REQUEST_CODE_FOR_TAG_RN:
        try {
          Bundle bundles = null;
          if (data != null) {
            bundles = data.getExtras();
          }
          if (bundles == null) {
            return;
          }
          // The tag page returns a JSON string under "native_async_dat" that holds a "taglist"
          // array. A missing bundle, an empty string or a missing array means nothing is saved.
          String publishResultSting = bundles.getString(
              "native_async_dat", "");
          if (TextUtils.isEmpty(publishResultSting)) {
            return;
          }
          JSONObject json=new JSONObject(publishResultSting);
          JSONArray taglist=json.optJSONArray("taglist");
          if(taglist!=null){
            StringBuilder _tagids=new StringBuilder();
            StringBuilder _tagnames=new StringBuilder();
            int length=taglist.length();
            // Ids are joined with "," and names with "、". For example, tags 3 "A" and 7 "B" give
            // "3,7" and "A、B". A missing tagid reads as 0 and a missing name as empty.
            for(int x=0;x<length;x++){
              JSONObject item=taglist.optJSONObject(x);
              _tagids.append(item.optInt("tagid"));
              _tagnames.append(item.optString("tagname",""));
              if(x!=length-1){
                _tagids.append(",");
                _tagnames.append("、");
              }
            }
            tagIds=_tagids.toString();
            tvTags.setText(_tagnames.toString());

            carFriendGroupCallBack.setTags(tagIds);
            // modifyType is reset so setModifyData refreshes no field after the save; the tag text
            // was already set above.
            modifyType = 0;
            packData();
          }
          
        } catch (Exception e) {
          // Any parsing error, including a null array item, is only printed, and the save is
          // skipped.
          e.printStackTrace();
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Runs after a save response. It re-applies the edited value to the one view chosen by
   * modifyType. The caller dismisses the progress dialog first, so the success toast shows
   * whenever a dialog existed.
   */
  private void setModifyData() {
    switch (modifyType) {
    case MODIFY_PHOTO:
      // Loads the uploaded URL into the avatar; the LoadCallback set during upload shows a failure
      // toast if this load fails.
      cfimgIv.setPictureUrl(carFriendGroupCallBack.getImgUrl());
      break;
    case MODIFY_TITLE:
      carFriendGroupCallBack.setName(callBackTitle);
      cfTitleTv.setText(carFriendGroupCallBack.getName());
      break;
    case MODIFY_DES:
      carFriendGroupCallBack.setDes(callBackDes);
      cfDesTv.setText(carFriendGroupCallBack.getDes());
      break;

    case MODIFY_LOCATION:
      cfLocationTv.setText(carFriendGroupCallBack.getAddressname());
      break;
    case MODIFY_BGIMAGE:
      bgTv.setText("已上传背景图");
      break;

    default:
      break;
    }

    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
      AHCustomToast.makeTextShow(this, Toast.LENGTH_LONG, "修改成功");
    }
  }

  /**
   * Reads the area list from cache and network. For each province, it takes the first city whose
   * name is contained in the picked cityName, e.g. a picked "X City" matches area city "X". The
   * inner break leaves only that province's loop, so a match in a later province overwrites an
   * earlier one. With no match, the ids keep their previous values, which start empty. The save is
   * sent only from this callback.
   */
  private void getProAndCityId() {
    AreaServant service = new AreaServant(
        AHBaseServant.ReadCachePolicy.ReadCacheAndNet, false);

    service.getAreaData(new ResponseListener<java.util.List<ProvinceEntity>>() {

      @Override
      public void onReceiveData(List<ProvinceEntity> areaBeanList,
          EDataFrom From, Object Tag) {
        for (ProvinceEntity entity : areaBeanList) {
          List<CityEntity> list = entity.getCityList();

          for (CityEntity cityBean : list) {

            if (!TextUtils.isEmpty(cityName)
                && cityName.contains(cityBean.getName())) {

              cityId = cityBean.getId();
              cityName = cityBean.getName();
              provineId = entity.getId();
              provineName = entity.getName();
              break;
            }
          }

        }

        carFriendGroupCallBack.setProvincename(provineName);
        carFriendGroupCallBack.setCityname(cityName);

        carFriendGroupCallBack.setProvinceid(provineId);
        carFriendGroupCallBack.setCityid(cityId);

        modifyCarfriendRequest();
      }

      @Override
      public void onFailure(AHError error, Object tag) {
        super.onFailure(error, tag);
        LogUtil.e("chents", "----省市错误----");
        // A failed lookup closes the dialog, and the location change is not saved.
        mProgressDialog.dismiss();
      }
    });

  }

  /**
   * Lazily created so the upload can be cancelled in onDestroy.
   */
  private UploadOriginalImgServant getUploadImgServant() {
    if (mUploadImgServant == null) {
      mUploadImgServant = new UploadOriginalImgServant();
    }
    return mUploadImgServant;
  }

  /**
   * 上传由本地选择的图片到云
   */
  private void uploadImage2Net() {
    // A non-empty path and an available network are required. On return code 0 the message field
    // holds the uploaded URL. The URL goes to bgImage when modifyType is MODIFY_BGIMAGE and to
    // imgUrl otherwise, and then the group is saved. The upload dialog stays open through the
    // save, and the save's onStart reuses it because it is still showing.
    if (TextUtils.isEmpty(mImagePath)) {
      return;
    }
    if (!NetUtil.CheckNetState()) {
      AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
      return;
    }
    // Turns off the servant's anti-hijack and retry handling before each upload.
    getUploadImgServant().setAntiHijackEnable(false);
    getUploadImgServant().setRetryPolicyEnable(false);
    mProgressDialog = new ProgressDialog(this, "正在上传");
    mProgressDialog.show();

    getUploadImgServant().getRequestParams(mImagePath,
        new ResponseListener<CommonResultEntity>() {

          @Override
          public void onStart(Object tag) {
          }

          @Override
          public void onReceiveData(CommonResultEntity carfriendAdditionalBeans,
              EDataFrom eDataFrom, Object tag) {

            if (carfriendAdditionalBeans.getReturnCode() == 0) {

              if (modifyType == MODIFY_BGIMAGE) {
                carFriendGroupCallBack.setBgImage(carfriendAdditionalBeans
                    .getMessage());
                packData();
              } else {
                carFriendGroupCallBack.setImgUrl(carfriendAdditionalBeans
                    .getMessage());
                packData();
                // The callback is set after the save starts. It fires when setModifyData later
                // loads the new URL into the avatar, and it shows a toast only if that load fails.
                cfimgIv
                    .setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {

                      @Override
                      public void onSuccess(Uri uri, View view,
                          ImageInfo imageInfo, Animatable animatable) {

                      }

                      @Override
                      public void onFailure(Uri uri, View view, Throwable error) {
                        AHCustomToast.makeTextShow(ModifyCarFriendActivity.this,
                            Toast.LENGTH_SHORT, "上传失败");
                      }
                    });
              }
            } else {
              // A non-zero return code counts as a failed upload: the dialog closes and the group
              // is not saved.
              if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
              }
              AHCustomToast.makeTextShow(ModifyCarFriendActivity.this,
                  Toast.LENGTH_SHORT, "上传失败");
            }

          }

          @Override
          public void onFailure(AHError error, Object tag) {
            super.onFailure(error, tag);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
              mProgressDialog.dismiss();
            }
            // The server's own message is preferred when present; otherwise a generic failure text
            // is shown.
            String errorMsg = "上传失败";
            if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
              errorMsg = error.errorMsg;
            }
            AHCustomToast.makeTextShow(ModifyCarFriendActivity.this,
                Toast.LENGTH_SHORT, errorMsg);

          }
        });
  }

  /**
   * Every edit path funnels through here to one request that sends the whole group.
   */
  private void packData() {
    modifyCarfriendRequest();
  }

  /**
   * Cancels any save still in flight before creating a new servant for the current group, so only
   * the latest edit's request stays active. The int is passed straight to the servant's
   * constructor.
   */
  private CreateCarfriendServant getCreateCarfriendServant(
      CarFriendGroup carFriendGroup, int type) {
    if (mCreateCarfriendServant != null) {
      mCreateCarfriendServant.cancel();
      mCreateCarfriendServant = null;
    }
    mCreateCarfriendServant = new CreateCarfriendServant(carFriendGroup, type);
    return mCreateCarfriendServant;
  }

  /**
   * 修改车友圈资料请求
   */
  private void modifyCarfriendRequest() {
    // Sends all of carFriendGroupCallBack, not just the changed field. On start it shows a dialog
    // only if none is already showing. Any received response dismisses the dialog and runs
    // setModifyData, while a failure shows the error message.
    if (!NetUtil.CheckNetState()) {
      AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前网络不可用,请检查网络设置");
      return;
    }

    getCreateCarfriendServant(carFriendGroupCallBack, 1).getRequestParams(
        "https://api.carclub.example/api/Cyh/CreateCyh",
        new ResponseListener<Result<String>>() {

          @Override
          public void onStart(Object tag) {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
              mProgressDialog = new ProgressDialog(
                  ModifyCarFriendActivity.this, "正在修改");
              mProgressDialog.show();
            }
          }

          @Override
          public void onReceiveData(Result<String> recommendListEntity,
              EDataFrom eDataFrom, Object tag) {
            mProgressDialog.dismiss();
            setModifyData();
          }

          @Override
          public void onFailure(AHError error, Object tag) {
            super.onFailure(error, tag);
            mProgressDialog.dismiss();
            AHCustomToast.makeTextShow(ModifyCarFriendActivity.this,
                Toast.LENGTH_SHORT, error.errorMsg);
          }
        });
  }

  /**
   * The camera is opened only when external storage is mounted. The background uses ratio 0.5625,
   * which is 9 divided by 16, and the avatar uses 1 for a square. Any other modifyType opens
   * nothing.
   */
  private void takePhoto() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      if (modifyType == MODIFY_BGIMAGE) {
        /**
         * 16:9
         */
        CameraHelper.openCamera(this, 3, 0.5625f,
            "", "", "");
      } else if (modifyType == MODIFY_PHOTO) {
        CameraHelper.openCamera(this, 3, 1f, "", "",
            "");
      }

    } else {
      AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "没有检测到内存卡, 无法启动相机");
    }
  }

  /**
   * 去相册选图
   */
  private void choosePhoto() {
    // Asks the directory picker for exactly one image with single-image cropping on; the path
    // returns as the first entry of "selected_image_list".
    Intent intent1 = new Intent();
    intent1.setClass(this, SelectDirectoryActivity.class);
    intent1.putExtra("maxSelectNum", 1);
    intent1.putExtra("crop_single_image", 1);
    startActivityForResult(intent1, REQUEST_GALLERY_PHOTO);
  }

  /**
   * Cancels whichever servants were created, so no response arrives after the activity is gone; a
   * servant never created is still null and is skipped.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mCarfriendDetailServant != null) {
      mCarfriendDetailServant.cancel();
    }
    if (mUploadImgServant != null) {
      mUploadImgServant.cancel();
    }
    if (mCreateCarfriendServant != null) {
      mCreateCarfriendServant.cancel();
    }
  }

  /**
   * Skin changes need no handling on this screen.
   */
  @Override
  public void onSkinChangedActivity() {

  }
}
