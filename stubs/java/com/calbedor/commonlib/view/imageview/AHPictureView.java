// Stand-in for the host's picture view. Nothing is fetched from the network: a web picture shows
// the placeholder; a local file or resource is drawn.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class AHPictureView extends ImageView {
    private AHDisplayOptions mOptions;
    private String mUrl;
    private float mAspectRatio;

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
        if (mUrl == null) {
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

    public void setPictureUrl(String url) {
        mUrl = url;
        if (!TextUtils.isEmpty(url) && (url.startsWith("/") || url.startsWith("file://"))) {
            setPictureURI(Uri.parse(url.startsWith("/") ? "file://" + url : url));
        } else {
            showPlaceholder();
        }
    }

    public void setPictureURI(Uri uri) {
        mUrl = String.valueOf(uri);
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap == null) {
            showFailure();
            return;
        }
        if (mOptions != null && mOptions.scaleType != null) {
            setScaleType(mOptions.scaleType);
        }
        setImageBitmap(bitmap);
    }

    private void showPlaceholder() {
        if (mOptions != null && mOptions.placeholder != null) {
            if (mOptions.placeholderScaleType != null || mOptions.scaleType != null) {
                setScaleType(mOptions.placeholderScaleType != null ? mOptions.placeholderScaleType : mOptions.scaleType);
            }
            setImageDrawable(mOptions.placeholder);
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
