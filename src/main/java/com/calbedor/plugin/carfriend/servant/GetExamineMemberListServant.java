/*
 * Requests the members of a circle who are waiting to be examined, and parses them into paged
 * CarFriend entries. The request pages by lastId and pageSize rather than by page number.
 * parseData copies the reply's lastid and isloadmore into the result, which matches the lastId
 * parameter of the request.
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

public class GetExamineMemberListServant extends BaseServant<ListDataResult<CarFriend>> {

	public void getRequestParams(String cricleId, int lastId, String pageSize, ResponseListener<ListDataResult<CarFriend>> responseListener) {

		List<NameValuePair> rparams = new LinkedList<NameValuePair>();

		rparams.add(new BasicNameValuePair("cid", cricleId));
		rparams.add(new BasicNameValuePair("lastid", String.valueOf(lastId)));
		rparams.add(new BasicNameValuePair("pagesize", pageSize));
		// The token travels under pcpopclub here instead of ut, and is empty when no user is
		// logged in.
		rparams.add(new BasicNameValuePair("pcpopclub", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));

		// Uses EParamInfo.NULL where the search request uses PM.
		URLFormatter formater =
			new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, rparams, UrlConstant.GET_CAR_FRIEND_EXAMINE_MEMBER_LIST);

		getData(formater.getFormatUrl(), responseListener);
	}

	@Override
	public ListDataResult<CarFriend> parseData(String data) throws Exception {
		ListDataResult<CarFriend> listDataResult = new ListDataResult<CarFriend>();
		JSONObject socketResultObj = new JSONObject(data);
		if (socketResultObj.has("result")) {
			JSONObject resultObj = socketResultObj.optJSONObject("result");
			if (resultObj.has("pageindex")) {
				listDataResult.setPageIndex(resultObj.optInt("pageindex"));
			}
			if (resultObj.has("isloadmore")) {
				// Only the value 1 sets load-more to true; any other value, such as 0 or 2, maps
				// to false.
				listDataResult.setLoadMore(resultObj.optInt("isloadmore") == 1);
			}
			if (resultObj.has("lastid")) {
				listDataResult.setLastId(resultObj.optInt("lastid"));
			}
			if (resultObj.has("list")) {
				JSONArray listObj = resultObj.optJSONArray("list");
				// Each entry maps userid as an int and headimg to the user picture. authcar and
				// name go into the matching fields, and missing keys become 0 or an empty string.
				for (int i = 0; i < listObj.length(); i++) {
					JSONObject obj = listObj.optJSONObject(i);
					CarFriend friend = new CarFriend();
					friend.setUserId(obj.optInt("userid"));
					friend.setUserPic(obj.optString("headimg"));
					friend.setAuthCar(obj.optString("authcar"));
					friend.setName(obj.optString("name"));
					listDataResult.getResourceList().add(friend);
				}
			}
		}
		return listDataResult;
	}

}
