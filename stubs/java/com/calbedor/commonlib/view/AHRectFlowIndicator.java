// Stand-in for the host's page indicator: a row of small bars, one a page, with the current one in
// the active colour sliding along as the pages scroll.
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AHRectFlowIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mActiveWidth;
    private float mActiveHeight;
    private float mInactiveWidth;
    private float mInactiveHeight;
    private float mSeparation;
    private int mActiveColor;
    private int mNormalColor;
    private int mCount;
    private int mIndex;
    private float mOffset;

    public AHRectFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setActiveRectHeightDP(float dp) {
        mActiveHeight = dp * mDensity;
        requestLayout();
    }

    public void setActiveRectWidthDP(float dp) {
        mActiveWidth = dp * mDensity;
        requestLayout();
    }

    public void setInactiveRectHeightDP(float dp) {
        mInactiveHeight = dp * mDensity;
        requestLayout();
    }

    public void setInactiveRectWidthDP(float dp) {
        mInactiveWidth = dp * mDensity;
        requestLayout();
    }

    public void setRectSeparationDP(float dp) {
        mSeparation = dp * mDensity;
        requestLayout();
    }

    public void setActiveColor(int color) {
        mActiveColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    /** The page shown and how far (0 to 1) it is scrolled towards the next one. */
    public void setCurrentIndex(int index, float offset) {
        mIndex = index;
        mOffset = offset;
        invalidate();
    }

    private float slotWidth() {
        return Math.max(mActiveWidth, mInactiveWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = mCount > 0 ? mCount * slotWidth() + (mCount - 1) * mSeparation : 0;
        float height = Math.max(mActiveHeight, mInactiveHeight);
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0) {
            return;
        }
        float slot = slotWidth();
        float step = slot + mSeparation;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (mCount * slot + (mCount - 1) * mSeparation)) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(mNormalColor);
        for (int i = 0; i < mCount; i++) {
            float x = left + i * step + (slot - mInactiveWidth) / 2;
            canvas.drawRect(x, centerY - mInactiveHeight / 2, x + mInactiveWidth, centerY + mInactiveHeight / 2, mPaint);
        }
        mPaint.setColor(mActiveColor);
        float x = left + (mIndex + mOffset) * step + (slot - mActiveWidth) / 2;
        canvas.drawRect(x, centerY - mActiveHeight / 2, x + mActiveWidth, centerY + mActiveHeight / 2, mPaint);
    }
}
