/*
 * Shows a titled horizontal list of activity items with an optional "more" link. bindData hides
 * the module and shrinks its root to zero when the bean or its list is null or empty. Otherwise it
 * restores full size, sets the title, shows the more link only when hasmore equals 1, and either
 * creates the adapter on the first bind or hands new data to the existing one. setPvClick then
 * attaches listeners that open schemes and log clicks tagged with 5 and the bean's topic id.
 * setPvClick dereferences the adapter field, so it must run after the adapter step.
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
import com.calbedor.plugin.carfriend.module.main.adapter.HotActivityGroupAdapter;
import com.calbedor.plugin.carfriend.module.main.bean.HotActivityGroupBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.FixedRecycleView;

public class HotActivityGroupModule extends MultipleStylesItemModule<HotActivityGroupBean> {    private TextView tvTitle;
    private TextView tvMore;
    private FixedRecycleView recycleView;
    private LinearLayout rootView;

    public HotActivityGroupModule(Context context) {
        super(context);
    }

    public HotActivityGroupModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotActivityGroupModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotActivityGroupModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_hot_activity_group;
    }

    @Override
    public void inflateView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        recycleView = (FixedRecycleView) view.findViewById(R.id.recycler_view);
        rootView = (LinearLayout) view.findViewById(R.id.ll_root);
    }

    @Override
    public void bindData(HotActivityGroupBean hotActivityGroupBean) {

        if (hotActivityGroupBean == null || hotActivityGroupBean.getList() == null || hotActivityGroupBean.getList().size() == 0) { // 无数据
            // Zeroes the root as well as hiding the module; the cast requires the root's parent to
            // be a LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = 0;
            param.height = 0;
            rootView.setLayoutParams(param);
            setVisibility(GONE);
            return;
        }

        // Undoes any zero size and GONE state left by an earlier bind with no data, since the same
        // module can be rebound.
        setVisibility(VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(param);

        tvTitle.setText(hotActivityGroupBean.getTitle()); // 热门活动  title
        // Any hasmore value other than 1, such as 0 or 2, hides the link and leaves no space for
        // it.
        if(hotActivityGroupBean.getHasmore() == 1){
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }

        // The horizontal layout manager and the adapter are created only on the first bind with
        // data. Later binds pass the new list to the same adapter through setDatas.
        if (hotActivityGroupAdapter == null) {
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            hotActivityGroupAdapter = new HotActivityGroupAdapter(mContext, hotActivityGroupBean.getList());
            recycleView.setAdapter(hotActivityGroupAdapter);
        } else {
            hotActivityGroupAdapter.setDatas(hotActivityGroupBean.getList());
        }
        // Runs on every bind, so the listeners capture the latest bean and use its current scheme
        // and topic id.
        setPvClick(hotActivityGroupBean);
    }

    /**
     * Null until the first bind with data; bindData creates it and setPvClick uses it.
     */
    private HotActivityGroupAdapter hotActivityGroupAdapter;
    /**
     * Item clicks open the clicked item's schema, and the more link opens the group's scheme. Both
     * ignore fast double clicks, and both log with 5 and the group's topic id: item clicks through
     * the list-click logger, the link through the more-click logger. The scheme is opened before
     * the click is logged, and no exception is caught here.
     */
    private void setPvClick(final HotActivityGroupBean hotActivityGroupBean) {
        hotActivityGroupAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, Object obj, int pos) {
                if (!ClickUtil.isFastDoubleClick()) {
                    // The cast requires the adapter to pass HotActivityGroupItemBean objects; any
                    // other type throws ClassCastException.
                    HotActivityGroupBean.HotActivityGroupItemBean itemBean = (HotActivityGroupBean.HotActivityGroupItemBean) obj;
                    SchemeUtils.invoke(mContext, itemBean.getSchema());
                    ClickPvUtil.carFriendHomeListClick(5, hotActivityGroupBean.getTopicid());

                }
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick()){
                    SchemeUtils.invoke(mContext, hotActivityGroupBean.getScheme());
                    ClickPvUtil.carFriendHomeListMoreClick(5, hotActivityGroupBean.getTopicid());

                }
            }
        }
        );
    }

}
