/*
 * Callback that receives a clicked link string and returns a boolean.
 */
package com.calbedor.plugin.carfriend.rongyun.widget;

public interface ILinkClickListener {
    public boolean onLinkClick(String link);
}
