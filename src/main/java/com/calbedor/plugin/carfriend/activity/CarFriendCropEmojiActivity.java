/*
 * Lets the user turn an image into a custom emoji and returns the outcome to the caller. The
 * source path comes from the IMAGE_PATH extra, which handleSchemeJump may first fill from the
 * imagepath query parameter of a scheme URI. initData loads that image at a size based on half the
 * screen width, rotates it by the angle read from the file, and shows it in the crop layout.
 * Tapping complete checks external storage, free space and the source file. doCropPhoto then
 * compresses the source image into a new time-named file and finishes with RESULT_OK, with the
 * outcome in the result extras.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.DialogUtils;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.view.EmojiPicCropImageLayout;

import java.io.File;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 自定义表情裁剪页
 **/
public class CarFriendCropEmojiActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EmojiPicCropImageLayout mCropImageLayout;
    private ImageView mBackBtn;
    private TextView mComplete;
    private String mImagePath;
    private int mScreenWidth;
    //页面来源
    public static final String PAGE_FROM = "PAGE_FROM";

    //图片路径
    public static final String IMAGE_PATH = "IMAGE_PATH";

    //裁剪成功后的保存地址
    public static final String SAVE_PATH = "SAVE_PATH";

    //裁剪之前的原图地址
    public static final String ORIGIN_PATH = "ORIGIN_PATH";

    //裁剪结果
    public static final String CROP_RESULT = "CROP_RESULT";

    /**
     * handleSchemeJump stores the fromtype query parameter under this key as an Integer.
     */
    public static final String FROM_TYPE = "FROM_TYPE";

    //裁剪成功
    public static final String CROP_SUCCESS = "0";

    //裁剪失败
    public static final String CROP_FAIL = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(pointOnCreate, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_pic_crop_layout);
        // Has to run before IMAGE_PATH is read, because it may copy the path from the launch URI
        // into the intent's extras.
        handleSchemeJump();
        mImagePath = getIntent().getStringExtra(CarFriendCropEmojiActivity.IMAGE_PATH);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only half of this width is used, as the target size when the image is decoded.
        mScreenWidth = dm.widthPixels;
        initView();
        initData();
    }

    /**
     * scheme 跳转参数处理
     */
    private void handleSchemeJump() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        LogUtil.d("jdoe", "CropPhotoActivity--scheme: " + uri);
        // Only a URI with a host is read. Each parameter overwrites its extra only when it is
        // non-empty, so extras passed in a plain intent stay as given.
        if (uri != null && uri.getHost() != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("fromtype"))) {
                intent.putExtra(CarFriendCropEmojiActivity.FROM_TYPE, Integer.valueOf(uri.getQueryParameter("fromtype")));
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("imagepath"))) {
                intent.putExtra(CarFriendCropEmojiActivity.IMAGE_PATH, uri.getQueryParameter("imagepath"));
            }
        }
    }

    private void initView() {
        mCropImageLayout = (EmojiPicCropImageLayout) findViewById(R.id.crop_image_layout);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mComplete = (TextView) findViewById(R.id.complete_btn);
        mComplete.setOnClickListener(this);
    }

    private void initData() {
        try {
            /**初始化图片**/
            //先判断一下图片的角度
            final int angle = ImageUtils.readPictureDegree(mImagePath);
            // Decoding is sized against half the screen width, for example 540 on a screen 1080
            // pixels wide. Any exception here leaves the crop layout with no image.
            Bitmap bitmap = ImagesUtils.compressPictureSize(mImagePath, mScreenWidth / 2);
            // A nonzero angle read from the file is applied, so the bitmap is rotated before
            // display.
            if (angle != 0) {
                bitmap = ImageUtils.rotate(bitmap, angle);
            }
            mCropImageLayout.setImageBitMap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void doCropPhoto() {
        // The progress dialog is shown and then dismissed within this call, around a compression
        // that runs directly in it.
        DialogUtils.showProgressDialog(this, getString(R.string.user_crop_emoji_hint), true);
        boolean isSuc = false;
        Date curDate = new Date(System.currentTimeMillis());
        // The file name starts with the current time in milliseconds, under the directory from
        // DiskUtil. Any file already at that name is deleted first.
        File mPicFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), curDate.getTime() + "_user_emoji.jpg");
        if (mPicFile.exists()) {
            mPicFile.delete();
        }
        try {
            isSuc = ImagesUtils.compressPicture(mImagePath, mPicFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogUtils.dismisssDialog();
        // Success needs both a true return from the compression and the file existing afterwards.
        // An exception leaves isSuc false, so it counts as failure.
        if (mPicFile.exists() && isSuc) {
            //成功，回调结果
            Intent intent = new Intent();
            intent.putExtra(SAVE_PATH, mPicFile.getAbsolutePath());
            intent.putExtra(ORIGIN_PATH, mImagePath);
            intent.putExtra(CROP_RESULT, CROP_SUCCESS);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //失败回调
            Intent intent = new Intent();
            intent.putExtra(SAVE_PATH, "");
            intent.putExtra(CROP_RESULT, CROP_FAIL);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.complete_btn) {
            //完成
            String eStatus = Environment.getExternalStorageState();
            // Cropping stops with a toast unless external storage is mounted.
            if (!eStatus.equals(Environment.MEDIA_MOUNTED)) {
                AHCustomToast.makeTextShow(this, 0, "\u6ca1\u6709\u68c0\u6d4b\u5230\u5185\u5b58\u5361");
                return;
            }
            String[] sdcardSize = DiskUtil.getSDCardStorageFreeSize();
            try {
                // Index 2 is parsed as the free amount and index 1 is compared with "MB". Only an
                // amount above 3 with unit "MB" passes, for example "5" and "MB". If parsing
                // throws, the check is skipped and cropping continues.
                int intValue = Integer.parseInt(sdcardSize[2]);
                if (!(intValue > 3 && sdcardSize[1].equals("MB"))) {
                    AHCustomToast.makeTextShow(this, 0, "SD\u5361\u7a7a\u95f4\u4e0d\u8db3");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The source file is checked again at the moment of the tap, not only on resume.
            File mPicFile = new File(mImagePath);
            if (!mPicFile.exists()) {
                AHCustomToast.makeTextShow(this, 0, getString(R.string.user_crop_emoji_pic_error_hint));
                return;
            }
            doCropPhoto();
        }
    }

    @Override
    public void onResume() {
        // Reports the resume to the visit-path tracer before the base class runs.
        JoinPoint point = Factory.makeJP(pointOnResume, this, this);
        VisitPathTracer.aspectOf().onActivityResumeBefore(point);
        super.onResume();
        // Warns on every resume if the source image is missing, but the page stays open.
        File mPicFile = new File(mImagePath);
        if (!mPicFile.exists()) {
            AHCustomToast.makeTextShow(this, 0, getString(R.string.user_crop_emoji_pic_error_hint));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog still showing when the page stops.
        DialogUtils.dismisssDialog();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    private static JoinPoint.StaticPart pointOnCreate;
    private static JoinPoint.StaticPart pointOnResume;

    static {
        initJoinPointFactory();
    }

    /**
     * Runs once from the static block when the class loads, building the join points that onCreate
     * and onResume pass to the tracer.
     */
    private static void initJoinPointFactory() {
        Factory factory = new Factory("CarFriendCropEmojiActivity.java", CarFriendCropEmojiActivity.class);
        pointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.carfriend.activity.CarFriendCropEmojiActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 56);
        pointOnResume = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.carfriend.activity.CarFriendCropEmojiActivity", "", "", "", "void"), 178);
    }
}
