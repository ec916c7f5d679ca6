// Stand-in for the host's bottom sheet: a full-width dialog at the bottom of the screen showing the
// custom view above a "取消" button that closes it.
package com.calbedor.mainlib.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomSheetDialog extends Dialog {
    protected Context mContext;
    private final FrameLayout mContent;
    private final View mCancelLine;
    private final TextView mCancelButton;

    public BottomSheetDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mContent = new FrameLayout(context);
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCancelLine = new View(context);
        mCancelLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
        root.addView(mCancelLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * density)));
        mCancelButton = new TextView(context);
        mCancelButton.setText("取消");
        mCancelButton.setTextSize(16);
        mCancelButton.setTextColor(Color.parseColor("#111E36"));
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(mCancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        setContentView(root);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomeView(View view) {
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Hides the "取消" button: the custom view closes the sheet itself. */
    public void disableCancelButton() {
        mCancelLine.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
    }
}
