// Stand-in for the host's network library: where delivered data came from.
package com.calbedor.net.core;

public enum EDataFrom {
    FromNet, FromCache
}
