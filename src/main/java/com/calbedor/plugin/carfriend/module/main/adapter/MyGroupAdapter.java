/*
 * Binds the user's own circles into RecyclerView rows. getLayoutResId names the row layout, and
 * bindData fills one row for one position by writing the circle's title into it.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;

import java.util.List;

/**
 * 我的圈子
 */
public class MyGroupAdapter extends BaseRecyclerViewAdapter<SquareTopBean.MyCircleListBean> {

    public MyGroupAdapter(Context context, List<SquareTopBean.MyCircleListBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(BaseViewHolder holder, SquareTopBean.MyCircleListBean data, int position) {
        ((TextView) holder.getView(R.id.tv_title)).setText(data.getTitle());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_home_my_child_group;
    }
}
