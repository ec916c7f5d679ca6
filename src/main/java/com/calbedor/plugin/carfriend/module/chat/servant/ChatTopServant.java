/*
 * Builds a query for a top-tab endpoint from the client version, the caller's arguments and a city
 * id, then hands the formatted URL and the caller's listener to the inherited getData. parseData
 * later decodes the response body, so the result reaches the listener through BaseServant and
 * getRequestParam itself returns nothing.
 */
package com.calbedor.plugin.carfriend.module.chat.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.BaseResponseBean;
import com.calbedor.plugin.carfriend.module.chat.bean.TopTabBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatTopServant extends BaseServant<TopTabBean> {

    public void getRequestParam(String fromType, int version,ResponseListener<TopTabBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("pm", String.valueOf(2)));

        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("tid", fromType));
        params.add(new BasicNameValuePair("t", String.valueOf(version)));
        // The chosen city is preferred; when it is empty or "0", the current located city is sent
        // as "cityid" instead.
        String cityId =  LocationHelper.getInstance().getChoseCityId();
        if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
            cityId =  LocationHelper.getInstance().getCurrentCityId(true);

        }
        params.add(new BasicNameValuePair("cityid", cityId));

        URLFormatter urlformatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, "https://club.app.carclub.example/circle_v9.2.0/circle/toptab");

        getData(urlformatter.getFormatUrl(), responseListener);
    }

    @Override
    public TopTabBean parseData(String data) throws Exception {
        // Decoding takes two steps: the outer envelope is parsed first, then the value from
        // getResult is parsed again as a TopTabBean. A body that Gson cannot parse throws, and
        // parseData passes the exception on to its caller.
        BaseResponseBean responseBean = new Gson().fromJson(data, BaseResponseBean.class);
        TopTabBean configBean = new Gson().fromJson(responseBean.getResult(), TopTabBean.class);
        return configBean;

    }
}
