package com.calbedor.plugin.carfriend.rongyun.cache;

import android.util.LruCache;

/**
 * LRU cache holding at most maxSize entries; the least recently used one goes first. A subclass
 * learns of each removal through entryRemoved. Keys and values must not be null.
 */
public class RongCache<K, V> extends LruCache<K, V> {

    public RongCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Removes every entry. entryRemoved is called for each, with evicted true.
     */
    public void clear() {
        evictAll();
    }
}
