/*
 * Reports a clicked submenu item's position together with its scheme string.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.menu;

public interface ISubMenuItemClickListener {
    public void onClick(int itemPosition, String scheme);
}
