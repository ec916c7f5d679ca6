/*
 * Fetches members for a cid from the members URL, paging by lastid and count, and uses questType
 * to choose which roles to ask for and whether to send a search key. The reply's paging fields, an
 * apply count, a manager value and the member list are copied into a ListDataResult of CarFriend.
 * CarFriendGetMemberListServant uses the same URL and the same mapping for each item, but sends
 * different request params and reads cyq instead of manager.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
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

public class CarFriendGetManagerListServant extends BaseServant<ListDataResult<CarFriend>> {

	private static final String TAG = CarFriendGetManagerListServant.class.getSimpleName();

	public void getRequestParams(String cid, int count, String lastid, int questType, String searchContent,
			ResponseListener<ListDataResult<CarFriend>> listener) {
		List<NameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("lastid", lastid));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		// An empty token is sent when no one is logged in.
		params.add(new BasicNameValuePair("pcpopclub", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		// questType maps to the roles filter: 1 gives "0", 2 gives "1", 3 gives "0" plus the
		// search key, and 4 gives "0,1,2" plus the search key. Any other value sends neither roles
		// nor key; for example, questType 4 with "abc" adds roles 0,1,2 and key abc.
		if (questType == 1) {
			params.add(new BasicNameValuePair("roles", "0"));
		} else if (questType == 2) {
			params.add(new BasicNameValuePair("roles", "1"));
		} else if (questType == 3) {
			params.add(new BasicNameValuePair("roles", "0"));
			params.add(new BasicNameValuePair("key", searchContent));
		} else if (questType == 4) {
			params.add(new BasicNameValuePair("roles", "0,1,2"));
			params.add(new BasicNameValuePair("key", searchContent));
		}
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.MEMBERS_URL);
		getData(uf.getFormatUrl(),listener);
	}

	@Override
	public ListDataResult<CarFriend> parseData(String data) throws Exception {
		LogUtil.v(TAG, "==alex====CarFriendGetMemberListServant==data=" + data);
		ListDataResult<CarFriend> listDataResult = new ListDataResult<>();
		JSONObject rootObj = new JSONObject(data);
		if (rootObj.has("result")) {
			JSONObject resultObj = rootObj.optJSONObject("result");
			if (resultObj.has("pageindex"))
				listDataResult.setPageIndex(resultObj.optInt("pageindex"));
			if (resultObj.has("isloadmore"))
				listDataResult.setLoadMore(resultObj.optInt("isloadmore") == 1 ? true : false);
			if (resultObj.has("lastid"))
				listDataResult.setLastId(resultObj.optInt("lastid"));
			if (resultObj.has("applycount"))
				listDataResult.setRowCount(resultObj.optInt("applycount"));
			if (resultObj.has("manager"))
				listDataResult.setAttr(resultObj.optInt("manager")+"");
			if (resultObj.has("list")) {
				JSONArray listObj = resultObj.optJSONArray("list");
				for (int i = 0; i < listObj.length(); i++) {
					JSONObject obj = listObj.optJSONObject(i);
					CarFriend friend = new CarFriend();
					friend.setUserId(obj.optInt("userid"));
					friend.setUserPic(obj.optString("headimg"));
					friend.setAuthCar(obj.optString("seriesname"));
					friend.setName(obj.optString("name"));
					friend.setUserRole(obj.optInt("role"));
					// lastspeaktime is stored as the end time.
					friend.setEndTime(obj.optString("lastspeaktime"));
					listDataResult.getResourceList().add(friend);
				}
			}
		}
		return listDataResult;
	}
}
