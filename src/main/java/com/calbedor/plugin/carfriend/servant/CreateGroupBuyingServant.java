/*
 * Posts a group-buying request built from a CarFriendGroup and returns the new ids. The
 * constructor fixes the group, getPostParams fills a signed form from its text, series and
 * location fields, and getRequestParams switches to POST before calling getData with the caller's
 * URL. parseData wraps the message and a fresh CarFriendGroup holding only targetId and chatId.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupBuyingServant extends BaseServant<Result<CarFriendGroup>>{
    private CarFriendGroup group;

    public CreateGroupBuyingServant(CarFriendGroup group){
        this.group=group;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // Without a logged-in user the ticket is sent as an empty string.
        String uc_ticket="";
        if(UserHelper.getUser()!=null){
            uc_ticket=UserHelper.getUser().getUserToken();
        }
        params.put("_appid","app.android");
        params.put("explain",group.getDes()); // 简介
        params.put("title",group.getName()); // 标题
        params.put("seriesId",group.getSeriesId()); // 车系id
        params.put("seriesName",group.getSeriesName()); // 车系name
        // targetType is always "6" for this request, whatever the group holds.
        params.put("targetType","6"); // 类型

        params.put("uc_ticket", uc_ticket);
        params.put("lon",""+group.getLon());
        params.put("lat",""+group.getLat());
        params.put("address",group.getAddressname());
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    public void getRequestParams(String url, ResponseListener<Result<CarFriendGroup>> responseListener) {
        setMethod(1); // POST
        getData(url,responseListener);
    }

    @Override
    public Result<CarFriendGroup> parseData(String data) throws Exception {
        // The returned group is a new object, not the one passed in; only targetId and chatId are
        // filled, and only when the reply has "result".
        Result<CarFriendGroup> result=new Result<>();
        JSONObject root = new JSONObject(data);
            result.message=root.optString("message");
            if(root.has("result")) {
                JSONObject o=root.optJSONObject("result");
                CarFriendGroup carFriendGroup=new CarFriendGroup();
                carFriendGroup.setTargetId(o.optInt("targetId"));
                carFriendGroup.setChatId(o.optInt("chatId"));
                result.setResult(carFriendGroup);
            }
        return result;
    }
}
