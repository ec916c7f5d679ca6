/*
 * Posts a role for one member of a cyhId, with the user's token and user agent, to a URL the
 * caller supplies, and returns the message text of the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingManagerStatusServant extends BaseServant<String> {

    private String carFriendId;
    private String userId;
    private final String role;

    public SettingManagerStatusServant(String carFriendId, String userId, String role) {
        this.carFriendId = carFriendId;
        this.userId = userId;
        this.role = role;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> postparamsMap = new HashMap<String, String>();
        // With no stored user, the token is sent as an empty string.
        String token = "";
        if (UserHelper.getUser() != null) {
            token = UserHelper.getUser().getUserToken();
        }
        // carFriendId is sent as cyhId and userId as memberId.
        postparamsMap.put("cyhId", carFriendId);
        postparamsMap.put("_appid", "app.android");
        postparamsMap.put("memberId", userId);
        postparamsMap.put("role", role);
        postparamsMap.put("uc_ticket",token);
        postparamsMap.put("autohomeua", NetConstant.USER_AGENT);
        return SignHelper.makePostParamsWithTimeStamp(postparamsMap);
    }

    /**
     * params is the URL and is passed straight to getData.
     */
    public void getRequestParams(String params, ResponseListener<String> responseListener) {
        // POST
        setMethod(1);
        getData(params, responseListener);
    }

    @Override
    public String parseData(String jsonTxt) throws Exception {
        JSONObject json = new JSONObject(jsonTxt);

        // Only the message is read and returncode is ignored. The caller gets "" when the reply
        // has no message, whether or not the call succeeded.
        String msg = "";
        if (json.has("message")) {
            msg = json.optString("message");
        }
        return msg;
    }

}
