/*
 * Draws a four-point line chart directly on the canvas. The setters only store values and date
 * labels, and the chart changes only when the view is next drawn. onDraw lays the points evenly
 * between side margins and scales them so the largest value reaches the top margin.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圈子人气折线图：从左到右四个点（point1最早，point4最新），
 * 点上方写人气值，底部写日期。纵向按四个值中的最大值缩放
 */
public class CarFriendPopularityView extends View {

    /**
     * Values for points 1 to 4; a negative value plots below the baseline.
     */
    private final int[] mValues = new int[4];
    /**
     * Labels start empty so onDraw can measure and draw them before any setter runs; the date
     * setters turn null into empty.
     */
    private final String[] mDates = {"", "", "", ""};
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CarFriendPopularityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.parseColor("#FF6600"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mPointPaint.setColor(Color.parseColor("#FF6600"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisPaint.setColor(Color.parseColor("#E5E5E5"));
        mAxisPaint.setStrokeWidth(density);
    }

    public void setPoint1Value(int value) {
        mValues[0] = value;
    }

    public void setPoint2Value(int value) {
        mValues[1] = value;
    }

    public void setPoint3Value(int value) {
        mValues[2] = value;
    }

    public void setPoint4Value(int value) {
        mValues[3] = value;
    }

    public void setDate1(String date) {
        mDates[0] = date == null ? "" : date;
    }

    public void setDate2(String date) {
        mDates[1] = date == null ? "" : date;
    }

    public void setDate3(String date) {
        mDates[2] = date == null ? "" : date;
    }

    public void setDate4(String date) {
        mDates[3] = date == null ? "" : date;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = mTextPaint.getTextSize();
        // 左右留出半个日期的宽度，两端的日期不被截断
        float side = textHeight * 2;
        // The margin is at least twice the text size and grows to half the widest date, e.g. with
        // a 12px text size a 60px-wide date widens it from 24 to 30.
        for (String date : mDates) {
            side = Math.max(side, mTextPaint.measureText(date) / 2);
        }
        float left = getPaddingLeft() + side;
        float right = getWidth() - getPaddingRight() - side;
        // 底部留出日期，顶部留出数值
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        float top = getPaddingTop() + textHeight * 2;
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mAxisPaint);
        int max = 0;
        for (int value : mValues) {
            max = Math.max(max, value);
        }
        // Four points leave three equal gaps: with left 40 and right 340 the step is 100, putting
        // points at 40, 140, 240 and 340.
        float step = (right - left) / (mValues.length - 1);
        // The dot radius is twice the line's stroke width, so it follows screen density.
        float radius = mLinePaint.getStrokeWidth() * 2;
        Path path = new Path();
        for (int i = 0; i < mValues.length; i++) {
            // With bottom 300, top 60 and max 80, a value of 40 lands at y = 300 - 240 * 40 / 80 =
            // 180.
            float x = left + step * i;
            // 全为0时所有点落在底线上
            float y = max == 0 ? bottom : bottom - (bottom - top) * mValues[i] / max;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, radius, mPointPaint);
            // The value is drawn two radii above its dot, and the date 1.5 text heights below the
            // axis, inside the bottom margin.
            canvas.drawText(String.valueOf(mValues[i]), x, y - radius * 2, mTextPaint);
            canvas.drawText(mDates[i], x, bottom + textHeight * 1.5f, mTextPaint);
        }
        // The path is drawn after the dots and labels, so the line lies on top of them.
        canvas.drawPath(path, mLinePaint);
    }
}
