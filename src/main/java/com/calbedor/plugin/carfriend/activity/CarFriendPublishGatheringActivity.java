/*
 * Builds the form for creating a new group activity, or for editing an existing one, and then
 * hands the result to a background upload job. The mode is fixed in onCreate from the launch data:
 * a nonzero gatheringid hides the form, loads the event through the detail request and fills every
 * field, while zero starts an empty form with an add-photo tile. Each picker, dialog and child
 * screen writes its result into shared fields such as startTime, address, maxUserCount and
 * selectCostType, and each change calls checkPublishBtn to recolor the publish button. Publishing
 * runs publishBtnVerdict, packs the fields into a PublishEntity inside a FileUploader and queues
 * it. The result comes back through onUploadFinish, which only arrives because onCreate registers
 * this screen with the upload tool. Page-view tracking is paused and resumed around child screens
 * through isEndPv, onPause and onRestart.
 */
package com.calbedor.plugin.carfriend.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.AreaServant;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.SwitchItemView;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.AskPhotoOptionAdapter;
import com.calbedor.plugin.carfriend.adapter.DragAdapter;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.bean.FileUploader;
import com.calbedor.plugin.carfriend.bean.GatheringActivityDetailBean;
import com.calbedor.plugin.carfriend.bean.PublishEntity;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarFriendtetActivityDetailServant;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImageHandleUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.calbedor.plugin.carfriend.utils.PublishAskUploadJobTools;
import com.calbedor.plugin.carfriend.view.AHGatheringPhotoUpDrawer;
import com.calbedor.plugin.carfriend.view.CustomDatePicker;
import com.calbedor.plugin.carfriend.view.DragGridView;
import com.calbedor.plugin.carfriend.view.GatheringSelectPeopleCountDialog;
import com.calbedor.plugin.carfriend.view.LocalePaymentDialog;
import com.calbedor.plugin.carfriend.view.OnlineCostDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 发布活动
 */
