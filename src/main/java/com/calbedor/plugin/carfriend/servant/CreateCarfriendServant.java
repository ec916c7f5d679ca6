/*
 * Builds the form for a car-friend club request from a CarFriendGroup and reads the club id from
 * the reply. The constructor fixes the group and the operation type. getPostParams turns them into
 * a signed POST map, getRequestParams switches the servant to POST and calls getData with the
 * caller's URL, and parseData returns the message and cyhId.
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

public class CreateCarfriendServant extends BaseServant<Result<String>>{
    private CarFriendGroup group;
    /**
     * Sent as opType; the value 1 also adds joinCheck and cyhId to the form.
     */
    private int type;

    public CreateCarfriendServant(CarFriendGroup group,int type){
        this.group=group;this.type=type;
    }

    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // Without a logged-in user the ticket is sent as an empty string.
        String uc_ticket="";
        if(UserHelper.getUser()!=null){
            uc_ticket=UserHelper.getUser().getUserToken();
        }
        params.put("_appid","app.android");
        params.put("bbsId",""+group.getBbsId());
        params.put("cyhName",group.getName()); // 车友会名称
        params.put("provinceId",group.getProvinceid()); // 省id
        params.put("cityId",group.getCityid()); // 市id
        params.put("coverImg",group.getImgUrl()); // 车友会头像url
        params.put("explain",group.getDes()); // 车友会简介
        params.put("uc_ticket", uc_ticket);
        params.put("cyhAddress",group.getAddressname());
        params.put("cyhLon",""+group.getLon());
        params.put("cyhLat",""+group.getLat());
        params.put("opType",""+type);
        params.put("backgroundImg",group.getBgImage()); // 车友会背景图
        // Only type 1 sends the join setting and the club's own id; other types leave both out of
        // the form.
        if(type==1){
            params.put("joinCheck",""+group.getJoinType()); // 是否需要验证加入
            params.put("cyhId", ""+group.getId());
        }
        params.put("natureIds",group.getTags());
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    public void getRequestParams(String url, ResponseListener<Result<String>> responseListener) {
        setMethod(1); // POST
        getData(url,responseListener);
    }

    @Override
    public Result<String> parseData(String data) throws Exception {
        // message is always copied, empty when absent; the cyhId string is set only when the reply
        // has "result".
        Result<String> result=new Result<>();
        JSONObject root = new JSONObject(data);
            result.message=root.optString("message");
            if(root.has("result")) {
                String cyqId = root.optJSONObject("result").optString("cyhId");
                result.setResult(cyqId);
            }
        return result;
    }
}
