// Stand-in for the host's area data: a province and its cities.
package com.calbedor.mainlib.business.location.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity {
    private final String mId;
    private final String mName;
    private final List<CityEntity> mCityList = new ArrayList<>();

    public ProvinceEntity(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<CityEntity> getCityList() {
        return mCityList;
    }
}
