package com.calbedor.plugin.carfriend.rongyun.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that turns web addresses in its text into links by itself. Its users switch the
 * platform auto-link off (setAutoLinkMask(0)), because that would replace their own movement
 * method on every setText; the links made here keep going through that movement method.
 */
public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text that already carries links, such as HTML with a href, is shown as it is: Linkify would
     * drop those links.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableStringBuilder(text);
            if (spannable.getSpans(0, spannable.length(), URLSpan.class).length == 0
                    && Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
                text = spannable;
            }
        }
        super.setText(text, type);
    }
}
