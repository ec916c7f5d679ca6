package com.calbedor.plugin.carfriend.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mList. Subclasses set mList and supply getView. A null list shows no rows.
 */
public abstract class BaseListDataAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public BaseListDataAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * May return null when no list has been set.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Keeps the given list itself, not a copy. Call notifyDataSetChanged to show it.
     */
    public void setList(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
