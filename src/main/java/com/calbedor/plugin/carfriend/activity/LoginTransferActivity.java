/*
 * Stands between a topic page and the login flow: it shows a background image and a login button,
 * launches the login plugin, and on return tells its caller whether the user is now logged in.
 * Every exit sets RESULT_OK, and only the path back from login adds the isLogin extra.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

/**
 * 跳转登录的中转页面
 */
public class LoginTransferActivity extends BaseFragmentActivity {
    /**
     * Tags the login plugin launch so onActivityResult can tell its return apart from others.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;
    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_transfer);
        AHCommonNavigationBar navbar = (AHCommonNavigationBar) (Object) findViewById(R.id.login_transfer_navigation);
        navbar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        navbar.setTitleText("话题");
        navbar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        navbar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        navbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the nav button still returns RESULT_OK but without an isLogin extra,
                // so the caller must check whether the extra is present.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.go_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.invokeLoginAndRegistPlugin(LoginTransferActivity.this, LOGIN_REQUEST_CODE);
            }
        });

        //加载背景图片
        AHPictureView mPicView = (AHPictureView) findViewById(R.id.login_layout_bg);
        mPicView.setDisplayOptions(ImagesUtils.getPlaceHolderOptions(LoginTransferActivity.this, new ColorDrawable(Color.WHITE)));
		// The image URL is a fixed base path plus a file name; the white placeholder shows until
		// the image loads.
		mPicView.setPictureUrl("https://img.carfriend.example/app/mainSoftware/image/appbground/".concat("shareloginback.png"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login result code is ignored; the login state is read from UserHelper after the
        // return, and the page then closes.
        if (requestCode == LOGIN_REQUEST_CODE) {
            Intent intent = new Intent();
            intent.putExtra("isLogin", UserHelper.isLogin());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the same way as the left nav button: RESULT_OK with no isLogin extra, set
        // before the page finishes, as a result set after that is not delivered.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }
}
