package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import com.calbedor.plugin.carfriend.rongyun.model.UIConversation;

/**
 * 单聊会话在会话列表中的 item 数据提供者。
 */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

}
