/*
 * Around-closure that holds the onCreateView arguments captured by CarFriendGroupDynamicFragment
 * and runs the fragment's real view-creation body with them when the AHUIInjector advice proceeds.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    /**
     * Ignores args and reads the captured state by fixed index: 0 fragment, 1 inflater, 2
     * container, 3 bundle, 4 join point.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        CarFriendGroupDynamicFragment inst = (CarFriendGroupDynamicFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup container = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        return CarFriendGroupDynamicFragment.onCreateViewAroundBody(inst, inflater, container, savedInstanceState, (JoinPoint) state[4]);
    }
}
