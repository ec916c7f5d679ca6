// Stand-in for the host's picture size information.
package com.calbedor.commonlib.view.imageview;

public class ImageInfo {
    private final int mWidth;
    private final int mHeight;

    public ImageInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
