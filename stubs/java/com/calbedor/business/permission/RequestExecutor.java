// Stand-in for the host's permission library: lets a rationale go on with the request or cancel it.
package com.calbedor.business.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
