// Stand-in for the host's load-state layout: 4 loading, 1 failed (a tap retries), 3 and 6 no data.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AHErrorLayout extends FrameLayout {

    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    private final TextView mText;
    private int mErrorType = 4;
    private LoadActionListener mListener;
    private String mNoDataContent = "暂无数据";
    private String mNoDataActionContent;
    private String mErrorMessage;

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.DKGRAY);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (mErrorType == 1) {
                    mListener.onFailStatusAction(AHErrorLayout.this);
                } else if (mErrorType == 3 || mErrorType == 6) {
                    mListener.onNoDataStatusAction(AHErrorLayout.this);
                }
            }
        });
        show();
    }

    public void setErrorType(int errorType) {
        mErrorType = errorType;
        show();
    }

    public void setActionListener(LoadActionListener listener) {
        mListener = listener;
    }

    /** The text of the failed and loading states, in place of the standard one. */
    public void setErrorMessage(String message) {
        mErrorMessage = message;
        show();
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        show();
    }

    /** A second line under the no-data text. */
    public void setNoDataActionContent(String content) {
        mNoDataActionContent = content;
        show();
    }

    private void show() {
        if (mErrorType == 1) {
            mText.setText(mErrorMessage != null ? mErrorMessage : "加载失败，点击重试");
        } else if (mErrorType == 3 || mErrorType == 6) {
            mText.setText(TextUtils.isEmpty(mNoDataActionContent) ? mNoDataContent
                    : mNoDataContent + "\n" + mNoDataActionContent);
        } else {
            mText.setText(mErrorMessage != null ? mErrorMessage : "正在加载...");
        }
    }
}
