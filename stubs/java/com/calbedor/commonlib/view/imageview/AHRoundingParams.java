// Stand-in for the host's image rounding: a corner radius, or a circle.
package com.calbedor.commonlib.view.imageview;

public class AHRoundingParams {
    float radius;
    boolean circle;

    public static AHRoundingParams fromCornersRadius(float radius) {
        AHRoundingParams params = new AHRoundingParams();
        params.radius = radius;
        return params;
    }

    public static AHRoundingParams asCircle() {
        AHRoundingParams params = new AHRoundingParams();
        params.circle = true;
        return params;
    }

    public void setCornersRadius(float radius) {
        this.radius = radius;
    }

    public void setRoundAsCircle(boolean circle) {
        this.circle = circle;
    }

    /** The border is not drawn. */
    public void setBorder(int color, float width) {
    }

    /** One radius is drawn for all corners: the largest given. */
    public AHRoundingParams setCornersRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
        return this;
    }
}
