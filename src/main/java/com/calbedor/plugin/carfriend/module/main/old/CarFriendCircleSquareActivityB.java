/*
 * Shows one CarFriendCircleSquareFragmentB in the layout's fragment container, handing it a "from"
 * argument of 1002, under a navigation bar whose left icon closes the screen. onCreate has to
 * inflate the layout first, because initView looks up the bar and the fragment transaction targets
 * the container, and both exist only after setContentView.
 */
package com.calbedor.plugin.carfriend.module.main.old;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;

@Deprecated
public class CarFriendCircleSquareActivityB extends BaseFragmentActivity {

    private AHCommonNavigationBar mNavigationBar;

    /**
     * Left empty, so a skin change does not restyle anything on this screen.
     */
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_circle_square);
        initView();
        CarFriendCircleSquareFragmentB carFriendCircleSquareFragmentB = new CarFriendCircleSquareFragmentB();
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1002);
        carFriendCircleSquareFragmentB.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_car_friend_circle_square_fragment_container, carFriendCircleSquareFragmentB).commit();
    }

    private void initView() {
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.activity_car_friend_circle_square_navigation_bar);
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        mNavigationBar.setTitleText("圈子");
        // Converts 17 sp into its size for the current display metrics before handing it to the
        // bar, so the title scales with the user's font setting.
        mNavigationBar.setTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17l, getResources().getDisplayMetrics()));
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
