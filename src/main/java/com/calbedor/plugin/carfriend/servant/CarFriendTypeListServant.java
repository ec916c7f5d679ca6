/*
 * Loads the list of circle types, keeping a copy of the last good server reply in preferences.
 * parseCache reads the stored copy, or a built-in default reply when nothing is stored, and keeps
 * the parsed list in cacheData. parseData parses a network reply; when its returncode is 0 it also
 * saves the raw text under the same key and clears cacheData. Both paths share parseJsonData,
 * whose cache flag keeps the stored copy from being written back to itself.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleSquareGroupCircleBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车友群列表选择车友群类型Servant
 */
public class CarFriendTypeListServant extends BaseServant<List<CircleSquareGroupCircleBean>> {
    /**
     * Preference key under which the raw JSON of the last successful reply is saved.
     */
    private final static String KEY_CIRCLE_TYPE_LIST="cf_circle_type_list";
    /**
     * Set only by parseCache and cleared after a network reply is saved, so getCacheData can
     * return null.
     */
    private  List<CircleSquareGroupCircleBean> cacheData;
    public void getRequestParams( ResponseListener<List<CircleSquareGroupCircleBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The parameter list is empty; only the PM_V setting and the fixed endpoint are given to
        // the formatter.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM_V, params, "https://club.service.example/circle_v9.2.0/circle/typelistnew");
        getData(formatter.getFormatUrl(), responseListener);
    }

    public List<CircleSquareGroupCircleBean> parseCache() throws Exception {
        // The default has the same result/list shape as a server reply, so it goes through the
        // same parser as stored or network data.
        String cache = SpHelper.getString(KEY_CIRCLE_TYPE_LIST,"{\"result\":{\"pageindex\":0,\"pagecount\":0,\"list\":[{\"tagid\":3341,\"name\":\"自驾游\",\"imgurl\":\"https://img.service.example/g1/M00/0B/AB/ChsEj1uaV2yAMwyxAAANgijkmEs276.jpg\"},{\"tagid\":3342,\"name\":\"改装\",\"imgurl\":\"https://img.service.example/g3/M04/F4/BB/ChsEkVuaWC2AcoONAAAOtritD80965.jpg\"},{\"tagid\":3343,\"name\":\"车友交流\",\"imgurl\":\"https://img.service.example/g1/M0A/09/09/ChsEmVuaWFCAEJxyAAAIlztAf40634.jpg\"},{\"tagid\":3344,\"name\":\"用车\",\"imgurl\":\"https://img.service.example/g1/M06/08/FD/ChsEmVuaV9aARA0aAAAMotzHQVY524.jpg\"},{\"tagid\":3345,\"name\":\"团购买车\",\"imgurl\":\"https://img.service.example/g2/M01/F0/E4/ChsEkFuaWBKAGRNpAAALDcKkDLw222.jpg\"},{\"tagid\":3346,\"name\":\"维修保养\",\"imgurl\":\"https://img.service.example/g3/M0B/FA/4A/ChsEm1uaV_6AVZhdAAAJt_LXt-Y588.jpg\"},{\"tagid\":3347,\"name\":\"二手车\",\"imgurl\":\"https://img.service.example/g3/M06/F4/BD/ChsEkVuaWD-ANVSAAAAKnpzj5lU043.jpg\"},{\"tagid\":3348,\"name\":\"越野\",\"imgurl\":\"https://img.service.example/g1/M06/08/FC/ChsEmVuaV9GAOZBGAAAObkp46pU101.jpg\"},{\"tagid\":3349,\"name\":\"摄影\",\"imgurl\":\"https://img.service.example/g2/M0B/F0/E7/ChsEkFuaWCGAIXO7AAAKuHKGEyY459.jpg\"},{\"tagid\":3350,\"name\":\"新能源\",\"imgurl\":\"https://img.service.example/g3/M03/FA/49/ChsEm1uaV-WAQdyWAAANZlS1qIM136.jpg\"}]},\"returncode\":0,\"message\":\"\"}");
        // Parsed with cache=true, so reading the stored copy never writes it back.
        cacheData=parseJsonData(cache,true);
        return  cacheData;
    }

    public List<CircleSquareGroupCircleBean> getCacheData() {
        return cacheData;
    }

    @Override
    public  List<CircleSquareGroupCircleBean> parseData(String data) throws Exception {
        return parseJsonData(data,false);
    }

    /**
     * Each "list" entry gives a bean with name, imgurl and tagid, all read as strings. A numeric
     * tagid such as 12 becomes "12".
     */
    private  List<CircleSquareGroupCircleBean> parseJsonData(String jsonText,boolean cache) throws Exception {
        List<CircleSquareGroupCircleBean> beanList = new ArrayList<CircleSquareGroupCircleBean>();
        JSONObject jsonObject = new JSONObject(jsonText);
        if (jsonObject.has("result")) {
            JSONObject resultObj = jsonObject.optJSONObject("result");
            if (resultObj.has("list")) {
                JSONArray listObj = resultObj.optJSONArray("list");
                for (int i = 0; i < listObj.length(); i++) {
                    // getJSONObject throws for a non-object entry, which fails the whole parse.
                    JSONObject object = listObj.getJSONObject(i);
                    CircleSquareGroupCircleBean bean = new CircleSquareGroupCircleBean();
                    bean.setName(object.optString("name"));
                    bean.setImgUrl(object.optString("imgurl"));
                    bean.setNatureId(object.optString("tagid"));
                    beanList.add(bean);
                }
            }
            // Only network replies are saved. optInt defaults to 0, so a reply with "result" but
            // no returncode is saved too.
            if(!cache){
                if(jsonObject.optInt("returncode")==0){
                    SpHelper.commitString(KEY_CIRCLE_TYPE_LIST,jsonText);
                    // Clears the in-memory copy so that getCacheData returns null until parseCache
                    // runs again.
                    cacheData=null;
                }
            }
        }
        // The list is empty, never null, when there is no "result" or "list".
        return beanList;
    }
}
