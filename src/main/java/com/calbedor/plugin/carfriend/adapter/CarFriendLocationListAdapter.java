/*
 * Shows location rows in two layouts: beans with data type 1 get a row with name and address, and
 * all others get a city-only row. getViewTypeCount and getItemViewType tell the ListView that
 * there are two layouts, so it only hands back a recycled view of the same kind. That keeps the
 * tag cast in getView matching the holder type. Selection is shown by a visible label and
 * highlight colours, and every returned view is passed through NightModeHelper.getNightView.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.NightModeHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;

/**
 * 选择所在地列表适配器
 */
public class CarFriendLocationListAdapter extends ArrayListAdapter<CarFriendLocationBean> {


    public CarFriendLocationListAdapter(Activity context) {
        super(context);
    }

    /**
     * Must equal the number of distinct values getItemViewType can return, which is two.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Data type 1 maps to view type 1; any other data type, including 0, maps to view type 0.
     */
    @Override
    public int getItemViewType(int position) {
        CarFriendLocationBean info = mList.get(position);
        if (info.getDataType() == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * getItemViewType is recomputed for each branch; the holder that does not match this row's
     * type stays null and is never read.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarFriendLocationBean bean = mList.get(position);

        ViewHolder holder = null;
        NormalViewHolder holderSpec = null;
        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                holder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.car_friend_location_list_item_view, parent, false);
                holder.locationName = (TextView) convertView.findViewById(R.id.car_friend_location_list_item_name);
                holder.locationAddress = (TextView) convertView.findViewById(R.id.car_friend_location_list_item_address);
                holder.locationLabel = (ImageView) convertView.findViewById(R.id.car_friend_location_list_item_select_label);
                convertView.setTag(holder);
            } else if (getItemViewType(position) == 0) {
                holderSpec = new NormalViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.car_friend_location_list_item_spec_view, parent, false);
                holderSpec.locationName = (TextView) convertView.findViewById(R.id.car_friend_location_list_item_spec_name);
                holderSpec.locationLabel = (ImageView) convertView.findViewById(R.id.car_friend_location_list_item_select_spec_label);
                convertView.setTag(holderSpec);
            }
        } else {
            if (getItemViewType(position) == 1) {
                holder = (ViewHolder) convertView.getTag();
            } else if (getItemViewType(position) == 0) {
                holderSpec = (NormalViewHolder) convertView.getTag();
            }
        }

        if (getItemViewType(position) == 1) {
            // Selected rows show the label and use the highlight colour for both texts. Unselected
            // rows hide the label and use b2 for the name and b4 for the address, which also
            // undoes a recycled selected row.
            if (bean.getSelected()) {
                holder.locationLabel.setVisibility(View.VISIBLE);
                holder.locationName.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
                holder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
            } else {
                holder.locationLabel.setVisibility(View.GONE);
                holder.locationName.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                holder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b4));
            }

            holder.locationName.setText(bean.getName());
            // An empty address hides its line, so the row shows only the name.
            if (TextUtils.isEmpty(bean.getAddress())) {
                holder.locationAddress.setVisibility(View.GONE);
            } else {
                holder.locationAddress.setVisibility(View.VISIBLE);
                holder.locationAddress.setText(bean.getAddress());
            }
        } else if (getItemViewType(position) == 0) {
            if (bean.getSelected()) {
                holderSpec.locationLabel.setVisibility(View.VISIBLE);
                holderSpec.locationName.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
            } else {
                holderSpec.locationLabel.setVisibility(View.GONE);
                holderSpec.locationName.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
            }

            // The compact row shows the city, not the name.
            holderSpec.locationName.setText(bean.getCity());
        }
        return NightModeHelper.getNightView(convertView,mContext);
    }

    static class ViewHolder {
        TextView locationName;
        TextView locationAddress;
        ImageView locationLabel;
    }

    static class NormalViewHolder {
        TextView locationName;
        ImageView locationLabel;
    }

}
