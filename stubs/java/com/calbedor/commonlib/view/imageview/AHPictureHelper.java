// Stand-in for the host's picture loader. Nothing is fetched from the network: a local file or
// URI is decoded, a web picture fails through the listener. The result is posted to the main thread.
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AHPictureHelper {
    private static final AHPictureHelper INSTANCE = new AHPictureHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AHPictureHelper getInstance() {
        return INSTANCE;
    }

    public void loadBitmap(final String url, final BitmapLoadListener listener) {
        Bitmap bitmap = null;
        Throwable error = null;
        try {
            bitmap = decode(url);
        } catch (IOException e) {
            error = e;
        }
        final Bitmap result = bitmap;
        final Throwable failure = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onSuccess(url, result);
                } else {
                    listener.onFailure(url, failure);
                }
            }
        });
    }

    /** The cached download of a web picture: none here, since nothing is downloaded. */
    public File getFromCache(String url) {
        return null;
    }

    private static Bitmap decode(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new FileNotFoundException("no picture url");
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            throw new IOException("web pictures are not fetched: " + url);
        }
        Bitmap bitmap;
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            bitmap = BitmapFactory.decodeFile(scheme == null ? url : uri.getPath());
        } else {
            InputStream in = AHBaseApplication.getContext().getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        if (bitmap == null) {
            throw new IOException("cannot decode picture: " + url);
        }
        return bitmap;
    }
}
