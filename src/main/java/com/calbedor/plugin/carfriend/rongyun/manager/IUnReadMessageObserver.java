/*
 * Observer that is told the new unread message count when it changes.
 */
package com.calbedor.plugin.carfriend.rongyun.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
