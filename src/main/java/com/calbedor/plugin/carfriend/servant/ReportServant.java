/*
 * Posts a report with a target id, a message and the user's token to a URL the caller passes, and
 * reads a cyhId back out of the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportServant extends BaseServant<String> {

    private String actionId;
    private String content;

    public ReportServant(String actionId, String cyhId, String content) {
        this.actionId = actionId;
        this.content = content;
    }
    
    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> postparamsMap = new HashMap<String, String>();
        // uc_ticket stays empty unless a stored user has a non-null token.
        String uc_ticket = "";
        if(UserHelper.getUser() != null && UserHelper.getUser().getUserToken() != null){
            uc_ticket = UserHelper.getUser().getUserToken();
        }
        postparamsMap.put("_appid", "app.android");
        postparamsMap.put("reportType", "1");
        // The constructor's actionId is sent as targetId, and content is sent as message.
        postparamsMap.put("targetId", actionId);
        postparamsMap.put("message", content);
        postparamsMap.put("uc_ticket",uc_ticket);
        return SignHelper.makePostParamsWithTimeStamp(postparamsMap);
    }

    @SuppressWarnings("unchecked")
    public void getRequestParams(String params, ResponseListener<String> responseListener) {
        // POST
        setMethod(1);
        getData(params, responseListener);
    }

    @Override
    public String parseData(String jsonTxt) throws Exception {
        JSONObject json = new JSONObject(jsonTxt);

        // Returns "" when the reply has no result, and "0" when result lacks cyhId, because optInt
        // falls back to 0. A result that is not an object makes getJSONObject throw.
        String cyhId = "";
        if (json.has("result")) {
            JSONObject obj = json.getJSONObject("result");
            int tid = obj.optInt("cyhId");
            cyhId = tid + "";
        }
        return cyhId;
    }

}
