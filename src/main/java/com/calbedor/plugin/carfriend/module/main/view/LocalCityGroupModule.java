/*
 * Renders a card of up to three local circle entries under a title row, bound from a
 * CarFriendGroupBean. inflateView looks up the title row, three fixed entry slots and the root
 * layout, so it must run before bindData uses those fields. bindData handles two cases. If the
 * list is null or empty, it hides every part and shrinks the root to zero size. Otherwise it
 * restores the root size, sets the title and the "more" click, and fills one to three slots
 * through setItemData, hiding any slot left over. Each click opens a scheme through SchemeUtils
 * and reports code 4 with the group's topic id.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.CarFriendGroupBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

/**
 * 本地精选圈子
 *
 */
public class LocalCityGroupModule extends MultipleStylesItemModule<CarFriendGroupBean> {

    /**
     * Title row; hidden together with the slots when the list is empty.
     */
    View mRootTitle;
    TextView mTvLabel;//标题
    TextView mTvMore;//更多

    /**
     * First of three fixed slots; each slot has a root, icon, name, message and join view, filled
     * from one list entry.
     */
    View mRoot1;
    AHPictureView mIvIcon1;
    TextView mTvName1;
    TextView mTvMsg1;
    TextView mTvJoin1;//加入圈子

    View mRoot2;
    AHPictureView mIvIcon2;
    TextView mTvName2;
    TextView mTvMsg2;
    TextView mTvJoin2;//加入圈子

    View mRoot3;
    AHPictureView mIvIcon3;
    TextView mTvName3;
    TextView mTvMsg3;
    TextView mTvJoin3;//加入圈子
    /**
     * Its layout params must be LinearLayout.LayoutParams, because bindData casts them to change
     * the card's size.
     */
    LinearLayout rootView;

    public LocalCityGroupModule(Context context) {
        super(context);
    }

    public LocalCityGroupModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalCityGroupModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LocalCityGroupModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_home_city_carfriend;
    }

    @Override
    public void inflateView(View view) {
        mRootTitle = view.findViewById(R.id.rl_root_title);
        mTvLabel = (TextView) view.findViewById(R.id.tv_title);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mRoot1 = view.findViewById(R.id.rl_root_1);
        mIvIcon1 = (AHPictureView) view.findViewById(R.id.iv_icon_1);
        mTvName1 = (TextView) view.findViewById(R.id.tv_name_1);
        mTvMsg1 = (TextView) view.findViewById(R.id.tv_msg_1);
        mTvJoin1 = (TextView) view.findViewById(R.id.tv_join_1);
        mRoot2 = view.findViewById(R.id.rl_root_2);
        mIvIcon2 = (AHPictureView) view.findViewById(R.id.iv_icon_2);
        mTvName2 = (TextView) view.findViewById(R.id.tv_name_2);
        mTvMsg2 = (TextView) view.findViewById(R.id.tv_msg_2);
        mTvJoin2 = (TextView) view.findViewById(R.id.tv_join_2);
        mRoot3 = view.findViewById(R.id.rl_root_3);
        mIvIcon3 = (AHPictureView) view.findViewById(R.id.iv_icon_3);
        mTvName3 = (TextView) view.findViewById(R.id.tv_name_3);
        mTvMsg3 = (TextView) view.findViewById(R.id.tv_msg_3);
        mTvJoin3 = (TextView) view.findViewById(R.id.tv_join_3);
        rootView = (LinearLayout) view.findViewById(R.id.ll_root);
    }

    /**
     * Fills one slot from the list entry at index, which the caller must keep below the list size.
     * The slot is made visible first, because an earlier bind of this reused view may have hidden
     * it. The click listener is attached again on each call and captures this entry and the group
     * bean.
     */
    private void setItemData(final CarFriendGroupBean groupBean, int index, View root, AHPictureView icon, TextView text, TextView msg, TextView join) {
        final CarFriendGroupBean.CarFriendGroupItemBean bean = groupBean.getList().get(index);
        root.setVisibility(View.VISIBLE);
        text.setText(bean.getTitle());
        msg.setText(bean.getDescription());
        // Circle styling and the default placeholder are applied before the URL, so they are in
        // place while the cover image loads.
        ImagesUtils.setCircleView(mContext, icon, R.drawable.cf_default_icon);
        icon.setPictureUrl(bean.getCoverimg());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an entry with an empty schema do nothing, and a second click that
                // ClickUtils counts as a double click is ignored.
                if (!TextUtils.isEmpty(bean.getSchema()) && !ClickUtils.isDoubleClick(v)) {
                    SchemeUtils.invoke(mContext, bean.getSchema());
                    // The report carries the group's topic id, not one from the entry.
                    ClickPvUtil.carFriendHomeListClick(4, groupBean.getTopicid());
                }
            }
        });
    }


    @Override
    public void bindData(final CarFriendGroupBean bean) {
        // Only the list is checked for null, so bean itself must not be null. With no entries the
        // root is collapsed to 0 by 0, so the card takes no space, and the method returns early.
        if (bean.getList() == null || bean.getList().isEmpty()) {
            mRootTitle.setVisibility(View.GONE);
            mRoot1.setVisibility(View.GONE);
            mRoot2.setVisibility(View.GONE);
            mRoot3.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = 0;
            param.height = 0;
            rootView.setLayoutParams(param);
            return;
        } else {
            // The size is set back to MATCH_PARENT because an earlier bind of this reused view may
            // have collapsed it to zero.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(param);
            mRootTitle.setVisibility(View.VISIBLE);
            mTvLabel.setText(bean.getTitle());
            mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" link uses the group's getScheme, while each entry uses its own
                    // getSchema.
                    if (!TextUtils.isEmpty(bean.getScheme()) && !ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invoke(mContext, bean.getScheme());
                        ClickPvUtil.carFriendHomeListMoreClick(4, bean.getTopicid());
                    }
                }
            });
        }

        // Slots are filled by list size. With 2 entries, slots 1 and 2 are filled and slot 3 is
        // gone. With 5 entries, only the first three are shown.
        if (bean.getList().size() >= 3) {
            setItemData(bean, 0, mRoot1, mIvIcon1, mTvName1, mTvMsg1, mTvJoin1);
            setItemData(bean, 1, mRoot2, mIvIcon2, mTvName2, mTvMsg2, mTvJoin2);
            setItemData(bean, 2, mRoot3, mIvIcon3, mTvName3, mTvMsg3, mTvJoin3);
        } else if (bean.getList().size() >= 2) {
            setItemData(bean, 0, mRoot1, mIvIcon1, mTvName1, mTvMsg1, mTvJoin1);
            setItemData(bean, 1, mRoot2, mIvIcon2, mTvName2, mTvMsg2, mTvJoin2);
            mRoot3.setVisibility(View.GONE);
        } else if (bean.getList().size() >= 1) {
            setItemData(bean, 0, mRoot1, mIvIcon1, mTvName1, mTvMsg1, mTvJoin1);
            mRoot2.setVisibility(View.GONE);
            mRoot3.setVisibility(View.GONE);
        }

    }
}
