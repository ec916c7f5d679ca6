/*
 * Binds hot chat-group rows, each with a background image, a title, a trait tag whose background
 * depends on its text, and a member count shortened to tens of thousands. Margins are set for
 * every position, so a recycled holder never keeps the first row's spacing.
 */
package com.calbedor.plugin.carfriend.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.HotChatGroupBean;
import com.calbedor.plugin.carfriend.view.ConstraintAHPictureView;

import java.util.List;

public class HotChatGroupAdapter extends BaseRecyclerViewAdapter<HotChatGroupBean.HotChatGroupItemBean> {

    public HotChatGroupAdapter(Context context, List<HotChatGroupBean.HotChatGroupItemBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(BaseViewHolder holder, HotChatGroupBean.HotChatGroupItemBean data, int position) {
        //绑定数据
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getRootView().getLayoutParams();
        // Position 0 gets 20dp left and 10dp right; every later row gets 0 left and 10dp right, so
        // neighbouring cards sit 10dp apart.
        if (position == 0) {
            params.setMargins(ScreenUtils.dpToPxInt(context, 20), 0, ScreenUtils.dpToPxInt(context, 10), 0);
        } else {
            params.setMargins(0, 0, ScreenUtils.dpToPxInt(context, 10), 0);
        }
        holder.getRootView().setLayoutParams(params);
        ConstraintAHPictureView ahPictureViewBack = (ConstraintAHPictureView) holder.getView(R.id.ah_back);
        //设置图片
        ahPictureViewBack.setRation(0.432f, 1.78f, true);
        TextView tvChatTitle = (TextView) holder.getView(R.id.tv_chat_title);
        TextView tvChatTag = (TextView) holder.getView(R.id.tv_chat_tag);
        TextView tvChatNum = (TextView) holder.getView(R.id.tv_chat_num);
        TextView tvChatText = (TextView) holder.getView(R.id.tv_chat_text);
        //设置图片
        ahPictureViewBack.setPictureUrl(data.getBackgroundimg());
        tvChatTitle.setText(data.getTitle());
        // Three trait texts each pick a background. Any other text, including null or empty, gets
        // the same background as "车主多".
        if ("妹子多".equals(data.getTraits())) {
            tvChatTag.setBackgroundResource(R.drawable.cf_square_tag_bg3);
        } else if ("火爆".equals(data.getTraits())) {
            tvChatTag.setBackgroundResource(R.drawable.cf_square_tag_bg2);
        } else if ("车主多".equals(data.getTraits())) {
            tvChatTag.setBackgroundResource(R.drawable.cf_square_tag_bg4);
        } else {
            tvChatTag.setBackgroundResource(R.drawable.cf_square_tag_bg4);
        }
        tvChatTag.setText(data.getTraits());

        // INVISIBLE keeps the tag's space in the layout, and the VISIBLE branch brings back a tag
        // that was hidden on a recycled row.
        if(TextUtils.isEmpty(data.getTraits())){
            tvChatTag.setVisibility(View.INVISIBLE);
        } else {
            tvChatTag.setVisibility(View.VISIBLE);
        }
        tvChatNum.setTypeface(FontsUtil.getAlternateBoldFont());
        /** 人数 */
        int fansNumber = data.getMembercount();
        // Counts above 9999 are shown in tens of thousands with one decimal and the "w" suffix:
        // 12345 becomes "1.2" with "w人热聊", while 9999 stays "9999". String.format uses the default
        // locale, so the decimal separator can vary.
        if (fansNumber > 9999) {
            double number = (fansNumber * 1.0) / 10000;
            tvChatNum.setText(String.format("%.1f", number));
            tvChatText.setText("w人热聊");
        } else {
            tvChatNum.setText(String.valueOf(fansNumber));
            tvChatText.setText("人热聊");
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.adapter_hot_chat_group;
    }
}
