/*
 * Contract for an extension-panel plugin. It supplies its icon and title, reacts to a tap given
 * the hosting fragment and extension, and receives results from activities it started.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;

public interface IPluginModule {
    // 获取Drawable
    public Drawable obtainDrawable(Context context);
    // 获取标题
    public String obtainTitle(Context context);
    // 当被点击
    public void onClick(Fragment currentFragment, RongExtension extension);
    // 当从Activity返回的数据
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
