/*
 * Shows one recommended topic card built from the first entry of a RecommendTopicBean's list.
 * inflateView looks up the views, gives the author icon a circle placeholder, fixes the aspect
 * ratio of the background and layer images, and sizes the content frame from the screen width.
 * bindData hides the root when there is no entry. Otherwise it gives the background rounded
 * corners and a placeholder, fills in the author, title and description, and sets a click that
 * opens the entry's schema. Further entries in the list are never shown.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.RecommendTopicBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

/**
 * 推荐话题
 *
 */
public class RecommendTopicModule extends MultipleStylesItemModule<RecommendTopicBean> {

    private static final String TAG = RecommendTopicModule.class.getSimpleName();
    /**
     * 4dp in pixels, read once from the application context when the class loads. It is used both
     * as the corner radius and as the unit of side margin.
     */
    private static final int ROUND = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4.0f);
    /**
     * Screen width in pixels, read once when the class loads.
     */
    private static final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
    View mRoot;
    AHPictureView mPvBg;
    TextView mTvName;
    AHPictureView mPvIcon;
    TextView mTvContent;
    TextView mTvSubMsg;
    TextView mTvSum;
    AHPictureView mPvLayer;
    FrameLayout mContent;


    public RecommendTopicModule(Context context) {
        super(context);
    }

    public RecommendTopicModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendTopicModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecommendTopicModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_topic_card_view;
    }

    @Override
    public void inflateView(View view) {
        mRoot = view.findViewById(R.id.fl_root);
        mPvBg = (AHPictureView) view.findViewById(R.id.pv_bg);
        mContent = (FrameLayout) view.findViewById(R.id.content);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvSubMsg = (TextView) view.findViewById(R.id.tv_sub_msg);
        mTvSum = (TextView) view.findViewById(R.id.tv_sum);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mPvIcon = (AHPictureView) view.findViewById(R.id.pv_icon);
        mPvLayer = (AHPictureView) view.findViewById(R.id.pv_layer);
        ImagesUtils.setCircleView(mContext, mPvIcon, R.drawable.icon_user_default_man);
        // Both images keep a width-to-height ratio of 1.792.
        mPvLayer.setAspectRatio(1.792f);
        mPvBg.setAspectRatio(1.792f);
        //屏幕宽度减去10*ROUND(4dp)得到实际的宽度
        int desiredWidth = SCREEN_WIDTH - ROUND * 10;
        // Worked example: a 1080px-wide screen at density 3 gives ROUND 12. The width is 1080 -
        // 120 = 960, and the height is 960 / 2.22 ≈ 432.4, cut to 432.
        int desiredHeight = (int) (desiredWidth / 2.22f);
        LogUtil.v(TAG, "desiredHeight = " + desiredHeight);
        // The height is written into the frame's existing layout params in place.
        mContent.getLayoutParams().height = desiredHeight;

    }

    @Override
    public void bindData(RecommendTopicBean bean) {


        // Takes the first entry, or null when the list is null or empty. Only the list is checked,
        // so bean itself must not be null.
        final RecommendTopicBean.RecommendTopicItemBean itemBean =
                bean.getList() != null && !bean.getList().isEmpty() ? bean.getList().get(0) : null;

        if (itemBean == null) {
            hideView(mRoot);
        } else {
            showView(mRoot);
            // Copied into a final local so the click listener can report it.
            final int topicid = bean.getTopicid();
            // New display options are built on every bind: center crop, all four corners rounded
            // by ROUND, and a rounded placeholder.
            AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvBg.getResources(), ImageView.ScaleType.CENTER_CROP);
            opt.setRoundingParams(
                    new AHRoundingParams().setCornersRadii(ROUND, ROUND, ROUND, ROUND));
            opt.setPlaceholderImage(R.drawable.default_small_all_corner);
            mPvBg.setDisplayOptions(opt);
            mPvBg.setPictureUrl(itemBean.getCoverimg());
            mPvIcon.setPictureUrl(itemBean.getHeadimg());
            mTvName.setText(itemBean.getUsername());
            // An empty title or description makes its views INVISIBLE rather than GONE, so they
            // keep their space and the card layout does not shift.
            if (!TextUtils.isEmpty(itemBean.getTitle())) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(itemBean.getTitle());
            } else {
                mTvContent.setVisibility(View.INVISIBLE);
            }
            // The sub-message label and the description text are shown or hidden together.
            if (!TextUtils.isEmpty(itemBean.getDescription())) {
                mTvSubMsg.setVisibility(View.VISIBLE);
                mTvSum.setVisibility(View.VISIBLE);
                mTvSum.setText(itemBean.getDescription());
            } else {
                mTvSum.setVisibility(View.INVISIBLE);
                mTvSubMsg.setVisibility(View.INVISIBLE);
            }
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the entry's schema and reports code 7 with the topic id,
                    // unless ClickUtils counts it as a double click.
                    if (!ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invoke(mContext, itemBean.getSchema());
                        ClickPvUtil.carFriendHomeListClick(7, topicid);
                    }
                }
            });
        }
    }
}
