/*
 * Fetches the circle business card (title, explanation and jump URL) and keeps the last good reply
 * in SpHelper under cf_circle_business_card. parseCache reads the stored JSON, falling back to a
 * built-in default, and parses it without writing anything back. parseData parses the network
 * reply and, when returncode is 0, saves the raw text and clears cacheData. Both paths share
 * parseJsonData.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleSquareBusinessCardBean;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendBusinessCardServant extends BaseServant<CircleSquareBusinessCardBean>{
    /**
     * Holds the bean from the last parseCache call. It is reset to null after a successful network
     * parse, so getCacheData returns null until parseCache runs again.
     */
    private CircleSquareBusinessCardBean cacheData;

    public void getRequestParams(ResponseListener<CircleSquareBusinessCardBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The request is always made with type 4.
        params.add(new BasicNameValuePair("type", "4"));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM_V, params, "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/businesscard");
        getData(formatter.getFormatUrl(), responseListener);
    }

    public CircleSquareBusinessCardBean parseCache() throws Exception {
        String cache = SpHelper.getString("cf_circle_business_card","{\"result\":{\"title\":\"线下车友聚\",\"explain\":\"领新年礼包\",\"jumpurl\":\"https://club.m.autohome.com.cn/bbs/thread/b319c755249f8050/78475653-1.html\"},\"returncode\":0,\"message\":\"\"}");
        // Passing true keeps the cached text from being written back to storage.
        this.cacheData = parseJsonData(cache, true);
        return cacheData;
    }

    public CircleSquareBusinessCardBean getCacheData() {
        return cacheData;
    }

    @Override
    public CircleSquareBusinessCardBean parseData(String json) throws Exception {
        return parseJsonData(json, false);
    }

    private CircleSquareBusinessCardBean parseJsonData(String jsonText, boolean inCache) throws Exception {
        CircleSquareBusinessCardBean entity = new CircleSquareBusinessCardBean();
        JSONObject jsonObject = new JSONObject(jsonText);
        // Without result, the bean comes back with its fields unset and nothing is stored.
        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.optJSONObject("result");
            entity.setTitle(result.optString("title"));
            entity.setExplain(result.optString("explain"));
            entity.setJumpUrl(result.optString("jumpurl"));
            //status对于缓存不起作用
            if (!inCache && (jsonObject.optInt("returncode") == 0)) {
                SpHelper.commitString("cf_circle_business_card", jsonText);
                cacheData = null;
            }
        }
        return entity;
    }
}
