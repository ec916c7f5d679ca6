/*
 * Lists categories as single text rows, colouring the name and showing a check icon for items
 * flagged as checked. Rows are recycled through a ViewHolder kept in the view's tag, and each
 * finished row is passed through NightModeHelper.getNightView with the activity before it is
 * returned.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.utils.NightModeHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendCategoryBean;

public class CarFriendCategoryListAdapter extends ArrayListAdapter<CarFriendCategoryBean> {
    public CarFriendCategoryListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarFriendCategoryBean categoryBean = mList.get(position);
        ViewHolder viewHolder;
        // The holder is built once per inflated row; recycled rows read it back from the tag.
        if (null==convertView) {
            viewHolder=new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.category_item_layout, parent, false);
            viewHolder.categoryName= (TextView) convertView.findViewById(R.id.category_name);
            viewHolder.selectIcon= (ImageView) convertView.findViewById(R.id.select_check);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.categoryName.setText(categoryBean.getCatetoryName());
        // Both branches set colour and icon visibility, so a recycled row never keeps the previous
        // item's checked look.
        if (categoryBean.isChecked()) {
            viewHolder.categoryName.setTextColor(mContext.getResources().getColor(R.color.ahlib_card_view_tag_color));
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.categoryName.setTextColor(mContext.getResources().getColor(R.color.ahlib_color21));
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        return NightModeHelper.getNightView(convertView, mContext);
    }

    static class ViewHolder{
        TextView categoryName;
        ImageView selectIcon;
    }
}
