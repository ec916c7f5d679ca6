// Stand-in for the host's event bus: post() hands an event to each registered subscriber's public
// onEvent... method (onEvent, onEventMainThread) whose parameter takes it, on the posting thread; a
// sticky event is also handed to subscribers that register later.
package com.calbedor.aheventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mSticky = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
            for (Object event : mSticky.values()) {
                deliver(subscriber, event);
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        return mSubscribers.contains(subscriber);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : mSubscribers) {
            deliver(subscriber, event);
        }
    }

    public void postSticky(Object event) {
        mSticky.put(event.getClass(), event);
        post(event);
    }

    private static void deliver(Object subscriber, Object event) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
