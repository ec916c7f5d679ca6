/*
 * Wraps one RecyclerView row and memoizes findViewById lookups by view id, so binding a recycled
 * row again reuses the views found the first time.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存查找过的控件
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getRootView() {
        return itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A null result is stored too, but get() then returns null again, so an id missing from
        // the layout is searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
