// Stand-in for the host's skin resources, looked up by name. A name the app's resources lack is
// taken from the host library's day skin below.
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ResUtil {
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            return context.getResources().getDrawable(id);
        }
        if ("ahlib_bg_list_item".equals(name)) {
            // A list row: grey while pressed, otherwise clear.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#E5E5E5")));
            drawable.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            return drawable;
        }
        throw new android.content.res.Resources.NotFoundException("drawable " + name);
    }

    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id == 0) {
            throw new android.content.res.Resources.NotFoundException("color " + name);
        }
        return context.getResources().getColor(id);
    }
}
