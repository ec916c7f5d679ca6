/*
 * Displays subscription-home messages through a SubscriptionViewGroup that builds its own item
 * views from the message data. newView creates that custom group directly instead of inflating a
 * layout, and bindView fills only views of that type. The summary is a fixed string, and item
 * clicks are ignored.
 */
package com.calbedor.plugin.carfriend.rongyun.storage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;
import com.calbedor.plugin.carfriend.view.SubscriptionViewGroup;
import com.calbedor.rongcloud.carFriend.CarFriendSubscriptionHomeMessage;
import com.calbedor.rongcloud.carFriend.bean.CarFriendSubscriptionHomeBean;

@ProviderTag(messageContent = CarFriendSubscriptionHomeMessage.class, centerInHorizontal = true, showPortrait = false, showWarning = false, showProgress = false, showSummaryWithName = false)
public class CarFriendSubscriptionHomeItemProvider extends IContainerItemProvider.MessageProvider<CarFriendSubscriptionHomeMessage> {

    @Override
    public void bindView(View v, int position, CarFriendSubscriptionHomeMessage content, UIMessage message, String pageType) {
        // Views of any other type are left untouched.
        if (v instanceof SubscriptionViewGroup) {
            SubscriptionViewGroup wrapper = (SubscriptionViewGroup) v;
            // A message that already carries a bean is used directly. Otherwise a bean is
            // assembled from the message's raw fields, buildMessage parses the message JSON text
            // into it, and the item data, account id and id are then read from that bean.
            if (content.getBean()!=null) {
                wrapper.buildItemViews(content.getBean().getItemData(), content.getAccountId(), content.getId());
            } else {
                CarFriendSubscriptionHomeBean bean = new CarFriendSubscriptionHomeBean();
                bean.setAccountid(content.getAccountId());
                bean.setPublishtime(content.getPublishTime());
                bean.setType(content.getType());
                bean.setId(content.getId());
                bean.buildMessage(content.getMessageJsonTxt());

                wrapper.buildItemViews(bean.getItemData(), bean.getAccountid(), bean.getId());
            }
        }
    }

    @Override
    public Spannable getContentSummary(CarFriendSubscriptionHomeMessage data) {
        return new SpannableString("汽车之家");
    }

    @Override
    public void onItemClick(View view, int position, CarFriendSubscriptionHomeMessage content, UIMessage message) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new SubscriptionViewGroup(context);
    }
}
