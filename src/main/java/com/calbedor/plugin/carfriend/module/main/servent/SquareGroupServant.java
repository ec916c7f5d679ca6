/*
 * Builds the square list request from location, user, device and paging values, fetches it through
 * BaseServant.getData, and turns the JSON reply into a flat list of beans chosen by each entry's
 * templateid. getRequestParam records the page index that parseData later checks, so it must run
 * first for the caching rule to apply. First-page replies are kept in shared preferences, and
 * getCache re-parses that stored text. pageCount is public state that every parse overwrites,
 * including a parse of the cache.
 */
package com.calbedor.plugin.carfriend.module.main.servent;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;
import com.calbedor.plugin.carfriend.bean.BaseResponseBean;
import com.calbedor.plugin.carfriend.bean.SquareGroupBean;
import com.calbedor.plugin.carfriend.module.main.bean.CarFriendGroupBean;
import com.calbedor.plugin.carfriend.module.main.bean.HotActivityGroupBean;
import com.calbedor.plugin.carfriend.module.main.bean.HotChatGroupBean;
import com.calbedor.plugin.carfriend.module.main.bean.HotGroupBean;
import com.calbedor.plugin.carfriend.module.main.bean.RecommendDynamicBean;
import com.calbedor.plugin.carfriend.module.main.bean.RecommendTopicBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SquareGroupServant extends BaseServant<List<BaseMultiStyleBean>> {
    private static final String TAG = SquareGroupServant.class.getSimpleName();
    /**
     * Page index of the latest request, kept as the caller's string. parseData compares it with
     * "1".
     */
    private String pageIndex;
    /**
     * Total page count from the most recently parsed reply. It stays 0 until a parse succeeds.
     */
    public int pageCount = 0;

    public void getRequestParam(String pageIndex, String pageSize, String deviceId, String net, ResponseListener<List<BaseMultiStyleBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        String cityId = LocationHelper.getInstance().getChoseCityId();
        // A chosen city id that is empty or "0" counts as unset, and the current city from
        // getCurrentCityId(true) is used instead.
        if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
            cityId = LocationHelper.getInstance().getCurrentCityId(true);
        }

        String provinceId = LocationHelper.getInstance().getChoseProvinceId();
        // The province id gets the same check, and if the current province is also empty or "0",
        // the fixed id "110000" is sent. So provinceid is never empty or "0".
        if (TextUtils.isEmpty(provinceId) || "0".equalsIgnoreCase(provinceId)) {
            provinceId = LocationHelper.getInstance().getCurrentProvinceId(true);
        }
        if (TextUtils.isEmpty(provinceId) || "0".equalsIgnoreCase(provinceId)) {
            provinceId = "110000";
        }
        params.add(new BasicNameValuePair("cityid", cityId));
        params.add(new BasicNameValuePair("provinceid", provinceId));
        params.add(new BasicNameValuePair("lon", LocationHelper.getInstance().getCurrentLongitude()));
        params.add(new BasicNameValuePair("lat", LocationHelper.getInstance().getCurrentLatitude()));
        params.add(new BasicNameValuePair("dtype", "android-" + DeviceHelper.getOSVersion()));
        params.add(new BasicNameValuePair("deviceid", deviceId));
        // Logged-out users are sent as uid "0", and a missing user object gives an empty auth
        // token.
        params.add(new BasicNameValuePair("uid", UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));
        params.add(new BasicNameValuePair("net", net));
        params.add(new BasicNameValuePair("auth", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));
        // s and p carry the caller's page size and page index unchanged.
        params.add(new BasicNameValuePair("s", pageSize));
        params.add(new BasicNameValuePair("p", pageIndex));

        URLFormatter mURLFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://forum.service.example/circle_v9.2.0/circle/squarelist");
        // Stored before getData so that parseData, which runs on the reply, sees which page was
        // asked for.
        this.pageIndex = pageIndex;
        getData(mURLFormatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<BaseMultiStyleBean> parseData(String data) throws Exception {
        // Only the raw page-1 text is cached, so the cache always holds the top of the list and
        // never a later page.
        if ("1".equals(pageIndex)) {
            saveCache(data);
        }

        List<BaseMultiStyleBean> results = new ArrayList<>();

        // The reply is an envelope whose result field holds the SquareGroupBean with the page
        // count and the entry array.
        BaseResponseBean baseResponseBean = new Gson().fromJson(data, BaseResponseBean.class);
        SquareGroupBean squareGroupBean = new Gson().fromJson(baseResponseBean.getResult(), SquareGroupBean.class);
        pageCount = squareGroupBean.getPagecount();
        JsonArray jsons = squareGroupBean.getList().getAsJsonArray();
        LogUtil.v(TAG, "parseData " + jsons.size());
        if (jsons != null) {
            for (int i = 0; i < jsons.size(); i++) {
                JsonObject jsonObject = jsons.get(i).getAsJsonObject();
                // Entries with no templateid are skipped. A templateid other than 1 to 6 matches
                // no case and is dropped as well.
                if (jsonObject.get("templateid") == null) {
                    continue;
                }
                int templateid = jsonObject.get("templateid").getAsInt();
                switch (templateid) {
                    case 1:
                        HotChatGroupBean hotChatGroupBean = new Gson().fromJson(jsonObject, HotChatGroupBean.class);
                        results.add(hotChatGroupBean);
                        break;
                    case 2:
                        HotActivityGroupBean hotActivityGroupBean = new Gson().fromJson(jsonObject, HotActivityGroupBean.class);
                        results.add(hotActivityGroupBean);
                        break;
                    case 3:
                        CarFriendGroupBean carFriendGroupBean = new Gson().fromJson(jsonObject, CarFriendGroupBean.class);
                        results.add(carFriendGroupBean);
                        break;
                    // Type 4 is flattened rather than added as one bean. For a group of three
                    // items, three entries are added in order; only the one at index 0 is marked
                    // as the first item, and each gets the parent's data through updateData.
                    case 4:
                        RecommendDynamicBean recommendDynamicBean = new Gson().fromJson(jsonObject, RecommendDynamicBean.class);
                        List<RecommendDynamicBean.RecommendDynamicItemBean> list = recommendDynamicBean.getList();
                        if (list != null) {
                            for (int j = 0; j < list.size(); j++) {
                                RecommendDynamicBean.RecommendDynamicItemBean itemBean = list.get(j);
                                itemBean.setFirstItem(j == 0);
                                itemBean.updateData(recommendDynamicBean);
                                results.add(itemBean);
                            }
                        }
                        break;
                    case 5:
                        RecommendTopicBean recommendTopicBean = new Gson().fromJson(jsonObject, RecommendTopicBean.class);
                        // A topic group is added only when its list has at least one item.
                        if (recommendTopicBean != null && !recommendTopicBean.getList().isEmpty()) {
                            results.add(recommendTopicBean);
                        }
                        break;
                    case 6:
                        HotGroupBean hotGroupBean = new Gson().fromJson(jsonObject, HotGroupBean.class);
                        List<HotGroupBean.HotGroupItemBean> hotlist = hotGroupBean.getList();
                        // A hot group is added only when its list is non-empty and the first
                        // item's isshow is not 0. That first item's flag decides for the whole
                        // group.
                        if (hotlist != null && !hotlist.isEmpty() && hotlist.get(0).getIsshow() != 0) {
                            results.add(hotGroupBean);
                        }
                        break;
                }
            }
        }
        return results;
    }

    private static final String SQUARE_GROUP_DATA_CACHE = "SQUARE_GROUP_DATA_CACHE";

    /**
     * Written under one fixed key, so each first-page reply replaces the previous one.
     */
    private void saveCache(String data) {
        SpHelper.commitString(SQUARE_GROUP_DATA_CACHE, data);
    }

    /**
     * Re-parses the stored text with the same rules as a live reply, so pageCount is also reset
     * from the cached data.
     */
    public List<BaseMultiStyleBean> getCache() throws Exception{
        String cache = SpHelper.getString(SQUARE_GROUP_DATA_CACHE);
        return parseData(cache);
    }
}
