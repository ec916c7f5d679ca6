/*
 * Sends a new-car vote as a POST request and reads back the return code and message.
 * getRequestParams stores the series, vote and device ids in fields before calling getData.
 * getPostParams reads those fields to build the form map, so the map only carries the caller's
 * values once getRequestParams has run.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Description:新增选车投票</p>
 */
public class AddNewCarsVoteServant extends BaseServant<CommonResultEntity> {

    private String voteIds;
    private String seriesId;
    private String deviceId;

    public Map<String, String> getPostParams() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("_appid", "app.android");
        mParams.put("seriesId", seriesId);
        mParams.put("voteIds", voteIds);
        // The city id is read from LocationHelper when the map is built, not when getRequestParams
        // was called.
        mParams.put("cityId", LocationHelper.getInstance().getChoseCityId());
        mParams.put("source", "2");
        mParams.put("deviceId", deviceId);
        // A user who is not logged in sends an empty uc_ticket.
        String uc_ticket = UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : "";
        mParams.put("uc_ticket", uc_ticket);
        return SignHelper.makePostParamsWithTimeStamp(mParams);
    }

    public void getRequestParams(String seriesId, String voteIds, String deviceId, ResponseListener<CommonResultEntity> responseListener) {
        this.seriesId = seriesId;
        this.voteIds = voteIds;
        this.deviceId = deviceId;
        // 获取接口地址
        String url = "https://chat.api.calbedor.com.cn/c1/s1/api/addNewCarsVote";
        getData(url, responseListener);
    }



    // 1 = POST
    public int getMethod() {
        return 1;
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws Exception {
        // A result is returned even when the keys are missing. In that case returncode reads 0 and
        // message is an empty string.
        CommonResultEntity votingResult = new CommonResultEntity();
        JSONObject rootObject = new JSONObject(jsonTxt);
        votingResult.setReturnCode(rootObject.optInt("returncode"));
        votingResult.setMessage(rootObject.optString("message"));
        return votingResult;
    }
}
