/*
 * Builds and sends the form for a new activity from a PublishEntity and reads two ids back from
 * the reply. getRequestParams keeps the entity and starts the request on the given queue.
 * getPostParams fills the form from that entity, the login state and LocationHelper, and parseData
 * joins the two ids into one string. The form matches PublishEditGatheringServant's except for
 * payType, cost and a fixed activityType of "1", and it carries no id.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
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

public class PublishGatheringServant extends BaseServant<String> {

    private final static String TAG = PublishGatheringServant.class.getSimpleName();
    
    /**
     * Stays null until getRequestParams runs, and getPostParams reads it unchecked.
     */
    private PublishEntity publishEntity;

    public void getRequestParams(AHRequestQueue ahRequestQueue, PublishEntity publishEntity,  ResponseListener<String> responseListener){
        this.publishEntity = publishEntity;
        getData("https://chat.api.carclub.example/c1/s1/api/createActivity", responseListener, ahRequestQueue);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        // A TreeMap, so anything iterating over the map sees the keys in alphabetical order rather
        // than insertion order.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("_appid", "app.android");
        String userToken = "";
        if(UserHelper.isLogin()){
            userToken = UserHelper.getUser().getUserToken();
        }
        map.put("uc_ticket", userToken);
        map.put("cyqId", String.valueOf(publishEntity.getCyqId()));
        map.put("maxNumber", "" + publishEntity.getMaxNumber());
        // Both times get ":00" appended, so "09:15" becomes "09:15:00".
        map.put("gatherTime", publishEntity.getGatherTime() + ":00");
        map.put("endTime", publishEntity.getEndTime() + ":00");
        map.put("title", publishEntity.getTitle());
        map.put("coverImg", publishEntity.getCoverImg());
        // The key is sent even with no images. Paths are comma-joined without a trailing comma, so
        // [x, y] gives "x,y" and an empty list gives "".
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
        // Both null and "" count as empty here, so either id falls back to "0".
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
        map.put("payType", "" + publishEntity.getPayType());
        map.put("activityType", "1");
        map.put("isOpen", ""+publishEntity.getIsOpen());
        // When LocationHelper has no coordinate, an empty string is sent in its place.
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
        map.put("cost", ""+publishEntity.getCost());
        map.put("categoryId", ""+publishEntity.getCategoryId());

        return SignHelper.makePostParamsWithTimeStamp(map);
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
        LogUtil.v(TAG,"==dev===jsonTxt="+jsonTxt);
        Result<String> result = new Result<String>();
        // Both ids start at 0 and stay 0 when the reply lacks them, since optInt returns 0 for a
        // missing key.
        int activityId = 0;
        int chatId = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            result.returncode = jsonObject.getInt("returncode");
            result.message = jsonObject.optString("message");
            if (result.returncode != 0) {
                throw new ApiException(result.returncode, result.message, null);
            }
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            activityId = jsonResult.optInt("activityId");
            chatId = jsonResult.optInt("chatId");
        } catch (JSONException e) {
            // An error code, or an answer without its result object, is a failure, not "0-0".
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // The ids are joined with a hyphen, so activityId 15 and chatId 230 give "15-230". Callers
        // have to split on "-" to recover them.
        return activityId + "-" + chatId;
    }
}
