// Stand-in for the host's network library: decides whether a response body is data or an error.
package com.calbedor.net.datachecker;

public interface IDataChecker {
    CheckerResult checkData(String data);
}
