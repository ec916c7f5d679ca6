/*
 * Binds hot-activity rows, each with a cover image, a trait tag, a title and a gather time, and
 * gives the first row its own horizontal margins.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.HotActivityGroupBean;
import com.calbedor.plugin.carfriend.view.ConstraintAHPictureView;

import java.util.List;

/**
 * Description: 热门活动圈
 */
public class HotActivityGroupAdapter extends BaseRecyclerViewAdapter<HotActivityGroupBean.HotActivityGroupItemBean> {

    /**
     * The margins of the first row ever bound, captured once and restored on every row other than
     * position 0, so a recycled holder that once showed row 0 does not keep its 20dp and 10dp
     * margins.
     */
    private int[] defaultMargins;

    public HotActivityGroupAdapter(Context context, List<HotActivityGroupBean.HotActivityGroupItemBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(BaseViewHolder holder, HotActivityGroupBean.HotActivityGroupItemBean data, int position) {
        //绑定数据
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
        if (defaultMargins == null) {
            defaultMargins = new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        }
        // Example: position 0 gets 20dp left, 10dp right and no top or bottom margin, while
        // position 3 gets the captured values back.
        if (position == 0) {
            params.setMargins(ScreenUtils.dpToPxInt(context, 20), 0, ScreenUtils.dpToPxInt(context, 10), 0);
        } else {
            params.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
        }
        // Setting the params again makes the view lay out with the changed margins.
        holder.getRootView().setLayoutParams(params);
        ConstraintAHPictureView ahPictureViewBack = (ConstraintAHPictureView) holder.getView(R.id.ah_back);
        //设置图片
        ahPictureViewBack.setRation(0.29f, 0.75f, false);

        TextView tvChatTitle = (TextView) holder.getView(R.id.tv_ac_title);
        TextView acTime = (TextView) holder.getView(R.id.tv_ac_time);

        //设置图片
        ahPictureViewBack.setPictureUrl(data.getCoverimg());
        ahPictureViewBack.setViewBack(8);
        /** 特征标签 */
        ahPictureViewBack.setLeftTag(data.getTraits());
        // setLeftTag runs even when the trait is empty, and an empty or null trait then hides the
        // tag.
        if (TextUtils.isEmpty(data.getTraits())) {
            ahPictureViewBack.setLeftTagGone();
        }
        tvChatTitle.setText(data.getTitle());
        acTime.setText(data.getGathertime());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.adapter_hot_activity_group;
    }
}
