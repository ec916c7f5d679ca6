/*
 * Shows an image from the launch intent's url, lets the user rotate it, and on confirmation writes
 * rotated copies to a cache and returns their paths and size. onCreate reads the url and smallUrl
 * extras and then calls initView, initData and initListener in that order, because the later steps
 * use the views found first. The rotate button turns the RotateImageView, and the finish button
 * runs executeRotateImage, which reads the view's accumulated angle and bitmap. The activity
 * finishes after every confirmation, whether or not a result was set.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.ImageHandleUtil;
import com.calbedor.plugin.carfriend.view.RotateImageView;

public class PicRotateActivity extends BaseCustomAnimFragmentActivity  implements View.OnClickListener{
    private ImageView tvCancel;
    private TextView tvFinish;
    private RotateImageView mRotateImageView;
    private ImageView imageRotate;
    /**
     * Both fields start from the launch extras, and executeRotateImage replaces them with cache
     * paths once a rotation is saved.
     */
    String url = "";
    String smallUrl = "";
    private int mWidth;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_rotate_activity);
        url = getIntent().getStringExtra("url");
        smallUrl = getIntent().getStringExtra("smallUrl");
        initView();
        initData();
        initListener();
    }

    private void initView(){
        tvCancel = (ImageView) findViewById(R.id.tvCancel);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        imageRotate = (ImageView) findViewById(R.id.rotateimage);
        mRotateImageView = (RotateImageView) findViewById(R.id.retateView);
    }

    private void initData(){
        if (!TextUtils.isEmpty(url)){
            if (url.startsWith("http") || url.startsWith("https")){
                AHPictureHelper.getInstance().loadBitmap(url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        mRotateImageView.setImageBitmap(bitmap);
                    }
                    // When loading fails nothing is shown, and the rotate view stays empty.
                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }
                });
            } else {
                AHPictureHelper.getInstance().loadBitmap("file://" + url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String s, Bitmap bitmap) {
                        mRotateImageView.setImageBitmap(bitmap);
                    }
                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }
                });
            }
        }
    }

    private void initListener(){
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        imageRotate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvFinish:
                // The progress bar is shown and both buttons are disabled before the save. The
                // save runs synchronously here and always ends in finish(), so repeated taps
                // cannot start a second save.
                mRotateImageView.setShowProgressBar(true);
                tvFinish.setEnabled(false);
                imageRotate.setEnabled(false);
                executeRotateImage();
                break;
            case R.id.rotateimage:
                // Each tap asks the view for a further 90 degrees; executeRotateImage later reads
                // back the total angle.
                mRotateImageView.rotateImage(90);
                break;
        }
    }

    private void executeRotateImage() {
        try {
            // With no rotation nothing is written and no result is set, so the caller gets
            // RESULT_CANCELED.
            if (mRotateImageView.getRotatedDegrees() != 0) {
                Bitmap bitmap = mRotateImageView.getBitmap();
                // A copy of the displayed bitmap is cached, and its path becomes the returned
                // smallUrl.
                Bitmap sB = AHBitmap.createBitmap(bitmap);
                smallUrl  = ImageUtils.saveCache(sB);
                ImageHandleUtil.cacheBitmap(sB);
                // For a remote source, the cached display copy serves as both url and smallUrl.
                // For a local file, the original is decoded again from its path and rotated by the
                // same angle, so url points to a separate rotated copy of the raw image.
                if (url.startsWith("http") || url.startsWith("https")){
                    url = smallUrl;
                }else{
                    Bitmap bitmap2 = ImageHandleUtil.getRawBitmap(url);
                    url = ImageUtils.saveCache(ImageHandleUtil.getRotateBitmap(mRotateImageView.getRotatedDegrees(),bitmap2));
                }
                // The size array is read as index 0 for height and index 1 for width.
                int[] ints = ImageUtils.getImgSize(url);
                mWidth = ints[1];
                mHeight = ints[0];
                // Reusing the launch intent sends its other extras back as well, alongside the
                // overwritten url, size and smallUrl.
                Intent intent = getIntent();
                intent.putExtra("url", url);
                intent.putExtra("urlWidth", mWidth);
                intent.putExtra("urlHeight", mHeight);
                intent.putExtra("smallUrl", smallUrl);
                setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }
}
