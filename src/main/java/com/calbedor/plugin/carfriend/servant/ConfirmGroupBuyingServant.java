/*
 * Submits a group-buying confirmation: the constructor fixes the city, series, model, timing and
 * purchase mode and reads the device id, getRequestParams sets the method code to 1 and calls
 * getData on a fixed endpoint, and getPostParams builds the body from the stored fields plus the
 * current user token. parseData returns the reply message together with the cyhId from its result
 * object.
 */
package com.calbedor.plugin.carfriend.servant;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认团购
 */
public class ConfirmGroupBuyingServant extends BaseServant<Result<String>> {
    private String cityId;
    private String seriesId;
    private final int specId;
    private final int buyTime;
    private final int buyMode;
    private String deviceId;

    /**
     * buyType is sent later as the "buyCar" parameter, buyTime as "buyTime".
     */
    public ConfirmGroupBuyingServant(Context context,
                                     int cityId,
                                     int seriesId,
                                     int specId,
                                     int buyTime,
                                     int buyType) {
        this.cityId = String.valueOf(cityId);
        this.seriesId = String.valueOf(seriesId);
        this.specId = specId;
        this.buyTime = buyTime;
        this.buyMode = buyType;
        //获取机器码
        deviceId = AHDeviceUtils.getDeviceId(context);
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Stays empty when there is no user; the token is read on each call, so a login after
        // construction is still picked up.
        String auth = "";
        if (UserHelper.getUser() != null) {
            auth = UserHelper.getUser().getUserToken();
        }
        params.put("_appid", "app.android");
        params.put("cityId", cityId);
        params.put("seriesId", seriesId);
        params.put("uc_ticket", auth);
        params.put("deviceId", deviceId);
        params.put("specId", String.valueOf(specId));
        params.put("buyCar", String.valueOf(buyMode));
        params.put("buyTime", String.valueOf(buyTime));
        params.put("source", "2");
        // SignHelper.makePostParamsWithTimeStamp receives a Map here, unlike the NameValuePair
        // list passed in CarFriendUnsubscribeServant.
        return SignHelper.makePostParamsWithTimeStamp(params);
    }


    /**
     * 以POST方式提交团购确认
     *
     * @param listener 返回结果中result为cyhId
     */
    public void getRequestParams(ResponseListener<Result<String>> listener) {
        // The method code is set before getData so the request goes out with it.
        setMethod(1);
        getData("https://chat.api.portal.example/c1/s1/api/addGroupBuying", listener);
    }

    @Override
    public Result<String> parseData(String data) throws Exception {
        Result<String> result = new Result<String>();
        JSONObject jsonObject = new JSONObject(data);
        result.message = jsonObject.optString("message");
        // message is copied even for failure replies; the result stays unset when "result" is
        // absent or not an object.
        if (jsonObject.has("result")) {
            JSONObject o = jsonObject.optJSONObject("result");
            if (o != null) {
                String cyqId = o.optString("cyhId");
                result.setResult(cyqId);
            }

        }
        return result;
    }
}
