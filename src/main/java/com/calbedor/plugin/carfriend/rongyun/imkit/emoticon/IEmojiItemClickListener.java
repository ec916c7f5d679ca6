/*
 * Receives a tapped emoji string, or a tap on the delete key.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

public interface IEmojiItemClickListener {
    public void onEmojiClick(String emoji);
    public void onDeleteClick();
}
