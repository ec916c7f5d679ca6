/*
 * Hosts a circle-square fragment under a navigation bar titled "圈子" whose back icon closes the
 * screen. onCreate sets the layout first so that initView and the fragment container can find
 * their views. It then gives the fragment a "from" argument of 1002.
 */
package com.calbedor.plugin.carfriend.module.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.fragment.CarFriendCircleSquareFragment;

public class CarFriendCircleSquareActivity extends BaseFragmentActivity {
    private AHCommonNavigationBar mNavigationBar;

    /**
     * Empty hook, so this screen does nothing when the skin changes.
     */
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_circle_square);
        initView();
        CarFriendCircleSquareFragment fragment = new CarFriendCircleSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1002);
        fragment.setArguments(bundle);
        // replace puts the fragment into the container and removes any fragment already there, and
        // commit schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_car_friend_circle_square_fragment_container, fragment)
                .commit();
    }

    private void initView() {
        this.mNavigationBar = (AHCommonNavigationBar) this.findViewById(R.id.activity_car_friend_circle_square_navigation_bar);

        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mNavigationBar.setTitleText("圈子");
        // Converts 17sp to pixels with the display's scaled density, so the title follows the
        // user's font size setting, and the value passed on is in pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f, getResources().getDisplayMetrics());
        mNavigationBar.setTitleTextSize(px);
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
