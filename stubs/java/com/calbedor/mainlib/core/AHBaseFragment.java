// Stand-in for the host's base fragment.
package com.calbedor.mainlib.core;

import android.support.v4.app.Fragment;

public abstract class AHBaseFragment extends Fragment {
}
