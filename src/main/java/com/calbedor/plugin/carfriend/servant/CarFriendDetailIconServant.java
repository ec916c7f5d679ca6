/*
 * Looks up a cover image URL for a fast chat room, a circle or a subscription account. Each
 * request method resets two flags that record which kind was asked for, and parseData reads them
 * to pick the result field. One instance should therefore carry one request at a time, or a reply
 * may be read with the wrong field.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendDetailIconServant extends BaseServant<String>{
	private boolean isFastChatRoom = false;
	private boolean isSubscribe = false;
	
	/**
	 * Returns without a request and without calling the listener when the id the chosen mode needs
	 * is empty; the flags have already been updated by then.
	 */
	public void getRequestParam(boolean isFastChat, String ryId, String rId, ResponseListener<String> listener) {
		isFastChatRoom = isFastChat;
		isSubscribe = false;
		String uc_ticket = "";
		String userId = "";
		// Token and user id are sent only when both a user and a token exist; otherwise both go
		// out empty.
		if (UserHelper.getUser() != null && UserHelper.getUser().getUserToken() != null) {
			uc_ticket = UserHelper.getUser().getUserToken();
			userId = String.valueOf(UserHelper.getUser().getUserId());
		}
		
		String url;
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		if(isFastChatRoom){
			if(TextUtils.isEmpty(rId)){
				return;
			}
			params.add(new BasicNameValuePair("auth", uc_ticket));
			params.add(new BasicNameValuePair("uid", userId));
			params.add(new BasicNameValuePair("rid", rId));
			URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.GET_CAR_FRIEND_FASTCHAT_INFO);
			url = formatter.getFormatUrl();
		}else{
			if(TextUtils.isEmpty(ryId)){
				return;
			}
			params.add(new BasicNameValuePair("userid",userId));
			params.add(new BasicNameValuePair("circleid", ryId));
			URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params, UrlConstant.CARFRIEND_DETAIL_URL);
			url = formatter.getFormatUrl();
		}
		getData(url, listener);
	}

	/**
	 * Unlike getRequestParam, this method does not check the account id for empty and sends no
	 * auth token.
	 */
	public void getSubscribeIcon(String accountId, ResponseListener<String> listener){
		String url;
		isSubscribe = true;
		isFastChatRoom = false;
		String userId = "";
		if (UserHelper.getUser() != null) {
			userId = String.valueOf(UserHelper.getUser().getUserId());
		}
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", userId));
		params.add(new BasicNameValuePair("aid", accountId));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params, UrlConstant.CARFRIEND_SUBSCRIBE_URL);
		url = formatter.getFormatUrl();
		getData(url, listener);
	}
	
	@Override
	public String parseData(String jsonTxt) throws Exception {
		String iconUrl = "";
		JSONObject root = new JSONObject(jsonTxt);
		// A reply without result yields an empty string; fast chat rooms and subscriptions read
		// coverimg, circles read circlepic.
		if (root.has("result")) {
			JSONObject obj = root.optJSONObject("result");
			if(isFastChatRoom) {
				iconUrl = obj.optString("coverimg", "");
			}else if(isSubscribe){
				iconUrl = obj.optString("coverimg");
			}else {
				iconUrl = obj.optString("circlepic", "");
			}
		}
		return iconUrl;
	}

}
