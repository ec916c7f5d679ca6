/*
 * Follows or unfollows another user. The isFollow flag chooses both the endpoint and the name of
 * the id field. getRequestParams stores the id and the flag for getPostParams, so it must run
 * before the body is built. parseData turns the reply into a CommonResultEntity holding its return
 * code and message.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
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

public class CarFriendFellowOrUnfellowFriendsServant extends BaseServant<CommonResultEntity> {

    /**
     * Empty until getRequestParams sets it.
     */
    private String mFollowId = "";
    private boolean mIsFollow;

    public void getRequestParams(String followId, boolean isFollow,
                                 ResponseListener<CommonResultEntity> listener) {
        mFollowId = followId;
        mIsFollow = isFollow;
        // Follow and unfollow use separate endpoints on the same host.
        String url = isFollow ? "https://i.api.carportal.example/api/Relations/Follow"
                : "https://i.api.carportal.example/api/Relations/UnFollower";

        super.getData(url, listener);
    }

    public Map<String, String> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        paramList.add(new BasicNameValuePair("_appid", "app"));
        // Expects a signed-in user, since the token is read from getUser() without a null check.
        paramList.add(new BasicNameValuePair("authorization", UserHelper.getUser().getUserToken()));
        paramList.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        // Following sends the id as otheruserid; unfollowing sends it as followid.
        if (mIsFollow) {
            paramList.add(new BasicNameValuePair("otheruserid", mFollowId));
        } else {
            paramList.add(new BasicNameValuePair("followid", mFollowId));
        }

        Map<String, String> params = SignHelper
                .makePostParamsWithTimeStamp(paramList);

        return params;
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws Exception {
        CommonResultEntity entity = new CommonResultEntity();
        // A JSON error, such as a missing returncode, is rethrown to the caller; the message is
        // optional. A non-numeric returncode throws NumberFormatException, which is not caught here.
        try {
            JSONObject root = new JSONObject(jsonTxt);
            entity.setReturnCode(Integer.parseInt(root.getString("returncode")));
            entity.setMessage(root.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return entity;
    }

    public int getMethod() {
        return 1;
    }

}
