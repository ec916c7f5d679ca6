/*
 * Renders a row of up to four category tiles from the bean's circle type list, filling tiles by
 * position: index 0 goes to the first tile, index 1 to the second, and so on. bindData reads the
 * view fields, so inflateView must have run first. With no data, the module hides and its root
 * shrinks to zero size. Otherwise the root is restored to full size, and each filled tile gets
 * text, a background picture and a click listener that opens the item's scheme and logs a click
 * event. The fourth tile logs its click as a "more" click.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.ConstraintAHPictureView;

public class ClassificationGroupModule extends MultipleStylesItemModule<SquareTopBean> {


    private TextView tvSelfDrive; //  自驾游  文字
    private ConstraintAHPictureView ahSelfDrive; //  自驾游 背景
    private TextView tvSelfDriveDesc;

    private TextView tvRePack; //  改装  文字
    private TextView tvRepackDesc;
    private ConstraintAHPictureView ahRepack; //  改装  背景

    private TextView tvNewEnergy; //  新能源  文字
    private TextView tvNewEnergyDesc;
    private ConstraintAHPictureView ahNewEnergy; //  新能源  背景

    private ConstraintAHPictureView ahMore; //  更多  背景
    private TextView tvMore; //  更多  文字
    private TextView tvMoreDesc; //  更多 文字

    /**
     * Root layout that bindData sizes to zero when there is no data and to MATCH_PARENT when there
     * is.
     */
    private LinearLayout rootView;

    /**
     * Clickable containers of the four tiles. Their visibility follows the list size, and each one
     * gets its own click listener in bindData.
     */
    FrameLayout flDriveCar;

    FrameLayout flRepack;
    FrameLayout flNewEnergy;
    FrameLayout flMore;

    public ClassificationGroupModule(Context context) {
        super(context);
    }

    public ClassificationGroupModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassificationGroupModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClassificationGroupModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_classification_group;
    }

    @Override
    public void inflateView(View view) {
        tvSelfDrive = (TextView) view.findViewById(R.id.tv_title_self_drive);
        ahSelfDrive = (ConstraintAHPictureView) view.findViewById(R.id.ah_self_drive);
        tvSelfDriveDesc = (TextView) view.findViewById(R.id.tv_title_self_drive_desc);

        tvRePack = (TextView) view.findViewById(R.id.tv_re_pack);
        tvRepackDesc = (TextView) view.findViewById(R.id.tv_re_pack_desc);
        ahRepack = (ConstraintAHPictureView) view.findViewById(R.id.ah_re_pack);

        tvNewEnergy = (TextView) view.findViewById(R.id.tv_new_energy);
        tvNewEnergyDesc = (TextView) view.findViewById(R.id.tv_new_energy_desc);
        ahNewEnergy = (ConstraintAHPictureView) view.findViewById(R.id.ah_new_energy);

        ahMore = (ConstraintAHPictureView) view.findViewById(R.id.ah_more);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        tvMoreDesc = (TextView) view.findViewById(R.id.tv_more_desc);

        flDriveCar = (FrameLayout) view.findViewById(R.id.fl_self_drive);
        flRepack = (FrameLayout) view.findViewById(R.id.fl_re_pack);
        flNewEnergy = (FrameLayout) view.findViewById(R.id.fl_new_energy);
        flMore = (FrameLayout) view.findViewById(R.id.fl_more);
        rootView = (LinearLayout) view.findViewById(R.id.ll_root);
    }

    @Override
    public void bindData(SquareTopBean entity) {

        if (entity == null || entity.getCircleTypeList() == null || entity.getCircleTypeList().size() == 0) { // 无数据

            // The root is zeroed as well as the module set to GONE. The cast requires the root's
            // parent to be a LinearLayout, or it throws ClassCastException.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            param.width = 0;
            param.height = 0;
            rootView.setLayoutParams(param);
            setVisibility(GONE);
            return;
        }

        // The module can be rebound, so the visible path must undo the zero size and GONE state
        // that an earlier bind with no data may have left.
        setVisibility(VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(param);

        // A slot is filled only when the list reaches it. Slots past the list size are hidden.
        int typeCount = entity.getCircleTypeList().size();
        // For a list of two items, the first two tiles are VISIBLE and the last two are INVISIBLE.
        // INVISIBLE keeps their space, so the visible tiles do not shift.
        flDriveCar.setVisibility(typeCount > 0 ? VISIBLE : INVISIBLE);
        flRepack.setVisibility(typeCount > 1 ? VISIBLE : INVISIBLE);
        flNewEnergy.setVisibility(typeCount > 2 ? VISIBLE : INVISIBLE);
        flMore.setVisibility(typeCount > 3 ? VISIBLE : INVISIBLE);
        // Each block reads one fixed index, and the size check keeps get() in range. Items past
        // index 3 are never shown.
        if (entity.getCircleTypeList().size() > 0) {
            SquareTopBean.CircleTypeListBean bean = entity.getCircleTypeList().get(0);
            tvSelfDrive.setText(bean.getName());
            ahSelfDrive.setPictureUrl(bean.getBackgroundimg());
            tvSelfDriveDesc.setText(bean.getIntro());
            setOnClick(flDriveCar, bean, false);
            ahSelfDrive.setRation(0.203f, 1.33f, false);
        }
        if (entity.getCircleTypeList().size() > 1) {
            SquareTopBean.CircleTypeListBean bean = entity.getCircleTypeList().get(1);
            tvRePack.setText(bean.getName());
            ahRepack.setPictureUrl(bean.getBackgroundimg());
            tvRepackDesc.setText(bean.getIntro());
            setOnClick(flRepack, bean, false);
            ahRepack.setRation(0.203f, 1.33f, false);
        }
        if (entity.getCircleTypeList().size() > 2) {
            SquareTopBean.CircleTypeListBean bean = entity.getCircleTypeList().get(2);
            tvNewEnergy.setText(bean.getName());
            ahNewEnergy.setPictureUrl(bean.getBackgroundimg());
            tvNewEnergyDesc.setText(bean.getIntro());
            setOnClick(flNewEnergy, bean, false);
            ahNewEnergy.setRation(0.203f, 1.33f, false);
        }
        if (entity.getCircleTypeList().size() > 3) {
            SquareTopBean.CircleTypeListBean bean = entity.getCircleTypeList().get(3);
            tvMore.setText(bean.getName());
            ahMore.setPictureUrl(bean.getBackgroundimg());
            // Only the fourth tile passes GONE to setViewBack; the other three leave that part as
            // the layout sets it.
            ahMore.setViewBack(View.GONE);
            tvMoreDesc.setText(bean.getIntro());
            // true marks this as the fourth tile, so its click goes to the more-click logger
            // instead of the list-click logger.
            setOnClick(flMore, bean, true);
            ahMore.setRation(0.203f, 1.33f, false);
        }
    }

    /**
     * Replaces any listener the view already had, so rebinding does not stack handlers. Clicks
     * inside the fast double click window are dropped. Otherwise the item's scheme is opened
     * first, then a click is logged with arguments 1 and 0, using the more-click logger when
     * isMore is true. Any exception thrown while opening or logging is caught and printed instead
     * of propagating out of onClick.
     */
    public void setOnClick(View view, final SquareTopBean.CircleTypeListBean bean, final boolean isMore) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick()) {
                    try {
                        SchemeUtils.invoke(mContext, bean.getScheme());
                        if (isMore) {
                            ClickPvUtil.carFriendHomeListMoreClick(1, 0);
                        } else {
                            ClickPvUtil.carFriendHomeListClick(1, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
