// Stand-in for the host's bottom drawer: a full-screen overlay whose panel slides up from the bottom
// over a dimmed backdrop. Closed, the drawer is gone and takes no touches.
package com.calbedor.commonlib.view.drawer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

public class AHUpDrawer extends FrameLayout implements View.OnClickListener {
    private static final long ANIMATION_MS = 250;

    protected Context context;
    private final View mMask;
    private final LinearLayout mPanel;
    private final FrameLayout mChildContainer;
    private final View mCancelDivider;
    private final TextView mCancelButton;
    private boolean mOpen;
    private SlidingDrawer.OnDrawerOpenListener mOpenListener;
    private SlidingDrawer.OnDrawerCloseListener mCloseListener;

    public AHUpDrawer(Context context) {
        this(context, null);
    }

    public AHUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = getResources().getDisplayMetrics().density;
        mMask = new View(context);
        mMask.setBackgroundColor(0x99000000);
        mMask.setOnClickListener(this);
        addView(mMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        // Taps on the panel stay on it and do not reach the backdrop behind.
        mPanel.setClickable(true);
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mChildContainer = new FrameLayout(context);
        mPanel.addView(mChildContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mCancelDivider = new View(context);
        mCancelDivider.setBackgroundColor(0xFFF4F5F7);
        mPanel.addView(mCancelDivider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (8 * density)));
        mCancelButton = new TextView(context);
        mCancelButton.setText("取消");
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCancelButton.setTextColor(0xFF222222);
        mCancelButton.setOnClickListener(this);
        mPanel.addView(mCancelButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));

        setVisibility(GONE);
    }

    /** The drawer's own cancel row under the content; subclasses that bring their own turn it off. */
    public void setCancelButtonEnable(boolean enable) {
        mCancelDivider.setVisibility(enable ? VISIBLE : GONE);
        mCancelButton.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Puts a view into the panel, above the cancel row. */
    public void addDrawerChildView(View view) {
        mChildContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDrawerOpenListener(SlidingDrawer.OnDrawerOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnDrawerCloseListener(SlidingDrawer.OnDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    /** Open means opened and not hidden since. */
    public boolean isOpenDrawer() {
        return mOpen && getVisibility() == VISIBLE;
    }

    /** Shows the drawer, slides the panel up and tells the open listener. Does nothing when already open. */
    public void openDrawer() {
        if (isOpenDrawer()) {
            return;
        }
        mOpen = true;
        setVisibility(VISIBLE);
        mMask.setAlpha(0f);
        mMask.animate().alpha(1f).setDuration(ANIMATION_MS);
        mPanel.setTranslationY(panelTravel());
        mPanel.animate().translationY(0f).setDuration(ANIMATION_MS);
        if (mOpenListener != null) {
            mOpenListener.onDrawerOpened();
        }
    }

    /**
     * Slides the panel down, hides the drawer when that ends and tells the close listener. Does
     * nothing when the drawer is not open.
     */
    public void closeDrawer() {
        boolean wasOpen = isOpenDrawer();
        mOpen = false;
        if (!wasOpen) {
            return;
        }
        mMask.animate().alpha(0f).setDuration(ANIMATION_MS);
        mPanel.animate().translationY(panelTravel()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A reopen during the slide keeps the drawer shown.
                if (!mOpen) {
                    setVisibility(GONE);
                }
            }
        });
        if (mCloseListener != null) {
            mCloseListener.onDrawerClosed();
        }
    }

    /**
     * Clicks on the drawer's own views: the cancel row closes it, and so does the backdrop while the
     * drawer is enabled. Subclasses pass their clicks on here after handling them.
     */
    @Override
    public void onClick(View v) {
        if (v == mCancelButton || (v == mMask && isEnabled())) {
            closeDrawer();
        }
    }

    private float panelTravel() {
        return mPanel.getHeight() > 0 ? mPanel.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
