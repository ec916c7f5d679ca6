/*
 * Hosts a BrandSelectFragment in the brand_select container and reports creation to
 * VisitPathTracer before any setup runs. onCreate sets the layout, installs the fragment with an
 * empty argument bundle, then sets page-view parameters for the series club list through a chain
 * of private helpers. The back key closes the activity.
 */
package com.calbedor.plugin.carfriend.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.fragment.BrandSelectFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BrandSelectActivity extends BaseFragmentActivity {
    /**
     * Static description of onCreate, built once by the static initializer and reused for every
     * join point handed to the tracer.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private BrandSelectFragment baseFragment;

    static {
        initStaticParts();
    }

    // Describes onCreate for the visit path tracer.
    private static void initStaticParts() {
        Factory factory = new Factory("BrandSelectActivity.java", BrandSelectActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.carfriend.activity.BrandSelectActivity",
                "android.os.Bundle", "bundle", "", "void"), 27);
    }

    @Override
	protected void onCreate(Bundle bundle) {
		// Builds the join point from this instance and the incoming bundle so the tracer sees the
		// call before super.onCreate runs.
		JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, bundle);
		VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		activityAnimationStyle = 1;
		super.onCreate(bundle);
		setContentView(R.layout.brand_select);
		getWindow().setBackgroundDrawable(null);

		baseFragment = new BrandSelectFragment();
		Bundle arg = new Bundle();
		baseFragment.setArguments(arg);

		// commitAllowingStateLoss lets the replace go through even after state has been saved, at
		// the cost that the transaction may not survive a state restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.brand_select, baseFragment).commitAllowingStateLoss();
		endPvInDrawerForFragment();
	}

	public void onSkinChangedFragmentActivity() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back finishes the activity and returns true to consume the key; every other key goes to
		// the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
            ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void endPvInDrawerForFragment(){
		endPv();
		addpvForSeries(1);
	}
	
	private void addpvForSeries(int seriesid){
		endPv();
		createPvParamsForSeriesClub(seriesid);
	}

	/**
	 * Stores userid and typeid, in positions 1 and 2, as the base params under the
	 * club_series_club_list label; called with seriesid 1, typeid becomes "1".
	 */
	private void createPvParamsForSeriesClub(int seriesid) {
		CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
		carFriendUmsParam.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		carFriendUmsParam.put("typeid", String.valueOf(seriesid), 2);
		mBaseParams=carFriendUmsParam;
		setPvLabel("club_series_club_list");
	}
}
