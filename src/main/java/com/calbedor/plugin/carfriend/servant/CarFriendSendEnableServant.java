/*
 * Asks the server whether the current user is banned from posting to a given target, and hands the
 * "isbanned" value from the reply to the listener as an Integer.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 是否可以发布信息
 */

public class CarFriendSendEnableServant extends BaseServant<Integer> {

    public void getRequestParams(String targetId, String targetType, ResponseListener<Integer> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // A target type of "0" is sent as "5". For example, ("123", "0") sends ttype=5 and
        // tid=123.
        if("0".equalsIgnoreCase(targetType)) {
            targetType = "5";
        }
        params.add(new BasicNameValuePair("ttype", targetType));
        params.add(new BasicNameValuePair("tid", targetId));
        // When no user is logged in, userid is sent as "0".
        String userId = UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()):"0";
        params.add(new BasicNameValuePair("userid", userId));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM_V,params,"https://club.service.example/circle_v9.2.0/circle/isbanned");
        getData(formatter.getFormatUrl(),listener);
    }

    @Override
    public Integer parseData(String data) throws Exception {
        JSONObject object = new JSONObject(data);
        JSONObject resultObj = object.optJSONObject("result");
        // 0 is returned both when "result" is missing and when it has no "isbanned" key, because
        // optInt also defaults to 0.
        if (resultObj != null) {
            return resultObj.optInt("isbanned");
        }
        return 0;
    }

}
