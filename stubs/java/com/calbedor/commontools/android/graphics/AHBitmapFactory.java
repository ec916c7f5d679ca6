// Stand-in for the host's bitmap decoder: android.graphics.BitmapFactory.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

public class AHBitmapFactory {
    public static Bitmap decodeResource(android.content.res.Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect padding, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, padding, options);
    }
}
