/*
 * Passes the width spec as the height spec too, so the view measures square from the width it is
 * given.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.imageview.AHPictureView;

/**
 * 宽高相等的图片, 高度随测量出的宽度
 */
public class EqualRatioImageView extends AHPictureView {

    public EqualRatioImageView(Context context) {
        super(context);
    }

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an EXACTLY 300px width spec also becomes an EXACTLY 300px height spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
