/*
 * A LinearLayout that inflates a picture view, a left tag text and an overlay view into itself.
 * The picture uses center-crop display, a 12 radius corner rounding and a fit-XY placeholder.
 * setRation sizes either this view or its parent from a fraction of the screen width and a
 * width-to-height ratio. The remaining methods set the picture URL, show or hide the tag, and set
 * the overlay's visibility.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.R;

public class ConstraintAHPictureView extends LinearLayout {

    private TextView leftTag;
    private AHPictureView pictureView;
    private View back;
    /**
     * Refreshed on each setRation call, not at construction.
     */
    private int screenWidth = 0;

    public ConstraintAHPictureView(Context context) {
        super(context);
        init(context, null);
    }

    public ConstraintAHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ConstraintAHPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConstraintAHPictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children to this view, so view is this
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_constraint_pic, this);
        pictureView = view.findViewById(R.id.ah_back_constraint);
        leftTag = view.findViewById(R.id.tv_left_tag);
        back = view.findViewById(R.id.view_back);
        setBackgroundResource(R.drawable.trans_car_friend);

        // Applied once here, so every later setPictureUrl uses the rounding and placeholder.
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        AHRoundingParams roundP = AHRoundingParams.fromCornersRadius(12f);
        options.setRoundingParams(roundP);
        options.setPlaceholderImage(R.drawable.default_big, ImageView.ScaleType.FIT_XY);
        pictureView.setDisplayOptions(options);

    }

    /**
     * @param ration     占屏幕比例
     * @param proportion 宽高比例（比如4：3）
     * @param isParent   是否设置parent
     */
    public void setRation(float ration, float proportion, boolean isParent) {
        screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        // Example: ration 0.5 on a 1080-wide screen with proportion 4/3 gives width 540 and height
        // 540 / 1.333 = 405.
        float realWidth = ration * screenWidth;
        float realHeight = realWidth / proportion;
        if (isParent) {
            // With isParent true and no parent yet, nothing is resized.
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                // The int casts drop fractions, so 405.4 becomes 405.
                params.width = (int) realWidth;
                params.height = (int) realHeight;
                parent.setLayoutParams(params);
            }
        } else {
            // Needs existing layout params, such as after the view is added to a parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = (int) realWidth;
            params.height = (int) realHeight;
            setLayoutParams(params);
        }
    }

    public void setPictureUrl(String url) {
        pictureView.setPictureUrl(url);
    }

    /**
     * Makes the tag visible again in case setLeftTagGone hid it.
     */
    public void setLeftTag(String tag) {
        leftTag.setVisibility(VISIBLE);
        leftTag.setText(tag);
    }

    public void setLeftTagGone() {
        leftTag.setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setViewBack(int visible) {
        back.setVisibility(visible);
    }
}
