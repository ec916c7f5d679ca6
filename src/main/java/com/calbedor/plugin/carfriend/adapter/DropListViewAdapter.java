/*
 * Lists car series in a drop-down. Each row shows the series name, shows a 停售 tag for status 40,
 * and uses a highlight colour when its index equals the stored selected position. updateIndex only
 * stores the new index, so the colour changes when rows are next drawn.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;

/**
 * 下拉ListView的Adapter
 * 
 */
public class DropListViewAdapter extends ArrayListAdapter<ConversationSeriesBean.SeriesBean> {

	/**
	 * The index of the selected row, compared against each row index in getView.
	 */
	private int position;
	
	public DropListViewAdapter(Activity context, int position) {
		super(context);
		this.position = position;
     }

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// Recycled rows are reused. Because of that, the tag visibility and title colour are set
		// on each call.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.drop_listview_item,
					parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.item_tv);
		TextView itemTag = (TextView) view.findViewById(R.id.item_tag_tv);
		ConversationSeriesBean.SeriesBean chooseEntity = (ConversationSeriesBean.SeriesBean) mList.get(index);
		if (chooseEntity != null) {
			title.setText(chooseEntity.getSeriesName());
			//"40"表示停售状态
			if (chooseEntity.getStatus() == 40) {
				itemTag.setText("停售");
				itemTag.setVisibility(View.VISIBLE);
			} else {
				itemTag.setVisibility(View.GONE);
			}
		}
		// The colour is set in both branches because a recycled row may have been the highlighted
		// one.
		if (position == index) {
			title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
		} else {
			title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
		}
		return view;
	}
	
	// 更新选中项的索引位置
	public void updateIndex(int postion) {
		this.position = postion;
	}

}
