/*
 * A dialog showing a progress bar and the message passed to the constructor. Every instance takes
 * its theme from the shared static mTheme.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;

public class ProgressDialog extends Dialog {
    private final Context mContext;
    private final String message;
    private static int mTheme = R.style.create_carfriend_dialog;
    private FrameLayout mIconLayout;
    private ProgressBar mProgressBar;
    private TextView mMsgView;

    public ProgressDialog(Context context, String message) {
        super(context, mTheme);
        this.mContext = context;
        this.message = message;

    }

    private boolean isCancelable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_modify_icon_dialog);
        // The dialog cannot be cancelled with the back key or an outside touch, so only a call to
        // dismiss closes it.
        setCancelable(false);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_dialog_pregress);
        mMsgView = (TextView) findViewById(R.id.progress_dialog_msg);
        mMsgView.setText(message);
    }
}
