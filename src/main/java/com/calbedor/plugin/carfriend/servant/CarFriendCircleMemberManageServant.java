/*
 * Sends a circle administrator's operation on a set of members as a POST and parses the per-member
 * outcomes. getRequestParams stores the circle id, operation type and member ids in fields and
 * then calls getData; getPostParams reads those fields, so it depends on getRequestParams having
 * run first. parseData yields one CommonResultEntity per element of the "result" array.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理员对圈友请求
 */
public class CarFriendCircleMemberManageServant extends BaseServant<List<CommonResultEntity>> {
    /**
     * These three fields carry state from getRequestParams to getPostParams; a later call
     * overwrites them, so one instance serves one request at a time.
     */
    private String mCircleId;//圈ID
    private int mOperationType;//操作类型
    private String mMemberIds;//用户ID组

    /**
     * 网络请求
     * @param circleId
     * @param operationType
     * @param memberIds
     * @param listener
     */
    public void getRequestParams(String circleId, int operationType, String memberIds, ResponseListener<List<CommonResultEntity>> listener) {
        this.mCircleId = circleId;
        this.mOperationType = operationType;
        this.mMemberIds = memberIds;
        this.getData("https://cyqapi.carapp.example/api/cyh/cyhopretion", listener);
    }

    public int getMethod() {
        return 1;
    }

    public Map<String, String> getPostParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_appid", "app.android");
        params.put("cyhId", this.mCircleId);
        params.put("memberIds", this.mMemberIds);
        params.put("optype", String.valueOf(this.mOperationType));
        // A logged-out user sends an empty uc_ticket rather than omitting the key.
        String ac = UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : "";
        params.put("uc_ticket", ac);
        // The assembled map is handed to SignHelper.makePostParamsWithTimeStamp, and its return
        // value, not the local map, is what this method returns.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public List<CommonResultEntity> parseData(String jsonTxt) throws Exception {
        List<CommonResultEntity> entities = new ArrayList<>();
        JSONObject json = new JSONObject(jsonTxt);
        // A reply without "result" gives an empty list instead of an error.
        if (json.has("result")) {
            JSONArray resultObj = json.optJSONArray("result");
            int length = resultObj.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jsonObj = resultObj.optJSONObject(i);
                CommonResultEntity entity = new CommonResultEntity();
                int returnCode = jsonObj.optInt("returnCode");
                entity.setReturnCode(returnCode);
                // A missing returnCode reads as 0, so it is treated as success; on success the
                // message holds the member id as text, e.g. memberId 512 becomes "512", otherwise
                // it holds the server's message.
                if (returnCode == 0) {
                    entity.setMessage(String.valueOf(jsonObj.optInt("memberId")));
                } else {
                    entity.setMessage(String.valueOf(jsonObj.optString("message")));
                }
                entities.add(entity);
            }
        }
        return entities;
    }
}
