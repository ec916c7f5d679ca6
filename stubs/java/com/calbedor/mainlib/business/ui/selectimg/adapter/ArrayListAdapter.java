// Stand-in for the host's list adapter base: a BaseAdapter over mList; subclasses draw the rows.
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    public List<T> mList = new ArrayList<T>();
    private ListView mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    /** Shows this list itself (not a copy). */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** The first page: it replaces the rows shown. */
    public void initData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** A further page: appended to the rows shown. */
    public void loadMoreData(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }
}
