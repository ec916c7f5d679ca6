// Stand-in for the host's full-screen picture viewer view: a black overlay paging through the
// pictures. A local file or URI is decoded; a web picture shows a grey placeholder, since nothing
// is fetched. A long press reports the picture; a tap closes the viewer.
package com.calbedor.mainlib.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;

public class ImageWatcher extends FrameLayout {
    private final ViewPager mPager;
    private ArrayList<String> mUrls = new ArrayList<>();
    private OnPictureLongPressListener mLongPressListener;
    private OnImagePageChangeListener mPageChangeListener;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // The overlay takes the touches meant for the screen below it.
        setClickable(true);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position, mUrls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        setVisibility(GONE);
    }

    void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        mLongPressListener = listener;
    }

    void setOnPageChangeListener(OnImagePageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /** Shows the pictures (URLs or URIs) full screen, opened at index. */
    public void show(ArrayList<String> urls, int index) {
        mUrls = new ArrayList<>(urls);
        mPager.setAdapter(new PicturePagerAdapter());
        mPager.setCurrentItem(index, false);
        setVisibility(VISIBLE);
        bringToFront();
    }

    void hide() {
        setVisibility(GONE);
        mPager.setAdapter(null);
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = mUrls.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bitmap = decode(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageDrawable(placeholder());
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongPressListener != null) {
                        Uri uri = Uri.parse(url);
                        mLongPressListener.onPictureLongPress(v, "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : url, position);
                    }
                    return true;
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A local picture, or null for a web picture or one that cannot be read. */
    private Bitmap decode(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return BitmapFactory.decodeFile(url);
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Drawable placeholder() {
        int side = (int) (160 * getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.DKGRAY);
        drawable.setSize(side, side);
        return drawable;
    }
}
