// Stand-in for the host's permission library. There is no prompting UI: a request reads each
// permission's state with ContextCompat.checkSelfPermission and calls onGranted (with all of them)
// when every one is granted, else onDenied (with the ones that are not). A rationale, when given, is
// shown first for the ones not granted; its execute re-reads the state and reports, its cancel
// reports them denied.
package com.calbedor.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AHPermission {
    private final Context mContext;

    private AHPermission(Context context) {
        mContext = context;
    }

    public static AHPermission with(Context context) {
        return new AHPermission(context);
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(mContext);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Whether one of them is denied and the system will not ask for it again (no rationale to show). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        for (String permission : denied(context, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The file's Uri for another app (the camera) to write to. */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class RuntimeOption {
        private final Context mContext;

        RuntimeOption(Context context) {
            mContext = context;
        }

        public Request permission(String... permissions) {
            return new Request(mContext, permissions);
        }

        public Setting setting() {
            return new Setting(mContext);
        }
    }

    public static class Request {
        private final Context mContext;
        private final List<String> mPermissions;
        private RuntimeRationale mRationale;
        private Action<List<String>> mGranted;
        private Action<List<String>> mDenied;

        Request(Context context, String[] permissions) {
            mContext = context;
            mPermissions = Arrays.asList(permissions);
        }

        public Request rationale(RuntimeRationale rationale) {
            mRationale = rationale;
            return this;
        }

        public Request onGranted(Action<List<String>> granted) {
            mGranted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            mDenied = denied;
            return this;
        }

        public void start() {
            final List<String> denied = denied(mContext, mPermissions);
            if (denied.isEmpty() || mRationale == null) {
                report();
                return;
            }
            mRationale.showRationale(mContext, denied, new RequestExecutor() {
                @Override
                public void execute() {
                    report();
                }

                @Override
                public void cancel() {
                    if (mDenied != null) {
                        mDenied.onAction(denied);
                    }
                }
            });
        }

        private void report() {
            List<String> denied = denied(mContext, mPermissions);
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    mGranted.onAction(new ArrayList<>(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(denied);
            }
        }
    }
}
