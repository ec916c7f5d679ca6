/*
 * Asks the server whether the current user is already in the group for a given city and series,
 * and returns the integer result from the reply. The parameters are signed. A timestamp is added
 * first, then _sign is computed over everything before it and appended last, before URLFormatter
 * builds the URL for getData.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetIsSingUpedServant extends BaseServant<Integer> {

	public void getRequestParams(String cityId, String seriesId, ResponseListener<Integer> responseListener) {

		List<NameValuePair> rparams = new LinkedList<NameValuePair>();

		String memberId = "";
		String mauth = "";

		// This checks for a user object rather than isLogin. Without a user, memberid and auth are
		// sent as empty strings.
		if (UserHelper.getUser() != null) {
			memberId = String.valueOf(UserHelper.getUser().getUserId());
			mauth = UserHelper.getUser().getUserToken();
		}

		rparams.add(new BasicNameValuePair("pm", "2"));
		rparams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		rparams.add(new BasicNameValuePair("cityid", cityId));
		rparams.add(new BasicNameValuePair("seriesid", seriesId));
		rparams.add(new BasicNameValuePair("memberid", memberId));
		rparams.add(new BasicNameValuePair("auth", mauth));
		rparams.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
		// The timestamp is already in the list when the signature is computed, so the signature
		// covers it. The argument is evaluated before add runs, so _sign itself is not in the list
		// it is computed from.
		rparams.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(rparams)));

		URLFormatter formater =
			new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, rparams, "https://club.service.example/circle_v9.2.0/circle/isingroup");

		getData(formater.getFormatUrl(), responseListener);
	}

	@Override
	public Integer parseData(String jsonText) throws Exception {
		JSONObject json = new JSONObject(jsonText);
		// optInt returns 0 when result is missing or not numeric, so 0 is also what the caller
		// sees for such a reply.
		return json.optInt("result");
	}

}
