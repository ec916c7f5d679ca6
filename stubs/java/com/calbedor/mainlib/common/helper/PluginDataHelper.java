// Stand-in for the host's data bridge: queries the host's content provider for the URI and
// returns the first column of the first row (a JSON string), or null when there is no answer.
package com.calbedor.mainlib.common.helper;

import android.database.Cursor;
import android.net.Uri;

import com.calbedor.mainlib.core.AHBaseApplication;

public class PluginDataHelper {
    public static String getData(Uri uri) {
        Cursor cursor = AHBaseApplication.getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
