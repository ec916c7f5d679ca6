/*
 * Shows series clubs as selectable rows, displaying each club's name with the word "论坛" removed.
 * Rows reuse a cached ViewHolder. The background drawable is set once, when a row is inflated,
 * because it is the same for every row.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.SeriesClubEntity;

public class SeriesSelectAdapter extends ArrayListAdapter<SeriesClubEntity> {
    /**
     * Source tag passed at construction; getView does not read it.
     */
    private String from = "";
    public SeriesSelectAdapter(Activity context,String from){
        super(context);
        mContext = context;
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        SeriesClubEntity item = mList.get(position);
        if(row == null){
            row = LayoutInflater.from(mContext).inflate(R.layout.club_card_recommend_club_item,null);
            holder = new ViewHolder();
            holder.clubName = (TextView) row.findViewById(R.id.tv_recommend_club_item_name);
            // Set only on inflate, since recycled rows already carry it.
            row.setBackgroundResource(R.drawable.series_item_bg);
            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }
        String name = item.getBbsName();
        // replace removes every occurrence of the word, not just the first one.
        if(item.getBbsName().contains("论坛")){
            name = item.getBbsName().replace("论坛","");
        }
        holder.clubName.setText(name);
        return row;
    }

    /**
     * Caches the name TextView of a row.
     */
    static class ViewHolder{
        TextView clubName;
    }

}
