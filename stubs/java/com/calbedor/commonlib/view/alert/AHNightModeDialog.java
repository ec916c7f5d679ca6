// Stand-in for the host's dialog base that follows the app's night mode: a plain Dialog with the
// given theme (the day skin is the only one here).
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;

public class AHNightModeDialog extends Dialog {
    public AHNightModeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
