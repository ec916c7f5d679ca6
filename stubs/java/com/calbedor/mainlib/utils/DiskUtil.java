// Stand-in for the host's storage folders: under the app's external files folder.
package com.calbedor.mainlib.utils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public class DiskUtil {
    /** Free space of the external storage: {text, unit, amount}, in MB. */
    public static String[] getSDCardStorageFreeSize() {
        File dir = AHBaseApplication.getContext().getExternalFilesDir(null);
        long mb = dir == null ? 0 : dir.getUsableSpace() / (1024 * 1024);
        return new String[]{mb + "MB", "MB", String.valueOf(mb)};
    }

    /** Whether the external storage has room to save a file (at least 1 MB free). */
    public static boolean sdCardHaveSpace() {
        File dir = AHBaseApplication.getContext().getExternalFilesDir(null);
        return dir != null && dir.getUsableSpace() >= 1024 * 1024;
    }

    public static class SaveDir {
        /** The host's folder for saved pictures. */
        public static File getSDCARD() {
            return dir("saved");
        }

        public static File getSDCARDPublishPhoto() {
            return dir("publish");
        }

        public static File getSDCARDPublishRawPhoto() {
            return dir("publish_raw");
        }

        public static File getSDCARDCarcme() {
            return dir("carcme");
        }

        private static File dir(String name) {
            File dir = new File(AHBaseApplication.getContext().getExternalFilesDir(null), name);
            dir.mkdirs();
            return dir;
        }
    }
}
