/*
 * Loads one page of a chat's private-chat blacklist. getRequestParams sends the page, a fixed size
 * of 20, the chat id, the user's token and a type value as URL parameters, then calls getData.
 * parseData checks for each key before reading it, so a reply missing result, the paging fields or
 * list still yields an empty ListDataResult rather than an exception.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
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
 * Description: 聊天室-拉取私聊黑名单列表</p>
 */
public class CarFriendBlackChildListServant extends BaseServant<ListDataResult<CarFriend>> {


    public void getRequestParams(int page, String chatId, int type,
                                 ResponseListener<ListDataResult<CarFriend>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        // The page size is fixed at 20.
        params.add(new BasicNameValuePair("s", String.valueOf(20)));
        params.add(new BasicNameValuePair("chid", chatId));
        // The token is empty when no user is logged in, and the request is still sent.
        params.add(new BasicNameValuePair("auth", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : ""));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.BLACK_MEMBERS_URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ListDataResult<CarFriend> parseData(String jsonTxt) throws Exception {
        ListDataResult<CarFriend> container = new ListDataResult<CarFriend>();
        JSONObject rootObj = new JSONObject(jsonTxt);
        if (rootObj.has("result")) {
            JSONObject resultObj = rootObj.optJSONObject("result");
            if (resultObj.has("pageindex")) {
                // The page index and count are only overwritten when present; otherwise
                // ListDataResult's own defaults remain.
                container.setPageIndex(resultObj.optInt("pageindex"));
            }
            if (resultObj.has("pagecount")) {
                container.setPageCount(resultObj.optInt("pagecount"));
            }
            // 取列表的子列表
            if (resultObj.has("list")) {
                // has only proves the key exists. If list holds something other than an array,
                // optJSONArray returns null and the loop throws.
                JSONArray listObj = resultObj.optJSONArray("list");
                for (int i = 0; i < listObj.length(); i++) {
                    JSONObject obj = listObj.optJSONObject(i);
                    CarFriend itemData = new CarFriend();
                    itemData.setUserId(obj.optInt("memberid"));
                    itemData.setName(obj.optString("membername"));
                    // This reply uses the keys memberid, membername and headimage, unlike the
                    // userid, name and headimg keys read by the flash-chat member parsers.
                    itemData.setUserPic(obj.optString("headimage"));
                    itemData.setEndTime(obj.optString("endtime"));
                    itemData.setChatId(obj.optInt("chatid"));
                    container.getResourceList().add(itemData);
                }
            }
        }

        return container;
    }
}
