/*
 * Full-screen viewer for a post's images. onCreate reads image URLs, an optional start index and
 * thumbnail bounds from the intent, wraps each URL in a PictureEntity and hands the list to a
 * PictureWatcher pager. The pager's page-change listener keeps seletedIndex and the "n / total"
 * title in step and restarts page-view timing for each new page. onResume and onPause bracket that
 * same timing, so logBeginPv and logEndPv pair up across both lifecycle and paging. A missing or
 * empty image list closes the screen with a toast.
 */
package com.calbedor.plugin.carfriend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.picutrewatcher.view.PictureWatcher;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子：全屏查看图片的页面
 */
public class CarFriendPictureContentActivity extends BaseFragmentActivity {

    private PictureWatcher pictureBrowser;

    private AHCommonNavigationBar mNavigationbar;

    private int totalNum;//图片总数

    private int seletedIndex;//当前被选中的图片索引

    private List<PictureEntity> pictureEntityList;

    private int index;

    private int pictureWidth;

    private int pictureHeight;

    private int pictureLocationX;

    private int pictureLocationY;

    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, and requestWindowFeature must come before setContentView
        // or Android throws. Together with overridePendingTransition(0, 0) in finish, this opens
        // and closes the viewer without a stock activity animation.
        defaultAnimationEnable = false;
        activityAnimationStyle = 0;//动画效果
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_picture_content);

        // Each link of the chain is null-checked before the content root is made transparent.
        if(getWindow() != null && getWindow().getDecorView() != null &&
                getWindow().getDecorView().findViewById(android.R.id.content) != null){
            getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.TRANSPARENT);
        }

        initView();

        ArrayList<String> images = getIntent().getStringArrayListExtra("images");

        // -1 when the extra is absent; refreshUI turns any out-of-range index into 0.
        index = getIntent().getIntExtra("index", -1);

        pictureWidth = getIntent().getIntExtra("width", 0);

        pictureHeight = getIntent().getIntExtra("height", 0);

        pictureLocationX = getIntent().getIntExtra("locationX", 0);

        pictureLocationY = getIntent().getIntExtra("locationY", 0);

        // The bounds are all or nothing: if any of the four is not positive, all become 0. For
        // example x=0, y=300, w=200, h=150 gives all zeros, so initFirstDisplayConfig never
        // receives a partial rectangle.
        if (pictureLocationX <= 0 || pictureLocationY <= 0 || pictureWidth <= 0 || pictureHeight <= 0) {
            pictureWidth = 0;
            pictureHeight = 0;
            pictureLocationX = 0;
            pictureLocationY = 0;
        }

        if (images == null || images.isEmpty()) {
            // finish only schedules the close, so the toast after it is still shown.
            finish();
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前图片不支持看大图");
        } else {
            pictureEntityList = translateImage(images);
            if (pictureEntityList == null || pictureEntityList.isEmpty()) {
                finish();
                AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "当前图片不支持看大图");
            } else {
                refreshUI(pictureEntityList, index);
            }
        }
    }

    List<PictureEntity> list = new ArrayList<>();

    /**
     * Keeps the input order, so pager positions match the intent's URL order, and sets only the
     * big-image URL on each entity. Returns an empty list, never null, for null or empty input.
     */
    private List<PictureEntity> translateImage(List<String> images) {
        List<PictureEntity> pictureEntityList = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            for (String image : images) {
                PictureEntity pictureEntity = new PictureEntity();
                pictureEntity.setBigImageUrl(image);
                pictureEntityList.add(pictureEntity);
            }
        }
        return pictureEntityList;
    }

    /**
     * 初始化界面的view
     */
    private void initView(){
        mNavigationbar = (AHCommonNavigationBar) findViewById(R.id.picture_content_title);
        mNavigationbar.setBackgroundColor(getResources().getColor(R.color.color1680));
        mNavigationbar.setLeftIcon(getResources().getDrawable(R.drawable.icon_close_white));
        // The close icon on the left of the navigation bar ends the viewer through the overridden
        // finish.
        mNavigationbar.setLeftOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CarFriendPictureContentActivity.this.finish();
            }
        });
        mNavigationbar.setTitleTextColor(Color.WHITE);
        pictureBrowser = (PictureWatcher) findViewById(R.id.picture_content_browser);
        pictureBrowser.setTranslucentStatus(ScreenUtils.getStatusBarHeight(this));
        pictureBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so onResume can log the page the user was on; it stays 0 until the pager
                // reports a selection.
                seletedIndex = position;
                setTitle(position + 1, totalNum);
                logEvent(position);

                // End then begin, so each selection closes the previous page-view span and opens a
                // new one under the same names.
                logEndPv();
                logBeginPv();
            }
        });
    }

    /**
     * 加载图片集合
     *
     * @param selectedPosition 被选图片位置
     */
    private void refreshUI(List<PictureEntity> pictureData, int selectedPosition) {
        if(pictureData != null && !pictureData.isEmpty()){
            // With 3 images, an index of -1 or 5 becomes 0 and the title reads "1 / 3".
            if(selectedPosition < 0 || selectedPosition >= pictureData.size()){
                selectedPosition = 0;
            }

            // Called before show, and receives zeros when onCreate rejected the thumbnail bounds.
            pictureBrowser.initFirstDisplayConfig(pictureWidth, pictureHeight,
                    pictureLocationX, pictureLocationY);

            pictureBrowser.show(pictureData, selectedPosition);

            // Kept in a field because the page listener needs the total when it rebuilds the
            // title.
            totalNum = pictureData.size();

            setTitle(selectedPosition + 1, totalNum);
        }
    }

    private void setTitle(int index, int total){
        // Page 2 of 5 gives "2 / 5"; callers pass a 1-based index.
        mNavigationbar.setTitleText(index + " / " + total);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every close path, including the early finish for empty input.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        logEndPv();
    }

    @Override
    public void onResume() {
        super.onResume();

        logBeginPv();

        // Posts the image event again for the current page each time the screen returns to the
        // foreground.
        logEvent(seletedIndex);
    }

    private void logEvent(int index){
        if (!CollectionUtils.isEmpty(pictureEntityList)) {
            // Skips indexes past the end: with 3 entities, index 3 gives 2 >= 3, which is false,
            // so nothing is posted.
            if (pictureEntityList.size() - 1 >= index) {
                CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
                carFriendUmsParam.put("objectid", String.valueOf(pictureEntityList.get(index).getId()), 1);
                carFriendUmsParam.put("typeid", "2", 2);
                UmsAnalytics.postEventWithParams("club_comm_page_qp_hd", carFriendUmsParam);//UMSPost
            }
        }
    }

    //CountPV begin-----------------------------------------------------
    private void logBeginPv(){
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();

        carFriendUmsParam.put("typeid", "2", 1);

        // The page-view name is the base name plus "_pv". The end call uses the same pair of names
        // so the two match up, and only the begin call carries the typeid map.
        UmsAgent.postPVBegin(this, "club_cf_big_pics_mode".concat("_pv"),
                "club_cf_big_pics_mode", null, carFriendUmsParam.getHashMap());

    }

    private void logEndPv(){
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();

        carFriendUmsParam.put("typeid", "2", 1);

        UmsAgent.postPVEnd(this, "club_cf_big_pics_mode".concat("_pv"),
                "club_cf_big_pics_mode");
    }

    //CountPV end-------------------------------------------------------

}
