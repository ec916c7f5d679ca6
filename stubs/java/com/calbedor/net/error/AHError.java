// Stand-in for the host's network library: a failed request (server returncode or network error).
package com.calbedor.net.error;

public class AHError {
    public int errorcode;
    public String errorMsg;

    public AHError(int errorcode, String errorMsg) {
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
    }
}
