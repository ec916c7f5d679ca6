/*
 * Lists photo option labels, drawing the option at pos in one colour and all others in another.
 * The labels are copied from the constructor argument into the adapter's own list, so later
 * changes to that argument list do not reach the adapter.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoOptionAdapter extends BaseAdapter {
    private List<String> list ;
    Context context;
    /**
     * Index of the highlighted option; -1 matches no row, so nothing is highlighted.
     */
    private  int pos=-1;
    public PhotoOptionAdapter(Context context, List<String> types) {
        list = new ArrayList<String>();
        this.context = context;
        // The list was just created, so this check always passes and every label is copied.
        if(list.isEmpty()){
            list.addAll(types);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_option_item, null);
        TextView itemView = (TextView) view.findViewById(R.id.tv_club_photo_option_item);
        itemView.setText(list.get(position));
        // Both branches set the colour, so each row shows the highlight only if it is at pos.
        if(pos == position){
            itemView.setTextColor(context.getResources().getColor(R.color.ahlib_color_a1));
        }else{
            itemView.setTextColor(context.getResources().getColor(R.color.ahlib_color_b2));
        }
        return view;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged to redraw the rows.
     */
    public void setSelectPos(int pos){
        this.pos=pos;
    }
}
