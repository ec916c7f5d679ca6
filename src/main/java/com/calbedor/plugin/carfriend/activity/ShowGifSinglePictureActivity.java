/*
 * Shows a single animated picture, taken from the imageUrl extra, in a square half the screen
 * width wide, with a close button that finishes the activity. onCreate sizes the views first, then
 * reads the URL, then loads it.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.plugin.carfriend.R;

public class ShowGifSinglePictureActivity extends BaseActivity implements View.OnClickListener {
    public static final String IMG_URL_KEY = "imageUrl";
    private ImageView mCloseBtn;
    private String imgUrl;
    private AHPictureView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The animation style is assigned before super.onCreate so it is already set when the base
        // class runs its own setup.
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_friend_show_gif_emoji_layout);

        initView();
        getIntentData();
        showPic();
    }

    private void initView() {
        mCloseBtn = (ImageView) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);
        picView = (AHPictureView) findViewById(R.id.emoji_img);
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Width and height are both half the screen width, e.g. 1080 px gives a 540 by 540
        // picture; the params are changed in onCreate, before the first layout pass.
        layoutParams.width = screenWidth / 2;
        layoutParams.height = screenWidth / 2;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            imgUrl = intent.getStringExtra(IMG_URL_KEY);
        }
    }

    private void showPic() {
        // A missing or empty URL leaves the picture view unloaded.
        if (!TextUtils.isEmpty(imgUrl)) {
            picView.setPictureGifUrl(imgUrl, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_btn:
            finish();
            break;
        default:
            break;
        }
    }

    public void onSkinChangedActivity() {
    }
}
