/*
 * Process-wide singleton for the conversation UI, created once by init from the application
 * context; getInstance returns null before that. registerMessageTemplate fills two maps keyed by
 * message content class, one to the display provider and one to its ProviderTag, both read from
 * the provider's annotation. registerConversationInfo and unregisterConversationInfo add and
 * remove entries in the list of open conversations, and isOpened searches that list.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.content.Context;
import android.content.res.Resources;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.plugin.carfriend.rongyun.model.ConversationInfo;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话界面的上下文: 消息类型对应的展示模板, 正在打开的会话, 事件总线
 */
public class RongContext {

    /**
     * Null until init runs, so getInstance callers before init get null.
     */
    private static RongContext sInstance;

    private final Context mContext;
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> mTemplateMap = new HashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> mProviderTagMap = new HashMap<>();
    /**
     * 正在打开的会话, 收到这些会话的消息时不计未读
     */
    private final List<ConversationInfo> mCurrentConversations = new ArrayList<>();
    private RongIM.ConversationBehaviorListener mConversationBehaviorListener;

    private RongContext(Context context) {
        mContext = context;
    }

    static void init(Context context) {
        if (sInstance == null) {
            // Keeps the application context, so the singleton does not hold on to an Activity.
            // Later init calls keep the first instance.
            sInstance = new RongContext(context.getApplicationContext());
        }
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public EventBus getEventBus() {
        // Returns the library's default bus on each call rather than holding one in a field.
        return EventBus.getDefault();
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return mConversationBehaviorListener;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        // The provider class must carry @ProviderTag. Without it getAnnotation returns null, and
        // the next line throws NullPointerException.
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // Registering a second provider for the same content class replaces the first in both
        // maps.
        mTemplateMap.put(tag.messageContent(), provider);
        mProviderTagMap.put(tag.messageContent(), tag);
    }

    public boolean hasMessageTemplate(Class<? extends MessageContent> type) {
        return mTemplateMap.containsKey(type);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return mTemplateMap.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return mProviderTagMap.get(type);
    }

    public void registerConversationInfo(ConversationInfo info) {
        // Null is ignored, so isOpened never meets a null entry. Duplicates are allowed:
        // registering the same info twice needs two unregister calls before isOpened returns
        // false.
        if (info != null) {
            mCurrentConversations.add(info);
        }
    }

    public void unregisterConversationInfo(ConversationInfo info) {
        // ArrayList.remove takes out the first entry that is equal to info; unknown or null info
        // leaves the list unchanged.
        mCurrentConversations.remove(info);
    }

    boolean isOpened(io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
        for (ConversationInfo info : mCurrentConversations) {
            // For example, after registering PRIVATE with "a", isOpened(PRIVATE, "a") is true and
            // isOpened(GROUP, "a") is false. A null targetId argument returns false, but a stored
            // info with a null targetId throws here.
            if (info.getConversationType() == type && info.getTargetId().equals(targetId)) {
                return true;
            }
        }
        return false;
    }
}
