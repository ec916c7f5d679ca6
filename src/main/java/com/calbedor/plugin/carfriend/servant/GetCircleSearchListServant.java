/*
 * Builds a circle keyword search request and turns its JSON reply into a paged list of circle
 * beans. getRequestParams gathers the query values, including the login token and the current city
 * and province from LocationHelper, and has URLFormatter build the URL. It then hands that URL and
 * the listener to the inherited getData. parseData maps the reply's paging fields and list entries
 * into a ListDataResult.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCircleSearchListServant extends BaseServant<ListDataResult<CarFriendCircleBean>> {

	public void getRequestParams(String keyWord, int p, String s, ResponseListener<ListDataResult<CarFriendCircleBean>> responseListener) {

		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		// The ut parameter is always present; it is an empty string when no user is logged in.
		rparams.add(new BasicNameValuePair("ut", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		rparams.add(new BasicNameValuePair("key", keyWord));
		// p is sent as decimal text, while s is passed through exactly as the caller gives it.
		rparams.add(new BasicNameValuePair("p", String.valueOf(p)));
		rparams.add(new BasicNameValuePair("s", s));
		// City and province ids are read when the request is built, so the search follows the
		// location current at that moment.
		rparams.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getCurrentCityId()));
		rparams.add(new BasicNameValuePair("provinceid", LocationHelper.getInstance().getCurrentProvinceId()));

		URLFormatter formater =
			new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, rparams, UrlConstant.CIRCLE_SEARCH_LIST);

		getData(formater.getFormatUrl(), responseListener);
	}

	@Override
	public ListDataResult<CarFriendCircleBean> parseData(String jsonText) throws Exception {
		ListDataResult<CarFriendCircleBean> ret = new ListDataResult<CarFriendCircleBean>();
		JSONObject root = new JSONObject(jsonText);
		// Every part of the reply is optional. A missing result, pageindex, pagecount or list only
		// skips that step, and an absent result returns the object with no beans added.
		if (root.has("result")) {
			JSONObject result = root.optJSONObject("result");
			if (result.has("pageindex")) {
				ret.setPageIndex(result.optInt("pageindex"));
			}
			if (result.has("pagecount")) {
				ret.setPageCount(result.optInt("pagecount"));
			}
			if (result.has("list")) {
				JSONArray jsonArray = result.optJSONArray("list");
				// Each list entry becomes one bean, in reply order. optString and optInt give an
				// empty string or 0 for missing keys.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					CarFriendCircleBean bean = new CarFriendCircleBean();
					bean.setCricleId(obj.optString("circleid"));
					bean.setCricleName(obj.optString("circlename"));
					bean.setUserCount(obj.optInt("usercount"));
					bean.setExplain(obj.optString("explain"));
					bean.setRole(obj.optInt("role"));
					bean.setUserState(obj.optInt("userstate"));
					bean.setCriclePic(obj.optString("circlepic"));
					ret.getResourceList().add(bean);
				}
			}
		}
		return ret;
	}

}
