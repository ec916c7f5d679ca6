/*
 * Fetches the details of one gathering activity: getActivityDetailData puts the activity id and
 * the login token into the query string of a fixed endpoint through URLFormatter, and parseData
 * maps the JSON reply onto GatheringActivityDetailBean with Gson.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.GatheringActivityDetailBean;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 聚会详情接口获取
 *
 * 
 * */
public class CarFriendtetActivityDetailServant extends
		BaseServant<GatheringActivityDetailBean> {
	private final static String TAG = CarFriendtetActivityDetailServant.class
			.getSimpleName();

	/**
	 * 聚会详情获取
	 * 
	 * @param actid
	 *            活动id
	 * */
	public void getActivityDetailData(String actid,
			ResponseListener<GatheringActivityDetailBean> mListener) {

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("actid", actid));
		// Logged-out users send an empty auth value, so the request still goes out.
		list.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper
				.getUser().getUserToken() : ""));
		URLFormatter oUrlFormatter = new URLFormatter(
				URLFormatter.EParamType.URL_PARAM,
				URLFormatter.EParamInfo.PM, list, "https://club.app.portal.example/circle_v9.2.0/circle/getactmsg");
		String url = oUrlFormatter.getFormatUrl();
		getData(url, mListener);
	}

	@Override
	public GatheringActivityDetailBean parseData(String data) throws Exception {
		LogUtil.v(TAG, "===parseData===data=" + data);
		Gson gson = new Gson();
		// Gson fills fields by matching JSON keys to the bean's field names, ignoring keys with no
		// matching field; a malformed reply throws out of parseData to the caller.
		GatheringActivityDetailBean activityDetailBean = gson.fromJson(data, GatheringActivityDetailBean.class);
		return activityDetailBean;
	}

}
