// Stand-in for the host's network library: a parse failure with its error code.
package com.calbedor.mainlib.common.net;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
