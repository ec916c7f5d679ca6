package com.calbedor.plugin.carfriend.rongyun.model;

/**
 * One conversation as the conversation list shows it.
 */
public class UIConversation {
}
