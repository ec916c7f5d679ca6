/*
 * Holds the five values that BrandSelectFragment.onCreateView captures and replays them as a call
 * to onCreateViewBody; the args passed to run are not used.
 */
package com.calbedor.plugin.carfriend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the around advice; run() unpacks the captured state and calls
 * onCreateViewBody.
 */
public class BrandSelectFragmentOnCreateViewClosure extends AroundClosure {
    public BrandSelectFragmentOnCreateViewClosure(Object[] args) {
        super(args);
    }
    
    public java.lang.Object run(java.lang.Object[] args) {
        // The indices must match the order of the array built in onCreateView; any mismatch fails
        // with a ClassCastException.
        Object[] state = this.state;
        BrandSelectFragment fragment = (BrandSelectFragment) state[0];
        return BrandSelectFragment.onCreateViewBody(fragment, (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
