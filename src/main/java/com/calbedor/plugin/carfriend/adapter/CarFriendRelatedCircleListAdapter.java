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
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

/**
 * Circle rows of the related-circle list (type 1) and of the circle search (type 2); both draw a
 * row alike: picture, name, description, member count, and the user's state in the circle. A tap
 * on a row is handled by the screen.
 */
public class CarFriendRelatedCircleListAdapter extends ArrayListAdapter<CarFriendCircleBean> {

    public CarFriendRelatedCircleListAdapter(Activity context, int type) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.car_friend_recommend_circle_list_item, null);
            holder.circlePic = (AHPictureView) view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_pic);
            holder.authCarfriend = (ImageView) view.findViewById(R.id.auth_carfriend_iv);
            holder.circleName = (TextView) view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_name);
            holder.circleMemberNumber = (TextView) view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_member_number);
            holder.circleDescription = (TextView) view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_description);
            holder.circleJoinStatus = (TextView) view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_join_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CarFriendCircleBean bean = mList.get(position);
        // Authentic values 10 and 20 show the badge, as in CarFriendCircleSquareListAdapter.
        holder.authCarfriend.setVisibility(bean.getAuthentic() == 10 || bean.getAuthentic() == 20 ? View.VISIBLE : View.GONE);
        String pic = bean.getCriclePic();
        if (TextUtils.isEmpty(pic)) {
            holder.circlePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cf_default_icon));
        } else {
            holder.circlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.circlePic.setPictureUrl(pic);
        }
        ImagesUtils.setCircleView(mContext, holder.circlePic, R.drawable.cf_default_icon);
        holder.circleName.setText(TextUtils.isEmpty(bean.getCricleName()) ? "" : bean.getCricleName());
        holder.circleDescription.setText(TextUtils.isEmpty(bean.getExplain()) ? "" : bean.getExplain());
        holder.circleMemberNumber.setText(String.valueOf(bean.getUserCount()).concat("人"));

        // Only a member (10) or a pending applicant (3) sees a state; the row itself opens the
        // circle, so the state is no button.
        holder.circleJoinStatus.setVisibility(View.VISIBLE);
        if (bean.getUserState() == 10) {
            holder.circleJoinStatus.setText("已加入");
        } else if (bean.getUserState() == 3) {
            holder.circleJoinStatus.setText("审核中");
        } else {
            holder.circleJoinStatus.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        AHPictureView circlePic;
        ImageView authCarfriend;
        TextView circleName;
        TextView circleMemberNumber;
        TextView circleDescription;
        TextView circleJoinStatus;
    }
}
