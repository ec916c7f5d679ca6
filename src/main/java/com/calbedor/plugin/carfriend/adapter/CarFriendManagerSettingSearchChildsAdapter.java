/*
 * Lists CarFriend members in rows with an avatar, a name, a first car and a role label. Rows are
 * reused through a ViewHolder that looks up its views once in its constructor and is kept in the
 * row's tag.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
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

public class CarFriendManagerSettingSearchChildsAdapter extends ArrayListAdapter<CarFriend> {
    public CarFriendManagerSettingSearchChildsAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final CarFriend member = mList.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.car_friend_chat_members_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The default avatar is set before the URL, so a recycled row first drops the previous
        // member's picture; the avatar is then made round.
        viewHolder.userHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_avatar_default));
        viewHolder.userHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.userHead.setPictureUrl(member.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userHead);
        // Null or empty names show nothing; other names are shown with outer whitespace trimmed.
        viewHolder.userName.setText(TextUtils.isEmpty(member.getName()) ? "" : member.getName().trim());
        String authCar = member.getAuthCar();
        // authCar is split on commas and only the first entry is shown, so "first,second" shows
        // "first"; an empty value hides the line.
        if (TextUtils.isEmpty(authCar)) {
            viewHolder.userCar.setVisibility(View.GONE);
        } else {
            viewHolder.userCar.setText(authCar.split(",")[0]);
            viewHolder.userCar.setVisibility(View.VISIBLE);
        }
        // 圈主
        if (2 == member.getUserRole()) {
            // Role 2 is the only role that shows the label; every other role hides it, which
            // clears a label left on a recycled row.
            viewHolder.groupStatus.setVisibility(View.VISIBLE);
            viewHolder.groupStatus.setText("圈主");
        } else {
            viewHolder.groupStatus.setVisibility(View.GONE);
        }

        return view;
    }

    private static class ViewHolder {
        public AHPictureView userHead;
        public TextView groupStatus;
        public TextView userName;
        public TextView userCar;

        public ViewHolder(View viewRoot) {
            userHead = viewRoot.findViewById(R.id.user_head);
            groupStatus = viewRoot.findViewById(R.id.group_status);
            userName = viewRoot.findViewById(R.id.user_name);
            userCar = viewRoot.findViewById(R.id.user_car);
        }
    }
}
