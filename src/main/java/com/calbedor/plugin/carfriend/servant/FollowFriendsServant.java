/*
 * Follows another user by posting a signed form and reads back the return code and message.
 * addFriends stores the target id in a field and then calls getData; getPostParams reads that
 * field, so one instance holds one target at a time.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowFriendsServant extends
		BaseServant<CommonResultEntity> {
	String auth = "";
	/**
	 * Written by addFriends and read by getPostParams.
	 */
	String otheruserid = "";

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity entity = new CommonResultEntity();

		try {
			JSONObject root = new JSONObject(jsonTxt);
			// A missing returncode or message throws JSONException, rethrown as ApiException
			// -20002; a returncode that is not an integer throws NumberFormatException, which is
			// not caught here.
			entity.setReturnCode(Integer.parseInt(root.getString("returncode")));
			entity.setMessage(root.getString("message"));
			return entity;
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	/**
	 * Always returns 1, the same POST value the other servants pass to setMethod.
	 */
	public int getMethod() {
		return 1; // POST
	}

	public void addFriends(String otheruserid, ResponseListener<CommonResultEntity> responseListener) {
		this.otheruserid = otheruserid;
		getData("https://i.api.carclub.example/api/Relations/Follow", responseListener);
	}

	public Map<String, String> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app"));
		// Assumes a logged-in user, as getUser() is used without a null check.
		params.add(new BasicNameValuePair("authorization", UserHelper.getUser()
				.getUserToken()));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		params.add(new BasicNameValuePair("otheruserid", otheruserid + ""));

		return SignHelper.makePostParamsWithTimeStamp(params);
	}
}
