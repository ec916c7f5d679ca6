// Stand-in for the host's permission library: an outcome handler of a permission request.
package com.calbedor.business.permission;

public interface Action<T> {
    void onAction(T data);
}
