/*
 * Shows the user's group chats as rows with a picture and a name. getView inflates
 * carfriend_list_item through the Activity's inflater, caches the two views in a ViewHolder stored
 * in the row's tag, and binds the conversation at the row's position.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;

/**
 * 分享列表: 用户加入的群聊, 每行显示群头像和群名称
 */
public class CarFriendShareListAdapter extends ArrayListAdapter<CarFriendConversation> {

    public CarFriendShareListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent but attachToRoot false, so the list's layout params apply
            // and the ListView adds the row itself.
            convertView = mContext.getLayoutInflater().inflate(R.layout.carfriend_list_item, parent, false);
            holder = new ViewHolder();
            holder.groupPic = (AHPictureView) convertView.findViewById(R.id.carfriend_list_item_pic);
            holder.groupName = (TextView) convertView.findViewById(R.id.carfriend_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarFriendConversation conversation = mList.get(position);
        // Picture url and name are bound on every call, including for reused rows, so a recycled
        // row shows the current chat and not the one it last held.
        holder.groupPic.setPictureUrl(conversation.getChatRoomPic());
        holder.groupName.setText(conversation.getChatRoomName());
        return convertView;
    }

    static class ViewHolder {
        AHPictureView groupPic;
        TextView groupName;
    }
}
