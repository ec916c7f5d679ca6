/*
 * Binds popularity-board circle beans to ranked rows and reports taps on a row's join button to an
 * InviteClickListener. getView fills a ViewHolder cached in each row's tag and labels the score by
 * mType. It also picks the join button's text, colours and listener from the bean's user state.
 * updateItemStatus restyles the button of a row already on screen without a getView pass; the
 * beans in mList still decide how rows are drawn on later passes.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

/**
 * Rows of a popularity board: the rank, the circle and its score for the board's period, and the
 * join button. The type is the board's period, 1 week or 2 month.
 */
public class CarFriendPopCircleListAdapter extends ArrayListAdapter<CarFriendCircleBean> {

    /**
     * Period of the board. 2 labels scores as monthly; any other value labels them as weekly.
     */
    private int mType;

    /**
     * May be null, and then a tap on a join button does nothing.
     */
    private InviteClickListener inviteClickListener;

    public CarFriendPopCircleListAdapter(Activity context, int type) {
        super(context);
        mType = type;
    }

    public void setOnInviteClickListener(InviteClickListener l) {
        this.inviteClickListener = l;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row takes no layout params from the list. The
            // holder stored in the tag lets later calls on a reused row skip the findViewById
            // lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.car_friend_pop_circle_list_item, null);
            holder.rank = (TextView) view.findViewById(R.id.car_friend_pop_circle_list_item_rank);
            holder.circlePic = (AHPictureView) view.findViewById(R.id.car_friend_pop_circle_list_item_circle_pic);
            holder.circleName = (TextView) view.findViewById(R.id.car_friend_pop_circle_list_item_circle_name);
            holder.circleScore = (TextView) view.findViewById(R.id.car_friend_pop_circle_list_item_circle_score);
            holder.circleJoinStatus = (TextView) view.findViewById(R.id.car_friend_pop_circle_list_item_circle_join_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // mList comes from ArrayListAdapter, and position must lie within the size it reported to
        // the ListView.
        CarFriendCircleBean bean = mList.get(position);
        // The board comes in rank order, so the rank is the row's place in it.
        holder.rank.setText(String.valueOf(position + 1));
        String pic = bean.getCriclePic();
        // A null or empty picture url shows the default icon without loading anything.
        // setCircleView below runs after either branch.
        if (TextUtils.isEmpty(pic)) {
            holder.circlePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cf_default_icon));
        } else {
            holder.circlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.circlePic.setPictureUrl(pic);
        }
        ImagesUtils.setCircleView(mContext, holder.circlePic, R.drawable.cf_default_icon);
        holder.circleName.setText(TextUtils.isEmpty(bean.getCricleName()) ? "" : bean.getCricleName());
        // Example: mType 2 with a score total of 350 shows 月人气 350, while mType 1 shows 周人气 350.
        holder.circleScore.setText((mType == 2 ? "月人气 " : "周人气 ") + bean.getScoreTotal());

        // As in CarFriendCircleSquareListAdapter: the position rides on the button's tag, and only
        // the states that may still join (-1, 1 and 2) get a click listener.
        holder.circleJoinStatus.setTag(position);
        // Visibility and listener are reset first, because a recycled row may still be GONE or
        // carry the click listener bound for another bean.
        holder.circleJoinStatus.setVisibility(View.VISIBLE);
        holder.circleJoinStatus.setOnClickListener(null);
        if (bean.getUserState() == -1 || bean.getUserState() == 1 || bean.getUserState() == 2) {
            holder.circleJoinStatus.setText("加入");
            holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
            holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
            holder.circleJoinStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteClickListener != null) {
                        // The position is read from the button's tag, which is set on each bind,
                        // and the bean is fetched from mList at tap time.
                        int position = (int) v.getTag();
                        inviteClickListener.onInviteClick(mList.get(position), position);
                    }
                }
            });
        } else if (bean.getUserState() == 3) {
            holder.circleJoinStatus.setText("审核中");
            holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
            holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
        } else if (bean.getUserState() == 10) {
            holder.circleJoinStatus.setText("已加入");
            holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
            holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
        } else {
            holder.circleJoinStatus.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Changes the join button of a row on screen (pos is a ListView position); the caller updates
     * the bean, from which getView draws the row next time.
     */
    public void updateItemStatus(int pos, ListView lv, String text, boolean isClickable) {
        // Only rows on screen have a child view. Children are indexed from the first visible
        // position, so pos 12 with first visible 10 is child 2. Rows off screen are left to
        // getView.
        int firstPos = lv.getFirstVisiblePosition();
        if (pos < firstPos || pos > lv.getLastVisiblePosition()) {
            return;
        }
        View v = lv.getChildAt(pos - firstPos);
        // Children whose tag is not this adapter's ViewHolder are left unchanged.
        if (v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.circleJoinStatus.setText(text);
            holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
            holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
            // Clickable and focusable both follow isClickable. The listener set in getView stays
            // attached.
            holder.circleJoinStatus.setClickable(isClickable);
            holder.circleJoinStatus.setFocusable(isClickable);
        }
    }

    static class ViewHolder {
        TextView rank;
        AHPictureView circlePic;
        TextView circleName;
        TextView circleScore;
        TextView circleJoinStatus;
    }

    /**
     * Fired by a tap on a row's join button, with the row's bean and its position.
     */
    public interface InviteClickListener {
        void onInviteClick(CarFriendCircleBean circle, int position);
    }
}
