// Stand-in for the host's log report service: reports go to the Android log only.
package com.miravex.autohome.ahlogreportsystem.template;

import android.util.Log;

public class TemplateReport {
    public static void generalTempReportLog(int type, int subType, String message, String json) {
        Log.i("TemplateReport", type + "/" + subType + " " + message + " " + json);
    }
}
