// Stand-in for the host's map library: one location client per key (the host's client option is
// not needed here). A request is answered on the main thread with the fix of the host's location
// service stand-in (LocationHelper: Beijing).
package com.calbedor.mainlib.common.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.common.location.LocationHelper;

import java.util.HashMap;
import java.util.Map;

public class AHMapLocationFactory {
    private static final Map<String, IAHMapLocation> sClients = new HashMap<>();

    public static synchronized IAHMapLocation getLocationInstance(String key, boolean option, Context context) {
        IAHMapLocation client = sClients.get(key);
        if (client == null) {
            client = new Client();
            sClients.put(key, client);
        }
        return client;
    }

    private static class Client implements IAHMapLocation {
        private ILocationOKListener mListener;

        @Override
        public void initLocation(ILocationOKListener listener) {
            mListener = listener;
        }

        @Override
        public void setHightAccuracyMode(boolean highAccuracy) {
        }

        @Override
        public void locationRequest() {
            final ILocationOKListener listener = mListener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        LocationHelper helper = LocationHelper.getInstance();
                        listener.onComplete(new AHLocation(Double.parseDouble(helper.getCurrentLatitude()),
                                Double.parseDouble(helper.getCurrentLongitude()), helper.getCurrentCityName()));
                    }
                }
            });
        }
    }
}
