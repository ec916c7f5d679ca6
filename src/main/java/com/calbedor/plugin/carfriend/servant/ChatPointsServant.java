/*
 * Requests the red-packet points state for a user and parses it into ChatPointsInfo.
 * getRequestParams puts a fixed pm and type, the client version and the given value as auth into
 * the query string, then calls getData. parseData reads whether the feature is open and, only when
 * it is, the user id, timestamp and per-day packet entries.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ChatPointsInfo;
import com.calbedor.plugin.carfriend.bean.RedInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包获取类
 */
public class ChatPointsServant extends BaseServant<ChatPointsInfo> {

    /**
     * 获取请求参数
     *
     * @param userid
     * @param listener
     */
    public void getRequestParams(String userid, ResponseListener<ChatPointsInfo> listener) {
        List<NameValuePair> vArrs = new LinkedList<NameValuePair>();
        vArrs.add(new BasicNameValuePair("pm",
                "2"));
        vArrs.add(new BasicNameValuePair("v",
                AHClientConfig.getInstance().getAhClientVersion()));
        // The userid argument is what goes out as auth; no token is read from UserHelper here.
        vArrs.add(new BasicNameValuePair("auth", userid));
        vArrs.add(new BasicNameValuePair("type", "1"));
        URLFormatter urlFormatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, vArrs,
                "https://club.app.portal.example/circle_v9.2.0/circle/chatpoints");
        getData(urlFormatter.getFormatUrl(),
                listener);
    }

    @Override
    public ChatPointsInfo parseData(String jsonTxt) {
        // Any parse failure, including a reply without a result object (getJSONObject throws
        // then), is caught and printed, so the caller gets null instead of an exception.
        ChatPointsInfo dataResult = null;
        try {
            JSONObject json = new JSONObject(jsonTxt);
            JSONObject result = json.getJSONObject("result");
            if (result != null) {
                dataResult = new ChatPointsInfo();
                dataResult.setIsopen(result.optString("isopen", "0"));//0是关闭，1是开启，默认为0
                // When isopen is missing it defaults to "0" and the bean then carries only isopen;
                // any other value, not just "1", fills the rest.
                if (!"0".equals(dataResult.getIsopen())) {
                    dataResult.setUserid(result.optString("userid"));
                    dataResult.setTimestamp(result.optInt("timestamp"));
                    JSONArray jsonArray = result.optJSONArray("list");
                    // An empty or missing list leaves redlist unset rather than set to an empty
                    // list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<RedInfo> list = new ArrayList<RedInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RedInfo info = new RedInfo();
                            JSONObject jinfo = jsonArray.optJSONObject(i);
                            info.setDaytime(jinfo.optString("daytime"));
                            info.setId(jinfo.optString("id"));
                            info.setIsget(jinfo.optString("isget"));//0 不可领取 1 可领取 2 已经领取
                            info.setPoint(jinfo.optString("point"));
                            info.setSecond(jinfo.optString("second"));
                            list.add(info);
                        }
                        dataResult.setRedlist(list);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataResult;
    }
}
