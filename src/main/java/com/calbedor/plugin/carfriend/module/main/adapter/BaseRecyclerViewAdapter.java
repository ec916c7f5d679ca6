/*
 * A generic RecyclerView adapter in which subclasses supply one layout id and a bindData method.
 * This class inflates every row from that layout into a BaseViewHolder, binds the item, and routes
 * a row click to the optional listener. The data list is held by reference, and a null list counts
 * as empty.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected List<T> datas;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected LayoutInflater inflater;

    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        super();
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored. Passing false for attachToRoot
        // lets RecyclerView add the view itself while the parent's layout params still apply.
        BaseViewHolder baseHolder = new BaseViewHolder(inflater.inflate(getLayoutResId(), parent, false));
        return baseHolder;
    }

    /**
     * Ids are row positions, so they follow the position and not the item.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The item is captured at bind time. A click reports it with the holder's current layout
        // position, which can differ from position if rows have moved since binding.
        final T item = datas != null ? datas.get(position) : null;
        bindData(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, item, holder.getLayoutPosition());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    protected abstract void bindData(BaseViewHolder holder, T data, int position);

    protected abstract int getLayoutResId();

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> data) {
        // A null or empty list is ignored, so this method cannot clear the adapter; otherwise the
        // new list replaces the old one and every row is redrawn.
        if (data == null || data.size() == 0) {
            return;
        }
        this.datas = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        void onItemClickListener(View view, T data, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClickListener(View view, T data, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListner(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
