/*
 * Fetches one page of a flash chat room's members and keeps only those whose role is 0.
 * getRequestParams puts the room id, page, page size and the value from SpHelper.getPcPopClub into
 * URL parameters and calls getData. parseData walks result.list, skips every other role, and
 * copies the page count when the reply has one.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Description: 拉取闪聊里面的群成员</p>
 */
public class CFFlashMemberServant extends BaseServant<ListDataResult<CarFriend>> {

    public void getRequestParams(String rid, int page, String pageSize,
                                 ResponseListener<ListDataResult<CarFriend>> responseListener) {
        LinkedList<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("rid", rid));
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        params.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("pcpopclub", SpHelper.getPcPopClub()));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM, params, UrlConstant.FASTCHAT_MEMBERS_URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ListDataResult<CarFriend> parseData(String jsonTxt) throws Exception {
        ListDataResult<CarFriend> ret = new ListDataResult<CarFriend>();
        JSONObject object = new JSONObject(jsonTxt);
        // optJSONObject yields null when result is absent, and the has call below then throws. So
        // a reply without result fails parsing.
        JSONObject resultObj = object.optJSONObject("result");
        if(resultObj.has("pagecount")){
            // Without pagecount, the result keeps whatever page count ListDataResult starts with.
            ret.setPageCount(resultObj.optInt("pagecount"));
        }

        // A missing list array gives null here, and the loop then throws. An empty array gives an
        // empty resource list.
        JSONArray jsonArray = resultObj.optJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object1 = jsonArray.optJSONObject(i);
            // Defaulting to -1 sends entries with no role field into the skip branch. For example,
            // entries with roles 0, 2 and 0 yield two CarFriend objects.
            int userRole = object1.optInt("role",-1);
            // only members with role 0 are listed
            if (userRole != 0) {
                continue;
            }
            CarFriend userData = new CarFriend();
            userData.setUserId(object1.optInt("userid"));
            userData.setUserPic(object1.optString("headimg"));
            userData.setJoinTime(object1.optString("jointime"));
            userData.setName(object1.optString("name"));
            userData.setUserRole(object1.optInt("role"));
            userData.setUserRole(userRole);
            ret.getResourceList().add(userData);
        }
        return ret;
    }
}
