// Stand-in for the host's alert dialog: an android.app.AlertDialog with a title, a message and
// two buttons; either button closes it.
package com.calbedor.mainlib.business.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AHAlertDialog extends AlertDialog {

    protected AHAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private int mTitleId;
        private int mMessageId;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private int mNegativeTextId;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeTextId = textId;
            mNegativeListener = listener;
            return this;
        }

        public AHAlertDialog create() {
            AHAlertDialog dialog = new AHAlertDialog(mContext);
            if (mTitleId != 0) {
                dialog.setTitle(mTitleId);
            }
            if (mMessageId != 0) {
                dialog.setMessage(mContext.getText(mMessageId));
            }
            if (mPositiveTextId != 0) {
                dialog.setButton(BUTTON_POSITIVE, mContext.getText(mPositiveTextId), mPositiveListener);
            }
            if (mNegativeTextId != 0) {
                dialog.setButton(BUTTON_NEGATIVE, mContext.getText(mNegativeTextId), mNegativeListener);
            }
            return dialog;
        }
    }
}
