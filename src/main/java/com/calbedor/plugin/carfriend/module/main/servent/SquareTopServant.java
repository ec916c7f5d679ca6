/*
 * Requests the square's header data, asking for three entries through both count and pagesize, and
 * parses it into a SquareTopBean taken from the result field of the response envelope. A live
 * reply parsed through parseData(String) is stored as raw text under a fixed preferences key.
 * getCache reads that text back and parses it with isCache true, so cached data is not written
 * again.
 */
package com.calbedor.plugin.carfriend.module.main.servent;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.BaseResponseBean;
import com.calbedor.plugin.carfriend.module.main.bean.SquareTopBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SquareTopServant extends BaseServant<SquareTopBean> {

    public void getRequestParam(ResponseListener<SquareTopBean> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("count", "3"));

        // Logged-out users are sent as userid "0", and a missing user object gives an empty auth
        // token.
        params.add(new BasicNameValuePair("userid", UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));
        params.add(new BasicNameValuePair("auth", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));
        params.add(new BasicNameValuePair("pagesize", "3"));

        URLFormatter mURLFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://forum.service.example/circle_v9.2.0/circle/recomhead");
        getData(mURLFormatter.getFormatUrl(), responseListener);
    }

    private static final String SQUARE_TOP_DATA_CACHE = "SQUARE_TOP_DATA_CACHE";

    private void saveCache(String data) {
        SpHelper.commitString(SQUARE_TOP_DATA_CACHE, data);
    }

    public SquareTopBean getCache()throws Exception{
        String cache = SpHelper.getString(SQUARE_TOP_DATA_CACHE);
        return parseData(cache, true);
    }

    /**
     * When isCache is false the raw text is saved before any parsing, so a reply is stored even if
     * the Gson steps below then fail on it.
     */
    public SquareTopBean parseData(String data, boolean isCache){
        if (!isCache){
            saveCache(data);
        }
        BaseResponseBean tempResponseBean = new Gson().fromJson(data, BaseResponseBean.class);
        return new Gson().fromJson(tempResponseBean.getResult(), SquareTopBean.class);
    }

    /**
     * The network path always passes false, so every live reply refreshes the cache.
     */
    @Override
    public SquareTopBean parseData(String data) throws Exception {

        return parseData(data, false);
    }
}
