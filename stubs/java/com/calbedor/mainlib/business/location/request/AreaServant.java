// Stand-in for the host's area service: the provinces and their cities, asked of the backend
// stand-in (path /host/arealist). The list is kept once loaded: ReadCacheOnly answers from it and
// only asks the backend while there is none.
package com.calbedor.mainlib.business.location.request;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AreaServant extends BaseServant<List<ProvinceEntity>> {
    private static volatile List<ProvinceEntity> sCache;
    private final ReadCachePolicy mPolicy;

    public AreaServant(ReadCachePolicy policy, boolean addCache) {
        mPolicy = policy;
    }

    public void getAreaData(final ResponseListener<List<ProvinceEntity>> listener) {
        if (mPolicy == ReadCachePolicy.ReadCacheOnly && sCache != null) {
            listener.onReceiveData(sCache, EDataFrom.FromCache, null);
            return;
        }
        getData("https://mobile.app.calbedor.com.cn/host/arealist", listener);
    }

    @Override
    public List<ProvinceEntity> parseData(String data) throws Exception {
        JSONArray provinces = new JSONObject(data).getJSONArray("result");
        List<ProvinceEntity> list = new ArrayList<>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            ProvinceEntity province = new ProvinceEntity(p.getString("id"), p.getString("name"));
            JSONArray cities = p.getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++) {
                province.getCityList().add(new CityEntity(cities.getJSONObject(j).getString("id"),
                        cities.getJSONObject(j).getString("name")));
            }
            list.add(province);
        }
        sCache = list;
        return list;
    }
}
