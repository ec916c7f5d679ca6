/*
 * Asks the server to stop following one user and returns the returncode and message from its
 * reply. unFollows stores the followid and starts the request, and getPostParams builds the form
 * from that id and the stored user.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnFollowsFriendsServant extends BaseServant<CommonResultEntity> {

    /**
     * Empty until unFollows sets it; getPostParams sends whatever it holds.
     */
    String followid = "";

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        CommonResultEntity result = new CommonResultEntity();
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // getString accepts returncode as a JSON number or a string, and parseInt turns it
            // into an int. A non-numeric value throws NumberFormatException, which this catch does
            // not convert.
            result.setReturnCode(Integer.parseInt(jsonObject.getString("returncode")));
            result.setMessage(jsonObject.getString("message"));
            return result;
        } catch (JSONException e) {
            // A missing returncode or message ends up here.
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    public void unFollows(String followid, ResponseListener<CommonResultEntity> response) {
        this.followid = followid;
        getData("https://i.api.carclub.example/api/Relations/UnFollower", response);
    }

    @Override
    public Map<String, String> getPostParams() {
        // This builds a list of pairs, sends the token under "authorization" with _appid "app",
        // and expects a stored user, since getUser() is dereferenced directly.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BasicNameValuePair appid = new BasicNameValuePair("_appid", "app");
        BasicNameValuePair token = new BasicNameValuePair("authorization", UserHelper.getUser().getUserToken());
        BasicNameValuePair userAgent = new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT);
        BasicNameValuePair oid = new BasicNameValuePair("followid", followid);
        params.add(appid);
        params.add(token);
        params.add(userAgent);
        params.add(oid);
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
