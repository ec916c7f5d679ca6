/*
 * Callback contract for refreshing a fans view, running a praise animation over a given rectangle,
 * and receiving a praise result.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter;

import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;

public interface OnGroupFansUpdateListener {
    void doRefresh();
    void doAnimation(PraiseRect praiseRect);
    void onPraiseResult(boolean isParse, Object result);

}
