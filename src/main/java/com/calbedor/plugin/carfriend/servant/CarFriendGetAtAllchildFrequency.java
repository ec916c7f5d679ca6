/*
 * Requests a frequency count for a given cid by putting the user's ticket, the cid and a fixed
 * pm=2 into the query string of a preset URL. It returns the count as text in the attr of a
 * ListDataResult and leaves the list part unfilled.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendGetAtAllchildFrequency extends BaseServant<ListDataResult<String>> {

	private static final String TAG = CarFriendGetAtAllchildFrequency.class.getSimpleName();

	public void getRequestParams(String cid, ResponseListener<ListDataResult<String>> listener) {
		List<NameValuePair> params = new LinkedList<>();
		// An empty ucticket is sent when no one is logged in.
		params.add(new BasicNameValuePair("ucticket", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("pm", "2"));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, UrlConstant.GETFREQUENCY_URL);
		getData(uf.getFormatUrl(),listener);
	}

	@Override
	public ListDataResult<String> parseData(String data) throws Exception {
		LogUtil.e(TAG, "------@全体成员的次数-----"+data);
		ListDataResult<String> listDataResult = new ListDataResult<>();
		JSONObject rootObj = new JSONObject(data);
		if (rootObj.has("result")) {
			JSONObject resultObj = rootObj.optJSONObject("result");
			if(resultObj.has("frequency")){
				// The int is turned into text with +"", so 5 becomes "5"; a non-numeric value
				// becomes "0" through optInt. A missing result or frequency leaves attr unset.
				listDataResult.setAttr(resultObj.optInt("frequency")+"");
			}
		}
		return listDataResult;
	}
}
