/*
 * Shows a single banner card for the first item of a hot group bean: a rounded background picture,
 * a title, a description, and a click that opens the item's schema. inflateView fixes the card
 * height from the screen width using the same 3.9 ratio set on the picture. bindData expects a
 * non-null bean whose list has at least one element, and hides the card when that first element is
 * null. Clicks are filtered per view for double taps and logged with 6 and the bean's topic id.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.HotGroupBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

public class HotGroupCardView extends MultipleStylesItemModule<HotGroupBean> {
    /**
     * Corner radius of 4 dp, converted to pixels once at class load using the application context.
     */
    private static final int ROUND = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4);
    /**
     * Screen width in pixels, read once at class load and used to derive the card height.
     */
    private static final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
    private AHPictureView mPvBg;
    private TextView mTvName;
    private TextView mTvContent;
    private View mRoot;

    public HotGroupCardView(Context context) {
        super(context);
    }

    public HotGroupCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotGroupCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotGroupCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_hot_card_view;
    }

    @Override
    public void inflateView(View view) {
        mRoot = view.findViewById(R.id.fl_root);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mPvBg = (AHPictureView) view.findViewById(R.id.pv_bg);
        mPvBg.setAspectRatio(3.9f);
        // The height matches the 3.9 aspect ratio at full screen width. For example, a 1080 px
        // screen gives (int)(1080 / 3.9) = 276 px.
        mRoot.getLayoutParams().height = (int) (SCREEN_WIDTH / 3.9f);
    }

    @Override
    public void bindData(HotGroupBean bean) {
        // Only the first element is used. A null bean or list throws NullPointerException, and an
        // empty list makes get(0) throw, so callers must pass at least one element.
        final HotGroupBean.HotGroupItemBean itemBean = bean.getList().get(0);
        if (itemBean == null) {
            hideView(mRoot);
        } else {
            showView(mRoot);
            // Options are rebuilt on each bind: CENTER_CROP scaling, all four corners rounded by
            // ROUND, and the same default drawable for both placeholder and failure.
            AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvBg.getResources(), ImageView.ScaleType.CENTER_CROP);
            AHRoundingParams param = new AHRoundingParams().setCornersRadii(ROUND, ROUND, ROUND, ROUND);
            opt.setRoundingParams(param);
            opt.setFailureImage(R.drawable.hot_group_default_bg);
            opt.setPlaceholderImage(R.drawable.hot_group_default_bg);
            mPvBg.setDisplayOptions(opt);
            mPvBg.setPictureUrl(itemBean.getCoverimg());
            // TextUtils.isEmpty covers both null and "". Such titles leave the view INVISIBLE,
            // which keeps its space in the card.
            if (!TextUtils.isEmpty(itemBean.getTitle())) {
                mTvName.setVisibility(View.VISIBLE);
                mTvName.setText(itemBean.getTitle());
            } else {
                mTvName.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(itemBean.getDescription())) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(itemBean.getDescription());
            } else {
                mTvContent.setVisibility(View.INVISIBLE);
            }
            // Copied to a final local so the anonymous listener can capture it.
            final int topicid = bean.getTopicid();
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the per-view ClickUtils.isDoubleClick check instead of the ClickUtil
                    // fast-click check used by the other modules. The schema is opened before the
                    // click is logged.
                    if (!ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invoke(mContext, itemBean.getSchema());
                        ClickPvUtil.carFriendHomeListClick(6, topicid);
                    }
                }
            });
        }
    }
}
