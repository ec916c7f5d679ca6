// Stand-in for the host's map library: hears how a location request ended.
package com.calbedor.mainlib.common.map;

public interface ILocationOKListener {
    void onError(AHLocation location);

    void onComplete(AHLocation location);
}
