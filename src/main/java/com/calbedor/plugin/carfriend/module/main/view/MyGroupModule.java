/*
 * Shows the user's joined circles as a horizontal row, bound from the my-circle list of a
 * SquareTopBean. inflateView finds the views and gives the RecyclerView a horizontal layout
 * manager. bindData hides the whole module and collapses its root when there is nothing to show.
 * Otherwise it restores the root size, creates the adapter on the first bind and only swaps its
 * data afterwards, then attaches the "more" and item click listeners. Clicking an item builds a
 * conversation scheme from that entry. Both kinds of click are ignored on a double click and
 * report code 2 with 0.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.adapter.BaseRecyclerViewAdapter;
import com.calbedor.plugin.carfriend.module.main.adapter.MyGroupAdapter;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.FixedRecycleView;

public class MyGroupModule extends MultipleStylesItemModule<SquareTopBean> {

    private static final String TAG = MyGroupModule.class.getSimpleName();

    TextView mTvLabel;
    TextView mTvMore;
    FixedRecycleView mRv;
    /**
     * Created on the first non-empty bind and reused by every later bind.
     */
    MyGroupAdapter mAdapter;
    LinearLayout rootView;

    public MyGroupModule(Context context) {
        super(context);
    }

    public MyGroupModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGroupModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyGroupModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_home_my_group;
    }

    @Override
    public void inflateView(View view) {
        mTvLabel = (TextView) view.findViewById(R.id.tv_title);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mRv = (FixedRecycleView) view.findViewById(R.id.frv);
        rootView = (LinearLayout) view.findViewById(R.id.ll_root);
        // Entries are laid out left to right. Nested scrolling is turned off so this row does not
        // take part in the enclosing list's nested scrolling.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRv.setNestedScrollingEnabled(false);

    }

    @Override
    public void bindData(SquareTopBean data) {
        // Missing data, a missing list or an empty list all lead here. The root is collapsed to 0
        // by 0 and the module itself is set to GONE.
        if (data == null || data.getMyCircleList() == null || data.getMyCircleList().size() == 0) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = 0;
            param.height = 0;
            rootView.setLayoutParams(param);
            setVisibility(View.GONE);
        } else {
            // Both visibility and size are restored, because an earlier bind of this reused module
            // may have hidden it.
            setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(param);

            // The RecyclerView keeps one adapter for its lifetime; later binds only hand the new
            // list to it through setDatas.
            if (mAdapter == null) {
                mAdapter = new MyGroupAdapter(mContext, data.getMyCircleList());
                mRv.setAdapter(mAdapter);
            } else {
                mAdapter.setDatas(data.getMyCircleList());
            }
            // "More" always opens the same fixed group-list scheme, whatever the data.
            mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isDoubleClick(view)) {
                        SchemeUtils.invoke(mContext, "autohome://carfriend/carfriendgrouplist");
                        ClickPvUtil.carFriendHomeListMoreClick(2, 0);
                    }
                }
            });
            // The listener is set after the adapter is sure to exist, so it applies on both the
            // first bind and later ones.
            mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<SquareTopBean.MyCircleListBean>() {
                @Override
                public void onItemClickListener(View view, SquareTopBean.MyCircleListBean bean, int position) {
                    if (!ClickUtils.isDoubleClick(view)) {
                        StringBuilder sb = new StringBuilder();
                        // Target type 5 opens the group conversation page with title, role and
                        // pageType 0. Any other type opens the flash chat page with the target
                        // type. The title is encoded; other values are appended to the scheme as they are.
                        if (bean.getTargetType() == 5) {
                            sb.append("autohome://carfriend/conversation/group?");
                            sb.append("targetId=" + bean.getTargetId());
                            sb.append("&title=" + Uri.encode(bean.getTitle()));
                            sb.append("&pageType=0");
                            sb.append("&role=" + bean.getRole());
                        } else {
                            sb.append("autohome://carfriend/flashchatconversation/group?");
                            sb.append("targetId=" + bean.getTargetId());
                            sb.append("&targetType=" + bean.getTargetType());
                        }
                        SchemeUtils.invoke(mContext, sb.toString());
                        ClickPvUtil.carFriendHomeListClick(2, 0);
                        // The built scheme is logged at verbose level after it is invoked.
                        LogUtil.v(TAG, "scheme = " + sb.toString());
                    }
                }
            });
        }

    }
}
