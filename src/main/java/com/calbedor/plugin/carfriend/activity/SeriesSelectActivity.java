/*
 * Lets the user pick one car series from a list handed in by the caller and returns the choice as
 * an activity result. onCreate builds the views and an empty adapter first, then reads the "brand"
 * list and the "name" brand label from the launching intent and gives the list to the adapter. A
 * tap on a row looks up that same list by position, puts the entry's bbs id and name into the
 * result intent as seriesId and seriesName, sets RESULT_OK and closes.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.SeriesSelectAdapter;
import com.calbedor.plugin.carfriend.bean.SeriesClubEntity;

import java.util.List;

public class SeriesSelectActivity extends BaseFragmentActivity{
	private AHCommonNavigationBar nabarSeriesClubSelectTitle;
	private TextView tvSeriesClubSelectBrand;
	private ListView lvSeriesClubSelectList;
	private List<SeriesClubEntity> seriesClubEntityList;
	private SeriesSelectAdapter adapter;
	private String from;
	private String clubId = "";
	private ClickUtil clickUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.series_select_activity);
		clickUtil = new ClickUtil();
		initView();
		// The extra is cast unchecked, so the caller must have put a serializable List of
		// SeriesClubEntity under "brand"; the adapter and the click handler both read this one
		// list.
		seriesClubEntityList = (List<SeriesClubEntity>) getIntent().getSerializableExtra("brand");
		tvSeriesClubSelectBrand.setText(getIntent().getStringExtra("name"));
		adapter.setList(seriesClubEntityList);
	}
	
	private void initView(){
		nabarSeriesClubSelectTitle = (AHCommonNavigationBar) findViewById(R.id.nabar_series_club_select_title);
		nabarSeriesClubSelectTitle.setLeftIcon(getResources().getDrawable(R.drawable.club_card_icon_back));
		nabarSeriesClubSelectTitle.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nabarSeriesClubSelectTitle.setTitleText("车系");
		tvSeriesClubSelectBrand = (TextView) findViewById(R.id.tv_series_club_select_brand);
		lvSeriesClubSelectList = (ListView) findViewById(R.id.lv_series_club_select_list);
		adapter = new SeriesSelectAdapter(this,from);
		// Single choice mode makes the list track at most one checked row at a time.
		lvSeriesClubSelectList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvSeriesClubSelectList.setAdapter(adapter);
		lvSeriesClubSelectList.setOnItemClickListener(new ItemClick());
	}
	
	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps that isFastDoubleClick reports as a fast repeat are dropped before any result
			// is set.
			if(clickUtil!=null) {
				if(ClickUtil.isFastDoubleClick()) return;
			}
			SeriesClubEntity entity = seriesClubEntityList.get(position);
			// A null entry leaves the screen open with no result set.
			if(entity!=null){
				Intent intent = new Intent();
				intent.putExtra("seriesId", entity.getBbsId());
				intent.putExtra("seriesName", entity.getBbsName());
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onSkinChangedFragmentActivity() {
	}
	
}
