/*
 * Renders the rows of a chat member list from the inherited list of CarFriend items, reusing
 * inflated rows through a ViewHolder stored as the view tag. Each row shows an avatar, a trimmed
 * name, the first entry of the comma-separated car string, an optional last-chat time switched by
 * setShowLastTime, and a role badge whose rules depend on the style given to the constructor. A
 * separate selection list, filled by callers through getSelectBeanList, drives deleteItem, which
 * drops list entries whose user id matches a selected member. selectClear empties that selection.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天成员列表的Adapter
 *
 */
public class ChatMemberListAdapter extends ArrayListAdapter<CarFriend> {

	public final static int FAST_CHAT_STYLE = 1;     //快聊成员列表
	public final static int NORMAL_CHAT_STYLE = 2;   //普通聊天成员列表

	private boolean isShowLastTime;                  //是否显示最近聊天时间
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Compared against FAST_CHAT_STYLE and NORMAL_CHAT_STYLE in getView. Any other value leaves
	 * groupStatus untouched, so a recycled row keeps whatever badge state it last had.
	 */
	private int mStyle;
	/**
	 * The same list object is returned by getSelectBeanList, so callers add to and read this list
	 * directly.
	 */
	private List<CarFriend> selectBean = new ArrayList<>();
	
	private static final String TAG = ChatMemberListAdapter.class.getSimpleName();
	
	public ChatMemberListAdapter(Activity context, int style) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mStyle = style;
	}
	
	public void setShowLastTime(boolean isShowLastTime) {
		this.isShowLastTime = isShowLastTime; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarFriend item = (CarFriend) mList.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so layout params declared on the root of the item layout
			// are not applied by the inflater.
			convertView = mInflater.inflate(R.layout.car_friend_chat_members_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置用户头像
		viewHolder.userHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_avatar_default));
		viewHolder.userHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.userHead.setPictureUrl(item.getUserPic());

		//显示用户头像
		ImagesUtils.setCircleView(mContext, viewHolder.userHead);
		
		//设置用户昵称
		viewHolder.userName.setText(TextUtils.isEmpty(item.getName())?"" : item.getName().trim());
		//设置用户购买车型
		String authCar = item.getAuthCar();
		if (TextUtils.isEmpty(authCar)) {
			viewHolder.userCar.setVisibility(View.GONE);
		} else {
			// Only the first comma-separated car is shown. For example "A,B" displays "A".
			viewHolder.userCar.setText(authCar.split(",")[0]);
			viewHolder.userCar.setVisibility(View.VISIBLE);
		}

		// Visibility is set in both branches because a recycled row may come from the other mode.
		if (isShowLastTime) {
			viewHolder.atNumTv.setText(item.getEndTime());
			viewHolder.atNumTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.atNumTv.setVisibility(View.GONE);
		}
		//普通聊天显示圈主和管理员，快聊只显示圈主
		if (mStyle == NORMAL_CHAT_STYLE) {
			// Role 2 gets the 圈主 badge and role 1 the 管理员 badge. Any other role hides the badge.
			if (2 == item.getUserRole()) {
				viewHolder.groupStatus.setVisibility(View.VISIBLE);
				viewHolder.groupStatus.setText("圈主");
				viewHolder.groupStatus.setTextColor(Color.parseColor("#2873ff"));
				viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_tab_bg);
			} else if (1 == item.getUserRole()) {
				viewHolder.groupStatus.setVisibility(View.VISIBLE);
				viewHolder.groupStatus.setText("管理员");
				viewHolder.groupStatus.setTextColor(Color.parseColor("#f9712c"));
				viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_manager_bg);
			} else {
				viewHolder.groupStatus.setVisibility(View.GONE);
			}
		} else if (mStyle == FAST_CHAT_STYLE) {
			// In this style role 1 members get no badge, because only role 2 is checked.
			if (2 == item.getUserRole()) {
				viewHolder.groupStatus.setVisibility(View.VISIBLE);
				viewHolder.groupStatus.setText("圈主");
				viewHolder.groupStatus.setTextColor(Color.parseColor("#2873ff"));
				viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_tab_bg);
			} else {
				viewHolder.groupStatus.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	public void deleteItem () {
		// For each selected member, the whole list is scanned. The cost grows as selected count
		// times list size.
		for (int i = 0; i < selectBean.size(); i++) {
			int selectId = selectBean.get(i).getUserId();
			for (int j = 0; j < this.getCount(); j++) {
				int userId = ((CarFriend)this.getItem(j)).getUserId();
				if (selectId == userId) {
					// Decrementing j after a removal makes the next pass re-check index j, which
					// now holds the element that followed the removed one. Adjacent entries with
					// the same id are therefore both removed. For example, ids [5,5,7] with 5
					// selected removes both 5s and keeps 7.
					getList().remove(j--);
				}
			}
		}
	}
	
	public List<CarFriend> getSelectBeanList() {
		return this.selectBean;
	}
	
	public void selectClear() {
		this.selectBean.clear();
	}
	
	//列表中的Item的View控件
	private static class ViewHolder {
		public AHPictureView userHead;
		public TextView groupStatus;
		public TextView userName;
		public TextView userCar;
		public TextView atNumTv;
		
		public ViewHolder(View view) {
			userHead = (AHPictureView)view.findViewById(R.id.user_head);
			groupStatus = (TextView)view.findViewById(R.id.group_status);
			userName = (TextView)view.findViewById(R.id.user_name);
			userCar = (TextView)view.findViewById(R.id.user_car);
			atNumTv = (TextView)view.findViewById(R.id.at_num_tv);
		}
	}
	
}
