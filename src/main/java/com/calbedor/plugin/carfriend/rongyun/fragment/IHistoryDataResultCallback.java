/*
 * Delivers a loaded result of type T, or signals failure without details.
 */
package com.calbedor.plugin.carfriend.rongyun.fragment;

public interface IHistoryDataResultCallback<T> {
    public void onResult(T data);
    public void onError();
}
