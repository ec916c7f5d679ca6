/*
 * Requests praise (fan) records for a comma-joined list of user ids in one conversation and turns
 * the JSON reply into a list of AhGroupFansBean. getRequestParam builds the GET URL from the
 * conversation, the current user and the id list, then starts the fetch. parseData unwraps the
 * list from the reply's result field.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.Result;
import com.calbedor.plugin.carfriend.constant.UrlConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 车友圈点赞信息更新
 */
public class AhGroupFansListServant extends BaseServant<List<AhGroupFansBean>> {
    /**
     * Holds the id string from the most recent getRequestParam call, the same value sent as
     * userids.
     */
    private String key;
    public String getKey(){
        return key;
    }

    public void getRequestParam(String targetId, String targetType, String currentUserId, String key, ResponseListener<List<AhGroupFansBean>> responseListener){
        this.key = key;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Type "0" is sent as "5" and any other value goes through unchanged, so "3" stays "3".
        String tt =  "0".equalsIgnoreCase(targetType)?"5":targetType;
        params.add(new BasicNameValuePair("uid", currentUserId));
        params.add(new BasicNameValuePair("tid", targetId));
        params.add(new BasicNameValuePair("type", tt));
        // The caller passes the ids already joined, for example "12,34" for two users.
        params.add(new BasicNameValuePair("userids", key));
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params, UrlConstant.UPDATE_GROUP_FANS_LIST);
        String url = urlFormatter.getFormatUrl();

        getData(url, responseListener);
    }

    @Override
    public List<AhGroupFansBean> parseData(String s) throws Exception {

        Gson gson = new Gson();
        // The TypeToken keeps the full generic type, so Gson fills the list with AhGroupFansBean
        // objects.
        Result<List<AhGroupFansBean>> result = gson.fromJson(s, new TypeToken<Result<List<AhGroupFansBean>>>() {
        }.getType());

        List<AhGroupFansBean> list;

        // A null reply or a reply with no result field gives null, while an empty list is returned
        // as is.
        if (result != null && result.getResult() != null) {
            list = result.getResult();
        } else {
            list = null;
        }

        return list;
    }
}
