/*
 * Notified when a plugin in the panel is tapped, with the plugin and its position.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin;

public interface IPluginClickListener {
    public void onClick(IPluginModule pluginModule, int position);
}
