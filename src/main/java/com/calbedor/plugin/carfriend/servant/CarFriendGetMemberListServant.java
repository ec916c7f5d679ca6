/*
 * Fetches a page of members for a cid from the same members URL as the manager list, paging by an
 * int lastid and count. Each request sends the user's ticket and the client version, and sends ot
 * only when it is non-empty. parseData copies the paging fields, the apply count and the member
 * list into a NormalCircleMemberListResult. It also reads the cyq object into the result's header
 * fields: maximum and current member count, title, image and explain text. Keys absent from the
 * reply leave the result's defaults unchanged.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.NormalCircleMemberListResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取成员列表
 */
public class CarFriendGetMemberListServant extends BaseServant<NormalCircleMemberListResult<CarFriend>> {

	private static final String TAG = CarFriendGetMemberListServant.class.getSimpleName();

	public void getRequestParams(String cid, int lastid, int count, String ot,
			ResponseListener<NormalCircleMemberListResult<CarFriend>> listener) {
		List<NameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("lastid", String.valueOf(lastid)));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		// An empty token is sent when no one is logged in.
		params.add(new BasicNameValuePair("pcpopclub", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		// The app's client version is sent as v on every request.
		params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		// A null or empty ot is left out of the query entirely rather than sent blank.
		if(!TextUtils.isEmpty(ot))
			params.add(new BasicNameValuePair("ot", ot));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.MEMBERS_URL);
		getData(uf.getFormatUrl(),listener);
	}

	@Override
	public NormalCircleMemberListResult<CarFriend> parseData(String data) throws Exception {
		NormalCircleMemberListResult<CarFriend> listDataResult = new NormalCircleMemberListResult<>();
		JSONObject rootObj = new JSONObject(data);
		if (rootObj.has("result")) {
			JSONObject resultObj = rootObj.optJSONObject("result");
			if (resultObj.has("pageindex"))
				listDataResult.setPageIndex(resultObj.optInt("pageindex"));
			if (resultObj.has("isloadmore"))
				listDataResult.setLoadMore(resultObj.optInt("isloadmore") == 1 ? true : false);
			if (resultObj.has("lastid"))
				listDataResult.setLastId(resultObj.optInt("lastid"));
			// applycount is stored as the row count, as in the manager list.
			if (resultObj.has("applycount"))
				listDataResult.setRowCount(resultObj.optInt("applycount"));
			// Each item is mapped the same way as in CarFriendGetManagerListServant; missing
			// fields give 0 or "".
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
					friend.setEndTime(obj.optString("lastspeaktime"));
					listDataResult.getResourceList().add(friend);
				}
			}
			// Header fields default to 0 or "" when they are missing inside cyq; without cyq they
			// keep the result's defaults.
			if (resultObj.has("cyq")) {
				JSONObject cyqject = resultObj.optJSONObject("cyq");
				listDataResult.setMaxMemberCount(cyqject.optInt("maxmembercount"));
				listDataResult.setMemberCount(cyqject.optInt("membercount"));
				listDataResult.setTitle(cyqject.optString("title"));
				listDataResult.setImg(cyqject.optString("img"));
				listDataResult.setExplain(cyqject.optString("explain"));
			}
		}
		return listDataResult;
	}
}
