/*
 * Button that gates touch delivery on the record-audio permission. A press while the permission
 * flag is unset posts a permission request through PermissionUtil. The shared callback field sets
 * or clears that flag, and onTouchEvent passes events to the OnEventListener only once the flag is
 * set.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;

import java.util.List;

public class PermissionButton extends Button {
    private boolean isPermissionOk;
    private OnEventListener onEventListener;


    public PermissionButton(Context context) {
        super(context);
    }

    public PermissionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        boolean result = false;
        try {
            // The request runs in a posted Runnable after this dispatch; if it returns true, the
            // captured DOWN is replayed through onEvent, which still reaches the listener only if
            // the flag has been set by then.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isPermissionOk) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        boolean b = PermissionUtil.requestRecordAudioPermission(permissionCallback);
                        if (b) {
                            onEvent(event);
                        }
                    }
                });
            }
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
        }
        // Any exception during dispatch is swallowed and reported as not handled.
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onEvent(event);
        // Always returning true keeps MOVE and UP events coming for the whole gesture, and
        // Button's own click handling in super.onTouchEvent is not run.
        return true;
    }

    private void onEvent(MotionEvent event) {
        if (onEventListener != null && isPermissionOk) {
            onEventListener.onEvent(this, event);
        }
    }

    private PermissionUtil.BasePluginPermissionCallback permissionCallback = new PermissionUtil.BasePluginPermissionCallback(getContext()) {
        @Override
        protected Context getContext() {
            return PermissionButton.this.getContext();
        }

        @Override
        protected String getPermissionTip() {
            String tip = "";
            try {
                tip = getContext().getString(R.string.cf_friend_permission_voice_tip);
            } catch (Exception e) {
            }
            return tip;
        }

        @Override
        protected void onPermissionGranted(List<String> permissions) {
            // The flag takes the base callback's isPermissionAllEnable result rather than simply
            // true.
            PermissionButton.this.isPermissionOk = isPermissionAllEnable();
        }

        @Override
        protected void onPermissionDenied(List<String> permissions) {
            PermissionButton.this.isPermissionOk = false;
        }
    };


    public interface OnEventListener {
        void onEvent(View view, MotionEvent event);
    }
}
