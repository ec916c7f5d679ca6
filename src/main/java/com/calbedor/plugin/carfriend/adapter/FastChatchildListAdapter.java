/*
 * Binds member rows for a fast-chat child list: avatar, trimmed name, the first authenticated car
 * and an owner badge for role 2. Tapping either the avatar or the info area hands the member's id
 * and name to the registered UserInfoClickListener. Each row passes through
 * NightModeHelper.getNightView before it is returned to the list.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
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

public class FastChatchildListAdapter extends ArrayListAdapter<CarFriend> {
    /**
     * Optional; while it is null, taps on a row are ignored.
     */
    private UserInfoClickListener userInfoClickListener;

    public void setOnUserInfoClickListener(UserInfoClickListener userInfoClickListener) {
        this.userInfoClickListener = userInfoClickListener;
    }

    public FastChatchildListAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final CarFriend values = mList.get(position);
        if (view == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row, which the ListView does itself.
            view = mContext.getLayoutInflater().inflate(R.layout.fastchat_childlist_item_view, viewGroup, false);
            holder = new ViewHolder();
            holder.usePic = (AHPictureView) view.findViewById(R.id.full_member_item_user_pic);
            holder.userInfo = view.findViewById(R.id.full_member_item_user_info);
            holder.userName = (TextView) view.findViewById(R.id.full_member_item_user_name);
            holder.userCar = (TextView) view.findViewById(R.id.full_member_item_user_car);
            holder.circleOwner = (TextView) view.findViewById(R.id.full_member_item_circle_owner);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.usePic.setPictureUrl(values.getUserPic());
        ImagesUtils.setCircleView(mContext, holder.usePic);
        // Null or empty names become an empty string, so the text view never shows stale text from
        // a recycled row.
        holder.userName.setText(TextUtils.isEmpty(values.getName()) ? "" : values.getName().trim());
        String auth = values.getAuthCar();
        if (TextUtils.isEmpty(auth)) {
            holder.userCar.setVisibility(View.GONE);
        } else {
            holder.userCar.setVisibility(View.VISIBLE);
            // authCar may hold several cars separated by commas; only the first is shown, so "A,B"
            // displays "A".
            String[] car = auth.split(",");
            holder.userCar.setText(car[0]);
        }

        // Only role 2 gets the badge; INVISIBLE hides it but keeps its space, so names line up
        // across rows with and without a badge.
        if (values.getUserRole() == 2) {
            holder.circleOwner.setVisibility(View.VISIBLE);
            holder.circleOwner.setText("圈主");
        } else {
            holder.circleOwner.setVisibility(View.INVISIBLE);
        }
        // The info area and the avatar both send the same user id and name, so either one opens
        // the same target.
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
     * Child view references stored as the row's tag, filled once when the row is inflated.
     */
    static class ViewHolder {
        AHPictureView usePic;
        View userInfo;
        TextView userName;
        TextView userCar;
        TextView circleOwner;
    }

    /**
     * Called with the tapped member's id and raw, untrimmed name.
     */
    public interface UserInfoClickListener {
        void onUserInfoClick(int userId,String userName);
    }
}
