/*
 * Renders text chat messages in a bubble whose background and text color depend on message
 * direction and page type, and handles link taps and double-click praise. newView builds the
 * holder, wires link clicks and caches the two direction colors that bindView later applies.
 * bindView converts the text with AndroidEmoji. It then either sets the text at once or, above 500
 * characters, posts it 50 ms later through a holder Runnable that the next bind cancels.
 * getContentSummary gives a truncated preview, and onItemClick treats a second click within 600 ms
 * as a praise action.
 */
package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AndroidEmoji;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;
import com.calbedor.plugin.carfriend.rongyun.widget.AutoLinkTextView;
import com.calbedor.plugin.carfriend.rongyun.widget.ILinkClickListener;
import com.calbedor.plugin.carfriend.rongyun.widget.LinkTextViewMovementMethod;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = false)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    /**
     * Time of the previous click on any row handled by this provider instance. Because it is
     * shared, two quick clicks on different rows also count as a double click.
     */
    private long doubleClickLastTime = 0;
    @Override
    public View newView(final Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextView) view.findViewById(android.R.id.text1);
        // The auto-link mask is cleared; link taps go through the movement method set below.
        holder.message.setAutoLinkMask(0);
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                // A registered conversation behavior listener gets the first say. Only if it
                // returns false, or none is set, is an http or https link opened in the in-app
                // browser. The lowercase copy is used just for the prefix test; the original link
                // is what gets opened, and other schemes return false.
                boolean result = false;
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(context, link);
                }
                if (!result) {
                    String str = link.toLowerCase();
                    if (str.startsWith("http") || str.startsWith("https")) {
                        CommBrowserActivity.invoke(context,link);
                        result = true;
                    }
                }
                return result;

            }
        }));
        view.setTag(holder);
        // Colors are read each time a view is created and kept in fields shared by all rows, so
        // bindView depends on newView having run first.
        sendTextColor = context.getResources().getColor(R.color.color_b9);
        receivedTextColor = context.getResources().getColor(R.color.color_b2);
        return view;
    }


    @Override
    public Spannable getContentSummary(TextMessage data) {
        String content = null;
        if (data != null && data.getContent() != null) {
            // Previews keep at most 100 characters; for example, a 150-character message shows its
            // first 100. Null data or null content returns null.
            if (data.getContent().length() > 100)
                content = data.getContent().substring(0, 100);
            else
                content = data.getContent();

            return new SpannableString(AndroidEmoji.ensure(content));
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        long curr = System.currentTimeMillis();
        // two clicks within 600 ms count as a double click and trigger the praise action
        if(Math.abs(curr-doubleClickLastTime) <= 600){
            // The view's position in the window plus its measured size form the rectangle passed
            // to the praise action.
            int[] location = new int[2];
            view.getLocationInWindow(location);
            PraiseRect praiseRect = new PraiseRect(location[0], location[1], view.getMeasuredWidth(), view.getMeasuredHeight());
            RongMessageItemLongClickActionManager.getInstance().onMessageItemPraiseActionClicked(message, praiseRect, view.getContext());
        }
        // Updated on every click, so clicks at 0, 300 and 600 ms give two praise actions: the
        // second click pairs with the first and the third with the second.
        doubleClickLastTime = curr;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage data, String pageType) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The bubble padding is 12 dp on every side, for example 36 px at density 3.
        int RC_ITEM_CHAT_PADDING = RongUtils.dip2px(12);
        // Page type "4" combined with the car-mall flag switches to dedicated bubble backgrounds.
        // Padding is the same for both directions.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            if(!TextUtils.isEmpty(pageType) && pageType.equals("4") && Constant.isFromCarMall){
                holder.message.setBackgroundResource(R.drawable.car_mall_conversation_right_item_bg);
            }else {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);

            }
            holder.message.setPadding(RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING);
        } else {
            if(!TextUtils.isEmpty(pageType) && pageType.equals("4") && Constant.isFromCarMall){
                holder.message.setBackgroundResource(R.drawable.car_mall_conversation_left_item_bg);
            }else {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }
            holder.message.setPadding(RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING, RC_ITEM_CHAT_PADDING);

        }

        final AutoLinkTextView textView = holder.message;
        // A recycled row may still hold a delayed setText from its previous message; removing it
        // stops the old text from overwriting the new one.
        if (holder.pendingText != null) {
            v.removeCallbacks(holder.pendingText);
            holder.pendingText = null;
        }
        SpannableStringBuilder builder = data.getTextMessageContent();
        if (builder != null) {
            String msg = builder.toString();
            final CharSequence emojiString = AndroidEmoji.ensure(msg);

            // Text longer than 500 characters after emoji conversion is set 50 ms later on the
            // view's queue, and the row shows its previous text until then. Shorter text is
            // compared with the current text and set immediately.
            if (emojiString.length() > 500) {
                holder.pendingText = new Runnable() {
                    @Override
                    public void run() {
                        // Clears its own reference first, so a later bind has nothing left to
                        // cancel.
                        holder.pendingText = null;
                        textView.setText(emojiString);
                    }
                };
                v.postDelayed(holder.pendingText, 50);
            } else if (!emojiString.equals(textView.getText().toString()))
                textView.setText(emojiString);
            // The car-mall page uses a fixed light color for both directions; otherwise the colors
            // cached in newView are chosen by direction.
            if(!TextUtils.isEmpty(pageType) && pageType.equals("4") && Constant.isFromCarMall){
                textView.setTextColor(Color.parseColor("#eafbff"));
            }else {
                textView.setTextColor(data.getMessageDirection() == Message.MessageDirection.SEND ? sendTextColor : receivedTextColor);
            }
        } else {
            // With no content, the text is cleared; any pending long-text Runnable was already
            // cancelled above.
            textView.setText("");
        }

    }



    private int sendTextColor;
    private int receivedTextColor;


    /**
     * pendingText holds the delayed setText for a long message and is null when nothing is queued.
     */
    private static class ViewHolder {
        AutoLinkTextView message;
        Runnable pendingText;
    }
}
