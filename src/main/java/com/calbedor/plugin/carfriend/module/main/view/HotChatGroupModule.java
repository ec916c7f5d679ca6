/*
 * Shows a titled horizontal list of chat group items with an optional "more" link. inflateView
 * fixes the horizontal layout manager once. bindData hides the module and zeroes its root when the
 * bean or its list is null or empty. Otherwise it restores full size, sets the title and more
 * link, and creates or refreshes the adapter. setPvClick then wires item and more-link clicks to
 * open schemes and log events tagged with 3 and the bean's topic id. The adapter field is shared,
 * and setPvClick needs it set, so it runs last in bindData.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.adapter.BaseRecyclerViewAdapter;
import com.calbedor.plugin.carfriend.module.main.adapter.HotChatGroupAdapter;
import com.calbedor.plugin.carfriend.module.main.bean.HotChatGroupBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.FixedRecycleView;

public class HotChatGroupModule extends MultipleStylesItemModule<HotChatGroupBean> {
    private FixedRecycleView recycleView;
    private TextView tvTitle;
    private TextView tvMore;
    private LinearLayout rootView;

    public HotChatGroupModule(Context context) {
        super(context);
    }

    public HotChatGroupModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotChatGroupModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotChatGroupModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_hot_chat;
    }

    @Override
    public void inflateView(View view) {
        recycleView = (FixedRecycleView) view.findViewById(R.id.recycler_view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        rootView = (LinearLayout) view.findViewById(R.id.ll_root);
        // The layout manager is set here, once per inflate, so the adapter branch in bindData only
        // has to attach the adapter.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindData(HotChatGroupBean hotChatGroupBean) {

        if (hotChatGroupBean == null || hotChatGroupBean.getList() == null || hotChatGroupBean.getList().size() == 0) { // 无数据
            // Zeroes the root as well as hiding the module; the cast requires the root's parent to
            // be a LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = 0;
            param.height = 0;
            rootView.setLayoutParams(param);
            setVisibility(GONE);
            return;
        }


        // Restores full size and visibility, which an earlier bind with no data may have removed.
        setVisibility(VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(param);

        tvTitle.setText(hotChatGroupBean.getTitle()); // 热门圈子  title
        // Only a hasmore value of exactly 1 shows the link; every other value makes it GONE.
        if (hotChatGroupBean.getHasmore() == 1) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }


        // The first bind with data creates and attaches the adapter. Later binds reuse it and
        // replace its data through setDatas.
        if (hotChatGroupAdapter == null) {
            hotChatGroupAdapter = new HotChatGroupAdapter(mContext, hotChatGroupBean.getList());
            recycleView.setAdapter(hotChatGroupAdapter);
        } else {
            hotChatGroupAdapter.setDatas(hotChatGroupBean.getList());
        }

        // Rebinds the listeners on each bind so they act on the latest bean's scheme and topic id.
        setPvClick(hotChatGroupBean);

    }

    /**
     * Null until the first bind with data; setPvClick dereferences it, so it is only called after
     * the adapter step.
     */
    private HotChatGroupAdapter hotChatGroupAdapter;
    /**
     * Both listeners drop fast double clicks. Each one opens a scheme and then logs with 3 and the
     * group's topic id: the item listener uses the item's schema and the list-click logger, and
     * the more link uses the group's scheme and the more-click logger.
     */
    private void setPvClick(final HotChatGroupBean hotChatGroupBean) {
        hotChatGroupAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, Object obj, int pos) {
                if (!ClickUtil.isFastDoubleClick()) {
                    // The cast requires the adapter to hand over HotChatGroupItemBean objects; any
                    // other type throws ClassCastException.
                    HotChatGroupBean.HotChatGroupItemBean itemBean = (HotChatGroupBean.HotChatGroupItemBean) obj;
                    SchemeUtils.invoke(mContext, itemBean.getSchema());
                    ClickPvUtil.carFriendHomeListClick(3, hotChatGroupBean.getTopicid());
                }
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick()) {
                    SchemeUtils.invoke(mContext, hotChatGroupBean.getScheme());
                    ClickPvUtil.carFriendHomeListMoreClick(3, hotChatGroupBean.getTopicid());
                }
            }
        });
    }
}
