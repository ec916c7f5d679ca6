// Stand-in for the host's camera helper: opens the host's camera screen (the plain host screen
// stand-in) for a result; a picture taken comes back under "photo_image_path" with the request code
// 989. type and the crop ratio (height / width) are passed on in the screen's address; the three
// texts (the plug-in sends them empty) are not used here.
package com.calbedor.mainlib.business.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.host.HostSchemeActivity;

public class CameraHelper {
    public static final int REQUEST_CAMERA_PHOTO = 989;

    public static void openCamera(Activity activity, int type, float ratio, String text1, String text2, String text3) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://camera?type=" + type + "&ratio=" + ratio));
        intent.setClass(activity, HostSchemeActivity.class);
        activity.startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
    }
}
