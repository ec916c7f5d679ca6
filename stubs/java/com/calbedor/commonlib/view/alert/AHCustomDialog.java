// Stand-in for the host's alert dialog: a title, a message and up to two buttons (cancel on the
// left, OK on the right). A button runs its listener and then closes the dialog.
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHCustomDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mCancelButton;
    private final TextView mOkButton;
    private final View mButtonDivider;

    public AHCustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        root.setMinimumWidth((int) (270 * density));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(0xFF222222);
        mTitle.setPadding(padding, padding, padding, 0);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setTextColor(0xFF555555);
        mMessage.setPadding(padding, padding / 2, padding, padding);
        root.addView(mMessage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * density);
        mCancelButton = newButton(context, 0xFF666666);
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        mButtonDivider = new View(context);
        mButtonDivider.setBackgroundColor(0xFFE5E5E5);
        mButtonDivider.setVisibility(View.GONE);
        buttons.addView(mButtonDivider, new LinearLayout.LayoutParams(1, buttonHeight));
        mOkButton = newButton(context, 0xFF3D7BF7);
        buttons.addView(mOkButton, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static TextView newButton(Context context, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Shows a dialog with both buttons and returns it, or returns null when the context is not an
     * activity that can show one.
     */
    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                       String okText, View.OnClickListener okListener,
                                                       String cancelText, View.OnClickListener cancelListener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkBtnOnClickListener(okText, okListener);
        dialog.setCancelBtnOnClickListener(cancelText, cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /** Shows the view in place of the message text. */
    public void setMessageContentView(View view) {
        LinearLayout root = (LinearLayout) mMessage.getParent();
        mMessage.setVisibility(View.GONE);
        root.addView(view, root.indexOfChild(mMessage) + 1, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        bindButton(mOkButton, text, listener);
    }

    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener) {
        bindButton(mCancelButton, text, listener);
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        boolean both = mOkButton.getVisibility() == View.VISIBLE && mCancelButton.getVisibility() == View.VISIBLE;
        mButtonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
