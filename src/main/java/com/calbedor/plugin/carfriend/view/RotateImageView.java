package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 图片旋转预览: 每次旋转在已转角度上累加, 保存时显示进度条
 */
public class RotateImageView extends FrameLayout {
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private Bitmap mBitmap;
    private int mRotatedDegrees = 0;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * A new picture starts unrotated.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mRotatedDegrees = 0;
        mImageView.setImageBitmap(bitmap);
    }

    public void setShowProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the picture clockwise by the degrees, on top of the turns before; 4 x 90 is upright again.
     */
    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        mRotatedDegrees = (mRotatedDegrees + degrees) % 360;
        mImageView.setImageBitmap(getBitmap());
    }

    public int getRotatedDegrees() {
        return mRotatedDegrees;
    }

    /**
     * A new bitmap of the picture as it is turned now (the picture itself when it is upright).
     */
    public Bitmap getBitmap() {
        if (mBitmap == null || mRotatedDegrees == 0) {
            return mBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotatedDegrees);
        return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
    }
}
