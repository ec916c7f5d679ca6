// Stand-in for the host's image display options: placeholder, failure image, scale type, rounding.
package com.calbedor.commonlib.view.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AHDisplayOptions {
    final Resources resources;
    ImageView.ScaleType scaleType;
    ImageView.ScaleType placeholderScaleType;
    Drawable placeholder;
    Drawable failure;
    AHRoundingParams rounding;

    private AHDisplayOptions(Resources resources, ImageView.ScaleType scaleType) {
        this.resources = resources;
        this.scaleType = scaleType;
    }

    public static AHDisplayOptions newInstance(Resources resources) {
        return new AHDisplayOptions(resources, null);
    }

    public static AHDisplayOptions newInstance(Resources resources, ImageView.ScaleType scaleType) {
        return new AHDisplayOptions(resources, scaleType);
    }

    public void setRoundingParams(AHRoundingParams params) {
        rounding = params;
    }

    public void setPlaceholderImage(int resId) {
        placeholder = resources.getDrawable(resId);
    }

    public void setPlaceholderImage(Drawable drawable) {
        placeholder = drawable;
    }

    public void setPlaceholderImage(int resId, ImageView.ScaleType scaleType) {
        setPlaceholderImage(resources.getDrawable(resId), scaleType);
    }

    public void setPlaceholderImage(Drawable drawable, ImageView.ScaleType scaleType) {
        placeholder = drawable;
        placeholderScaleType = scaleType;
    }

    public void setFailureImage(int resId) {
        failure = resources.getDrawable(resId);
    }

    /** The scale type of the loaded picture (the placeholder keeps its own). */
    public void setActualImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
