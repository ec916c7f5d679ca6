// Stand-in for the host's navigation bar: a left icon, a centred title and right-hand slots.
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AHCommonNavigationBar extends RelativeLayout {
    private final ImageView mLeftIcon;
    private final TextView mTitle;
    private ImageView mRightIcon1;
    private ImageView mRightIcon2;
    private TextView mRightText1;

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams left = new LayoutParams(size, size);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(mLeftIcon, left);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title.addRule(CENTER_IN_PARENT);
        addView(mTitle, title);
        setMinimumHeight(size);
    }

    public void setLeftIcon(Drawable icon) {
        mLeftIcon.setImageDrawable(icon);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /** In pixels. */
    public void setTitleTextSize(float px) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /** The rightmost icon. */
    public void setRightIcon1(Drawable icon) {
        rightIcon1().setImageDrawable(icon);
    }

    /** The icon left of the rightmost one. */
    public void setRightIcon2(Drawable icon) {
        rightIcon2().setImageDrawable(icon);
    }

    public void setRightOnClickListener1(View.OnClickListener listener) {
        rightIcon1().setOnClickListener(listener);
    }

    public void setRightOnClickListener2(View.OnClickListener listener) {
        rightIcon2().setOnClickListener(listener);
    }

    public TextView getTitleTextView() {
        return mTitle;
    }

    public ImageView getLeftIconView() {
        return mLeftIcon;
    }

    public ImageView getRightIconView1() {
        return rightIcon1();
    }

    public ImageView getRightIconView2() {
        return rightIcon2();
    }

    /** Puts the view in the middle of the bar, in place of the title. */
    public void setMiddleNavigationView(View view) {
        mTitle.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /** The rightmost text slot: empty until given a text. */
    public TextView getRightTextView1() {
        if (mRightText1 == null) {
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mRightText1 = new TextView(getContext());
            mRightText1.setGravity(Gravity.CENTER);
            mRightText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mRightText1.setPadding(padding, 0, padding, 0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(mRightText1, params);
        }
        return mRightText1;
    }

    /** The right-hand text: the rightmost text slot. */
    public TextView getRightTextView() {
        return getRightTextView1();
    }

    public void setRightText(String text) {
        getRightTextView().setText(text);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        getRightTextView().setOnClickListener(listener);
    }

    /** The rightmost text slot's listener. */
    public void setRightTextOnClickListener1(View.OnClickListener listener) {
        getRightTextView1().setOnClickListener(listener);
    }

    public void setRightTextColor(int color) {
        getRightTextView().setTextColor(color);
    }

    /** In pixels. */
    public void setRightTextSize(float px) {
        getRightTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private ImageView rightIcon1() {
        if (mRightIcon1 == null) {
            mRightIcon1 = newRightIcon();
            mRightIcon1.setId(generateViewId());
            LayoutParams params = (LayoutParams) mRightIcon1.getLayoutParams();
            params.addRule(ALIGN_PARENT_RIGHT);
        }
        return mRightIcon1;
    }

    private ImageView rightIcon2() {
        if (mRightIcon2 == null) {
            int anchorId = rightIcon1().getId();
            mRightIcon2 = newRightIcon();
            LayoutParams params = (LayoutParams) mRightIcon2.getLayoutParams();
            params.addRule(LEFT_OF, anchorId);
        }
        return mRightIcon2;
    }

    private ImageView newRightIcon() {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL);
        addView(icon, params);
        return icon;
    }
}
