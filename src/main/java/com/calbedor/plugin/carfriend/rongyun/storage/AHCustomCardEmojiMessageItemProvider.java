/*
 * Renders a custom emoji card message. newView inflates the layout and caches the picture view in
 * a holder tag, and bindView loads the message's image URL into that view as a GIF. A click opens
 * a single-GIF picture activity with that URL, using the Context captured in newView. The
 * conversation summary is a fixed label.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.ShowGifSinglePictureActivity;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;

@ProviderTag(messageContent = AHCustomCardEmojiMessage.class)
public class AHCustomCardEmojiMessageItemProvider extends IContainerItemProvider.MessageProvider<AHCustomCardEmojiMessage> {

	private static final String TAG = AHCustomCardEmojiMessageItemProvider.class
			.getSimpleName();

	/**
	 * Captured in newView; onItemClick needs it to start the activity.
	 */
	private Context context;

	/**
	 * Holds the picture view; it is stored as the inflated view's tag and read back in bindView.
	 */
	class ViewHolder {
		AHPictureView emojiView;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.rong_custom_card_emoji_message_layout, null);
		ViewHolder holder = new ViewHolder();
		holder.emojiView = (AHPictureView) view
				.findViewById(R.id.emoji_drawee_view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, int i,
			AHCustomCardEmojiMessage ahCustomCardEmojiMessage,
			UIMessage uiMessage, String pageType) {
		ViewHolder holder = (ViewHolder) view.getTag();
		AHCustomCardEmojiMsgBean item = ahCustomCardEmojiMessage.getBean();
		holder.emojiView.setPictureGifUrl(item.getImageUrl(), true);
	}

	@Override
	public Spannable getContentSummary(AHCustomCardEmojiMessage data) {
		// Fixed summary label for every emoji message.
		return new SpannableString("表情");
	}

	@Override
	public void onItemClick(View view, int position,
			AHCustomCardEmojiMessage content, UIMessage message) {
		// Clicks are ignored until a view has been inflated and the context set, and also when the
		// message has no bean.
		if(context != null && content != null && content.getBean() != null){
			Intent intent = new Intent(context, ShowGifSinglePictureActivity.class);
			// The URL travels under the extra key imageUrl, so the receiver has to read that same
			// key.
			intent.putExtra("imageUrl", content.getBean().getImageUrl());
			context.startActivity(intent);
		}
	}

	private void createActivityClickMessagePvParams(String targetId, String actId){
		CarFriendUmsParam param = new CarFriendUmsParam();
		param.put("userid", "" + UmsAnalytics.getUserId(), 1);
		param.put("objectid", targetId, 2);
		param.put("actid", actId, 3);
		UmsAnalytics.postEventWithParams("cf_circle_page_chat_event", param);
	}

	private void createTopicClickMessagePvParams(String targetId) {
		CarFriendUmsParam param = new CarFriendUmsParam();
		param.put("userid", "" + UmsAnalytics.getUserId(), 1);
		param.put("objectid", targetId, 2);
		UmsAnalytics.postEventWithParams("cf_circle_page_chat_news", param);
	}
}
