/*
 * AspectJ around-closure whose run method ignores its argument array and uses the stored state
 * instead. It casts five entries, in order fragment, inflater, container, saved state and join
 * point, and passes them to the fragment's static onCreateView_aroundBody0, returning that result.
 */
package com.calbedor.plugin.carfriend.module.main.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CarFriendCircleSquareFragmentB$AjcClosure1 extends AroundClosure {
    public CarFriendCircleSquareFragmentB$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return CarFriendCircleSquareFragmentB.onCreateView_aroundBody0((CarFriendCircleSquareFragmentB) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
