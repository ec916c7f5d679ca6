/*
 * Shows a circle's popularity: the current score, a rank percentage, the member cap and a
 * four-point score chart in CarFriendPopularityView. The circle id comes from a deep-link Uri's
 * "circleid" query parameter, or else from the "circleId" extra. loadDate fetches a
 * PopularityValueBean through a lazily created servant, fills the views and hides the error
 * overlay only on success. The error layout serves as both the waiting cover and the failure
 * screen, and its retry actions call loadDate again. Page-view parameters are set in onCreate, and
 * onDestroy cancels through the servant.
 */
package com.calbedor.plugin.carfriend.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.PopularityValueBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.servant.CarfriendPopularityValueServant;
import com.calbedor.plugin.carfriend.view.CarFriendPopularityView;

import java.util.ArrayList;

/**
 * 圈子人气值页面
 */
public class CarFriendPopularityValueActivity extends BaseActivity implements View.OnClickListener {

    private AHErrorLayout errorLayout;
    private CarfriendPopularityValueServant mCarfriendPopularityValueServant;
    private String circleId;
    private TextView  popularityValue;
    private TextView  popularityRank;
    private TextView  maxPeopleCount;
    private TextView popularity_explain;
    private  CarFriendPopularityView popularityView;
    private LinearLayout errorRootLayout;
    private ImageView back;
    private ImageView errorBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popularity_value_layout);
        initView();
        // Must precede loadDate and createPvParams, since both use circleId.
        getIntentDate();
        loadDate();
        createPvParams();
        endPv();

    }
    private void initView(){
        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        popularityValue= (TextView) findViewById(R.id.popularity_value);
        popularityRank= (TextView) findViewById(R.id.popularity_ranking);
        maxPeopleCount= (TextView) findViewById(R.id.max_people_count);
        popularity_explain= (TextView) findViewById(R.id.popularity_explain);
        popularity_explain.setOnClickListener(this);
        errorLayout  = (AHErrorLayout) findViewById(R.id.error_view);
        popularityView= (CarFriendPopularityView) findViewById(R.id.popularity_view);
        errorRootLayout= (LinearLayout) findViewById(R.id.error_root_layout);
        // The overlay starts visible and covers the content until the first successful response
        // hides errorRootLayout.
        errorRootLayout.setVisibility(View.VISIBLE);

        errorBack  = (ImageView) findViewById(R.id.error_back);
        errorBack.setOnClickListener(this);
        errorLayout.setErrorType(4);
        errorLayout.setVisibility(View.VISIBLE);
        // Both retry actions simply repeat the whole load.
        errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                loadDate();
            }

            @Override
            public void onNoDataStatusAction(View view) {
                loadDate();
            }
        });

    }

    private void getIntentDate(){
        if(getIntent()!=null){
            Uri mUri = getIntent().getData();
            // The Uri takes precedence. If a Uri is present but lacks "circleid", circleId is null
            // rather than falling back to the extra.
            if(mUri != null) {
                circleId= mUri.getQueryParameter("circleid");
            }
            else {
                circleId=getIntent().getStringExtra("circleId");
            }
        }

    }
    /**
     * Created once and reused across retries, so onDestroy has a single instance to cancel and
     * skips the call if none was made.
     */
    private CarfriendPopularityValueServant getCarfriendPopularityValueServant() {
        if(mCarfriendPopularityValueServant == null) {
            mCarfriendPopularityValueServant = new CarfriendPopularityValueServant();
        }
        return mCarfriendPopularityValueServant;
    }
    private void loadDate() {
        // When offline, no request is sent; the overlay is switched to type 1, and the user can
        // retry from it.
        if (!NetUtil.CheckNetState()) {//网络异常
            errorLayout.setErrorType(1);
            errorLayout.setVisibility(View.VISIBLE);
            errorRootLayout.setVisibility(View.VISIBLE);

        } else {//网络正常
            // The overlay stays shown with type 4 while the request is in flight.
            errorLayout.setErrorType(4);
            errorLayout.setVisibility(View.VISIBLE);
            errorRootLayout.setVisibility(View.VISIBLE);
            getCarfriendPopularityValueServant().getCarFriendPopularityData(circleId, new ResponseListener<PopularityValueBean>() {
                @Override
                public void onReceiveData(PopularityValueBean carFriendGroup, EDataFrom eDataFrom, Object o) {
                    // A null bean leaves the overlay up, because only this branch hides it.
                    if (carFriendGroup != null) {
                        //数据拿到，改UI
                        popularityRank.setText("本周人气超过"+ carFriendGroup.getRankpercent()+"的圈子");
                        maxPeopleCount.setText("当前圈子人数上限为"+carFriendGroup.getMaxusernum());
                        ArrayList<PopularityValueBean.ValueBean> item =carFriendGroup.getList();
                        // Entries map to chart points in reverse: entry 0 fills point 4 and also
                        // the large score text, entry 1 fills point 3, entry 2 point 2 and entry 3
                        // point 1. Entries past the fourth are ignored; with 2 entries only points
                        // 4 and 3 are set and points 2 and 1 keep their old values.
                        for (int i = 0; i < item.size() ; i++) {
                            if(i==0){
                                popularityView.setPoint4Value(item.get(i).getScore());
                                popularityView.setDate4(item.get(i).getScoretime());
                                popularityValue.setText(item.get(i).getScore()+"");
                            }else if(i==1){
                                popularityView.setPoint3Value(item.get(i).getScore());
                                popularityView.setDate3(item.get(i).getScoretime());
                            }
                            else if(i==2){
                                popularityView.setPoint2Value(item.get(i).getScore());
                                popularityView.setDate2(item.get(i).getScoretime());
                            }
                            else if(i==3){
                                popularityView.setPoint1Value(item.get(i).getScore());
                                popularityView.setDate1(item.get(i).getScoretime());
                            }
                        }
                        // Redraws once all points and dates have been set.
                        popularityView.invalidate();
                        popularityView.invalidate();
                        errorRootLayout.setVisibility(View.GONE);

                    }
                }

                @Override
                public void onFailure(AHError error, Object o) {
                    super.onFailure(error, o);
                    LogUtil.v("qiao","===qiao==CarfriendPopularityValueServant===onFailure===");
                    // A failed request shows the type 1 overlay, whose retry action calls loadDate
                    // again.
                    errorLayout.setErrorType(1);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorRootLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Both back icons close the screen; error_back is the one reachable while the overlay
        // covers the page.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.popularity_explain:
                // The click event is posted before the explanation page opens.
                createClickPvParams();
                CommBrowserActivity.invoke(this, "https://club.m.example/html/cyh/explain.htm");
                break;
            case R.id.error_back:
                this.finish();
                break;

            default:
                break;

        }

    }

    @Override
    public void onSkinChangedActivity() {

    }
    /**
     * Sets the page label and fills the inherited mPvParams with userid in slot 1 and objectid in
     * slot 2. It depends on circleId, which getIntentDate has already read.
     */
    private void createPvParams(){
        CarFriendUmsParam carFriendUmsParam =new CarFriendUmsParam();
        // 设置Pv统计
        setPvLabel("cf_circle_popul_page");
        carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        mPvParams = carFriendUmsParam;
    }
    private void createClickPvParams(){
        CarFriendUmsParam carFriendUmsParam =new CarFriendUmsParam();
        carFriendUmsParam.put("userid", UmsAnalytics.getUserId() + "", 1);
        carFriendUmsParam.put("objectid", circleId, 2);
        UmsAnalytics.postEventWithParams("cf_circle_popul_page",
                carFriendUmsParam);// UMSPost
    }
    @Override
    protected void onDestroy() {
        // Any request still running on the servant is cancelled when the activity is destroyed.
        super.onDestroy();
        if(mCarfriendPopularityValueServant!= null){
            mCarfriendPopularityValueServant.cancel();
        }
    }
}
