/*
 * Renders centered notice messages with a title, a subtitle, and optional HTML content and footer,
 * and routes taps on links inside that content and footer. newView inflates the rich-text layout,
 * fixes text size and color, and attaches one shared link movement method to both link views.
 * bindView fills in the text and hides empty sections. A link click goes first to the conversation
 * behavior listener from the shared RongContext; the provider opens the link itself by scheme
 * prefix only when that listener is absent or declines. Taps on the item body do nothing.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.AutoLinkTextView;
import com.calbedor.plugin.carfriend.rongyun.widget.ILinkClickListener;
import com.calbedor.plugin.carfriend.rongyun.widget.LinkTextViewMovementMethod;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.rongcloud.carFriend.AHCustomNoticeMsg;

@ProviderTag(messageContent = AHCustomNoticeMsg.class, centerInHorizontal = true, showPortrait = false, showProgress = false, showSummaryWithName = false, showWarning = false)
public class CarFriendCustomNoticeProvider extends IContainerItemProvider.MessageProvider<AHCustomNoticeMsg> {
    private static class ViewHolder {
        View group;
        TextView title;
        TextView subTitle;
        AutoLinkTextView content;
        AutoLinkTextView footer;
    }

    @Override
    public View newView(final Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_text_message, group, false);

        ViewHolder holder = new ViewHolder();
        holder.group = view;
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.subTitle = (TextView) view.findViewById(R.id.subtitle);
        holder.content = (AutoLinkTextView) view.findViewById(R.id.content);
        // Mask 0 turns off automatic link detection, so only links already present in the
        // HTML-built text are clickable.
        holder.content.setAutoLinkMask(0);
        holder.content.setTextSize(12);
        holder.content.setTextColor(context.getResources().getColor(R.color.color_b2));

        holder.footer = (AutoLinkTextView) view.findViewById(R.id.footer);
        holder.footer.setAutoLinkMask(0);
        holder.footer.setTextSize(12);
        holder.footer.setTextColor(context.getResources().getColor(R.color.color_b4));

        view.setTag(holder);

        // A single listener instance serves both content and footer, and it captures the context
        // passed to this newView call.
        LinkTextViewMovementMethod mLinkTextViewMovementMethod = new LinkTextViewMovementMethod(new ILinkClickListener() {
            public boolean onLinkClick(String link) {
                boolean isDealt = false;
                // A null link is reported as not handled.
                if(link==null){
                    return false;
                }
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    isDealt = listener.onMessageLinkClick(context, link);
                }

                // A listener that returns true consumes the link; otherwise the link falls through
                // to routing by prefix.
                if (listener != null && isDealt) {
                    return true;
                } else {
                    String mUrl = link.trim();
                    try {
                        if (mUrl.startsWith("http:") || mUrl.startsWith("https:")) {
                            CommBrowserActivity.invoke(context, mUrl);
                            return true;
                        } else if (mUrl.startsWith("autohome://")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(mUrl));
                            IntentHelper.invokeActivity(context, intent);
                            return true;
                        } else if (mUrl.startsWith("rn://")) {
                            String mRNURL = "autohome://rninsidebrowser?url=" + Uri.encode(mUrl);
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(mRNURL));
                            IntentHelper.invokeActivity(context, intent);
                            return true;
                        }

                    } catch (Exception e) {
                        // A launch that throws is logged, and the link then counts as not handled.
                        e.printStackTrace();
                    }

                }
                // Any other prefix, or a launch that threw, reports the link as not handled.
                return false;
            }
        });

        holder.footer.setMovementMethod(mLinkTextViewMovementMethod);
        holder.content.setMovementMethod(mLinkTextViewMovementMethod);
        return view;
    }


    @Override
    public void bindView(View v, int position, AHCustomNoticeMsg content, UIMessage message, String pageType) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.title.setText(content.getTitle());
        holder.subTitle.setText(content.getSubtitle());

        // Content and footer are parsed as HTML. An empty or null value hides its view with GONE
        // so it takes no space. A non-empty value sets VISIBLE again, because an earlier bind may
        // have hidden the same view.
        if (!TextUtils.isEmpty(content.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(Html.fromHtml(content.getContent()));
        } else {
            holder.content.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content.getFooter())) {
            holder.footer.setVisibility(View.VISIBLE);
            holder.footer.setText(Html.fromHtml(content.getFooter()));
        } else {
            holder.footer.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(AHCustomNoticeMsg data) {
        // Null data gives a null summary; otherwise the summary is the title alone.
        if (data == null)
            return null;
        return new SpannableString(data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, AHCustomNoticeMsg content, UIMessage message) {

    }
}
