/*
 * Asks the car-friend service for the chat bonus state of a target and maps the JSON reply onto
 * RedPacketBean with Gson. getRequestParams collects the target, activity and user values, client
 * version and a timestamp, signs them, builds the URL and passes it to the inherited getData with
 * the listener. parseData does the conversion of the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import android.content.Context;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.RedPacketBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarFriendRedPacketServiceServant extends BaseServant<RedPacketBean> {
    /**
     * Arguments are sent as given: targetId as tid and tttype as ttype. The token and user id are
     * read from UserHelper.getUser().
     */
    public void getRequestParams(Context context, String targetId, String activityid,String subactiveid,String tttype, ResponseListener<RedPacketBean> listener) {

        List<NameValuePair> urlParams = new LinkedList<>();
        urlParams.add(new BasicNameValuePair("tid", targetId));
        urlParams.add(new BasicNameValuePair("ttype", tttype));
        urlParams.add(new BasicNameValuePair("uc_ticket", UserHelper.getUser().getUserToken()));
        urlParams.add(new BasicNameValuePair("activityid", activityid));
        urlParams.add(new BasicNameValuePair("subactiveid", subactiveid));
        urlParams.add(new BasicNameValuePair("userid",  UserHelper.getUser().getUserId()+""));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("pm", "2"));
        // The signature covers every parameter added so far, including _timestamp. _sign is
        // appended afterwards so it is not part of its own input, and any parameter added after
        // this point would fall outside the signature.
        String stamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", stamp));
        String _sign = SignHelper.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));

        // EParamInfo.NULL is passed here, while v and pm are already in the list.
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, urlParams,
                "https://club.app.carfriend.example/circle_v9.2.0/circle/chatbonusstate");
        String url = formatter.getFormatUrl();
        getData(url, listener);
    }

    @Override
    public RedPacketBean parseData(String data) throws Exception {
        // A new Gson instance maps the reply's fields by name onto RedPacketBean. Malformed JSON
        // makes fromJson throw, and parseData passes that exception on.
        Gson gson = new Gson();
        RedPacketBean bean = gson.fromJson(data, RedPacketBean.class);
        return bean;
    }
}
