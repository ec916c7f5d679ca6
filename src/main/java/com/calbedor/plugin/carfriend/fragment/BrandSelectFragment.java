/*
 * Shows a brand list with a letter overlay, loads a map from brand id to series clubs, and hands
 * the user's choice back to the hosting activity as its result. onCreateView builds a join point
 * and passes a closure to AHUIInjector's around advice. When that closure runs, it calls
 * onCreateViewBody, which inflates the layout, wires the views and then requests the data.
 * Choosing "全部" finishes at once with its name and bbsId. Choosing another brand opens
 * SeriesSelectActivity, whose returned series id and name are passed on as this screen's result.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandListView;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.SeriesSelectActivity;
import com.calbedor.plugin.carfriend.bean.BrandClubEntity;
import com.calbedor.plugin.carfriend.servant.GetBrandSeriesServant;
import com.calbedor.uianalysis.AHUIInjector;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 版块选择
 */
public class BrandSelectFragment extends BaseFragment implements RefreshableTopViewHolder, AbsListView.OnScrollListener {

    /**
     * Request code for SeriesSelectActivity, and the only code onActivityResult forwards.
     */
    private static final int CREATE_GROUPBUYING_CODE = 2001;
    private static JoinPoint.StaticPart pointOnCreateView = null;
    private CarBrandListView mBrandsList;
    private ImageView close;
    private TextView tv_title;
    private RelativeLayout titleLayout;
    private GetBrandSeriesServant mClubSeriesServant;
    /**
     * Shared between the response callback, which fills it, and the brand click handler, which
     * reads it; it stays null until a non-empty map arrives, so clicks on other brands do nothing
     * before then.
     */
    private Map<String, List<BrandClubEntity>>brandSeriesData;
    /**
     * Label of the catch-all entry, compared case-insensitively with each clicked brand's name.
     */
    private static final String ALL_BRAND = "全部";

    static {
        // Builds the static join point when the class loads, so onCreateView never sees a null
        // pointOnCreateView.
        initJoinPointFactory();
    }

    private static void initJoinPointFactory() {
        Factory factory = new Factory("BrandSelectFragment.java", BrandSelectFragment.class);
        pointOnCreateView = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.carfriend.fragment.BrandSelectFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 59);
    }

    // Original onCreateView body, invoked through the around advice closure
    static final View onCreateViewBody(BrandSelectFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View mainView = inflater.inflate(R.layout.car_brand_select, null);
        // initView must come before getSeriesData, because the response callback writes into
        // mBrandsList, which initView assigns.
        fragment.initView(mainView);
        fragment.getSeriesData();
        return mainView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(pointOnCreateView, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        // Element order must match what BrandSelectFragmentOnCreateViewClosure.run reads by index:
        // fragment, inflater, container, bundle, join point.
        Object[] args = {this, inflater, container, savedInstanceState, point};
        // The view returned here is whatever the advice returns; the layout is inflated only when
        // the closure's run is invoked.
        return injector.aroundAllFragmentCreateView(new BrandSelectFragmentOnCreateViewClosure(args)
                .linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request started in getSeriesData, if one was ever created.
        if (mClubSeriesServant != null) {
            mClubSeriesServant.cancel();
        }
    }

    @Override
    public void onSkinChangedFragment() {

    }

    private void initView(View view) {
        close = (ImageView) view.findViewById(R.id.iv_theme_club_select_close);
        titleLayout = (RelativeLayout) view.findViewById(R.id.car_brand_title_layout);
        tv_title = (TextView) view.findViewById(R.id.car_brand_tv_title);
        tv_title.setText("选择品牌");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        refreshTopView = (RefreshableTopView) view.findViewById(R.id.refreshable_topView);
        mBrandsList = (CarBrandListView) view.findViewById(R.id.brand_list_view);
        mBrandsList.showLetterOverlay(getActivity());
        mBrandsList.addBrandClickListener(new CarBrandListView.OnBrandClickListener() {

            @Override
            public void onBrand(BrandEntity brand) {

                // The catch-all entry skips series selection and returns the brand's own id under
                // the "bbsId" key.
                if(brand != null && ALL_BRAND.equalsIgnoreCase(brand.getName())){
                    Intent intent = new Intent();
                    intent.putExtra("name", ALL_BRAND);
                    intent.putExtra("bbsId", brand.getId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else if (brandSeriesData != null){
                    // The map is keyed by brand id, and the series list is searched by name; for
                    // example, clicking a brand with id "3" named "X" looks up data.get("3") and
                    // opens SeriesSelectActivity for an entry named "X".
                    List<BrandClubEntity> series = brandSeriesData.get(brand.getId());
                    if(series != null){
                        for(int i=0; i<series.size(); i++){
                            BrandClubEntity entity = series.get(i);
                            if(entity.getName().equalsIgnoreCase(brand.getName())){
                                Intent intent = new Intent(getActivity(), SeriesSelectActivity.class);
                                // The cast is needed because this putExtra overload takes a
                                // Serializable; it throws ClassCastException at runtime if the
                                // list type isn't serializable.
                                intent.putExtra("brand", (Serializable) entity.getSeriesClubList());
                                intent.putExtra("name", brand.getName());
                                startActivityForResult(intent, CREATE_GROUPBUYING_CODE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked; seriesId falls back to -1 when the
        // extra is missing.
        if (requestCode == CREATE_GROUPBUYING_CODE && data != null) {
            Intent intent = new Intent();
            intent.putExtra("seriesId", data.getIntExtra("seriesId", -1));
            intent.putExtra("seriesName", data.getStringExtra("seriesName"));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads the brand to series club mapping and fills the brand list.
     */
    private void getSeriesData() {

        if (mClubSeriesServant == null) {
            // Created once and reused on later calls, so onDestroy has a single request to cancel.
            mClubSeriesServant = new GetBrandSeriesServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
        }

        mClubSeriesServant.getRequestParams(new ResponseListener<Map<String, List<BrandClubEntity>>>() {

            @Override
            public void onReceiveData(Map<String, List<BrandClubEntity>> data, EDataFrom eDataFrom, Object o) {
                // An empty map leaves both the earlier data and the list unchanged.
                if(!data.isEmpty()){
                    brandSeriesData = data;
                    mBrandsList.setData(data);
                }
            }

            @Override
            public void onFailure(AHError e, Object o) {
                super.onFailure(e, o);
                // The tip is scheduled only while the fragment is attached; it is posted 500 ms
                // later, and 2000L is passed to showTip.
                if (isAdded())
                    mBrandsList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TipViewController.showTip(BrandSelectFragment.this, "当前网络不可用,请检查网络设置", 2000L);
                        }
                    }, 500L);
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Assigned in initView, so getRefreshableTopView returns null until onCreateView has run.
     */
    private RefreshableTopView refreshTopView;

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return refreshTopView;
    }

}
