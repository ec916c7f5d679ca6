package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

/**
 * 圈子管理员列表的Adapter
 */
public class ChatManagerListAdapter extends ArrayListAdapter<CarFriend> {

    public ChatManagerListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarFriend item = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_friend_chat_members_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.userHead.setPictureUrl(item.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userHead);
        viewHolder.userName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName().trim());
        String authCar = item.getAuthCar();
        if (TextUtils.isEmpty(authCar)) {
            viewHolder.userCar.setVisibility(View.GONE);
        } else {
            viewHolder.userCar.setText(authCar.split(",")[0]);
            viewHolder.userCar.setVisibility(View.VISIBLE);
        }
        // 管理员
        viewHolder.groupStatus.setVisibility(View.VISIBLE);
        viewHolder.groupStatus.setText("管理员");
        viewHolder.groupStatus.setTextColor(Color.parseColor("#f9712c"));
        viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_manager_bg);
        return convertView;
    }

    private static class ViewHolder {
        public AHPictureView userHead;
        public TextView groupStatus;
        public TextView userName;
        public TextView userCar;

        public ViewHolder(View viewRoot) {
            userHead = (AHPictureView) viewRoot.findViewById(R.id.user_head);
            groupStatus = (TextView) viewRoot.findViewById(R.id.group_status);
            userName = (TextView) viewRoot.findViewById(R.id.user_name);
            userCar = (TextView) viewRoot.findViewById(R.id.user_car);
        }
    }
}
