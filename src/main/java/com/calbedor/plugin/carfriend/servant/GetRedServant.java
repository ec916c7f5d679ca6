/*
 * Posts a red-packet claim, per the class comment, and returns the reply code, message and result
 * text. getRequestParams stores the three values in fields before calling getData. getPostParams
 * builds the body from those fields, so they must be set before the body is requested.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.Result;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点红包接口
 */
public class GetRedServant extends BaseServant<Result<String>> {

	private String userid;

	private String redid;

	private String daytime;

	public void getRequestParams(String userid, String redid, String daytime, ResponseListener<Result<String>> responseListener) {

		this.userid = userid;
		this.redid = redid;
		this.daytime = daytime;

		getData("https://city.service.example/autocity_activity/chatred/getred", responseListener);

	}

	// 1: POST
	public int getMethod() {
		// Returns 1, which the comment marks as POST.
		return 1;
	}

	public Map<String, String> getPostParams() {
		// A TreeMap keeps the keys in alphabetical order: au, daytime, fromtype, redid. fromtype
		// is always 1.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("au", userid);
		params.put("fromtype", "1");
		params.put("redid", redid);
		params.put("daytime", daytime);
		return params;
	}

	@Override
	public Result<String> parseData(String jsonTxt) {
		Result<String> result = new Result<String>();
		// Malformed JSON is printed and swallowed. The Result is still returned, holding only the
		// fields set before the failure, or none if the text does not parse at all.
		try {
			JSONObject json = new JSONObject(jsonTxt);
			result.returncode = json.optInt("returncode");
			result.message = json.optString("message");
			result.result = json.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
