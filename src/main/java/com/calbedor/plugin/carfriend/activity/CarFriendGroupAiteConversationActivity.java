/*
 * Subclasses the group conversation screen without adding or overriding any member.
 */
package com.calbedor.plugin.carfriend.activity;

import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;

public class CarFriendGroupAiteConversationActivity extends
		CarFriendGroupConversationActivity {

}
