/*
 * Sends a text query to the nearby-place suggestion endpoint and maps each result that has a
 * location into a CarFriendLocationBean. A custom checker fails any reply whose returncode is not
 * 0. The anti-hijack option of the base class is turned off for this servant.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近地点页面模糊匹配（获取多个匹配结果），location
 */

public class CarFriendSuggestionNearLocationServant extends BaseServant<List<CarFriendLocationBean>> {
    /**
     * 搜索关键字返回列表
     * @param queryCondition
     * @param responseListener
     */
    public void getRequestParams(String queryCondition, ResponseListener<List<CarFriendLocationBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The query text is passed as the "query" parameter as given, with the PM setting chosen
        // for the formatter below.
        params.add(new BasicNameValuePair("query", queryCondition));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM, params,UrlConstant.SUGGESTION_NEAR_URL);
        getData(formatter.getFormatUrl(),responseListener);

    }


    @Override
    public  List<CarFriendLocationBean> parseData(String jsonText) throws Exception {
        // An empty list is returned when the reply has no "result".
        List<CarFriendLocationBean> ret = new ArrayList<CarFriendLocationBean>();
        JSONObject object = new JSONObject(jsonText);
        if(object.has("result")){
            JSONArray jsonArray= object.optJSONArray("result");
           for(int i =0;i<jsonArray.length();i++){
               JSONObject obj=jsonArray.optJSONObject(i);
               CarFriendLocationBean bean = new CarFriendLocationBean();
               bean.setName(obj.optString("name"));
               JSONObject locationObj = obj.optJSONObject("location");
               // Entries without a "location" object are dropped, so the list can be shorter than
               // the array. For example, three entries where one lacks a location give two beans.
               if(locationObj != null){
                   bean.setCityLat(locationObj.optDouble("lat"));
                   bean.setCityLng(locationObj.optDouble("lng"));
                   bean.setCity(obj.optString("city"));
                   String district = obj.optString("district");
                   // With an empty district the address is that empty value; otherwise it is city,
                   // a dash, then district. For example, city "A" and district "B" give "A-B".
                   if(TextUtils.isEmpty(district)){
                       bean.setAddress(district);
                   }else {
                       bean.setAddress(obj.optString("city").concat("-").concat(district));
                   }
                   // The "business" field is read as an int into detail, so a missing or
                   // non-numeric value becomes 0.
                   bean.setDetail(obj.optInt("business"));
                   bean.setUid(obj.optString("uid"));
                   // Every bean built by this parser gets dataType 1.
                   bean.setDataType(1);
                   ret.add(bean);
               }

           }
        }
        return ret;
    }
    /**
     * A missing returncode fails with -1, and a nonzero code fails with that code and a fixed
     * failure text. Only 0 passes.
     */
    private class CarFriendSearchNearLocationServantChecker implements IDataChecker {
        @Override
        public CheckerResult checkData(String data) {
            CheckerResult result;
            try {
                JSONObject object = new JSONObject(data);
                if (!object.has("returncode")) {
                    result = new CheckerResult(false, -1, "data has no 'returncode' param!");
                } else {
                    int returncode = object.getInt("returncode");
                    if (returncode != 0) {
                        result = new CheckerResult(false, returncode, "接口请求失败");
                    } else {
                        result = new CheckerResult(true, 0, "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = new CheckerResult(false, -1, e.getMessage());
            }
            return result;
        }
    }

    @Override
    public IDataChecker getDataChecker() {
        return new CarFriendSearchNearLocationServantChecker();
    }
    @Override
    public boolean isAntiHijackEnable() {
        // Turns off the base class's anti-hijack option for this servant.
        return false;
    }
}
