/*
 * Loads series clubs grouped by brand and keyed by letter, with caching driven by a server
 * timestamp. getRequestParams sends the last stored timestamp as st. parseDataMakeCache builds an
 * ordered map from letter to brands. It asks for caching and stores the new timestamp only when
 * the map is non-empty, the timestamp is newer and caching was requested. getReadPolicy and
 * getCacheKey supply the constructor's read policy and a fixed key.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.BrandClubEntity;
import com.calbedor.plugin.carfriend.bean.SeriesClubEntity;
import com.calbedor.plugin.carfriend.utils.CarFriendSpHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBrandSeriesServant extends BaseServant<Map<String, List<BrandClubEntity>>> {
    /**
     * The same cache key is used by every instance.
     */
    private String Tag = "SeriesClubRequest";

    /**
     * Set in getRequestParams and compared in parseDataMakeCache, so the parse relies on the
     * request having run on this instance.
     */
    private long timestamp = 0;

    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private boolean mIsAddCache = false;

    public GetBrandSeriesServant(AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
        mReadCachePolicy = readCachePolicy;
        mIsAddCache = isAddCache;
    }

    public void getRequestParams(ResponseListener<Map<String, List<BrandClubEntity>>> responseListener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        timestamp = CarFriendSpHelper.getTimestamp4SeriesClubRequest();
        urlParams.add(new BasicNameValuePair("st", timestamp + ""));
        URLFormatter format = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, urlParams, "https://club.app.carclub.example/club_v8.2.0/club/clubsseries");
        getData(format.getFormatUrl(), responseListener);
    }

    public AHBaseServant.ParseResult parseDataMakeCache(String jsonTxt) throws Exception {
        // With a null or empty body, time stays 0 and the map stays empty, so nothing is cached.
        long time = 0;
        Map<String, List<BrandClubEntity>> brandMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(jsonTxt)) {
            JSONObject root = new JSONObject(jsonTxt);
            // Throws when result or its timestamp is missing, whatever the returncode.
            time = root.getJSONObject("result").getLong("timestamp");
            // Only returncode "0" fills the map; any other code leaves it empty and so blocks
            // caching.
            if (root.getString("returncode").equals("0") && root.has("result")) {
                JSONArray brandArray = root.getJSONObject("result").getJSONArray("list");
                for(int i = 0 ; i< brandArray.length() ; i++){
                    JSONObject obj = brandArray.getJSONObject(i);
                    String firstLetter = obj.optString("letter");
                    // Brands sharing a letter go into one list in reply order: letters A, B, A
                    // give A with the first and third brands and B with the second, and
                    // LinkedHashMap keeps letters in first-seen order.
                    if (!brandMap.containsKey(firstLetter)) {
                        List<BrandClubEntity> brandClubEntityList = new ArrayList<>();
                        BrandClubEntity brandClubEntity = new BrandClubEntity();
                        brandClubEntity.setName(obj.optString("brandname"));
                        brandClubEntity.setIcon(obj.optString("brandimg"));
                        // The entity's id is the letter, not a brand id.
                        brandClubEntity.setId(firstLetter);
                        List<SeriesClubEntity> seriesClubList = new ArrayList<>();
                        // getJSONArray throws when a brand has no seriesclub array.
                        JSONArray seriesClub = obj.getJSONArray("seriesclub");
                        for (int j = 0 ; j<seriesClub.length() ; j++) {
                            JSONObject clubObject = seriesClub.getJSONObject(j);
                            SeriesClubEntity entity = new SeriesClubEntity();
                            entity.setBbsId(clubObject.optInt("bbsid"));
                            entity.setBbsType(clubObject.optString("bbstype"));
                            entity.setBbsName(clubObject.optString("bbsname"));
                            seriesClubList.add(entity);
                        }
                        brandClubEntity.setSeriesClubList(seriesClubList);
                        brandClubEntityList.add(brandClubEntity);
                        brandMap.put(firstLetter, brandClubEntityList);
                    } else {
                        BrandClubEntity brandClubEntity = new BrandClubEntity();
                        brandClubEntity.setName(obj.optString("brandname"));
                        brandClubEntity.setIcon(obj.optString("brandimg"));
                        brandClubEntity.setId(firstLetter);
                        List<SeriesClubEntity> seriesClubList = new ArrayList<>();
                        JSONArray seriesClub = obj.getJSONArray("seriesclub");
                        for (int j = 0 ; j<seriesClub.length() ; j++) {
                            JSONObject clubObject = seriesClub.getJSONObject(j);
                            SeriesClubEntity entity = new SeriesClubEntity();
                            entity.setBbsId(clubObject.optInt("bbsid"));
                            entity.setBbsType(clubObject.optString("bbstype"));
                            entity.setBbsName(clubObject.optString("bbsname"));
                            seriesClubList.add(entity);
                        }
                        brandClubEntity.setSeriesClubList(seriesClubList);
                        brandMap.get(firstLetter).add(brandClubEntity);
                    }
                }
            }
        }
        // Stored 100 and reply 120 with a non-empty map and caching on gives true; a reply of 100
        // gives false and nothing is stored.
        boolean shouldAddCache = (brandMap != null && brandMap.size() > 0) && time > timestamp && mIsAddCache;
        if (shouldAddCache) {
            // The next request then sends st as this newer value.
            CarFriendSpHelper.setTimestamp4SeriesClubRequest(time);
        }
        AHBaseServant.ParseResult parseResult = new AHBaseServant.ParseResult(this, brandMap, shouldAddCache);
        return parseResult;
    }

    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    public String getCacheKey() {
        return Tag;
    }
}
