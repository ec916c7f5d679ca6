/*
 * Renders one recommended feed item as a card with an optional section header, an author row, an
 * optional title, a row of up to three thumbnails and an optional target label. inflateView must
 * run before bindData, because bindData and setImageUrls work on the view fields that inflateView
 * fills. bindData takes the item bean and sets the text and visibility of each part. It passes the
 * first three image URLs to setImageUrls and attaches three click listeners that hand scheme URLs
 * to SchemeUtils. The listeners capture the bean they were bound with, so each new bind replaces
 * them with listeners for the new item.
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

public class SimpleGrid3CardView extends MultipleStylesItemModule<RecommendDynamicBean.RecommendDynamicItemBean> {
    private static final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
    /**
     * Corner radius for the outer thumbnails: 4dp converted to whole pixels once, at class load,
     * from the application context, and shared by every instance.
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
    AHPictureView mPvImg2;
    AHPictureView mPvImg3;
    TextView mTvSubMsg;
    View mFlSubMsg;


    public SimpleGrid3CardView(Context context) {
        super(context);
    }

    public SimpleGrid3CardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGrid3CardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleGrid3CardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_grid_3_card_view;
    }

    @Override
    public void inflateView(View view) {
        mRoot = view.findViewById(R.id.ll_root);
        mRootTitle = view.findViewById(R.id.rl_root_title);
        mRlUserinfo = view.findViewById(R.id.rl_userinfo);
        mTvName = view.findViewById(R.id.tv_name);
        mTvTime = view.findViewById(R.id.tv_time);
        mPvIcon = view.findViewById(R.id.pv_icon);
        mTvContent = view.findViewById(R.id.tv_content);
        mPvImg1 = view.findViewById(R.id.pv_img_1);
        mPvImg2 = view.findViewById(R.id.pv_img_2);
        mPvImg3 = view.findViewById(R.id.pv_img_3);
        mTvSubMsg = view.findViewById(R.id.tv_sub_msg);
        mFlSubMsg = view.findViewById(R.id.fl_sub_msg);
        // All three thumbnails get the same 1.34 ratio, so they size alike within the row.
        mPvImg1.setAspectRatio(1.34f);
        mPvImg2.setAspectRatio(1.34f);
        mPvImg3.setAspectRatio(1.34f);
    }

    /**
     * 通过索引得到图片Url
     */
    private String getImg(RecommendDynamicBean.RecommendDynamicItemBean bean, int index) {
        // Returns "" rather than throwing when the list is null or empty, or the index is outside
        // it. For example, with two images, index 2 yields "", so the third slot is later hidden.
        return bean.getImgs() != null && !bean.getImgs().isEmpty() && index >= 0 && index < bean.getImgs().size() ? bean.getImgs().get(index).getImg() : "";
    }

    @Override
    public void bindData(final RecommendDynamicBean.RecommendDynamicItemBean bean) {
        // A null bean only hides the root, so the texts, images and listeners from an earlier bind
        // stay on the hidden view.
        if (bean == null) {
            hideView(mRoot);
        } else {
            showView(mRoot);
            // The section header is shown only on the item flagged as first, and it collapses with
            // GONE on all the others.
            mRootTitle.setVisibility(bean.isFirstItem() ? View.VISIBLE : View.GONE);
            mTvName.setText(bean.getUsername());
            mTvTime.setText(bean.getPublishtime());
            if (!TextUtils.isEmpty(bean.getTitle())) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(bean.getTitle());
            } else {
                mTvContent.setVisibility(View.GONE);
            }
            // The target label uses INVISIBLE rather than GONE when empty, so it still takes its
            // space in the layout.
            if (!TextUtils.isEmpty(bean.getTargetname())) {
                mTvSubMsg.setVisibility(View.VISIBLE);
                mTvSubMsg.setText(bean.getTargetname());
            } else {
                mTvSubMsg.setVisibility(View.INVISIBLE);
            }
            // The avatar's display setup with the default user icon is applied before its URL is
            // set, so the load uses it.
            ImagesUtils.setCircleView(mContext, mPvIcon, R.drawable.icon_user_default_man);
            mPvIcon.setPictureUrl(bean.getHeadimg());

            // setImageUrls loads only the non-empty URLs and leaves visibility alone, so
            // visibility is set separately below. Empty slots become INVISIBLE, not GONE, so the
            // filled ones keep their positions. For example, with one image, slot 1 shows and
            // slots 2 and 3 stay as blank space.
            setImageUrls(getImg(bean, 0), getImg(bean, 1), getImg(bean, 2));
            mPvImg1.setVisibility(TextUtils.isEmpty(getImg(bean, 0)) ? View.INVISIBLE : View.VISIBLE);
            mPvImg2.setVisibility(TextUtils.isEmpty(getImg(bean, 1)) ? View.INVISIBLE : View.VISIBLE);
            mPvImg3.setVisibility(TextUtils.isEmpty(getImg(bean, 2)) ? View.INVISIBLE : View.VISIBLE);

            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The double-click check drops rapid repeat taps so the target is not opened
                    // twice. The value 8 and the topic id are passed to the click statistics as
                    // they stand.
                    if (!ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invoke(mContext, bean.getSchema());
                        ClickPvUtil.carFriendHomeListClick(8, bean.getTopicid());
                    }
                }
            });
            mRlUserinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user page only for a positive user id and a non-empty name. The
                    // name goes through Uri.encode so that characters such as & or spaces do not
                    // break the query string.
                    if (bean.getUserid() > 0 && !TextUtils.isEmpty(bean.getUsername()) && !ClickUtils.isDoubleClick(v)) {
                        String url = "autohome://user/hiscenter?userid=" + bean.getUserid() + "&username=" + Uri.encode(bean.getUsername());
                        SchemeUtils.invoke(mContext, url);
                    }
                }
            });

            mFlSubMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target page is opened only when the target id is positive, so items
                    // without a target do nothing on tap.
                    if (bean.getTargetid() > 0 && !ClickUtils.isDoubleClick(v)) {
                        String url = "autohome://carfriend/carfansdetail?socialid=" + bean.getTargetid();
                        SchemeUtils.invoke(mContext, url);
                    }
                }
            });
        }
    }

    /**
     * Only the first three entries are used, and each one fills the matching slot. An empty or
     * missing entry leaves that slot's earlier options and URL in place, so bindData must still
     * set visibility. The first slot puts ROUND at the first and last radius positions, and the
     * third slot puts it at the middle two. The middle slot gets no rounding params, only a
     * placeholder.
     */
    public void setImageUrls(String... imageUrls) {
        if (imageUrls == null) return;

        if (imageUrls.length > 0 && !TextUtils.isEmpty(imageUrls[0])) {
            AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvImg1.getResources(),
                    ImageView.ScaleType.CENTER_CROP);
            opt.setRoundingParams(new AHRoundingParams().setCornersRadii(ROUND, 0, 0, ROUND));
            opt.setPlaceholderImage(R.drawable.default_small_left_corner);
            mPvImg1.setDisplayOptions(opt);
            mPvImg1.setPictureUrl(imageUrls[0]);
        }
        if (imageUrls.length > 1 && !TextUtils.isEmpty(imageUrls[1])) {
            AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvImg2.getResources(),
                    ImageView.ScaleType.CENTER_CROP);
            opt.setPlaceholderImage(R.drawable.default_small_all_corner);
            mPvImg2.setDisplayOptions(opt);
            mPvImg2.setPictureUrl(imageUrls[1]);
        }
        if (imageUrls.length > 2 && !TextUtils.isEmpty(imageUrls[2])) {
            // The 4dp radius is worked out here from the view's own context, not taken from the
            // shared ROUND constant.
            int round = ScreenUtils.dpToPxInt(mPvImg3.getContext(), 4);
            AHDisplayOptions opt = AHDisplayOptions.newInstance(mPvImg3.getResources(),
                    ImageView.ScaleType.CENTER_CROP);
            opt.setRoundingParams(new AHRoundingParams().setCornersRadii(0, round, round, 0));
            opt.setPlaceholderImage(R.drawable.default_small_right_corner);
            mPvImg3.setDisplayOptions(opt);
            mPvImg3.setPictureUrl(imageUrls[2]);
        }
    }
}
