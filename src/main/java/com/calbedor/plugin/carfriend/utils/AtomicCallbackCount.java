/*
 * Tracks how many callbacks have arrived against a target count, and which tags still await
 * notice. shouldNotifyUpdated is true once count reaches max. With a tag, a registered tag also
 * counts as finished and is removed when it first yields true.
 */
package com.calbedor.plugin.carfriend.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class AtomicCallbackCount {

    private int max = 0;
    private int count = 0;
    private Set<String> tagSet;

    public AtomicCallbackCount() {

    }

    public AtomicCallbackCount(int max) {
        this.max = max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getAndIncrement() {
        // Returns the value after incrementing: from 0 it returns 1.
        return ++count;
    }

    public int getAndDecrement() {
        return --count;
    }

    public void addTag(String t) {
        if(tagSet == null){
            tagSet = new HashSet<String>();
        }
        tagSet.add(t);
    }
    
    public boolean shouldNotifyUpdated() {
        // With the default max of 0, this is true even before any increment.
        return count >= max;
    }

    public boolean shouldNotifyUpdated(String t) {
        boolean isFinished = false;
        if(tagSet == null || tagSet.isEmpty() || TextUtils.isEmpty(t)){
            isFinished = shouldNotifyUpdated();
        }else {
            if(tagSet.contains(t) || shouldNotifyUpdated()){
                isFinished = true;
            }
            if(isFinished){
                tagSet.remove(t);
            }
        }
        return isFinished;
    }

    public void reset() {
        // Only the count is reset; max and the tags stay.
        count = 0;
    }
}
