// Stand-in for the host's fragment pager adapter (a plain FragmentPagerAdapter here).
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class AHBaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public AHBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
