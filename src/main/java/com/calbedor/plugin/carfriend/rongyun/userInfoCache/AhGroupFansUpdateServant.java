/*
 * Sends one praise for a user on a message in a conversation as a signed POST, and reports whether
 * the server accepted it. getRequestParam stores its arguments in fields before it calls getData,
 * and getPostParams later reads those fields to build the form. parseData turns the reply into
 * true or false.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.Result;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 车友圈点赞信息更新
 */
public class AhGroupFansUpdateServant extends BaseServant<Boolean> {
    /**
     * These fields are filled by getRequestParam and read only by getPostParams.
     */
    private String roomId;
    private String fanUserId;
    private String targetId;
    private String targetType;
    private String msgId;

    public void getRequestParam(String msgId, String roomId, String targetId,String targetType, String userId, ResponseListener<Boolean> responseListener){
        this.fanUserId = userId;
        this.targetId = targetId;
        this.targetType = targetType;
        this.msgId = msgId;
        this.roomId = roomId;
        // As in the list request, type "0" is sent as "5", and this overwrites the targetType set
        // just above.
        String poi =  "0".equalsIgnoreCase(targetType)?"5":targetType;
        this.targetType = poi;
        String url = "https://chat.api.host.example/c1/s1/api/addPraise";
        getData(url, responseListener);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "app.android"));
        params.add(new BasicNameValuePair("memberId", fanUserId));
        String userToken;
        if (UserHelper.isLogin()) {
            userToken = UserHelper.getUser().getUserToken();//点赞的用户
        } else {
            userToken = Constant.user_token;
        }
        params.add(new BasicNameValuePair("uc_ticket", userToken));
        params.add(new BasicNameValuePair("msgId", msgId));//消息传过来的id
        params.add(new BasicNameValuePair("roomId", roomId));//群id
        params.add(new BasicNameValuePair("targetId", targetId));
        params.add(new BasicNameValuePair("targetType", targetType));
        // The parameter list goes to SignHelper.makePostParamsWithTimeStamp, and the map it
        // returns is used as the POST form.
        Map<String, String> headers = SignHelper.makePostParamsWithTimeStamp(params);
        return headers;
    }

    @Override
    public Boolean parseData(String s) throws Exception {
        Gson gson = new Gson();
        Result result = gson.fromJson(s, Result.class);
        // Only returncode 0 counts as success. A null parse result or any other code gives false.
        if (result != null && result.returncode == 0){
            return true;
        }else {
            return false;
        }
    }
}
