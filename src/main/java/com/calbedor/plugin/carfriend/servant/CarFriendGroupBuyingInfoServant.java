/*
 * Fetches group-buying data for a target with a signed GET URL and maps the reply's "result"
 * object into CarFriendGroupBuying. getRequestParams collects the target, the client version, pm=2
 * and a timestamp, computes a signature over those pairs and appends it. URLFormatter with
 * EParamInfo.NULL then builds the URL from the finished list. parseData returns null when the
 * reply has no result object.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendGroupBuying;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 拼团信息
 */
public class CarFriendGroupBuyingInfoServant extends BaseServant<CarFriendGroupBuying> {


    public void getRequestParams(String tId, String tType, ResponseListener<CarFriendGroupBuying> responseListener) {

        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("targettype", tType));
        params.add(new BasicNameValuePair("targetid", tId));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("pm","2"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature covers only the five pairs added before it. A pair added after this line
        // would be sent without being signed.
        String _sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // The finished list, including _sign, goes into the URL as parameters.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://club.app.carfriend.example/circle_v9.2.0/circle/getcity");
        getData(formatter.getFormatUrl(), responseListener);
    }



    @Override
    public CarFriendGroupBuying parseData(String jsonText) throws Exception {

        JSONObject root = new JSONObject(jsonText);
        JSONObject resultObj = root.optJSONObject("result");
        if (resultObj == null) {
            // A missing or non-object "result" gives null, not an empty bean.
            return null;
        }
        Gson gson = new Gson();
        // The result object is turned back into text so that Gson can map its fields onto
        // CarFriendGroupBuying.
        CarFriendGroupBuying bean = gson.fromJson(resultObj.toString(), CarFriendGroupBuying.class);
        return bean;
    }
}
