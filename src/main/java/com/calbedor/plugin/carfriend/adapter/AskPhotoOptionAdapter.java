/*
 * Feeds a list of option strings to a ListView, one text row each, built from the
 * photo_option_item layout. setList replaces the list and tells the view to redraw.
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

/**
 * 发布活动选图方式(拍照/相册)的选项列表
 */
public class AskPhotoOptionAdapter extends BaseAdapter {
    /**
     * Starts empty, so the adapter shows no rows before setList. setList stores the caller's list
     * as is, and getCount reads its size directly, so the list passed in must not be null.
     */
    private List<String> list = new ArrayList<String>();
    private Context context;

    public AskPhotoOptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows these options and redraws the list.
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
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
        View view = convertView;
        // Reuses the row the ListView hands back. Otherwise it inflates one with attachToRoot
        // false, so the parent's layout params apply and the view is not added to the parent.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_option_item, parent, false);
        }
        TextView itemView = (TextView) view.findViewById(R.id.tv_club_photo_option_item);
        itemView.setText(list.get(position));
        return view;
    }
}
