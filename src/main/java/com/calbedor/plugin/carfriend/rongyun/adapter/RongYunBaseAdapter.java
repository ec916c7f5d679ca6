package com.calbedor.plugin.carfriend.rongyun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T. A row view is made once by newView and filled by bindView each time
 * it shows an item.
 */
public abstract class RongYunBaseAdapter<T> extends BaseAdapter {
    private final List<T> mList = new ArrayList<>();

    protected abstract View newView(Context context, int position, ViewGroup group);

    protected abstract void bindView(View v, int position, T data);

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for a position outside the list.
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = newView(parent.getContext(), position, parent);
        }
        bindView(view, position, getItem(position));
        return view;
    }

    public void add(T item) {
        mList.add(item);
    }

    public void add(T item, int position) {
        mList.add(position, item);
    }

    public void remove(int position) {
        mList.remove(position);
    }

    public void removeAll() {
        mList.clear();
    }
}
