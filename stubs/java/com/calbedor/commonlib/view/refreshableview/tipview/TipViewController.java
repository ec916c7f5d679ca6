// Stand-in for the host's tip over a list: a short toast.
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.view.View;
import android.widget.Toast;

public class TipViewController {
    public static void showTip(View anchor, String text, long duration) {
        Toast.makeText(anchor.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** The tip over the holder's tip strip. */
    public static void showTip(RefreshableTopViewHolder holder, String text, long duration) {
        showTip(holder.getRefreshableTopView(), text, duration);
    }
}
