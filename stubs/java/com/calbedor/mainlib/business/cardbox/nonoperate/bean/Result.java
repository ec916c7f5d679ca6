// Stand-in for the host's generic result bean: a reply's return code, message and result.
package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

public class Result<T> {
    public int returncode;
    public String message;
    public T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
