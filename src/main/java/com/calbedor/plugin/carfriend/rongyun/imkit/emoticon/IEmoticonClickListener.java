/*
 * Notified with the clicked view when the add-emoticon button is tapped.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.view.View;

public interface IEmoticonClickListener {
    /**
     * 添加表情被点
     */
    public void onAddClick(View view);
}
