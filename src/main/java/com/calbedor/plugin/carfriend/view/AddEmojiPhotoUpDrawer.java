/*
 * A bottom drawer listing string options through a PhotoOptionAdapter, with a cancel text view in
 * the shared photo_dialog layout. Unlike the photo drawer it keeps no reference to the adapter, so
 * callers can only replace the list, not change its selection. Cancel reports position CANCEL with
 * id -1 to the item listener, then closes the drawer.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.adapter.PhotoOptionAdapter;

import java.util.List;

public class AddEmojiPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener{


	/**
	 * Position value passed with a null parent and view when cancel is tapped.
	 */
	public static final int CANCEL = 999;

	private LinearLayout mClubPhotoOption;
	private ListView mOptionListView;
	private ImageView cancelLine, listBeforeLine;
	private TextView mCancelView;
	private AdapterView.OnItemClickListener mItemClickListener;

	public AddEmojiPhotoUpDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddEmojiPhotoUpDrawer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setCancelButtonEnable(false);

		View view = View.inflate(context, R.layout.photo_dialog, null);
		addDrawerChildView(view);

		mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_container);
		mOptionListView = (ListView) view.findViewById(R.id.lv_photo_item);
		cancelLine = (ImageView) view.findViewById(R.id.photo_cancel_line);
		listBeforeLine = (ImageView) view.findViewById(R.id.photo_list_befor_line);
		mCancelView = (TextView) view.findViewById(R.id.photo_item_cancel);
		mCancelView.setOnClickListener(this);
	}

	public void setList(Context context, List<String> contentList){
		// Kept only in this local, so later changes require calling setList again with a new list.
		PhotoOptionAdapter mPhotoOptionAdapter = new PhotoOptionAdapter(context, contentList);
		mOptionListView.setAdapter(mPhotoOptionAdapter);
		mPhotoOptionAdapter.notifyDataSetChanged();
	}



	/**
	 * The same listener handles row taps and the synthetic CANCEL call.
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener li) {
		mItemClickListener = li;
		mOptionListView.setOnItemClickListener(li);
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

		// Closes an open drawer after any click routed here, before the base class handling.
		if (isOpenDrawer()) {
			closeDrawer();
		}

		super.onClick(v);
	}

}
