/*
 * Searches a flash chat room's members by name, one page at a time. getRequestParams sends the
 * name, room id, page and page size as URL parameters through getData. parseData turns every entry
 * of result.list into a CarFriend without filtering by role, and records the page count when the
 * reply has one.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:搜索闪聊成员</p>
 *
 */
public class CFSearchFlashMembersServant extends BaseServant<ListDataResult<CarFriend>> {

    public void getRequestParams(String memberName, int page, String pageSize, int rId,
                                 ResponseListener<ListDataResult<CarFriend>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("mn", memberName));
        // The int room id and the page are converted to text, while pageSize is passed through
        // unchanged.
        params.add(new BasicNameValuePair("rid", String.valueOf(rId)));
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        params.add(new BasicNameValuePair("s", pageSize));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM, params, UrlConstant.SEARCH_FLASH_MEMBERS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ListDataResult<CarFriend> parseData(String jsonTxt) throws Exception {
        ListDataResult<CarFriend> ret = new ListDataResult<CarFriend>();
        JSONObject object = new JSONObject(jsonTxt);
        // A reply lacking result makes the has call below throw. A reply lacking the list array
        // makes the loop throw.
        JSONObject resultObj = object.optJSONObject("result");
        if(resultObj.has("pagecount")){
            ret.setPageCount(resultObj.optInt("pagecount"));
        }

        JSONArray array = resultObj.optJSONArray("list");
        for(int i = 0; i < array.length(); i++){
            JSONObject object1 = array.optJSONObject(i);
            CarFriend userData = new CarFriend();
            userData.setUserId(object1.optInt("userid"));
            userData.setName(object1.optString("name"));
            userData.setUserPic(object1.optString("headimg"));
            userData.setJoinTime(object1.optString("jointime"));
            // An entry without a role gets -1, so it stays distinct from a member whose role is 0.
            userData.setUserRole(object1.optInt("role", -1));
            ret.getResourceList().add(userData);
        }
        return ret;
    }
}
