/*
 * Intercepts finger-up taps on a TextView's links. It maps the touch point to a character offset.
 * If a URLSpan lies there and the listener returns true, the tap is consumed. Otherwise
 * LinkMovementMethod handles the event as usual.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link to the ILinkClickListener. When the listener does not handle it (returns
 * false), the link opens the usual way, through its URLSpan.
 */
public class LinkTextViewMovementMethod extends LinkMovementMethod {
    private ILinkClickListener listener;

    public LinkTextViewMovementMethod(ILinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // Touch coordinates are relative to the view, so padding is removed and scroll added
            // to get layout coordinates.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // Only the first span at the offset is offered to the listener.
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length != 0 && listener.onLinkClick(links[0].getURL())) {
                    // Clears the link highlight that LinkMovementMethod may have set on touch
                    // down.
                    Selection.removeSelection(buffer);
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
