/*
 * Renders activity member rows in two forms of one item layout. The owner form shows real name,
 * phone, fee and join time; the participant form shows only avatar, name and a status badge.
 * Callers set isOwner through setType and isCancled through setCancledAction. getView reads both
 * flags on every bind and hands the row to setOwnerStatus or setChildStatus. Row 0 is treated as
 * the initiator, and the divider is hidden only on the last row.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendActivityMemberBean;
import com.calbedor.plugin.carfriend.rongyun.utils.StringUtils;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

public class ActionChildListAdapter extends ArrayListAdapter<CarFriendActivityMemberBean> {

    public static final int OWNER_STATUS = 0;

    public static final int CHILD_STATUS = 1;

    /**
     * Read on every bind, so rows already on screen keep their old form until the list is redrawn.
     */
    public boolean isOwner;

    /**
     * Only consulted by setOwnerStatus: when true, row 0 loses its initiator badge and gets the
     * same detail panels as every other row.
     */
    public boolean isCancled;

    public ActionChildListAdapter(Activity context) {
        super(context);
    }

    /**
     * @param isOwner true是创建者  false是参加者
     */
    public void setType(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setCancledAction(boolean isCancled) {
        this.isCancled = isCancled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the item root's layout_ attributes are not applied
            // by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.action_child_list_item, null);
            viewHolder.line = (View) convertView.findViewById(R.id.line);
            viewHolder.userImgIv = (AHPictureView) convertView.findViewById(R.id.user_img);
            // Set once when the view is created; recycled views keep this scale type, so binds
            // never reset it.
            viewHolder.userImgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.userStatusTv = (TextView) convertView.findViewById(R.id.user_status);
            viewHolder.phoneNumTv = (TextView) convertView.findViewById(R.id.phone_num);
            viewHolder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            viewHolder.joinTimeTv = (TextView) convertView.findViewById(R.id.join_time);
            viewHolder.real_name = convertView.findViewById(R.id.real_name);
            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            viewHolder.child_bottom_layout = (LinearLayout) convertView.findViewById(R.id.child_bottom_layout);
            // Storing the holder on the view lets recycled rows skip all the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarFriendActivityMemberBean group = mList.get(position);
        // Both binders set child_bottom_layout again, so the visibility chosen here is only a
        // default that they may override.
        if (isOwner) {
            viewHolder.child_bottom_layout.setVisibility(View.VISIBLE);
            setOwnerStatus(viewHolder, group, position);
        } else {
            viewHolder.child_bottom_layout.setVisibility(View.GONE);
            setChildStatus(viewHolder, group, position);
        }
        // With 4 members only position 3 hides the divider; the else branch is needed because a
        // recycled view may still carry GONE from an earlier last row.
        if (position == mList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Participant binder: rightLayout, the bottom panel and the phone are hidden for every row.
     * Position 0 gets the red initiator badge; other rows start with the badge GONE and may then
     * get a blue count badge.
     */
    private void setChildStatus(ViewHolder viewHolder, CarFriendActivityMemberBean group, int position) {
        if (position == 0) {
            viewHolder.userStatusTv.setText("发起者");
            viewHolder.userStatusTv.setBackgroundResource(R.drawable.child_item_bg_red);
            viewHolder.userStatusTv.setTextColor(Color.parseColor("#fd4d4d"));
            viewHolder.userStatusTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.userStatusTv.setVisibility(View.GONE);
        }
        viewHolder.rightLayout.setVisibility(View.GONE);
        viewHolder.child_bottom_layout.setVisibility(View.GONE);
        viewHolder.phoneNumTv.setVisibility(View.GONE);
        // The default avatar goes in before the URL, so a recycled row does not show the previous
        // member's picture while the new one is set.
        viewHolder.userImgIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_avatar_default));
        viewHolder.userImgIv
                .setPictureUrl(group.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userImgIv);
        viewHolder.userNameTv.setText(group.getUserName());
        // Trace for a non-zero position: memberNum 3 gives the blue label with 3 in it; memberNum
        // 1 runs neither branch, so the badge stays GONE; memberNum 0 makes it INVISIBLE, which
        // still reserves its space.
        if (position != 0 && group.getMemberNum() > 1) {
            viewHolder.userStatusTv.setText("报名" + group.getMemberNum() + "人");
            viewHolder.userStatusTv.setBackgroundResource(R.drawable.child_item_bg_blue);
            viewHolder.userStatusTv.setTextColor(Color.parseColor("#2873ff"));
            viewHolder.userStatusTv.setVisibility(View.VISIBLE);
        } else if (position != 0 && group.getMemberNum() <= 0) {
            viewHolder.userStatusTv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Owner binder: row 0 of a non-cancelled activity shows the initiator badge and no detail
     * panels. Every other row, and row 0 when isCancled is true, shows rightLayout and the bottom
     * panel.
     */
    private void setOwnerStatus(ViewHolder viewHolder, CarFriendActivityMemberBean group, int position) {
        if ((isCancled) == false && position == 0) {
            viewHolder.userStatusTv.setText("发起者");
            viewHolder.userStatusTv.setTextColor(Color.parseColor("#fd4d4d"));
            viewHolder.userStatusTv.setBackgroundResource(R.drawable.child_item_bg_red);
            viewHolder.userStatusTv.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setVisibility(View.GONE);
            viewHolder.child_bottom_layout.setVisibility(View.GONE);
        } else {
            viewHolder.child_bottom_layout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.userStatusTv.setVisibility(View.GONE);
        }
        viewHolder.userImgIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_avatar_default));
        viewHolder.userImgIv
                .setPictureUrl(group.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userImgIv);
        viewHolder.userNameTv.setText(group.getUserName());
        // Same count badge rule as setChildStatus, but here the badge was hidden in the else above
        // for every non-zero row, so only memberNum above 1 makes it visible.
        if (position != 0 && group.getMemberNum() > 1) {
            viewHolder.userStatusTv.setText("报名" + group.getMemberNum() + "人");
            viewHolder.userStatusTv.setVisibility(View.VISIBLE);
            viewHolder.userStatusTv.setBackgroundResource(R.drawable.child_item_bg_blue);
            viewHolder.userStatusTv.setTextColor(Color.parseColor("#2873ff"));
        } else if (position != 0 && group.getMemberNum() <= 0) {
            viewHolder.userStatusTv.setVisibility(View.INVISIBLE);
        }
        viewHolder.real_name.setText(StringUtils.getStringEnd(group.getName(), 5));
        // Concatenating with an empty string turns the phone value into text whatever its type.
        viewHolder.phoneNumTv.setText("" + group.getPhoneNum());
        // A fee of 50 shows as ￥50. Zero or less hides the amount with INVISIBLE, so the field
        // keeps its space in the row.
        if (group.getJoinActionMoney() > 0) {
            viewHolder.money_tv.setText("￥" + group.getJoinActionMoney());
            viewHolder.money_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.money_tv.setVisibility(View.INVISIBLE);
        }
        viewHolder.joinTimeTv.setText(group.getJoinTime());
    }

    class ViewHolder {
        View line;
        AHPictureView userImgIv;
        TextView userNameTv;
        TextView userStatusTv;
        TextView phoneNumTv;
        TextView money_tv;
        TextView joinTimeTv;
        TextView real_name;
        LinearLayout rightLayout;
        LinearLayout child_bottom_layout;
    }
}
