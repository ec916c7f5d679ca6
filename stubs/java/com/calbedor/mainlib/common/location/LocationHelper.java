// Stand-in for the host's location service (a device): it reports Beijing, and no city chosen by hand.
package com.calbedor.mainlib.common.location;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public String getChoseCityId() {
        return "0";
    }

    public String getChoseProvinceId() {
        return "0";
    }

    public String getCurrentCityId() {
        return "110100";
    }

    public String getCurrentCityId(boolean useCache) {
        return getCurrentCityId();
    }

    public String getCurrentProvinceId() {
        return "110000";
    }

    public String getCurrentProvinceId(boolean useCache) {
        return getCurrentProvinceId();
    }

    public String getCurrentLongitude() {
        return "116.407526";
    }

    public String getCurrentLatitude() {
        return "39.904030";
    }

    public String getCurrentCityName() {
        return "北京";
    }
}
