/*
 * Hooks a pluggable module receives across app creation, SDK initialization, connection and view
 * lifecycle, plus a query for the input plugins it offers for each conversation type.
 */
package com.calbedor.plugin.carfriend.rongyun.manager;

import android.content.Context;

import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.IPluginModule;

import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExternalModule {
    void onCreate(Context context);

    void onInitialized(String appKey);

    void onConnected(String token);

    void onViewCreated();

    void onDisconnected();

    List<IPluginModule> getPlugins(Conversation.ConversationType conversationType);
}
