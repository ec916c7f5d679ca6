// Stand-in for the host's picture browser: a pager with one full-size picture a page. The first
// picture can grow out of the rectangle of the thumbnail that was tapped.
package com.calbedor.picutrewatcher.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

import java.util.ArrayList;
import java.util.List;

public class PictureWatcher extends ViewPager {
    private int mFirstWidth;
    private int mFirstHeight;
    private int mFirstX;
    private int mFirstY;

    public PictureWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The status bar lies over the top of the browser, so the pictures start below its height. */
    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * The tapped thumbnail's size and place on the screen; show() grows the browser out of it. All
     * zeros: no such rectangle, the pictures simply appear.
     */
    public void initFirstDisplayConfig(int width, int height, int x, int y) {
        mFirstWidth = width;
        mFirstHeight = height;
        mFirstX = x;
        mFirstY = y;
    }

    /** Shows the pictures, starting at the given one. */
    public void show(List<PictureEntity> pictures, int position) {
        setAdapter(new PicturesAdapter(new ArrayList<>(pictures)));
        setCurrentItem(position, false);
        if (mFirstWidth > 0 && mFirstHeight > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    growFromFirstRectangle();
                }
            });
        }
    }

    private void growFromFirstRectangle() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        setScaleX(mFirstWidth / (float) getWidth());
        setScaleY(mFirstHeight / (float) getHeight());
        setTranslationX(mFirstX - location[0]);
        setTranslationY(mFirstY - location[1]);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250);
    }

    private static class PicturesAdapter extends PagerAdapter {
        private final List<PictureEntity> mPictures;

        PicturesAdapter(List<PictureEntity> pictures) {
            mPictures = pictures;
        }

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AHPictureView picture = new AHPictureView(container.getContext());
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            picture.setPictureUrl(mPictures.get(position).getBigImageUrl());
            container.addView(picture, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return picture;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
