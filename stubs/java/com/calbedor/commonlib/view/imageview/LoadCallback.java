// Stand-in for the host's picture load callback: told when a picture view starts a picture and
// whether it could be shown.
package com.calbedor.commonlib.view.imageview;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

public abstract class LoadCallback<I, A extends Animatable> {
    public void onStart(Uri uri, View view) {
    }

    public abstract void onSuccess(Uri uri, View view, I imageInfo, A animatable);

    public abstract void onFailure(Uri uri, View view, Throwable throwable);
}
