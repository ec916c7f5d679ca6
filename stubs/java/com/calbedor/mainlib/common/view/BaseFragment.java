// Stand-in for the host's base fragment with skins.
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract void onSkinChangedFragment();
}
