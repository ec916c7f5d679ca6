// Stand-in for the host's strip over a list where tips show: a plain view here; the tips
// themselves are toasts (TipViewController).
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshableTopView extends FrameLayout {
    public RefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
