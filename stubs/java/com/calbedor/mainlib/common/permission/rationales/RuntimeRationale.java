// Stand-in for the host's permission rationale: shown before a request of permissions that are not
// granted yet; it answers through the executor.
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;

import com.calbedor.business.permission.RequestExecutor;

import java.util.List;

public abstract class RuntimeRationale {
    public abstract void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
