/*
 * Binds rows of a full member list: avatar, trimmed name, the first authenticated car and a role
 * badge. Role 2 gets a blue owner badge, role 1 an orange manager badge, and other roles none.
 * Taps on the avatar or the info area report the member's id and name through
 * UserInfoClickListener, and each row is passed through NightModeHelper.getNightView before it is
 * returned.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.NightModeHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

public class FullMemberListAdapter extends ArrayListAdapter<CarFriend> {
    /**
     * Receiver for avatar and info-area taps; with none set, taps do nothing.
     */
    private UserInfoClickListener userInfoClickListener;

    public void setOnUserInfoClickListener(UserInfoClickListener userInfoClickListener) {
        this.userInfoClickListener = userInfoClickListener;
    }

    public FullMemberListAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final CarFriend values = mList.get(position);
        if (view == null) {
            view = mContext.getLayoutInflater().inflate(R.layout.full_member_list_item_view, viewGroup, false);
            holder = new ViewHolder();
            holder.usePic = (AHPictureView) view.findViewById(R.id.full_member_item_user_pic);
            holder.userInfo = view.findViewById(R.id.full_member_item_user_info);
            holder.userName = (TextView) view.findViewById(R.id.full_member_item_user_name);
            holder.userCar = (TextView) view.findViewById(R.id.full_member_item_user_car);
            holder.circleOwner = (TextView) view.findViewById(R.id.full_member_item_circle_owner);
            view.setTag(holder);
        } else {
            // Recycled rows keep their holder in the tag, set when the row was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        
        holder.usePic.setPictureUrl(values.getUserPic());
        ImagesUtils.setCircleView(mContext, holder.usePic);
        holder.userName.setText(TextUtils.isEmpty(values.getName())?"":values.getName().trim());
        String auth = values.getAuthCar();
        if (TextUtils.isEmpty(auth)) {
            holder.userCar.setVisibility(View.GONE);
        } else {
            holder.userCar.setVisibility(View.VISIBLE);
            // Splits a comma-separated car list and shows the first entry; a value with no comma
            // is shown whole.
            String[] car = auth.split(",");
            holder.userCar.setText(car[0]);
        }
        // Each badge branch sets text, colour and background together, because a recycled row may
        // last have shown the other role's style.
        if (values.getUserRole() == 2) {
            holder.circleOwner.setVisibility(View.VISIBLE);
            holder.circleOwner.setText("圈主");
            holder.circleOwner.setTextColor(Color.parseColor("#2873ff"));
            holder.circleOwner.setBackgroundResource(R.drawable.friend_car_item_tab_bg);
        } else if (values.getUserRole() == 1) {
            holder.circleOwner.setVisibility(View.VISIBLE);
            holder.circleOwner.setText("管理员");
            holder.circleOwner.setTextColor(Color.parseColor("#f9712c"));
            holder.circleOwner.setBackgroundResource(R.drawable.friend_car_item_manager_bg);
        } else {
            holder.circleOwner.setVisibility(View.INVISIBLE);
        }
        // Both listeners are set again on every bind so they capture this position's member, not
        // the one the recycled row last showed.
        holder.userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if(userInfoClickListener != null){
                  userInfoClickListener.onUserInfoClick(values.getUserId(),values.getName());
              }
            }
        });
        holder.usePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(userInfoClickListener != null){
                    userInfoClickListener.onUserInfoClick(values.getUserId(),values.getName());
                }
            }
        });

        return NightModeHelper.getNightView(view, mContext);
    }

    /**
     * Holds the row's looked-up child views.
     */
    static class ViewHolder {
        AHPictureView usePic;
        View userInfo;
        TextView userName;
        TextView userCar;
        TextView circleOwner;
    }

    /**
     * Receives the member's user id and name, taken as stored on the bean.
     */
    public interface UserInfoClickListener {
        void onUserInfoClick(int userId,String userName);
    }
}
