// Stand-in for the host's area data: a city of a province.
package com.calbedor.mainlib.business.location.bean;

public class CityEntity {
    private final String mId;
    private final String mName;

    public CityEntity(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
