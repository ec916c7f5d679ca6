/*
 * Builds a signed GET URL that asks for one user's profile and parses the reply's result object
 * into a UserInfo. setAuthorId must be called before getUserInfo to send a nonzero topauid, since
 * the field starts at 0. The logged-in user's id and token are read while the URL is built; with
 * no user, both are added as null values.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.UserInfo;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description: 用户servant
 *
 */
public class UserInfoServant  extends BaseServant<UserInfo> {
	private static final String TAG = UserInfoServant.class.getSimpleName();
	private int _id;

	public int getAuthorId() {

		return _id;
	}

	public void setAuthorId(int _id) {
		this._id = _id;
	}

	public void getUserInfo(String tid, ResponseListener<UserInfo> listener) {

		List<NameValuePair> paramList = new LinkedList<NameValuePair>();
		String uid = null;
		String au = null;
		if (UserHelper.getUser() != null) {
			uid = UserHelper.getUser().getUserId() + "";
			au = UserHelper.getUser().getUserToken();
		}
		paramList.add(new BasicNameValuePair("u", uid));
		paramList.add(new BasicNameValuePair("au",au));
		paramList.add(new BasicNameValuePair("p", 1 + ""));
		paramList.add(new BasicNameValuePair("s", 20 + ""));
		// Concatenating with an empty string turns a null tid into the text null.
		paramList.add(new BasicNameValuePair("tid", tid + ""));
		paramList.add(new BasicNameValuePair("topauid",String.valueOf(this._id)));// 发布帖子的authid
		paramList.add(new BasicNameValuePair("fc", 0 + ""));

		paramList.add(0, new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		// Both inserts go to index 0, so pm ends up first and v second, ahead of u.
		paramList.add(0, new BasicNameValuePair("pm", "2"));

		final String stamp = TimeStampHelper.getTimeStamp();
		paramList.add(new BasicNameValuePair("_timestamp", stamp));

		// The timestamp is appended before signing so the sign covers it; _sign itself is appended
		// afterward and is not part of its own input.
		final String _sign = SignHelper.getInterfaceSign(paramList);
		paramList.add(new BasicNameValuePair("_sign", _sign));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
												  URLFormatter.EParamInfo.NULL,
												  paramList, "https://mobile.example/user_v8.3.5/User/GetUserInfo.ashx");
		getData(formatter.getFormatUrl(), listener);
	}

	@Override
	public UserInfo parseData(String str) throws Exception {
		UserInfo result = new UserInfo();
		// getJSONObject throws when result is missing, and that exception leaves parseData; the
		// fields below fall back to 0 or an empty string instead.
		JSONObject jo = (new JSONObject(str)).getJSONObject("result");
		result.setUserId(jo.optInt("userid"));
		result.setUserName(jo.optString("name"));
		// fanscount is read as a number, so a missing value becomes the text 0, while focuscount
		// is read as a string and becomes empty.
		result.setFuns_num(jo.optInt("fanscount") + "");
		result.setFollow_num(jo.optString("focuscount"));
		result.setUserImgUrl(jo.optString("minpic"));
		result.setFlag(jo.optInt("flag"));
		return result;
	}
}