public class CarFriendPublishGatheringActivity extends BaseActivity implements View.OnClickListener,
        PublishAskUploadJobTools.UploadListener {
    private static final String TAG = CarFriendPublishGatheringActivity.class.getSimpleName();
    //图片服务器图片默认模板地址
    public static final String DEFAULT_PIC = "http://img.example/g7/M0C/A5/73/wKgH3Vncfq6AaHl-AAMpL7f9xoY186.jpg";
    //请求地理位置信息回调码
    public static final int REQUEST_LOCATION_CALLBACK = 51;
    //请求类别回调码
    public static final int REQUEST_CATEGORY_CALLBACK = 52;
    //跳转选择车友圈页面回调码
    public static final int REQUEST_CAR_FRIEND_RN_CALLBACK = 53;
    /**
     * Built lazily on the first openSelectePhotoDrawer call with exactly two labels. The drawer's
     * click handler treats position 0 as the camera and position 1 as the gallery, so the order of
     * the two add calls must match that switch.
     */
    private ArrayList<String> mOptionPhotoList;
    private AHGatheringPhotoUpDrawer mOptionDrawer;
    private AskPhotoOptionAdapter mPhotoOptionAdapter;
    /**
     * True when the photo drawer was opened from the cover image and false when it was opened from
     * the grid's add tile. The drawer's gallery choice and the camera result branch both read it
     * to decide whether a picture becomes the cover or a new grid entry.
     */
    private boolean mOpenDrawerByAlbum;
    private final static int CAMERA_WITH_DATA = 1;// 照相机拍照得到的图片
    private final static int IMAGE_WITH_DATA = 2;// 图库选图数据返回
    private final static int ROTATE_PICTURE = 4;// 旋转图片
    /**
     * Also used as the grid's column count, so four pictures fill one row. The placeholder logic
     * adds the add tile only while the list holds fewer entries than this.
     */
    public static final int MAX_SELECT_NUM = 4;//活动上传最多张数
    /**
     * Image value that marks the placeholder entity drawn as the add tile. While fewer than
     * MAX_SELECT_NUM entries exist it is kept as the last grid entry, and every place that
     * collects real images skips it.
     */
    private final static String ADD_ITEM_INDEX = "-1";//添加图标的位置
    private static final String FREE_COST_TEXT = "免费";
    private static final String LOCAL_COST_TEXT = "(现场支付)";
    /**
     * Output file handed to the camera in takePhoto. The CAMERA_WITH_DATA result branch reads the
     * picture from this file, not from the returned intent.
     */
    private File mCurrentPhotoFile;
    public static final int SELECT_IMAGE_DATA = 2001;//调用选择图片
    private LinearLayout rootLayout;//根布局
    private LinearLayout activityCategory;//活动类别
    private SwitchItemView switchItemView;//允许活动广播冒泡
    /**
     * 0 means no category has been chosen. Only a positive value is passed to the category picker
     * as the preselected item.
     */
    private int categoryId = 0;//活动类别id
    private EditText gatheringNameInputEt;//活动名称
    /**
     * Values stored in selectCostType. 0 in that field means no cost option has been chosen yet,
     * and both publish checks reject it.
     */
    public static final int FREE_PAYMENT = 1;
    public static final int LOCALE_PAYMENT = 2;
    /**
     * Grid index saved before the rotate screen starts. The ROTATE_PICTURE result removes and
     * reinserts the entry at this index, so the list must keep its order while that screen is
     * open.
     */
    private int rotatePicturePosition;//要旋转的图片位置
    private DragAdapter mDragAdapter;
    private TextView publishBtn;//发布活动按钮
    private TextView maxWordNum;//最大字数
    private TextView wordNum;//输入字数
    /**
     * Backing list handed to DragAdapter. The publish handler and backBtnVerdict read image paths
     * from it and skip the placeholder entry.
     */
    private List<PublishEntity> mPublishEntityList = new ArrayList<PublishEntity>();
    private CostSelectPopWindow mCostSelectPopWindow;
    private TextView costTv;//费用
    private ScrollView scrollView;//主内容
    private AHCustomProgressDialog mProgressDialog;//加载loading
    private GatheringSelectPeopleCountDialog mGatheringSelectPeopleCountDialog;//选择活动参加人数dialog
    private TextView gatherPlaceTv;//选择集合地点
    private TextView maxUserCountTv;//选择集合人数
    private String maxUserCount;//人数
    private TextView startTimeTv;//集合时间
    private TextView endTimeTv;//结束时间
    /**
     * These four cost fields are written together by setSelectCostType, or by loadActivityDate in
     * edit mode, and are copied into the PublishEntity on publish.
     */
    private int selectCostType = 0;
    private String costMoney = "0";
    private int supportRefund = 0;
    private int refundDay = 0;//退款日期
    private EditText gatheringDesInputEv;//内容
    private CustomDatePicker startDatePicker;//开始时间选择器
    /**
     * A nonzero value puts the screen in edit mode. The form stays hidden until the details load,
     * cost and category become read-only, and a successful upload is reported as a modification.
     */
    private int gatheringid = 0;//活动ID
    /**
     * Circle the activity is sent to. It is set by the circle picker result or by loaded details,
     * and is sent as the PublishEntity's cyq id.
     */
    private int cyqId = 0;
    /**
     * Read from the launch data. In this class it only feeds the click-tracking calls and the
     * objectid page-view parameter.
     */
    private int cyhId = 0;
    private String cyhName;
    private AHErrorLayout errorLayout;
    private AHPictureView frontCoverImageView;//封面图
    /**
     * Id returned by the detail request and sent back as the PublishEntity chat id. It stays 0 for
     * a new activity.
     */
    private int mId;//活动ID
    /**
     * Holds either a local file path from the camera or picker, or the remote cover URL from
     * loaded details. publishBtnVerdict refuses to publish while it is empty.
     */
    private String mCoverImg;//封面链接
    private TextView publishGroupView;//发送到主题
    private TextView categoryView;//活动类型
    private String categoryName;//分类名称
    private CarFriendtetActivityDetailServant mCarFriendtetActivityDetailServant;//获取详情接口
    /**
     * Set true just before the screen leaves for the camera or the gallery. While it is true,
     * onPause skips endPv and onRestart skips restarting the page view. onResume clears it, so it
     * only spans one trip away.
     */
    private boolean isEndPv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentDate must run before initView, because initView reads gatheringid to choose
        // which layout is visible and whether to seed the add tile. In edit mode createPvParams is
        // not called here; loadActivityDate calls it once the details have arrived.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_gathering_layout);
        findViewById(R.id.publish_gather_root_view).getRootView().setBackgroundColor(Color.WHITE);
        getIntentDate();
        initView();
        initSelectePeopleCountView();//初始化选择人数布局
        initUpOptionDrawer();//初始化上选项目
        initDateSelecter();//初始化集合日期选择器
        // Registration has to happen before any publish can start, otherwise onUploadFinish would
        // never reach this screen. onDestroy removes it again.
        PublishAskUploadJobTools.getInstance().addReceive(this);//加入监听上传图片接口回调
        if (gatheringid != 0) {
            loadActivityDate();
        } else {
            createPvParams();
        }

    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view_layout);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        errorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        errorLayout.setErrorType(4);// 加载中状态
        // The failure view's retry action reruns the detail request. The no-data action does
        // nothing.
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onNoDataStatusAction(View v) {
            }

            @Override
            public void onFailStatusAction(View v) {
                loadActivityDate();
            }
        });
        // In edit mode the form stays hidden behind the loading view until loadActivityDate has
        // filled it.
        if (gatheringid != 0) {
            scrollView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setOnClickListener(this);
        frontCoverImageView = (AHPictureView) findViewById(R.id.front_cover_image);
        frontCoverImageView.setOnClickListener(this);
        LinearLayout startTimeLayout = (LinearLayout) findViewById(R.id.start_time_layout);
        LinearLayout endTimeLayout = (LinearLayout) findViewById(R.id.end_time_layout);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        gatheringDesInputEv = (EditText) findViewById(R.id.gathering_des_input_tv);
        gatheringDesInputEv.addTextChangedListener(mTextWatcher);
        // Once the description holds 139 or more characters, the touch asks the parent not to
        // intercept, so a drag scrolls the text box instead of the page. Returning false leaves
        // the EditText's normal touch handling in place.
        gatheringDesInputEv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int length = gatheringDesInputEv.getText().length();
                //解决多行时无法滑动问题
                if (length >= 139) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        wordNum = (TextView) findViewById(R.id.word_num);
        wordNum.setTypeface(FontsUtil.getAlternateBoldFont());
        maxWordNum = (TextView) findViewById(R.id.max_word_num);
        maxWordNum.setTypeface(FontsUtil.getAlternateBoldFont());
        LinearLayout gatherPlaceLayout = (LinearLayout) findViewById(R.id.gather_place_layout);
        gatherPlaceLayout.setOnClickListener(this);
        gatherPlaceTv = (TextView) findViewById(R.id.gather_place_tv);
        LinearLayout maxUserCountLayout = (LinearLayout) findViewById(R.id.max_user_count_layout);
        maxUserCountLayout.setOnClickListener(this);
        maxUserCountTv = (TextView) findViewById(R.id.max_user_count_tv);
        LinearLayout costLayout = (LinearLayout) findViewById(R.id.cost_layout);
        costLayout.setOnClickListener(this);
        costTv = (TextView) findViewById(R.id.cost_tv);
        activityCategory = (LinearLayout) findViewById(R.id.activity_category_layout);
        activityCategory.setOnClickListener(this);
        LinearLayout carFriendSelectLayout = (LinearLayout) findViewById(R.id.car_friend_circle_layout);
        carFriendSelectLayout.setOnClickListener(this);
        categoryView = (TextView) findViewById(R.id.activity_category_tv);
        publishGroupView = (TextView) findViewById(R.id.car_friend_circle_tv);
        switchItemView = (SwitchItemView) findViewById(R.id.allow_publish_doings_switch);
        // The switch starts on for new activities. In edit mode the loaded isopen value overrides
        // it.
        switchItemView.setChecked(true);

        gatheringNameInputEt = (EditText) findViewById(R.id.gathering_name_input_tv);
        // Title edits only re-evaluate the publish button. The character counter belongs to the
        // description watcher, mTextWatcher.
        gatheringNameInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPublishBtn();
            }
        });
        DragGridView vDragGridView = (DragGridView) findViewById(R.id.drag_grid_view);
        vDragGridView.setNumColumns(MAX_SELECT_NUM);
        // Only the last entry whose image is the placeholder opens photo selection. Tapping any
        // real picture leads to rotation, after the compression check below.
        vDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                PublishEntity entity = mDragAdapter.getItem(position);
                if (position == mDragAdapter.getCount() - 1 && entity.getImage().equals(ADD_ITEM_INDEX)) {
                            selectImageDirectory();
                } else {
                    // Local images must reach compressedStatus COMPRESS_OK before they can be
                    // rotated. UNCOMPRESS starts compression, and any other value only shows the
                    // wait toast.
                    // Paths starting with "http" are already on the server and go straight to
                    // rotation.
                    if (entity.compressedStatus != PublishEntity.COMPRESS_OK
                            && !entity.getImage().startsWith("http")
                            && !entity.getImage().startsWith("https")) {
                        //进行压缩
                        if (entity.compressedStatus == PublishEntity.UNCOMPRESS){
                            mDragAdapter.compressPicture(entity);
                        }
                        AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,Gravity.NO_GRAVITY,"压缩中…请稍后再试",Toast.LENGTH_SHORT).show();
                    }else {
                        // The index is remembered here because the rotate screen returns only the
                        // new file path.
                        rotatePicturePosition = position;
                        Intent intent = new Intent(CarFriendPublishGatheringActivity.this, PicRotateActivity.class);
                        intent.putExtra("url", entity.getImage());
                        startActivityForResult(intent, ROTATE_PICTURE);
                    }
                }
            }
        });

        //新建活动时加入添加图标
        if (gatheringid == 0) {
            // A new activity starts with a single add tile. In edit mode the tile is appended
            // after the loaded images in loadActivityDate instead.
            PublishEntity addEntity = new PublishEntity();
            addEntity.setImage(ADD_ITEM_INDEX);
            mPublishEntityList.add(addEntity);
        }
        mDragAdapter = new DragAdapter(CarFriendPublishGatheringActivity.this,
                mPublishEntityList, new UpdateItemListener());
        mDragAdapter.setAdd(true);
        vDragGridView.setAdapter(mDragAdapter);
    }


    /**
     * 获取intent数据
     */
    private void getIntentDate() {
        // A data URI, such as an opened link, supplies the eventid and socialid query parameters.
        // Otherwise the int extra gatheringid and the string extra cyhid are read. An eventid that
        // does not parse falls back to 0, which means create mode.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gatheringid = NumberFormatUtil.parseInt(uri.getQueryParameter("eventid"), 0);
                cyhId = NumberFormatUtil.parseInt(uri.getQueryParameter("socialid"));
            } else {
                gatheringid = getIntent().getIntExtra("gatheringid", 0);
                cyhId = NumberFormatUtil.parseInt(getIntent().getStringExtra("cyhid"));
            }

        }
    }

    /**
     * 初始化选择参与活动人数 dialog
     */
    private void initSelectePeopleCountView() {
        mGatheringSelectPeopleCountDialog = new GatheringSelectPeopleCountDialog(CarFriendPublishGatheringActivity.this);
        // The confirmed count is kept as a string. The publish handler converts it with
        // Integer.valueOf after publishBtnVerdict has ensured it is not empty.
        mGatheringSelectPeopleCountDialog.setDialogListener(new GatheringSelectPeopleCountDialog.DialogListener() {
            @Override
            public void sendOnClick(String Content) {
                maxUserCount = Content;
                maxUserCountTv.setText(Content);
                checkPublishBtn();
            }

            @Override
            public void cancelClick() {

            }

            @Override
            public void onDialogShow() {
                //显示时将上次选择的人数填入输入框
                String currentPeopleCount = maxUserCountTv.getText().toString().trim();
                // The current label is copied into the input only when it consists of digits, so
                // the dialog reopens with the last count the user chose.
                if (TextUtils.isDigitsOnly(currentPeopleCount)) {
                    mGatheringSelectPeopleCountDialog.setContentEditText(currentPeopleCount);
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });
    }

    /**
     * mCalender is used only to compute the last day of the start picker's range. mEndTimeCalender
     * does the same for the end picker.
     */
    private Calendar mCalender = Calendar.getInstance();
    private Calendar mEndTimeCalender = Calendar.getInstance();//结束时间选择器使用
    private static final int MAX_YEAR_INCREMENT = 3;
    /**
     * Both hold "yyyy-MM-dd HH:mm" strings, and empty means not chosen. The pickers and
     * loadActivityDate write them, and the cost and publish checks parse them with that same
     * pattern.
     */
    private String startTime = "";     //开始时间
    private String endTime = "";       //结束时间

    /**
     * 日期选择器初始化
     */
    private void initDateSelecter() {
        // The start picker's range runs from the current minute to 23:59 on the last day of
        // December of the current year plus MAX_YEAR_INCREMENT. For a current year Y the upper
        // bound string reads "(Y+3)-12-<maxDay> 23:59", where maxDay comes from the calendar
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        int year = Calendar.getInstance().get(Calendar.YEAR) + MAX_YEAR_INCREMENT;
        mCalender.set(Calendar.YEAR, year);
        mCalender.set(Calendar.MONTH, 12);
        int maxDay = mCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                startTime = time;
                startTimeTv.setText(time);
                checkPublishBtn();
            }
        }, now, year + "-12-" + maxDay + " 23:59", false);
        // 允许显示时和分
        startDatePicker.showSpecificTime(true);
        // 允许循环滚动月份，日期，时间，不允许滚动年份
        startDatePicker.setIsLoopExceptYear(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the back button, closing skips the unsaved-changes prompt. It returns
            // RESULT_OK to the caller straight away.
            case R.id.close_btn:      //关闭按钮
                setPvEnabled(true);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.back_btn:       //返回按钮
                // The cancel click is logged before backBtnVerdict runs. It is therefore recorded
                // even when the confirmation dialog then keeps the screen open.
                ClickPvUtil.carFriendCancelActivityPv(cyhId + "",gatheringid+"");
                if (!backBtnVerdict()){
                    setPvEnabled(true);
                    finish();
                }
                break;
            case R.id.publish_btn:    //发布按钮
                ClickPvUtil.carFriendSendActivityClickPv(cyhId + "",gatheringid+"");
                // publishBtnVerdict returns true when a field fails, after showing that field's
                // toast. The upload therefore starts only when it returns false and the network is
                // reachable.
                boolean canPublish = publishBtnVerdict();
                //判断是否可以发布
                if (!canPublish) {
                    //判断网络是否可用
                    if (NetUtil.CheckNetState()) {
                        // This dialog is not cancelable. It stays up until onUploadFinish or
                        // onDestroy dismisses it.
                        showProgressDialog(CarFriendPublishGatheringActivity.this, "发送中");
                        PublishEntity publishEntity = new PublishEntity();
                        publishEntity.setChatId(mId);
                        publishEntity.setCoverImg(mCoverImg);
                        publishEntity.setCyqId(cyqId);
                        publishEntity.setActivityid(gatheringid);
                        publishEntity.setGatherTime(startTime);
                        publishEntity.setEndTime(endTime);
                        publishEntity.setCityId(cityId);
                        publishEntity.setProvinceId(provineId);
                        publishEntity.setGatherAddress(address);
                        publishEntity.setMaxNumber(Integer.valueOf(maxUserCount));
                        publishEntity.setPayType(selectCostType);
                        publishEntity.setCost(costMoney);
                        publishEntity.setIsRefund(supportRefund);
                        publishEntity.setRefundPeriod(refundDay);
                        publishEntity.setTitle(gatheringNameInputEt.getText().toString());
                        publishEntity.setIntroduction(gatheringDesInputEv.getText().toString());
                        // Real images are collected in grid order and the placeholder is skipped.
                        // In edit mode the entries may be server URLs from the loaded details as
                        // well as local paths.
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int i = 0; i < mPublishEntityList.size(); i++) {
                            String imgurl = mPublishEntityList.get(i).getImage();
                            if (!imgurl.equals(ADD_ITEM_INDEX)) {
                                urls.add(imgurl);
                            }
                        }
                        publishEntity.setSelectImgs(urls);
                        publishEntity.setIsOpen(switchItemView.isChecked() ? 1 : 0);
                        publishEntity.setCategoryId(categoryId);
                        // The job is queued with the shared upload tool. Completion comes back
                        // asynchronously through onUploadFinish on this activity.
                        uploader = new FileUploader();
                        uploader.setPublishEntity(publishEntity);
                        PublishAskUploadJobTools.getInstance().AddJob(uploader);
                    } else {
                        AHCustomToast.makeTextShow(this, Gravity.NO_GRAVITY, getResources().getString(R.string.network_disabled));

                    }
                }
                break;
            case R.id.front_cover_image:  //上传封面图片按钮
                openSelectePhotoDrawer(true);
                break;
            case R.id.start_time_layout:  //开始时间选择
                // For a new activity the picker opens at the current minute. When editing, it
                // opens at the loaded startTime.
                if (gatheringid == 0){
                    String time = getCurrentTime();
                    startDatePicker.show(time);
                } else {
                    startDatePicker.show(startTime);
                }
                break;
            case R.id.end_time_layout: {  //选择结束时间
                // An end time can be chosen only after a start time. The comparison with "请选择"
                // also rejects that placeholder text as a start value.
                if (TextUtils.isEmpty(startTime) || "请选择".equals(startTime)) {
                    AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                            Gravity.NO_GRAVITY,
                            getString(R.string.gathering_start_time_is_blank),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A new end picker is built on every tap so that its lower bound is the
                    // current startTime. For example, after choosing a start of "… 08:30", the
                    // earliest end offered is that same minute on that day.
                    int year = Calendar.getInstance().get(Calendar.YEAR) + MAX_YEAR_INCREMENT;
                    mEndTimeCalender.set(Calendar.YEAR, year);
                    mEndTimeCalender.set(Calendar.MONTH, 12);
                    int maxDay = mEndTimeCalender.getActualMaximum(Calendar.DAY_OF_MONTH);
                    CustomDatePicker endDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            endTime = time;
                            endTimeTv.setText(time);
                            checkPublishBtn();
                        }
                    }, startTime, year + "-12-" + maxDay + " 23:59", true);
                    // 允许显示时和分
                    endDatePicker.showSpecificTime(true);
                    // 允许循环滚动月份，日期，时间，不允许滚动年份
                    endDatePicker.setIsLoopExceptYear(true);
                    endDatePicker.show(startTime);
                }
            }
            break;
            case R.id.gather_place_layout:    //选择集合地点
            {
                // Clearing isEndPv lets onPause end the page view while the location screen is
                // open, and lets onRestart begin a new one on return.
                isEndPv = false;
                Intent intent = new Intent(CarFriendPublishGatheringActivity.this, CarFriendLocationListActivity.class);
                // Earlier coordinates and addresses are passed only when addressDetail is set. The
                // coordinates are sent as a single "lat,lon" string, alongside the current city
                // and province ids.
                if (TextUtils.isEmpty(addressDetail)) {
                    intent.putExtra("latLngString", "");
                    intent.putExtra("address", "");
                    intent.putExtra("addressDetail", "");
                } else {
                    intent.putExtra("latLngString", lat + "," + lon);
                    intent.putExtra("address", address);
                    intent.putExtra("addressDetail", addressDetail);
                }
                intent.putExtra("cityid", cityId);
                intent.putExtra("provineid", provineId);
                startActivityForResult(intent, REQUEST_LOCATION_CALLBACK);
            }
            break;
            case R.id.max_user_count_layout:    //选择集合人数
                if (mGatheringSelectPeopleCountDialog != null) {
                    mGatheringSelectPeopleCountDialog.show();
                }
                break;
            case R.id.cost_layout: { //集合费用

                //编辑已有活动时不可修改活动费用
                if (gatheringid != 0) {
                    AHToastUtil.makeText(CarFriendPublishGatheringActivity.this, Gravity.NO_GRAVITY,"活动费用不可编辑",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(startTime)) {
                    AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                            Gravity.NO_GRAVITY,
                            getString(R.string.gathering_start_time_is_blank),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Once both times are set, the start must be strictly earlier than the end before
                // a cost can be chosen. If either string fails to parse, both fall back to the
                // current time.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    Date endData;
                    Date startData;
                    try {
                        startData = sdf.parse(startTime);
                        endData = sdf.parse(endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startData = new Date();
                        endData = new Date();
                    }
                    if (startData.getTime() >= endData.getTime()) {
                        AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                                Gravity.NO_GRAVITY,
                                getString(R.string.gathering_end_time_error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                hideKeyBoard();
                // The popup is opened with select 0. That value matches no case in setSelectCost,
                // so no option starts highlighted, even when a cost was chosen before.
                CostSelectPopWindow costSelectPopWindow = new CostSelectPopWindow(this, 0);
                costSelectPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
            case R.id.activity_category_layout: { //选择活动分类

                //编辑已有活动时不可修改活动类型
                if (gatheringid != 0) {
                    AHToastUtil.makeText(CarFriendPublishGatheringActivity.this, Gravity.NO_GRAVITY,"活动类型不可修改",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent()
                        .setData(Uri.parse("autohomeinside://carfriend/createcirclecategory"));
                if (categoryId > 0){
                    intent.putExtra("selectId", categoryId);
                }
                IntentHelper.invokeActivityForResult(this, intent, REQUEST_CATEGORY_CALLBACK);
            }
            break;
            case R.id.car_friend_circle_layout: //选择车友圈
                String picneturlStr = null;
                try {
                    // The circle list route carries the current cyqId as selectid and is
                    // URL-encoded whole, so it can travel as the url parameter of the in-app
                    // browser link. Its answer arrives as REQUEST_CAR_FRIEND_RN_CALLBACK.
                    picneturlStr = URLEncoder.encode("rn://Club_Carfriend/MyCircleSelectList?selectid=" + cyqId, "utf-8");
                    String reslutStr = "autohome://rninsidebrowser?url=" + picneturlStr;
                    Intent intent = new Intent().setData(Uri.parse(reslutStr));
                    IntentHelper.invokeActivityForResult(this, intent, REQUEST_CAR_FRIEND_RN_CALLBACK);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public void onSkinChangedActivity() {

    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm 的格式
     *
     * @return String 当前时间的字符串
     */
    private String getCurrentTime() {
        // Uses the same pattern as the picker strings, so the result can be passed straight to
        // CustomDatePicker.show.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String time = sdf.format(new Date());
        return time;
    }

    /**
     * 照片选择
     */
    private void selectImageDirectory() {
        // Subtracting one from the count discounts the add tile. The limit toast appears only when
        // the adapter also reports that no add tile is present.
        if (mDragAdapter.getCount() - 1 >= MAX_SELECT_NUM && !mDragAdapter.isAdd()) {
            AHCustomToast.makeText(this, "您最多只能选择" + MAX_SELECT_NUM + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            openSelectePhotoDrawer(false);
        }

    }

    // Picture update or Modify
    private void initUpOptionDrawer() {
        // The drawer is attached to the window's content view, so it overlays the whole layout. It
        // stays hidden until openSelectePhotoDrawer makes it visible.
        mOptionDrawer = new AHGatheringPhotoUpDrawer(this);
        mOptionDrawer.setVisibility(View.GONE);

        ViewGroup rootView = (ViewGroup) CarFriendPublishGatheringActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addView(mOptionDrawer);

        mPhotoOptionAdapter = new AskPhotoOptionAdapter(this);
        mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
        mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Both choices set isEndPv before leaving, so the page view is neither
                        // ended in onPause nor restarted in onRestart. Both then close the drawer
                        // and hide it again.
                        isEndPv = true;
                        doTakePhoto();
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    case 1:
                        isEndPv = true;
                        // For the cover, a single-picture picker is used. For the grid, the
                        // multi-picker is used with a per-call quota.
                        if (mOpenDrawerByAlbum) {
                            choosePhotoAndCorp();
                        } else {
                            choosePhoto();
                        }
                        mOptionDrawer.closeDrawer();
                        mOptionDrawer.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openSelectePhotoDrawer(boolean openDrawerSource) {
        mOpenDrawerByAlbum = openDrawerSource;
        if (mOptionPhotoList == null) {
            mOptionPhotoList = new ArrayList<String>();
            mOptionPhotoList.add(getResources().getText(
                    R.string.ask_photo_option_item).toString());
            mOptionPhotoList.add(getResources().getText(
                    R.string.ask_photo_gallery_option_item).toString());
        }
        mPhotoOptionAdapter.setList(mOptionPhotoList);
        mOptionDrawer.setVisibility(View.VISIBLE);
        mOptionDrawer.openDrawer();
    }

    private void choosePhoto() {
        Intent intent = new Intent();
        intent.setClass(CarFriendPublishGatheringActivity.this, SelectDirectoryActivity.class);

        // The quota is MAX_SELECT_NUM minus the real pictures, where real pictures are the count
        // minus the add tile. Example: the tile plus two pictures gives count 3, so maxSelectNum
        // is 4 - (3 - 1) = 2.
        if (mDragAdapter.getCount() > 0
                && mDragAdapter.getCount() - 1 < 9
        ) {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM - (mDragAdapter.getCount() - 1));
        } else if (mDragAdapter.getCount() == 9
                && mDragAdapter.isAdd()) {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM - mDragAdapter.getCount() + 1);
        } else {
            intent.putExtra("maxSelectNum", MAX_SELECT_NUM);
        }
        intent.putExtra("maxSelectNum_ToastMessage", MAX_SELECT_NUM);
        startActivityForResult(intent, IMAGE_WITH_DATA);
    }

    //调用选择图片
    private void choosePhotoAndCorp() {
        // Requests exactly one image with a 0.75 ratio argument and an empty preselection list.
        // This is the path used when the drawer was opened from the cover image.
        SelectDirectoryActivity.invokeNewCorp(this, 1, "最多只能选择一张", 1, new ArrayList<String>(),0.75f,"1");
    }

    private void doTakePhoto() {
        try {
            // 申请相机与读取存储权限
            PermissionUtil.requestCameraReadExternalPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
                @Override
                protected void onPermissionGranted(List<String> grantedPermission) {
                    if (grantedPermission != null){
                        if (isPermissionAllEnable()){
                            takePhoto();
                        }else {
                            if (!grantedPermission.contains(Manifest.permission.CAMERA)){
                                AHCustomToast.makeTextShow(getContext(), Gravity.NO_GRAVITY, "打开相机失败");
                            }else if (!grantedPermission.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                AHCustomToast.makeTextShow(getContext(), Gravity.NO_GRAVITY, "读取文件失败");
                            }
                        }
                    }
                }

                @Override
                protected void onPermissionDenied(List<String> deniedPermission) {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while requesting permissions is shown as a camera failure.
            AHCustomToast.makeTextShow(this, Gravity.NO_GRAVITY, "打开相机失败");
        }
    }

    private void takePhoto() {
        // The photo goes to the DCIM/Camera folder of external storage. The millisecond timestamp
        // in "ask_<millis>.jpg" gives each shot its own file name.
        mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera",
                "ask_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file is turned into a URI through AHPermission.getFileUri, and that URI is passed as
        // EXTRA_OUTPUT so the camera writes into mCurrentPhotoFile.
        Uri originalUri = AHPermission.getFileUri(this, mCurrentPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    private FileUploader uploader;//发布活动任务

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分享
        new AHShare(this).onActivityResult(this, requestCode, resultCode, data);
        int orientation = 0;
        if (requestCode == CAMERA_WITH_DATA) {
            // Whether a shot was taken is decided by the file existing, not by resultCode.
            if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists())
                return;

            String path = mCurrentPhotoFile.getAbsolutePath();
            // Registers the new file in the photo album database so it appears in the gallery.
            ImageUtils.updatePhotoAblumDB(this, path);
            try {
                // Reads the picture's orientation from the file. If this throws an IOException,
                // orientation stays 0 and the picture is used as it is.
                orientation = ImageHandleUtil.checkBitmapOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //活动封面图
            if (mOpenDrawerByAlbum
                    && !TextUtils.isEmpty(path)) {
                frontCoverImageView.setPictureURI(Uri.parse("file://" + path));

                AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(getResources());

                AHRoundingParams roundingParams = new AHRoundingParams();
                roundingParams.setCornersRadius(ScreenUtils.dpToPxInt(this, 4));
                displayOptions.setRoundingParams(roundingParams);
                frontCoverImageView.setDisplayOptions(displayOptions);
                mCoverImg = path;
                return;
            } else {
                PublishEntity entity = new PublishEntity();
                // A nonzero orientation replaces the path with a rotated, smaller cached copy made
                // by disposeImage. Either way the entry is marked UNCOMPRESS, so the first tap on
                // it starts compression instead of rotation.
                if (orientation != 0) {
                    String smallLocalPath = disposeImage(path, orientation);
                    entity.setImage(smallLocalPath);
                    entity.setUploadUrl(smallLocalPath);
                    entity.setType(1);
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                } else {
                    entity.setImage(path);
                    entity.setUploadUrl(path);
                    entity.setType(1);
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                }
                int widthHeight[] = ImagesUtils.getImageSize(entity.getImage());
                entity.setWidth(widthHeight[0]);
                entity.setHeight(widthHeight[1]);
                List<PublishEntity> list = mDragAdapter.getImageList();
                // The add tile is removed before the new picture is appended, and re-added only if
                // there is still room. Example: two pictures plus the tile become three pictures
                // plus the tile. Three pictures plus the tile become four pictures with no tile,
                // and setAdd(false).
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                        list.remove(i);
                        break;
                    }
                }
                list.add(entity);
                if (list.size() < MAX_SELECT_NUM) {
                    PublishEntity addEntity = new PublishEntity();
                    addEntity.setImage(ADD_ITEM_INDEX);
                    list.add(addEntity);
                    mDragAdapter.setAdd(true);
                } else {
                    mDragAdapter.setAdd(false);
                }
                mDragAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == IMAGE_WITH_DATA) {
            if (data != null) {
                // Several picked paths are appended in the order returned, following the same tile
                // removal and re-adding as the camera branch. If data is null, the grid is only
                // refreshed.
                ArrayList<String> imgArray = data.getStringArrayListExtra("selected_image_list");
                List<PublishEntity> list = mDragAdapter.getImageList();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                        list.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < imgArray.size(); i++) {
                    PublishEntity entity = new PublishEntity();
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                    entity.setImage(imgArray.get(i));
                    entity.setUploadUrl(imgArray.get(i));
                    entity.setType(1);
                    int widthHeight[] = ImagesUtils.getImageSize(entity.getImage());
                    entity.setWidth(widthHeight[0]);
                    entity.setHeight(widthHeight[1]);
                    list.add(entity);
                }
                if (list.size() < MAX_SELECT_NUM) {
                    PublishEntity addEntity = new PublishEntity();
                    addEntity.setImage(ADD_ITEM_INDEX);
                    list.add(addEntity);
                    mDragAdapter.setAdd(true);
                } else {
                    mDragAdapter.setAdd(false);
                }
            }
            mDragAdapter.notifyDataSetChanged();
        } else if (requestCode == ROTATE_PICTURE) {
            // A cancelled rotation only refreshes the grid and returns before checkPublishBtn.
            if (data == null || resultCode != RESULT_OK) {
                mDragAdapter.notifyDataSetChanged();
                return;
            }

            String path = data.getStringExtra("url");
            List<PublishEntity> list = mDragAdapter.getImageList();
            list.remove(rotatePicturePosition);
            PublishEntity entity = new PublishEntity();
            // The rotated file replaces the entry at its old index and is marked COMPRESS_OK. A
            // later tap on it therefore goes straight to rotation again.
            entity.compressedStatus = PublishEntity.COMPRESS_OK;
            entity.setImage(path);
            entity.setSmallImg(path);
            entity.setUploadUrl(path);
            int widthHeight[] = ImagesUtils.getImageSize(entity.getImage());
            entity.setWidth(widthHeight[0]);
            entity.setHeight(widthHeight[1]);
            list.add(rotatePicturePosition, entity);
            mDragAdapter.notifyDataSetChanged();
        } else if (REQUEST_LOCATION_CALLBACK == requestCode) {    //选择集合地址回调
            if (data != null) {
                // A returned location overwrites the city name, the coordinates, both address
                // strings and both ids together.
                CarFriendLocationBean carFriendLocationBean = data.getParcelableExtra("location");
                if (carFriendLocationBean != null) {
                    cityName = carFriendLocationBean.getCity();
                    lat = carFriendLocationBean.getLat();
                    lon = carFriendLocationBean.getLng();
                    address = carFriendLocationBean.getName();
                    addressDetail = carFriendLocationBean.getAddress();
                    gatherPlaceTv.setText(address);
                    cityId = carFriendLocationBean.getCityId();
                    provineId = carFriendLocationBean.getProvineId();
                }
                // When the location screen gives no usable city or province id, the ids are looked
                // up asynchronously by city name through getProAndCityId.
                if (cityId == null || provineId == null || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(provineId) || "0".equals(cityId) || "0".equals(provineId)) {
                    getProAndCityId();
                }
            }
        } else if (SELECT_IMAGE_DATA == requestCode && resultCode == RESULT_OK) {   //调用选择图片（分享封面）回调
            Bundle bundle;
            if (data != null) {
                bundle = data.getExtras();
            } else {
                bundle = null;
            }
            if (bundle != null) {
                // Only the first returned path becomes the cover. An empty list or an empty path
                // leaves the current cover unchanged.
                ArrayList<String> pathList = data.getStringArrayListExtra("selected_image_list");
                if (pathList != null && !pathList.isEmpty()) {
                    String path = pathList.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        mCoverImg = path;
                        frontCoverImageView.setPictureURI(Uri.parse("file://" + path));
                        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(getResources());
                        AHRoundingParams roundingParams = new AHRoundingParams();
                        roundingParams.setCornersRadius(ScreenUtils.dpToPxInt(this, 4));
                        displayOptions.setRoundingParams(roundingParams);
                        frontCoverImageView.setDisplayOptions(displayOptions);
                    }
                }
            }
        } else if (REQUEST_CATEGORY_CALLBACK == requestCode && resultCode == RESULT_OK) {         //选择活动分类回调
            Bundle bundle;
            if (data != null) {
                bundle = data.getExtras();
            } else {
                bundle = null;
            }
            if (bundle != null) {
                int categoryId = bundle.getInt("categoryId");
                String categoryName = bundle.getString("categoryName");
                // The id is accepted only together with a non-empty name, so categoryId and the
                // displayed label always change as a pair.
                if (!TextUtils.isEmpty(categoryName)) {
                    this.categoryId = categoryId;
                    this.categoryName = categoryName;
                    categoryView.setText(categoryName);
                }
            }
        } else if (REQUEST_CAR_FRIEND_RN_CALLBACK == requestCode && resultCode == RESULT_OK) {   //选择车友圈（发送到哪个主题）回调
            Bundle bundle;
            if (data != null) {
                bundle = data.getExtras();
            } else {
                bundle = null;
            }
            if (bundle != null) {
                // The circle screen returns JSON in "native_async_dat" with "id" and a URL-encoded
                // "name". A negative id or an empty name sets the label to "选填" and keeps the old
                // cyqId. An unparsable id or invalid JSON is caught and changes nothing. An empty
                // payload clears the label.
                String camera_return_data = bundle.getString("native_async_dat", "");
                if (!TextUtils.isEmpty(camera_return_data)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(camera_return_data);
                        int cyhid = -1;
                        cyhid = Integer.parseInt(obj.optString("id"));
                        if (cyhid >= 0
                                && !TextUtils.isEmpty("" + obj.optString("name"))) {
                            cyqId = cyhid;
                            cyhName = URLDecoder.decode(obj.optString("name"), "utf-8");
                            publishGroupView.setText(cyhName);
                        } else {
                            publishGroupView.setText("选填");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    publishGroupView.setText("");
                }
            }
        }
        checkPublishBtn();
    }

    private String disposeImage(String path, int orientation) {
        // Decodes the full file, rotates it by the given orientation and saves a smaller cached
        // copy. The bitmap is recycled once it has been saved, and the copy's path is returned.
        Bitmap bm = ImageHandleUtil.getRawBitmap(path);
        bm = ImageHandleUtil.rotate(orientation, bm);
        String newpath = ImagesUtils.saveCacheForSmall(bm, path);
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
        return newpath;
    }


    /**
     * The location fields are filled from the location screen or from loaded details. The ids are
     * strings that stay "0" until a location is known.
     */
    private String cityName = "";
    private String address = "";
    private String addressDetail = "";
    private String cityId = "0";
    private String provineId = "0";
    private double lat;
    private double lon;

    private void getProAndCityId() {
        // Runs asynchronously, so cityId and provineId keep their previous values until the
        // response arrives. A city matches when cityName contains its name. The break leaves only
        // the inner loop, so a match in a later province overwrites an earlier one.
        AreaServant areaServant = new AreaServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, false);
        areaServant.getAreaData(new ResponseListener<List<ProvinceEntity>>() {
            @Override
            public void onReceiveData(List<ProvinceEntity> provinceEntityList, EDataFrom eDataFrom, Object o) {
                for (ProvinceEntity p : provinceEntityList) {
                    List<CityEntity> cityList = p.getCityList();
                    for (CityEntity c : cityList) {
                        if (!TextUtils.isEmpty(cityName) && cityName.contains(c.getName())) {
                            cityId = c.getId();
                            provineId = p.getId();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object exception) {
                super.onFailure(error, exception);
                LogUtil.e("tovan", "----省市错误e----");
            }
        });
    }

    /**
     * 用来隐藏安卓自带键盘
     */
    public void hideKeyBoard() {
        try {
            // When no view has focus, getCurrentFocus returns null. The resulting exception is
            // caught and printed, and the keyboard is left as it is.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(CarFriendPublishGatheringActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom popup offering free, on-site and online payment. Free is applied at once, while the
     * other two open their own dialogs with this popup still showing behind them.
     */
    private class CostSelectPopWindow extends PopupWindow implements View.OnClickListener {

        private View mPopView;
        private TextView cancleBtn;
        private TextView onlinePaymentTv;
        private TextView localePaymentTv;
        private TextView freePaymentTv;
        /**
         * Index of the option to highlight. Only 1, free, and 2, on-site, change any background.
         */
        private int select = 0;

        public CostSelectPopWindow(Context context, int select) {
            this.select = select;
            init(context);
            setPopupWinidow();
        }

        private void init(Context context) {
            mPopView = LayoutInflater.from(context).inflate(R.layout.gathering_cost_select_layout, null);
            cancleBtn = (TextView) mPopView.findViewById(R.id.cancle_btn);
            cancleBtn.setOnClickListener(this);
            onlinePaymentTv = (TextView) mPopView.findViewById(R.id.online_payment);
            onlinePaymentTv.setOnClickListener(this);
            localePaymentTv = (TextView) mPopView.findViewById(R.id.locale_payment);
            localePaymentTv.setOnClickListener(this);
            freePaymentTv = (TextView) mPopView.findViewById(R.id.free_payment);
            freePaymentTv.setOnClickListener(this);
            setSelectCost(select);
        }

        private void setPopupWinidow() {
            this.setContentView(mPopView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and touchable outside lets a tap outside dismiss the popup. While it
            // is open, the activity window is dimmed to alpha 0.4, and the dismiss listener sets
            // it back to 1.
            this.setFocusable(true);
            this.setAnimationStyle(R.style.mypopwindow_anim_style);
            this.setOutsideTouchable(true);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                }
            });
        }

        private void setSelectCost(int select) {
            // Case 1 highlights free and case 2 highlights on-site. Every other value leaves the
            // backgrounds defined in the layout.
            switch (select) {
                case 1:
                    freePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_selected_bg));
                    onlinePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                    localePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                    break;
                case 2:
                    localePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_selected_bg));
                    onlinePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                    freePaymentTv.setBackground(getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancle_btn:
                    this.dismiss();
                    break;
                case R.id.online_payment:
                    // The online dialog receives startTime. On confirm, this listener only hides
                    // the keyboard and closes the popup.
                    OnlineCostDialog onlineCostDialog = new OnlineCostDialog(CarFriendPublishGatheringActivity.this, 0, startTime);
                    onlineCostDialog.setDialogListener(new OnlineCostDialog.DialogListener() {
                        @Override
                        public void sendOnClick(String Content) {
                            hideKeyBoard();
                            CostSelectPopWindow.this.dismiss();
                        }

                        @Override
                        public void cancelClick() {
                        }

                        @Override
                        public void onDialogShow() {

                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    });
                    onlineCostDialog.show();
                    break;
                case R.id.locale_payment:
                    // On confirm, and again on dismiss, the on-site dialog's listener hides the
                    // keyboard. Confirm also closes the popup.
                    LocalePaymentDialog localePaymentDialog = new LocalePaymentDialog(CarFriendPublishGatheringActivity.this, 0);
                    localePaymentDialog.setDialogListener(new LocalePaymentDialog.DialogListener() {
                        @Override
                        public void sendOnClick(String Content) {
                            hideKeyBoard();
                            CostSelectPopWindow.this.dismiss();
                        }

                        @Override
                        public void cancelClick() {
                        }

                        @Override
                        public void onDialogShow() {

                        }

                        @Override
                        public void onDialogDismiss() {
                            hideKeyBoard();
                        }
                    });
                    localePaymentDialog.show();
                    break;
                case R.id.free_payment:
                    this.dismiss();
                    // Free is applied directly, with empty money, a refund flag of 2 and 0 refund
                    // days.
                    setSelectCostType(FREE_PAYMENT, "", 2, 0);
                    break;
            }
        }
    }

    public void setSelectCostType(int type, String money, int supportRefund, int day) {
        // Stores all four cost values and then relabels the cost row. Example: (LOCALE_PAYMENT,
        // "50") shows "50 (现场支付)", FREE_PAYMENT shows "免费", and any other type keeps the previous
        // label.
        selectCostType = type;
        this.costMoney = money;
        this.supportRefund = supportRefund;
        refundDay = day;
        if (type == LOCALE_PAYMENT) {
            costTv.setText(money + " (现场支付)");
        } else if (type == FREE_PAYMENT) {
            costTv.setText("免费");
        }
    }

    private boolean checkPublishBtnVerdict() {
        // Applies the same rules as publishBtnVerdict except the cover check, and shows no toasts.
        // The trimmed title must be 5 to 20 characters long: "  ab  " trims to 2 and fails. The
        // description needs at least one non-space character.
        boolean isCanPublish = false;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(maxUserCount) && selectCostType != 0) {
                int categoryLength = categoryView.getText().toString().trim().length();
                if (categoryLength > 0) {
                    int descLegth = gatheringNameInputEt.getText().toString().trim().length();
                    if (descLegth > 0 && descLegth >= 5 && descLegth <= 20) {
                        descLegth = gatheringDesInputEv.getText().toString().trim().length();
                        if (descLegth > 0) {
                            isCanPublish = true;
                        }
                    }
                }
        }
        return isCanPublish;
    }

    private void checkPublishBtn() {
        // Only the text color changes. The button stays clickable, and a click runs the full check
        // in publishBtnVerdict.
        if (checkPublishBtnVerdict()) {
            publishBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
        } else {
            publishBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a11));
        }
    }

    private boolean publishBtnVerdict() {
        // Returns true when a field is invalid, despite the method's name. The checks run in a
        // fixed order: cover, start time, end time, start before end, address, count, cost,
        // category, title present, title length, description. The first failure shows its toast
        // and returns, so the user sees one message at a time.
        boolean isParamError = false;
        //检测封面图
        if (TextUtils.isEmpty(mCoverImg)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "活动封面不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        if (TextUtils.isEmpty(startTime)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "集合时间不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        //检测结束时间
        if (TextUtils.isEmpty(endTime)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "结束时间不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date endData;
            Date startData;
            try {
                startData = sdf.parse(startTime);
                endData = sdf.parse(endTime);
            } catch (Exception e) {
                e.printStackTrace();
                startData = new Date();
                endData = new Date();
            }
            if (startData.getTime() >= endData.getTime()) {
                AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                        Gravity.NO_GRAVITY,
                        getString(R.string.gathering_end_time_error),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }


        if (TextUtils.isEmpty(address)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "请选择集合地点",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(maxUserCount)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "活动人数不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (selectCostType == 0) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "活动费用不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }


        int categoryLength = categoryView.getText().toString().trim().length();
        if (categoryLength <= 0) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "请选择活动类别",
                    Toast.LENGTH_SHORT).show();
            return true;
        }


        // Both title checks use the trimmed length. Surrounding spaces therefore never count
        // toward the 5 to 20 character range.
        int descLegth = gatheringNameInputEt.getText().toString().trim().length();
        if (descLegth <= 0) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "活动名称不能为空",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!(descLegth >= 5 && descLegth <= 20)) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                   "活动名称为5-20字",
                    Toast.LENGTH_SHORT).show();
            return true;
        }


        //检测活动描述
        descLegth = gatheringDesInputEv.getText().toString().trim().length();
        if (descLegth <= 0) {
            AHToastUtil.makeText(CarFriendPublishGatheringActivity.this,
                    Gravity.NO_GRAVITY,
                    "请填写活动介绍",
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        return isParamError;
    }

    @Override
    public void onBackPressed() {
        // Cancellation is logged only when the screen closes without a dialog. When the
        // confirmation dialog appears, its OK button finishes the screen instead.
        if (!backBtnVerdict()){
            ClickPvUtil.carFriendCancelActivityPv(cyhId + "",gatheringid+"");
            setPvEnabled(true);
            finish();
        }
    }

    /**
     * 判断回退按钮是否能够回退，已编辑内容时弹出确认框并返回true
     */
    private boolean backBtnVerdict(){
        // Any entered time, address, count, cost, title, description or real picture counts as
        // unsaved work. In that case the confirmation dialog is shown and true is returned, so the
        // caller does not finish. Cover image, category and circle are not part of this check.
        boolean isBack = false;
        int nameSize = gatheringNameInputEt.getText().toString().trim().length();
        int desSize = gatheringDesInputEv.getText().toString().trim().length();
        boolean hasPic = false;
        for (int i = 0; i < mPublishEntityList.size(); i++) {
            String imgurl = mPublishEntityList.get(i).getImage();
            if (!ADD_ITEM_INDEX.equals(imgurl)) {
                hasPic = true;
                break;
            }
        }

        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)
                && TextUtils.isEmpty(address) && TextUtils.isEmpty(maxUserCount)
                && selectCostType == 0 && nameSize <= 0
                && desSize <= 0 && !hasPic){
            isBack = false;
        } else {
            AHCustomDialog dialog = new AHCustomDialog(this);
            dialog.setMessage("退出后编辑的内容不保存");
            dialog.setOkBtnOnClickListener("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setCancelBtnOnClickListener("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            isBack = true;
        }
        return isBack;
    }

    @Override
    protected void onDestroy() {
        // Dismisses any upload dialog and unregisters from the upload tool. It also cancels a
        // pending detail request, if one was ever created.
        super.onDestroy();
        dismissProgressDialog();
        PublishAskUploadJobTools.getInstance().removeReceive(this);
        if (mCarFriendtetActivityDetailServant != null) {
            mCarFriendtetActivityDetailServant.cancel();
        }
    }

    /**
     * 上传进度dialog
     */
    public void showProgressDialog(Context context, String notice) {
        // Each call creates a new dialog and replaces the field. "..." is appended to the notice,
        // so "发送中" is shown as "发送中...". A null notice leaves the new dialog created but not
        // shown.
        mProgressDialog = new AHCustomProgressDialog(context);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (notice != null) {
            notice += "...";
            mProgressDialog.setMessage(notice);
            mProgressDialog.show();
        }

    }

    /**
     * 取消进度dialog
     */
    private void dismissProgressDialog() {
        // Any failure while dismissing is logged instead of propagating.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "dismissProgressDialog", e);
        }
    }

    @Override
    public void onUploadStart(int id) {

    }

    @Override
    public void onUploading(String id) {

    }

    @Override
    public void onUploadFinish(String id, boolean status) {
        // The progress dialog is dismissed for every result. A failed upload leaves the screen
        // open with all fields intact.
        dismissProgressDialog();
        // An edit succeeds with a toast and returns RESULT_OK to the caller. A new activity
        // finishes and then opens the activity list route with activitytype=1.
        if (gatheringid != 0 && status) {  //修改活动
            AHCustomToast.makeTextShow(this, Gravity.NO_GRAVITY, "修改成功");
            setPvEnabled(true);
            setResult(RESULT_OK);
            finish();
        } else if (gatheringid == 0 && status) {      //发布活动
            setPvEnabled(true);
            finish();
            //跳转至活动列表界面
            String picneturlStr = null;
            try {
                picneturlStr = URLEncoder.encode("rn://Club_Carfriend/CFActivityList?activitytype=1","utf-8");
                String reslutStr = "autohome://rninsidebrowser?url="+picneturlStr;
                Intent intent = new Intent().setData(Uri.parse(reslutStr));
                IntentHelper.invokeActivityForResult(this, intent, REQUEST_CAR_FRIEND_RN_CALLBACK);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取活动详情接口
     */
    private CarFriendtetActivityDetailServant getCarFriendtetActivityDetailServant() {
        // Created on first use and kept, so onDestroy can cancel the same request object.
        if (mCarFriendtetActivityDetailServant == null) {
            mCarFriendtetActivityDetailServant = new CarFriendtetActivityDetailServant();
        }
        return mCarFriendtetActivityDetailServant;
    }

    /**
     * DragAdapter calls updateItem after it changes the image list. The add tile is restored when
     * it is missing and there is room: four pictures with no tile, minus one deleted, leave three
     * entries and the tile comes back.
     */
    public class UpdateItemListener implements
            DragAdapter.IUpdateGridViewItemListener {

        @Override
        public void updateItem(String path, int index) {
            boolean isHasAddItem = false;
            List<PublishEntity> list = mDragAdapter.getImageList();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getImage().equals(ADD_ITEM_INDEX)) {
                    isHasAddItem = true;
                    break;
                }
            }

            if (!isHasAddItem
                    && list.size() < MAX_SELECT_NUM
            ) {
                PublishEntity addEntity = new PublishEntity();
                addEntity.setImage(ADD_ITEM_INDEX);
                list.add(addEntity);
                mDragAdapter.setAdd(true);
            }
            mDragAdapter.notifyDataSetChanged();

        }

        @Override
        public void updateItemPosition(List<PublishEntity> imageList) {
            // The adapter reorders the list itself, so this callback only redraws the grid.
            mDragAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载活动详情
     */
    private void loadActivityDate() {
        //网络可用检测
        if (NetUtil.CheckNetState()) {
            // When offline, only a toast is shown. In edit mode the loading view from initView
            // then stays up with no retry.
            errorLayout.setErrorType(4);// 加载中状态
            errorLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            getCarFriendtetActivityDetailServant().getActivityDetailData(gatheringid + "", new ResponseListener<GatheringActivityDetailBean>() {
                @Override
                public void onReceiveData(GatheringActivityDetailBean gatheringActivityDetailBean, EDataFrom eDataFrom, Object o) {
                    // A response arriving after the screen started finishing is ignored, so it
                    // does not touch views that are going away.
                    if (isFinishing()) {
                        return;
                    }
                    if (gatheringActivityDetailBean != null && gatheringActivityDetailBean.getResult() != null) {
                        GatheringActivityDetailBean.ResultBean resultBean = gatheringActivityDetailBean.getResult();
                        String coverImg = resultBean.getCoverimg();
                        mCoverImg = coverImg;
                        frontCoverImageView.setPictureUrl(coverImg);
                        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(getResources());
                        AHRoundingParams roundingParams = new AHRoundingParams();
                        roundingParams.setCornersRadius(ScreenUtils.dpToPxInt(CarFriendPublishGatheringActivity.this, 4));
                        displayOptions.setRoundingParams(roundingParams);
                        frontCoverImageView.setDisplayOptions(displayOptions);

                        cyqId = resultBean.getCyqid();
                        categoryId = resultBean.getCategoryid();
                        mId = resultBean.getId();

                        // The server time is cut after the minutes. With a limit of 3, "…
                        // 08:30:00" splits into "… 08", "30" and "00", and rejoining the first two
                        // gives "… 08:30", the pattern the pickers and checks expect. A value with
                        // no colon is used as it is.
                        String[] gatherTimes = resultBean.getGathertime().split(":", 3);
                        if (gatherTimes.length == 3) {
                            startTime = gatherTimes[0] + ":" + gatherTimes[1];
                            startTimeTv.setText(startTime);
                        } else if (gatherTimes.length == 2) {
                            startTime = gatherTimes[0] + ":" + gatherTimes[1];
                            startTimeTv.setText(startTime);
                        } else {
                            startTime = resultBean.getGathertime();
                            startTimeTv.setText(startTime);
                        }

                        String[] endTimes = resultBean.getEndtime().split(":", 3);
                        if (endTimes.length == 3) {
                            endTime = endTimes[0] + ":" + endTimes[1];
                            endTimeTv.setText(endTime);
                        } else if (endTimes.length == 2) {
                            endTime = endTimes[0] + ":" + endTimes[1];
                            endTimeTv.setText(endTime);
                        } else {
                            endTime = resultBean.getEndtime();
                            endTimeTv.setText(endTime);
                        }


                        address = resultBean.getAddress();
                        cityId = resultBean.getCityid() + "";
                        provineId = resultBean.getProvinceid() + "";
                        gatherPlaceTv.setText(address);
                        maxUserCount = resultBean.getMaxnumber() + "";
                        maxUserCountTv.setText(maxUserCount);

                        publishGroupView.setText(resultBean.getCyqname());
                        categoryView.setText(resultBean.getCategoryname());

                        // Paytype and cost come from the server. setSelectCostType then receives
                        // the current supportRefund and refundDay fields, because the loaded
                        // details do not supply them here.
                        selectCostType = resultBean.getPaytype();
                        costMoney = resultBean.getCost() + "";
                        if (resultBean.getIsopen() == 1) {
                            switchItemView.setChecked(true);
                        } else {
                            switchItemView.setChecked(false);
                        }

                        setSelectCostType(selectCostType, costMoney, supportRefund, refundDay);
                        gatheringNameInputEt.setText(resultBean.getTitle());
                        gatheringDesInputEv.setText(resultBean.getIntroduction());
                        wordNum.setText(gatheringDesInputEv.getText().length() + "");

                        // Empty pieces of the comma-separated list are skipped. The add tile is
                        // appended when the split count is below MAX_SELECT_NUM. Example: "a,b"
                        // gives two pictures plus the tile.
                        String pics = resultBean.getImgs();
                        String[] imgs = pics.split(",");
                        if (!TextUtils.isEmpty(pics)) {
                            for (int i = 0; i < imgs.length; i++) {
                                if (!TextUtils.isEmpty(imgs[i])) {
                                    PublishEntity entity = new PublishEntity();
                                    entity.setImage(imgs[i]);
                                    mPublishEntityList.add(entity);
                                }
                            }
                        }
                        if (imgs.length < MAX_SELECT_NUM) {
                            PublishEntity addEntity = new PublishEntity();
                            addEntity.setImage(ADD_ITEM_INDEX);
                            mPublishEntityList.add(addEntity);
                            mDragAdapter.setAdd(true);
                        }
                        mDragAdapter.notifyDataSetChanged();
                        errorLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        // The page view for edit mode starts only now, after the form has been
                        // filled.
                        createPvParams();
                        endLastedBeginNext(mPvParams);
                        // The button is colored active directly, without going through
                        // checkPublishBtn.
                        publishBtn.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    if (isFinishing()) {
                        return;
                    }
                    errorLayout.setErrorType(1);// 加载失败状态
                    errorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    super.onFailure(error, o);
                    LogUtil.v("mira", "==mira===CarFriendtetActivityDetailServant===onFailure==" + error.errorMsg + ",code=" + error.errorcode);
                }
            });
        } else {
            AHCustomToast.makeTextShow(this, Gravity.NO_GRAVITY, getResources().getString(R.string.network_disabled));
        }

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the untrimmed length, while validation uses the trimmed length.
            // The color turns gray at zero characters and dark otherwise.
            int len = s.length();
            String text = String.valueOf(len);
            wordNum.setText(text);
            if (len == 0) {
                wordNum.setTextColor(Color.parseColor("#C5CAD4"));
            } else {
                wordNum.setTextColor(Color.parseColor("#111E36"));
            }
            checkPublishBtn();
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a child screen that was not the camera or the gallery rebuilds the
        // page-view parameters and starts a new page view.
        if (!isEndPv) {
            createPvParams();
            isViewCreated = true;
            endLastedBeginNext(mPvParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isEndPv here means it only spans the one trip to the camera or the gallery. In
        // edit mode the cursor moves to the end of the title 300 ms later.
        setPvEnabled(false);
        isEndPv = false;
        if (gatheringid != 0){
            final String title = gatheringNameInputEt.getText().toString();
            if( title != null && title.length() > 0){
                gatheringNameInputEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gatheringNameInputEt.setSelection(title.length());
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page view ends on pause unless the screen is leaving for the camera or the gallery.
        if (!isEndPv){
            endPv();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the start picker persists between taps, so it is the only one resized. The end
        // picker is rebuilt on every tap anyway.
        if (startDatePicker != null) {
            startDatePicker.resize();
        }
    }

    /**
     * 创建/刷新 pv请求参数
     */
    private void createPvParams() {
        // Page-view parameters are the user id, objectid set to cyhId and actid set to
        // gatheringid, which is "0" for a new activity.
        CarFriendUmsParam param = new CarFriendUmsParam();
        param.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        param.put("objectid",cyhId + "",2 );
        param.put("actid", gatheringid + "", 3);
        mPvParams = param;
        setPvLabel("cf_publish_event_page");
    }
}
