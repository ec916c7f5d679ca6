/*
 * Posts the user's phone and a circle id to get the user's status in that circle, returned as text
 * in CommonResultEntity's message. getRequestParams stores both values in fields before calling
 * getData. getPostParams builds the signed body from those fields, so they must be set first.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取用户遇车友会状态
 */
public class GetUserStatusServant extends BaseServant<CommonResultEntity> {

	private String phone;

	private String circleId;

	public void getRequestParams(String phone, String cricleId, ResponseListener<CommonResultEntity> responseliener) {
		this.phone = phone;
		this.circleId = cricleId;
		getData(UrlConstant.GET_USER_STATUS, responseliener);
	}

	// 1: POST
	public int getMethod() {
		return 1;
	}

	public Map<String, String> getPostParams() {
		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		rparams.add(new BasicNameValuePair("pm", "2"));
		// The token goes under uc_ticket and is empty when no user is logged in.
		rparams.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		rparams.add(new BasicNameValuePair("phone", phone));
		rparams.add(new BasicNameValuePair("circleid", circleId));
		// The parameter list is handed to SignHelper, whose returned map becomes the POST
		// parameters.
		return SignHelper.makePostParamsWithTimeStamp(rparams);
	}

	@Override
	public CommonResultEntity parseData(String jsonText) throws Exception {
		CommonResultEntity statusEntity = new CommonResultEntity();
		JSONObject rootObj = new JSONObject(jsonText);
		if (rootObj.has("result")) {
			JSONObject resultObj = rootObj.optJSONObject("result");
			if (resultObj.has("userstatus")) {
				// The integer status is stored as decimal text, so 3 becomes "3". When result or
				// userstatus is missing, the message is left as the entity's default.
				statusEntity.setMessage(String.valueOf(resultObj.optInt("userstatus")));
			}
		}
		return statusEntity;
	}
}
