// Stand-in for the host's servant base class: the plug-in's servants extend it; the request work is
// in AHBaseServant.
package com.calbedor.mainlib.common.net;

import com.calbedor.net.core.AHBaseServant;

public abstract class BaseServant<T> extends AHBaseServant<T> {
}
