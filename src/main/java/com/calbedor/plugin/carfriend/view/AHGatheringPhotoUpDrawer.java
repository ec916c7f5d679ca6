/*
 * A bottom drawer with a single-choice list whose adapter the caller supplies through
 * setListAdapter. Callers can read and set the checked row, and changeColor restyles the lines,
 * cancel text, background, dividers and selector from named color and drawable resources. The
 * cancel text calls the item listener with position CANCEL and id -1, then closes the drawer.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.AskPhotoOptionAdapter;

public class AHGatheringPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener{
	
	
	/**
	 * Sent as the position argument on cancel, with null parent and view.
	 */
	public static final int CANCEL = 999;
	
	private LinearLayout mClubPhotoOption;
	private ListView mOptionListView;
	private ImageView cancelLine, listBeforeLine;
	private TextView mCancelView;
	private AdapterView.OnItemClickListener mItemClickListener;
	
	
	public AHGatheringPhotoUpDrawer(Context context) {
		super(context);
		init(context);
	}
	
	public AHGatheringPhotoUpDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	private void init(Context context) {
		setCancelButtonEnable(false);
		
		View view = View.inflate(context, R.layout.ask_photo_pic_dialog_layout, null);
		addDrawerChildView(view);
		
		mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_container);
		mOptionListView = (ListView) view.findViewById(R.id.lv_photo_item);
		// Single-choice mode is what lets getCheckItemPosition and setItemChecked track one
		// checked row.
		mOptionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelLine = (ImageView) view.findViewById(R.id.photo_cancel_line);
		listBeforeLine = (ImageView) view.findViewById(R.id.photo_list_befor_line);
		mCancelView = (TextView) view.findViewById(R.id.photo_item_cancel);
		mCancelView.setOnClickListener(this);
	}


	
	/**
	 * Looks up each color by resource name through ResUtil, using the context field inherited from
	 * the base drawer.
	 */
	public void changeColor() {
		
		cancelLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
		listBeforeLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
		mCancelView.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
		mCancelView.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor03"));
		
		mClubPhotoOption.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
		mOptionListView.setDivider(new ColorDrawable(ResUtil.getColor(context, "ahlib_bgcolor04")));
		// A divider height of 1 pixel, because a new divider drawable is set just above.
		mOptionListView.setDividerHeight(1);
		mOptionListView.setSelector(ResUtil.getDrawable(context, "ahlib_bg_list_item"));

	}
	
	/**
	 * Returns ListView.INVALID_POSITION (-1) when no row is checked.
	 */
	public int getCheckItemPosition() {
		return mOptionListView.getCheckedItemPosition();
	}
	
	/**
	 * Only ever checks a row; in single-choice mode this unchecks the previously checked row.
	 */
	public void setItemChecked(int itemposition) {
		mOptionListView.setItemChecked(itemposition, true);
	}
	
	/**
	 * The caller owns the adapter and keeps it for any later updates.
	 */
	public void setListAdapter(AskPhotoOptionAdapter adapter) {
		mOptionListView.setAdapter(adapter);
	}

	
	public void setListOnItemClickListener(AdapterView.OnItemClickListener li) {
		mItemClickListener = li;
		mOptionListView.setOnItemClickListener(li);
	}
	
	/**
	 * Counts the adapter's rows, or 0 before an adapter is set.
	 */
	public int getListCount() {
		return mOptionListView.getCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_item_cancel:
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(null, null, CANCEL , -1);
			}
			break;
		
		default:
			break;
		}
		
		// Closes the drawer after any click routed here, cancel or not, before the base class
		// handling.
		if (isOpenDrawer()) {
			closeDrawer();
		}
		
		super.onClick(v);
	}

}
