// Stand-in for the host's storage folders: under the app's external files folder.
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public class DiskUtil {
    public static class SaveDir {
        public static File getSDCARDPublishPhoto() {
            return dir("publish");
        }

        public static File getSDCARDPublishRawPhoto() {
            return dir("publish_raw");
        }

        private static File dir(String name) {
            File dir = new File(AHBaseApplication.getContext().getExternalFilesDir(null), name);
            dir.mkdirs();
            return dir;
        }
    }
}
