/*
 * Sends a POST to the chat service's updateMemberLastPullTime endpoint for one account and reports
 * true when the reply's returncode is "0". getRequestParam stores the account id in a field before
 * calling getData, and getPostParams reads that field, so the id in the body is always the one
 * from the latest getRequestParam call.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendSubscriptionRemoveServant extends BaseServant<Boolean> {
    private String accountId;
    public void getRequestParam(String accountId, ResponseListener<Boolean> listener) {
        // Kept in a field because getPostParams builds the body separately and has no parameters
        // of its own.
        this.accountId = accountId;

        String url = "https://chat.service.example/c1/s1/api/updateMemberLastPullTime";

        getData(url, listener);
    }

    // 1 = POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public  Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        params.add(new BasicNameValuePair("accountId", accountId));
        params.add(new BasicNameValuePair("_appid", "app.android"));

        // Without a logged-in user, an empty uc_ticket is sent.
        String uc_ticket = "";
        if (UserHelper.getUser() != null) {
            uc_ticket = UserHelper.getUser().getUserToken();
        }
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));

        // SignHelper turns the pair list into the map returned as the POST parameters.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public  Boolean parseData(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        // optString turns a numeric 0 into "0", so both 0 and "0" give true; a missing returncode
        // gives "" and therefore false.
        String returnCode = jsonObject.optString("returncode");

        return "0".equals(returnCode);
    }
}
