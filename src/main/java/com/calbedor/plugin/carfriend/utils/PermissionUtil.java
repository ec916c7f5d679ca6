/*
 * Wraps the AHPermission runtime request flow so plugin code can ask for a set of Android
 * permissions and learn the outcome through a PluginPermissionCallback. The request helpers load a
 * permission array into a BasePluginPermissionCallback and call requestPermissionNow. That method
 * returns the callback's cached grant flag and, when the flag is false, starts a request whose
 * grant and deny results update the flag and call the callback's hooks.
 * doRequestPermissionWithPreTips adds a rationale dialog before asking, while the plain path
 * offers a settings dialog after a permanent denial. Returning from settings rechecks the
 * permissions and calls onActionRetry.
 */
package com.calbedor.plugin.carfriend.utils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;

import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Only the cached flag is read here, with no system check, so a permission granted outside
     * this flow reads as false until a request runs.
     */
    private static boolean requestPermission(PluginPermissionCallback callback) {
        return callback != null && callback.isPermissionAllEnable();
    }

    public static boolean requestPermissionNow(PluginPermissionCallback callback) {
        boolean result = requestPermission(callback);
        if (!result) {
            // If the grant callback already ran inside start(), the flag is updated and is read
            // back, but only when the call returned within 200 ms. Example: a start taking 50 ms
            // re-reads the flag, while one taking 300 ms returns false even if the grant has
            // landed. A negative elapsed time also keeps false. Otherwise the outcome reaches the
            // callback later.
            long time = System.currentTimeMillis();
            doRequestPermission(callback);
            long tap = System.currentTimeMillis() - time;
            if (tap >= 0 && tap < 200) {
                result = callback.isPermissionAllEnable();
            }
        }
        return result;
    }

    /**
     * Clearing withPreTips lets a permanent denial open the settings dialog. Does nothing when the
     * callback or its context is null.
     */
    private static void doRequestPermission(final PluginPermissionCallback callback) {
        if (callback != null && callback.getContext() != null) {
            callback.withPreTips = false;
            AHPermission.with(callback.getContext())
                    .runtime()
                    .permission(callback.requestPermission())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> strings) {
                            callback.permissionGranted(strings);
                        }

                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callback.permissionDenied(permissions);
                        }
                    })
                    .start();
        }
    }

    /**
     * Setting withPreTips stops a denial from opening the settings dialog, and
     * PluginRuntimeRationale shows the callback's tip before asking. No result is returned; the
     * outcome comes only through the callback.
     */
    public static void doRequestPermissionWithPreTips(final PluginPermissionCallback callback) {
        if (callback != null) {
            callback.withPreTips = true;
            AHPermission.with(callback.getContext())
                    .runtime()
                    .permission(callback.requestPermission())
                    .rationale(new PluginRuntimeRationale(callback.getPermissionTip()))
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> strings) {
                            callback.permissionGranted(strings);
                        }

                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callback.permissionDenied(permissions);
                        }
                    })
                    .start();
        }
    }

    /**
     * Each helper below loads a fixed permission set into the callback, which resets its cached
     * flag if the set changed, then returns requestPermissionNow's answer; a null callback yields
     * false.
     */
    public static boolean requestReadExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{READ_EXTERNAL_STORAGE});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestWriteExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{WRITE_EXTERNAL_STORAGE});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestReadWriteExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{Manifest.permission.CAMERA});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraReadExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{Manifest.permission.CAMERA, READ_EXTERNAL_STORAGE});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestCameraWriteExternalPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{Manifest.permission.CAMERA, WRITE_EXTERNAL_STORAGE});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestLocationPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestContactsPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            // All three must appear in the granted list for the flag to turn true.
            callback.setPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    public static boolean requestRecordAudioPermission(BasePluginPermissionCallback callback) {
        boolean result = false;
        if (callback != null) {
            callback.setPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
            result = requestPermissionNow(callback);
        }
        return result;
    }

    /**
     * Appended after the joined permission names when no tip text is supplied.
     */
    private static final String defaultTips = "功能无法正常使用，为了保证您更好的体验，请授权开启";

    /**
     * Rationale dialog shown before the permission prompt; the agree button resumes the pending
     * request and the cancel button cancels it.
     */
    private static class PluginRuntimeRationale extends RuntimeRationale {
        private String tips;


        private PluginRuntimeRationale() {

        }

        private PluginRuntimeRationale(String tip) {
            this.tips = tip;
        }

        @Override
        public void showRationale(final Context context, List<String> permissions, final RequestExecutor executor) {
            // With no tip given, the text is built from the localized permission names joined with
            // 、 and followed by defaultTips.
            if (TextUtils.isEmpty(tips)) {
                List<String> permissionNames = Permission.transformText(context, permissions);
                // The built text is kept in tips, so later rationale calls on this instance reuse
                // it.
                tips = TextUtils.join("、", permissionNames) + defaultTips;
            }
            AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(
                    context,
                    "提示",
                    tips,
                    "同意",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.execute();
                        }
                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executor.cancel();
                        }
                    }
            );
            // Marked non-cancelable so the pending request is settled through one of the two
            // buttons.
            if (ahCustomDialog != null) {
                ahCustomDialog.setCancelable(false);
            }

        }

    }

    /**
     * Holds the result of the latest request and the hooks that subclasses override.
     * isPermissionEnable is written only by permissionGranted, permissionDenied and
     * BasePluginPermissionCallback.setPermissions.
     */
    public abstract static class PluginPermissionCallback {
        private boolean isPermissionEnable;
        /**
         * True while the rationale flow is in use; it suppresses the settings dialog after a
         * permanent denial.
         */
        private boolean withPreTips = false;

        protected abstract Context getContext();

        protected abstract String[] requestPermission();

        protected String getPermissionTip() {
            return "";
        }

        protected boolean isPermissionAllEnable() {
            return isPermissionEnable;
        }

        /**
         * The flag turns true only if every requested permission is in the granted list. Example:
         * requesting CAMERA and READ_EXTERNAL_STORAGE with only CAMERA granted gives false. A null
         * list on either side skips both the flag and onPermissionGranted and calls only
         * onPermissionEnd.
         */
        private void permissionGranted(List<String> permissions) {
            String[] permissionArr = requestPermission();
            if (permissions == null || permissionArr == null) {
                onPermissionEnd();
                return;
            }
            boolean hasD = true;
            for (String temp : permissionArr) {
                if (!permissions.contains(temp)) {
                    hasD = false;
                    break;
                }
            }
            isPermissionEnable = hasD;
            onPermissionGranted(permissions);
            onPermissionEnd();
        }

        private void permissionDenied(List<String> permissions) {
            isPermissionEnable = false;
            onPermissionDenied(permissions);
            // Runs before onPermissionEnd because that hook may release the context that this
            // check and the dialog need, as BasePluginPermissionCallback does.
            if (AHPermission.hasAlwaysDeniedPermission(getContext(), permissions) && !withPreTips) {
                //提示跳转到设置页
                showSettingDialog(getContext(), permissions);
            }
            onPermissionEnd();
        }

        protected void onPermissionGranted(List<String> permissions) {

        }

        protected void onPermissionDenied(List<String> permissions) {

        }

        protected void onPermissionEnd() {

        }

        private void showSettingDialog(Context context, List<String> permissions) {
            if (context == null) {
                return;
            }
            // Uses the subclass tip when set, otherwise the same generated text as the rationale;
            // the first button calls setPermission and the second does nothing.
            String tips = getPermissionTip();
            if (TextUtils.isEmpty(tips)) {
                List<String> permissionNames = Permission.transformText(context, permissions);
                tips = TextUtils.join("、", permissionNames) + defaultTips;
            }
            AHCustomDialog ahCustomDialog = AHCustomDialog.showOKAndCancelDialog(
                    context,
                    "提示",
                    tips,
                    "设置",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Takes the clicked view's context rather than getContext(), which
                            // onPermissionEnd may already have cleared.
                            if (v != null)
                                setPermission(v.getContext());
                        }
                    },
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            );
            if (ahCustomDialog != null) {
                ahCustomDialog.setCancelable(false);
            }
        }

        private void setPermission(Context context) {
            if (context == null)
                return;
            // When the user comes back from the settings screen, actionRetry checks the
            // permissions again.
            AHPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback(new Setting.Action() {
                        public void onAction() {
                            actionRetry();
                        }
                    })
                    .start();
        }

        private void actionRetry() {
            if (getContext() == null) {
                return;
            }
            // Queries the current system state rather than the cached flag and leaves
            // isPermissionEnable unchanged, so subclasses learn the result only through
            // onActionRetry.
            boolean isPermissionEnable = AHPermission.hasPermissions(getContext(), requestPermission());
            onActionRetry(isPermissionEnable);
        }

        protected void onActionRetry(boolean isPermissionEnable) {

        }
    }

    /**
     * Concrete callback with its own context, tip and permission array; the request helpers above
     * fill it.
     */
    public static class BasePluginPermissionCallback extends PluginPermissionCallback {
        private Context context;
        private String tips;
        private String[] permissions;

        public BasePluginPermissionCallback(Context context) {
            this.context = context;
        }

        public BasePluginPermissionCallback(Context context, @StringRes int tip) {
            this.context = context;
            // The tip resource is resolved only when the context is non-null, which is why context
            // is assigned first.
            setTipRes(tip);
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTipRes(@StringRes int tipRes) {
            if (context != null) {
                this.tips = context.getString(tipRes);
            }
        }

        public void setPermissions(String[] permissions) {
            // Loading a different set resets the cached grant so a result for the earlier set is
            // not reported for the new one; reloading an equal set keeps it. Example: after CAMERA
            // was granted, loading READ_EXTERNAL_STORAGE makes the next requestPermissionNow ask
            // again.
            if (!Arrays.equals(this.permissions, permissions)) {
                super.isPermissionEnable = false;
            }
            this.permissions = permissions;
        }

        @Override
        protected Context getContext() {
            return context;
        }

        @Override
        protected String[] requestPermission() {
            return permissions;
        }

        @Override
        protected String getPermissionTip() {
            return tips;
        }

        @Override
        protected void onPermissionEnd() {
            // Releases the context once a request ends. Afterwards doRequestPermission and
            // actionRetry skip their work for this instance, and setTipRes leaves tips unchanged.
            this.context = null;
        }
    }
}
