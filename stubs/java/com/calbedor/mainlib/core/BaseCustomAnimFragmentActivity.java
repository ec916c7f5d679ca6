// Stand-in for the host's base activity with its own enter and exit animation.
package com.calbedor.mainlib.core;

public abstract class BaseCustomAnimFragmentActivity extends BaseFragmentActivity {
}
