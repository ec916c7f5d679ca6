// Stand-in for the host's URI helper: the file:// URI of a local file.
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;

import java.io.File;

public class AHUriUtil {
    public static Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }
}
