// Stand-in for the host event bus's delivery threads.
package com.calbedor.aheventbus;

public enum ThreadMode {
    POSTING, MAIN
}
