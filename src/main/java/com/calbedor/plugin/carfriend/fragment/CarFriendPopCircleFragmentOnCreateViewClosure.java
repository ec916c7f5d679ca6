/*
 * Carries the captured onCreateView arguments for AHUIInjector's around advice and, when run,
 * calls CarFriendPopCircleFragment.onCreateViewBody with them.
 */
package com.calbedor.plugin.carfriend.fragment;

import org.aspectj.runtime.internal.AroundClosure;

public class CarFriendPopCircleFragmentOnCreateViewClosure extends AroundClosure {
    public CarFriendPopCircleFragmentOnCreateViewClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Reads the constructor array rather than run's args, so its order must match
        // onCreateView's array.
        Object[] state = this.state;
        CarFriendPopCircleFragment fragment = (CarFriendPopCircleFragment) state[0];
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) state[1];
        android.view.ViewGroup container = (android.view.ViewGroup) state[2];
        android.os.Bundle savedInstanceState = (android.os.Bundle) state[3];
        org.aspectj.lang.JoinPoint joinpoint = (org.aspectj.lang.JoinPoint) state[4];
        return CarFriendPopCircleFragment.onCreateViewBody(fragment, inflater, container, savedInstanceState, joinpoint);
    }
}
