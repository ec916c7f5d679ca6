/*
 * Shows a list of members awaiting examination, each row with avatar, name, an optional car label
 * and consent/decline buttons. A per-row status in statusList (0 pending, 1 consented, 2 declined)
 * decides how getView draws the buttons. Button taps go to the registered OnClickListener with an
 * action code, and the caller then reports the outcome through updateItemStatus, which records the
 * new status and redraws the visible row in place.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

public class ExamineMembersListAdapter extends ArrayListAdapter<CarFriend> {
    /**
     * Status per list position, kept parallel to mList: 0 shows both buttons, 1 shows the
     * consented label, any other value shows the declined label.
     */
    private List<Integer> statusList = new ArrayList<Integer>();

    public ExamineMembersListAdapter(Activity context) {
        super(context);
    }

    /**
     * Adds one pending status (0) per incoming item before handing the items to the base class, so
     * that statusList.get(position) in getView has an entry for each row.
     */
    @Override
    public void initData(List<CarFriend> mLists) {
        for (CarFriend mItem : mLists)
        {
            statusList.add( 0);
        }
        super.initData(mLists);
    }

    /**
     * Shared by both buttons of every row; while it is null, taps do nothing.
     */
    private OnClickListener mOnClickListener;
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarFriend item = mList.get(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.examine_members_list_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.user_head.setPictureUrl(item.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.user_head);
        String car = item.getAuthCar();
        // An empty or null car string hides the label, and the else branch sets it visible again
        // for rows reused from a hidden state.
        if (TextUtils.isEmpty(car)) {
            viewHolder.user_car.setVisibility(View.GONE);
        } else {
            viewHolder.user_car.setVisibility(View.VISIBLE);
            viewHolder.user_car.setText(car);
        }
        // Rows are recycled, so every status branch sets visibility, text and colours again instead
        // of relying on what the reused view last showed.
        if (statusList.get(position) == 0) {
            viewHolder.decline_btn.setVisibility(View.VISIBLE);
            viewHolder.consent_btn.setVisibility(View.VISIBLE);
            viewHolder.consent_btn.setText("同意");
            viewHolder.decline_btn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
            viewHolder.decline_btn.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1_10));
            viewHolder.consent_btn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
            viewHolder.consent_btn.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
            
        } else if (statusList.get(position) == 1) {
            // Consented rows hide the decline button and turn the consent button into a greyed
            // status label.
            viewHolder.decline_btn.setVisibility(View.GONE);
            viewHolder.consent_btn.setText("已同意");
            viewHolder.consent_btn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
            viewHolder.consent_btn.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
        } else {
            // Any status other than 0 or 1 lands here and is drawn as declined.
            viewHolder.decline_btn.setVisibility(View.GONE);
            viewHolder.consent_btn.setText("已拒绝");
            viewHolder.consent_btn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
            viewHolder.consent_btn.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
        }
        viewHolder.user_name.setText(item.getName());
        // Decline reports action 2 and consent reports action 1, the same codes updateItemStatus
        // accepts as type; position is captured so the listener can pass it back.
        viewHolder.decline_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onClick(v, item.getUserId(), 2, position);
                }
            }
        });
        viewHolder.consent_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onClick(v, item.getUserId(), 1, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row so that rebinding a recycled view skips
     * findViewById.
     */
    private static class ViewHolder {
        public AHPictureView user_head;
        public TextView user_name;
        public TextView user_car;
        public TextView decline_btn;
        public TextView consent_btn;
        public TextView consented;

        public ViewHolder(View view) {
            user_head = (AHPictureView) view.findViewById(R.id.user_head);
            user_name = (TextView) view.findViewById(R.id.user_name);
            user_car = (TextView) view.findViewById(R.id.user_car);
            decline_btn = (TextView) view.findViewById(R.id.decline_btn);
            consent_btn = (TextView) view.findViewById(R.id.consent_btn);
            consented = (TextView) view.findViewById(R.id.consented);
        }
    }

    /**
     * Receives the tapped view, the member's user id, the action (1 consent, 2 decline) and the
     * row position.
     */
    public interface OnClickListener {
        void onClick(View view, int userId, int action, int position);
    }
    
    /**
     * Changes only the on-screen row instead of rebinding the whole list. Positions outside the
     * first-to-last visible range return at once, leaving statusList unchanged.
     */
    public void updateItemStatus(int position, int type, ListView listView) {
        int visiblePosition = listView.getFirstVisiblePosition();  
        int lastPosition = 0;
        lastPosition = listView.getLastVisiblePosition();
        
        if (position < visiblePosition
                || position > lastPosition) {
            return;
        }
        // ListView children are indexed from the first visible row, so with position 12 and first
        // visible 10 the row is child 2.
        int offset = position - visiblePosition;
        View view = listView.getChildAt(offset);

        // Guards against a child whose tag is not this adapter's holder, such as a header or
        // footer view.
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            viewHolder.decline_btn.setVisibility(View.GONE);
            // A type of 1 records consent and a type of 2 records decline; any other type still
            // hides the decline button and recolours, but leaves the text and stored status as
            // they were.
            if (type == 1) {
                statusList.set( position, 1);
                viewHolder.consent_btn.setText("已同意");
            } else if (type == 2) {
                viewHolder.consent_btn.setText("已拒绝");
                statusList.set( position, 2);
            }
            viewHolder.consent_btn.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
            viewHolder.consent_btn.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
        }
    }
}
