/*
 * Fetches the custom-service information for a circle target, identified by a target id and type,
 * along with a city id. getRequestParams picks the user's chosen city, falling back to the current
 * location city, formats the URL and calls getData. parseData deserialises the reply with Gson
 * into a Result wrapper and returns the CircleServiceBean it holds.
 */
package com.calbedor.plugin.carfriend.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleServiceBean;
import com.calbedor.plugin.carfriend.bean.Result;
import com.calbedor.plugin.carfriend.constant.UrlConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取车友圈服务信息
 * 
 */
public class CarFriendCircleServiceServant extends BaseServant<CircleServiceBean> {

	public CarFriendCircleServiceServant() {

	}

	public void getRequestParams(final Context context, String targetId,
			final String targetType, final ResponseListener<CircleServiceBean> listener) {
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("t", targetType));
		urlParams.add(new BasicNameValuePair("tid", targetId));
		// 未选城市时使用当前定位城市
		String cityId = LocationHelper.getInstance().getChoseCityId();
		// An empty chosen city id or "0" is treated as no choice, and the current location's city
		// id is sent instead.
		if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
			cityId = LocationHelper.getInstance().getCurrentCityId(true);
		}
		urlParams.add(new BasicNameValuePair("cityid", cityId));
		// The PM_V parameter mode is given to URLFormatter together with the t, tid and cityid
		// pairs.
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, urlParams, UrlConstant.CIRCLE_CUSTOM_SERVICE_URL);
		String urlServantSend = formatter.getFormatUrl();

		this.getData(urlServantSend, listener);
	}

	@Override
	public CircleServiceBean parseData(String json) throws Exception {
		LogUtil.d("gaierlin", "CarFriendCircleServiceServant json->" + json);
		CircleServiceBean result = null;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full generic type, so Gson builds the inner
		// result as a CircleServiceBean rather than a generic map.
		Type type = new TypeToken<Result<CircleServiceBean>>() {
		}.getType();
		Result<CircleServiceBean> data = gson.fromJson(json, type);
		// The method returns null when Gson yields null, as it does for empty input, so callers
		// must handle a null bean.
		if (data != null) {
			result = data.getResult();
		}
		return result;
	}
}
