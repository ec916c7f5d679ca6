/*
 * Holds a process-wide flag set by init and builds the default "+" plugin list from it for each
 * request.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit;

import android.content.Context;

import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.IPluginModule;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.ImagePlugin;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏扩展的初始化, 提供每种会话默认的 "+" 插件
 */
public class RongExtensionManager {

    private static boolean sInitialized;

    public static void init(Context context, String appKey) {
        sInitialized = true;
    }

    /**
     * 初始化后, 每个会话都可以发送图片
     */
    static List<IPluginModule> getPlugins(Conversation.ConversationType conversationType) {
        // A new list is built on each call and the conversation type is not consulted: empty
        // before init, one new ImagePlugin after it.
        List<IPluginModule> plugins = new ArrayList<>();
        if (sInitialized) {
            plugins.add(new ImagePlugin());
        }
        return plugins;
    }
}
