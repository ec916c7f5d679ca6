// Stand-in for the host's map library: one location fix with its address parts and the places near
// it.
package com.calbedor.mainlib.common.map;

import java.util.ArrayList;
import java.util.List;

public class AHLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final List<AHPoi> mPois = new ArrayList<>();

    public AHLocation(double latitude, double longitude, String city) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getCity() {
        return mCity;
    }

    /** The fix has no street address here: landmark, province, district, street and number are empty. */
    public String getLandMark() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNumber() {
        return "";
    }

    public List<AHPoi> getAhPoiList() {
        return mPois;
    }
}
