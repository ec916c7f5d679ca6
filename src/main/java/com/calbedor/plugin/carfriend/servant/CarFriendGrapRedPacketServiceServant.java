/*
 * Posts a red-packet grab for a target and activity, and maps the reply into GrapRedPacketBean
 * with Gson. getRequestParams stores its arguments in fields and then calls getData. getPostParams
 * reads those fields when the body is built, so they hold the values from the latest call on this
 * instance. getMethod returns 1 to the base class as the request method.
 */
package com.calbedor.plugin.carfriend.servant;

import android.content.Context;
import android.util.Log;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.GrapRedPacketBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarFriendGrapRedPacketServiceServant extends BaseServant<GrapRedPacketBean> {

    private String targetId;
    private String activityId;//活动ID
    private String subActiveId;
    private String targetType;
    /**
     * The context is kept only so that the device id can be looked up when the body is built.
     */
    private Context context;

    public void getRequestParams(Context context ,String targetId, String activityid, String subactiveid, String targettype, ResponseListener<GrapRedPacketBean> listener) {
        this.targetId = targetId;
        this.activityId = activityid;
        this.subActiveId = subactiveid;
        this.targetType = targettype;
        this.context=context;
        getData("https://chat.api.carfriend.example/c1/s1/api/grabRedPacket", listener);

    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("_appid", "app.android"));
        // The ticket is taken from the current user's token.
        params.add(new BasicNameValuePair("uc_ticket", UserHelper.getUser().getUserToken()));
        params.add(new BasicNameValuePair("targetId", targetId));
        params.add(new BasicNameValuePair("activityId", activityId));
        params.add(new BasicNameValuePair("subActiveId", subActiveId));
        params.add(new BasicNameValuePair("targetType", targetType));
        // The device id is read from the stored context when the body is built.
        params.add(new BasicNameValuePair("imei", AHDeviceUtils.getDeviceId(context)));
        // SignHelper turns the seven pairs into the returned map.
        return SignHelper.makePostParamsWithTimeStamp(params);

    }

    @Override
    public int getMethod() {
        return 1;
    }


    @Override
    public GrapRedPacketBean parseData(String data) throws Exception {
        // The raw reply text is logged before it is parsed.
        Log.i("抢红包的金额","data"+data);
        Gson gson = new Gson();
        // Gson maps the reply's JSON fields straight onto GrapRedPacketBean.
        GrapRedPacketBean bean = gson.fromJson(data, GrapRedPacketBean.class);
        return bean;
    }
}
