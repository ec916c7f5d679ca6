// Stand-in for the host's picture view. Nothing is fetched from the network: a web picture shows
// the options' placeholder, or a plain dark colour with no placeholder; a local file or resource is drawn.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AHPictureView extends ImageView {
    /** Shown for a picture that is not drawn when the options give no placeholder; white text reads on it. */
    private static final int PLAIN_COLOR = 0xFF4A5568;
    private AHDisplayOptions mOptions;
    private String mUrl;
    private boolean mDrawn;
    private float mAspectRatio;
    private LoadCallback<ImageInfo, Animatable> mLoadCallback;
    private boolean mHasResult;
    private Uri mResultUri;
    private ImageInfo mResultInfo;
    private Throwable mResultError;

    public AHPictureView(Context context) {
        super(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayOptions(final AHDisplayOptions options) {
        mOptions = options;
        if (options.rounding != null) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (options.rounding.circle) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    } else {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), options.rounding.radius);
                    }
                }
            });
            setClipToOutline(true);
        }
        if (!mDrawn && (mUrl != null || options.placeholder != null)) {
            showPlaceholder();
        }
    }

    /** Width divided by height; the height follows the measured width. */
    public void setAspectRatio(float ratio) {
        mAspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / mAspectRatio));
        }
    }

    /** The size is the host's resize hint for the download; nothing is downloaded here. */
    public void setPictureUrl(String url, int width, int height) {
        setPictureUrl(url);
    }

    public void setPictureUrl(String url) {
        mUrl = url;
        if (!TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://"))) {
            setPictureURI(Uri.parse(url.startsWith("/") ? "file://" + url : url));
        } else {
            mDrawn = false;
            showPlaceholder();
            reportFailure(TextUtils.isEmpty(url) ? null : Uri.parse(url), TextUtils.isEmpty(url)
                    ? new IllegalArgumentException("no picture address")
                    : new IOException("web pictures are not fetched: " + url));
        }
    }

    /** A GIF shows as a still picture here (its first frame); autoPlay is not used. */
    public void setPictureGifUrl(String url, boolean autoPlay) {
        setPictureUrl(url);
    }

    public void setPictureResource(int resId) {
        mUrl = "res:///" + resId;
        if (mOptions != null && mOptions.scaleType != null) {
            setScaleType(mOptions.scaleType);
        }
        setImageResource(resId);
        mDrawn = true;
        Drawable drawable = getDrawable();
        reportSuccess(Uri.parse(mUrl), drawable == null ? new ImageInfo(0, 0)
                : new ImageInfo(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
    }

    /** The size is the host's resize hint for the decode; the picture is decoded whole here. */
    public void setPictureURI(Uri uri, ImageInfo resize) {
        setPictureURI(uri);
    }

    public void setPictureURI(Uri uri) {
        mUrl = String.valueOf(uri);
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        mDrawn = bitmap != null;
        if (bitmap == null) {
            showFailure();
            reportFailure(uri, new FileNotFoundException("no picture at " + uri));
            return;
        }
        if (mOptions != null && mOptions.scaleType != null) {
            setScaleType(mOptions.scaleType);
        }
        setImageBitmap(bitmap);
        reportSuccess(uri, new ImageInfo(bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * Told of each picture set from now on. Pictures are shown at once here, so the outcome of the
     * picture already set is told right away too.
     */
    public void setLoadCallback(LoadCallback<ImageInfo, Animatable> callback) {
        mLoadCallback = callback;
        if (mHasResult) {
            tellLoadCallback();
        }
    }

    private void reportSuccess(Uri uri, ImageInfo info) {
        mHasResult = true;
        mResultUri = uri;
        mResultInfo = info;
        mResultError = null;
        tellLoadCallback();
    }

    private void reportFailure(Uri uri, Throwable error) {
        mHasResult = true;
        mResultUri = uri;
        mResultInfo = null;
        mResultError = error;
        tellLoadCallback();
    }

    private void tellLoadCallback() {
        if (mLoadCallback == null) {
            return;
        }
        mLoadCallback.onStart(mResultUri, this);
        if (mResultError == null) {
            mLoadCallback.onSuccess(mResultUri, this, mResultInfo, null);
        } else {
            mLoadCallback.onFailure(mResultUri, this, mResultError);
        }
    }

    private void showPlaceholder() {
        if (mOptions != null && mOptions.placeholder != null) {
            if (mOptions.placeholderScaleType != null || mOptions.scaleType != null) {
                setScaleType(mOptions.placeholderScaleType != null ? mOptions.placeholderScaleType : mOptions.scaleType);
            }
            setImageDrawable(mOptions.placeholder);
        } else {
            setImageDrawable(new ColorDrawable(PLAIN_COLOR));
        }
    }

    private void showFailure() {
        if (mOptions != null && mOptions.failure != null) {
            setImageDrawable(mOptions.failure);
        } else {
            showPlaceholder();
        }
    }
}
