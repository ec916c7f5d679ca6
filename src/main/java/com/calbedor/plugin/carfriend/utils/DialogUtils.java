package com.calbedor.plugin.carfriend.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;

public class DialogUtils {
    private static AHCustomProgressDialog mProgressDialog = null;

    public static void showProgressDialog(Context context, String message, Boolean cancelable) {
        // Each call builds a new dialog and overwrites the static reference; any earlier dialog
        // still showing is dismissed first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new AHCustomProgressDialog(context);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // 没有提示文字时不显示
        if (message != null) {
            // For example, "Loading" becomes "Loading...". A null message leaves the dialog
            // created but never shown.
            message += "...";
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public static void dismisssDialog() {
        // The dialog is dismissed if it is showing, and the reference is always cleared.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
