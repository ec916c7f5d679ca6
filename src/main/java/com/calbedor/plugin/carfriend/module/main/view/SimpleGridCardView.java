/*
 * Renders one recommended feed item as a card with a single image, otherwise laid out like the
 * three-image card: header, author row, optional title and optional target label. inflateView must
 * run first. It finds the views and gives the image fixed display options once, with all four
 * corners at ROUND and a square placeholder, so bindData only has to set the URL. bindData fills
 * the views from the bean and attaches click listeners that capture that bean and open scheme URLs
 * through SchemeUtils.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.net.Uri;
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
import com.calbedor.plugin.carfriend.module.main.bean.RecommendDynamicBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

public class SimpleGridCardView extends MultipleStylesItemModule<RecommendDynamicBean.RecommendDynamicItemBean> {
    /**
     * Corner radius of 4dp in whole pixels, computed once at class load from the application
     * context and used on all four corners of the image.
     */
    private static final int ROUND = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4);
    View mRoot;
    View mRootTitle;
    View mRlUserinfo;
    TextView mTvName;
    TextView mTvTime;
    AHPictureView mPvIcon;
    TextView mTvContent;
    AHPictureView mPvImg1;
    TextView mTvSubMsg;
    View mFlSubMsg;

    public SimpleGridCardView(Context context) {
        super(context);
    }

    public SimpleGridCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleGridCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_grid_1_card_view;
    }

    @Override
    public void inflateView(View view) {
        mRoot = view.findViewById(R.id.ll_root);
        mRlUserinfo = view.findViewById(R.id.rl_userinfo);
        mRootTitle = view.findViewById(R.id.rl_root_title);
        mTvName = view.findViewById(R.id.tv_name);
        mTvTime = view.findViewById(R.id.tv_time);
        mPvIcon = view.findViewById(R.id.pv_icon);
        mTvContent = view.findViewById(R.id.tv_content);
        mPvImg1 = view.findViewById(R.id.pv_img_1);
        mTvSubMsg = view.findViewById(R.id.tv_sub_msg);
        mFlSubMsg = view.findViewById(R.id.fl_sub_msg);
        // The display options are set once here rather than on every bind, so each later
        // setPictureUrl reuses the same crop, rounding and placeholder.
        AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvImg1.getResources(), ImageView.ScaleType.CENTER_CROP);
        opt.setRoundingParams(new AHRoundingParams().setCornersRadii(ROUND, ROUND, ROUND, ROUND));
        opt.setPlaceholderImage(R.drawable.default_square);
        mPvImg1.setDisplayOptions(opt);
    }

    /**
     * 通过索引得到图片Url
     */
    private String getImg(RecommendDynamicBean.RecommendDynamicItemBean bean, int index) {
        // Returns "" when the image list is null or empty, or the index is negative. The only call
        // passes 0, which is in range whenever the list is non-empty.
        return bean.getImgs() != null && !bean.getImgs().isEmpty() && index >= 0 ? bean.getImgs().get(index).getImg() : "";
    }

    @Override
    public void bindData(final RecommendDynamicBean.RecommendDynamicItemBean bean) {
        // A null bean only hides the root, and whatever an earlier bind set stays on the hidden
        // view.
        if (bean == null) {
            hideView(mRoot);
        } else {
            showView(mRoot);
            mRootTitle.setVisibility(bean.isFirstItem() ? View.VISIBLE : View.GONE);
            mTvName.setText(bean.getUsername());
            mTvTime.setText(bean.getPublishtime());
            // INVISIBLE keeps the label's space when there is no target name, while the title
            // below uses GONE and collapses.
            if (!TextUtils.isEmpty(bean.getTargetname())) {
                mTvSubMsg.setVisibility(View.VISIBLE);
                mTvSubMsg.setText(bean.getTargetname());
            } else {
                mTvSubMsg.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(bean.getTitle());
            } else {
                mTvContent.setVisibility(View.GONE);
            }

            // The avatar's display setup with the default user icon comes before the URL, so the
            // load uses it.
            ImagesUtils.setCircleView(mContext, mPvIcon, R.drawable.icon_user_default_man);
            mPvIcon.setPictureUrl(bean.getHeadimg());

            String img = getImg(bean, 0);
            // Unlike the three-image card, a missing image uses GONE, so the card shrinks to the
            // text rows.
            if (TextUtils.isEmpty(img)) {
                mPvImg1.setVisibility(View.GONE);
            } else {
                mPvImg1.setVisibility(View.VISIBLE);
                mPvImg1.setPictureUrl(getImg(bean, 0));
            }

            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeat taps caught by the double-click check are dropped. The value 8 and
                    // the topic id go to the click statistics unchanged.
                    if (!ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invoke(mContext, bean.getSchema());
                        ClickPvUtil.carFriendHomeListClick(8, bean.getTopicid());
                    }
                }
            });

            mRlUserinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a positive user id and a non-empty name. Uri.encode keeps characters
                    // such as & in the name from splitting the query.
                    if (bean.getUserid() > 0 && !TextUtils.isEmpty(bean.getUsername()) && !ClickUtils.isDoubleClick(v)) {
                        String url = "autohome://user/hiscenter?userid=" + bean.getUserid() + "&username=" + Uri.encode(bean.getUsername());
                        SchemeUtils.invoke(mContext, url);
                    }
                }
            });

            mFlSubMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only for a positive target id. This URL also carries isenablechat=1,
                    // which the three-image card's target URL does not.
                    if (bean.getTargetid() > 0 && !ClickUtils.isDoubleClick(v)) {
                        String url = "autohome://carfriend/carfansdetail?isenablechat=1&socialid=" + bean.getTargetid();
                        SchemeUtils.invoke(mContext, url);
                    }
                }
            });
        }
    }
}
