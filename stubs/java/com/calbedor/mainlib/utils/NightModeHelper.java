// Stand-in for the host's night mode helper: the host here has no night mode, so a list row is shown
// as it was built.
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.view.View;

public class NightModeHelper {
    public static View getNightView(View view, Context context) {
        return view;
    }
}
