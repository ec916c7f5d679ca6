/*
 * Contract for one emoticon panel tab: it supplies its icon and page view from a context, and is
 * told its position when selected.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IEmoticonTab {
    /**
     * 返回tab图标
     */
    public Drawable obtainTabDrawable(Context context);
    /**
     * 返回tab下的页面
     */
    public View obtainTabPager(Context context);
    /**
     * 当tab被点中
     */
    public void onTableSelected(int position);
}
