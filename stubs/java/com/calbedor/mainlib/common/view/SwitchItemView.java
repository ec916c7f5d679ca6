// Stand-in for the host's on/off switch of a settings row.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchItemView extends Switch {
    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
