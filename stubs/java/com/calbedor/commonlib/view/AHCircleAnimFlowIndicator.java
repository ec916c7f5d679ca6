// Stand-in for the host's page indicator: a row of dots, the current one filled.
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AHCircleAnimFlowIndicator extends View {
    /** Dark dots for a light background, light dots for a dark one. */
    public enum ColorMode {
        BLACK, WHITE
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mCurrent;
    private ColorMode mMode = ColorMode.WHITE;

    public AHCircleAnimFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setColorMode(ColorMode mode) {
        mMode = mode;
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
    }

    public void setCurrentIndex(int index) {
        mCurrent = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (mCount * mRadius * 4), (int) (mRadius * 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mMode == ColorMode.BLACK ? 0xFF333333 : 0xFFFFFFFF;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? color : (color & 0x00FFFFFF) | 0x55000000);
            canvas.drawCircle(mRadius * (2 + 4 * i), mRadius * 2, mRadius, mPaint);
        }
    }
}
