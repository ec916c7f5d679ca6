/*
 * Builds the paged request for an activity's signed-up member list and turns the reply into
 * CarFriendActivityMemberBean objects. getActionChildListData packs the activity id, state, page
 * number, a fixed page size and the user's token into URL parameters, then hands the formatted URL
 * and the caller's listener to the inherited getData. parseData reads the reply's result.list
 * array into beans.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendActivityMemberBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>Description: 活动详情-获取已报名列表</p>
 */

public class ActionChildlistForOWnerServant extends BaseServant<List<CarFriendActivityMemberBean>> {

    public static final String CHILD = "0";
    public static final String OWNER = "1";

    /**
     * curpage, state and actid are sent exactly as given. When no user is logged in, the auth
     * parameter goes out as an empty string.
     */
    public void getActionChildListData(String curpage, String state, String actid, ResponseListener<List<CarFriendActivityMemberBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        String uc_ticket = "";
        if (UserHelper.getUser() != null) {
            uc_ticket = UserHelper.getUser().getUserToken();
        }

        params.add(new BasicNameValuePair("actid", actid));
        params.add(new BasicNameValuePair("state", state));
        // Concatenating with an empty string turns a null curpage into the text null rather than
        // failing.
        params.add(new BasicNameValuePair("p", curpage + ""));
        // The page size is fixed at 20 rows per request.
        params.add(new BasicNameValuePair("s", String.valueOf(20)));
        params.add(new BasicNameValuePair("auth", uc_ticket));

        URLFormatter urlFormatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM_V,
                params,
                "https://club.app.calbedor.com.cn/circle_v9.2.0/circle/actmembers");
        getData(urlFormatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<CarFriendActivityMemberBean> parseData(String jsonTxt) throws Exception {
        // The list stays null when the reply has no result key, so callers must handle a null list
        // as well as an empty one.
        List<CarFriendActivityMemberBean> list = null;

        JSONObject rootObj = new JSONObject(jsonTxt);
        if (rootObj.has("result")) {
            list = new ArrayList<CarFriendActivityMemberBean>();
            JSONObject object = rootObj.getJSONObject("result");
            // getJSONArray throws if result has no list array, which aborts parsing through the
            // declared exception.
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CarFriendActivityMemberBean itemData = new CarFriendActivityMemberBean();
                // A missing numeric field reads as 0 and a missing text field as an empty string,
                // because the opt getters fall back to those defaults.
                itemData.setUserId(obj.optInt("memberid"));
                itemData.setUserName(obj.optString("membername"));
                itemData.setUserPic(obj.optString("headimg"));
                itemData.setMemberNum(obj.optInt("number"));
                itemData.setPhoneNum(obj.optString("phone"));
                itemData.setJoinTime(obj.optString("createtime"));
                itemData.setName(obj.optString("name"));
                list.add(itemData);
            }
        }
        return list;
    }
}
