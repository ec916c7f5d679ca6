/*
 * Fetches one page of members of a fast chat room. The caller's cid is sent as rid, together with
 * the paging values p and s and the user's auth token, in the query string. The reply's page
 * index, page count and member list are copied into a ListDataResult of CarFriend.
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

public class CarFriendGetFastChatListServant extends BaseServant<ListDataResult<CarFriend>> {

	public void getRequestParams(String cid, int p, int s, ResponseListener<ListDataResult<CarFriend>> listener) {
		List<NameValuePair> params = new LinkedList<>();
		// Empty auth when no one is logged in.
		params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		params.add(new BasicNameValuePair("p", String.valueOf(p)));
		params.add(new BasicNameValuePair("s", String.valueOf(s)));
		params.add(new BasicNameValuePair("rid", cid));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.FASTCHAT_MEMBERS_URL);
		getData(uf.getFormatUrl(),listener);
	}

	@Override
	public ListDataResult<CarFriend> parseData(String data) throws Exception {
		ListDataResult<CarFriend> listDataResult = new ListDataResult<>();
		JSONObject rootObj = new JSONObject(data);
		if (rootObj.has("result")) {
			JSONObject resultObj = rootObj.optJSONObject("result");
			// Page fields are set only when they are present, so absent ones keep the defaults of
			// ListDataResult.
			if (resultObj.has("pageindex"))
				listDataResult.setPageIndex(resultObj.optInt("pageindex"));
			if (resultObj.has("pagecount"))
				listDataResult.setPageCount(resultObj.optInt("pagecount"));
			if (resultObj.has("list")) {
				JSONArray listObj = resultObj.optJSONArray("list");
				// Members are appended in the order the server sends them; a missing field gives 0
				// or "" through optInt and optString.
				for (int i = 0; i < listObj.length(); i++) {
					JSONObject obj = listObj.optJSONObject(i);
					CarFriend friend = new CarFriend();
					friend.setUserId(obj.optInt("userid"));
					friend.setName(obj.optString("name"));
					friend.setUserPic(obj.optString("headimg"));
					friend.setUserRole(obj.optInt("role"));
					// jointime is kept as the raw string from the reply.
					friend.setJoinTime(obj.optString("jointime"));
					listDataResult.getResourceList().add(friend);
				}
			}
		}
		return listDataResult;
	}
}
