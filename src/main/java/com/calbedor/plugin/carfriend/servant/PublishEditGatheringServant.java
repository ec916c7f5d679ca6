/*
 * Sends the edited fields of a PublishEntity as a form request and turns the reply into the id of
 * the activity it changed. getRequestParams keeps the entity in a field and starts the request on
 * the caller's queue. getPostParams builds the parameters from that entity, the login state and
 * LocationHelper, and parseData reads the reply. Unlike PublishGatheringServant, it sends the
 * entity's chat id as "id" along with the user agent, and it has no payType, cost or activityType.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.PublishEntity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishEditGatheringServant extends BaseServant<Integer> {
    private final static String TAG = PublishEditGatheringServant.class.getSimpleName();
    
    /**
     * Null until getRequestParams sets it; getPostParams reads it without a check, so it must not
     * run before that call.
     */
    private PublishEntity publishEntity;

    public void getRequestParams(AHRequestQueue ahRequestQueue, PublishEntity publishEntity, ResponseListener<Integer> responseListener){
        // The entity is stored before getData is called, so it is in place whenever the parameters
        // are built.
        this.publishEntity = publishEntity;
        getData("https://chat.api.carclub.example/c1/s1/api/updateActivity", responseListener, ahRequestQueue);

    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new TreeMap<String, String>();

        map.put("categoryId",String.valueOf(publishEntity.getCategoryId()));
        map.put("cyqId", String.valueOf(publishEntity.getCyqId()));
        map.put("_appid", "app.android");
        // Without a logged-in user, uc_ticket is sent as an empty string rather than left out.
        String userToken = "";
        if(UserHelper.isLogin()){
            userToken = UserHelper.getUser().getUserToken();
        }
        map.put("uc_ticket", userToken);

        map.put("id", String.valueOf(publishEntity.getChatId()));
        map.put("autohomeua", NetConstant.USER_AGENT);
        map.put("maxNumber", "" + publishEntity.getMaxNumber());
        // Both times get ":00" appended, so a value of "18:30" goes out as "18:30:00".
        map.put("gatherTime", publishEntity.getGatherTime() + ":00");
        map.put("endTime", publishEntity.getEndTime() + ":00");
        map.put("title", publishEntity.getTitle());
        map.put("coverImg", publishEntity.getCoverImg());
        // imgs is always sent. The paths are joined with commas and no trailing comma, so [a, b,
        // c] gives "a,b,c", and an empty list gives an empty string.
        if(publishEntity.getSelectImgs().size() > 0){
            ArrayList<String> imgs = publishEntity.getSelectImgs();
            StringBuilder imgsString = new StringBuilder();
            for (int i = 0; i < imgs.size(); i++){
                imgsString.append(imgs.get(i));
                if(i != imgs.size() - 1){
                    imgsString.append(",");
                }
            }
            map.put("imgs", imgsString.toString());
        }else{
            map.put("imgs", "");
        }
        // TextUtils.isEmpty is true for null as well as "", so a missing province or city id is
        // sent as "0".
        if(TextUtils.isEmpty(publishEntity.getProvinceId())){
            map.put("provinceId", "0");
        }else{
            map.put("provinceId", "" + publishEntity.getProvinceId());
        }
        if(TextUtils.isEmpty(publishEntity.getCityId())){
            map.put("cityId", "0");
        }else {
            map.put("cityId", "" + publishEntity.getCityId());
        }
        map.put("address", publishEntity.getGatherAddress());
        map.put("introduction", publishEntity.getIntroduction());
        map.put("isOpen", "" + publishEntity.getIsOpen());
        // Each coordinate falls back to an empty string when LocationHelper has none, so lon and
        // lat are never null.
        String cLongitude = "";
        String cLatitude = "";
        if (!TextUtils.isEmpty(LocationHelper.getInstance().getCurrentLongitude())) {
            cLongitude = LocationHelper.getInstance().getCurrentLongitude();
        }
        if (!TextUtils.isEmpty(LocationHelper.getInstance().getCurrentLatitude())) {
            cLatitude = LocationHelper.getInstance().getCurrentLatitude();
        }
        map.put("lon", cLongitude);
        map.put("lat", cLatitude);

        // The map goes through SignHelper.makePostParamsWithTimeStamp, and that call's return
        // value is what this method hands back.
        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public Integer parseData(String jsonTxt) throws ApiException {
        LogUtil.v(TAG,"==dev===jsonTxt="+jsonTxt);
        Result<String> result = new Result<String>();
        int chatId = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            result.returncode = jsonObject.getInt("returncode");
            result.message = jsonObject.optString("message");
            if (result.returncode != 0) {
                throw new ApiException(result.returncode, result.message, null);
            }
            // Only reached when returncode is 0. A missing activityId reads as 0 through optInt,
            // while a missing result object is caught below.
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            chatId = jsonResult.optInt("activityId");
        } catch (JSONException e) {
            // An error code, or an answer without its result object, is a failure, not activity 0.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return chatId;
    }
}
