package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import com.calbedor.plugin.carfriend.rongyun.model.ConversationProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIConversation;

/**
 * 客服会话在会话列表中的 item 数据提供者，沿用单聊会话的展示。
 */

@ConversationProviderTag(conversationType = "customer_service", portraitPosition = 1)
public class CustomerServiceConversationProvider extends PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

}
