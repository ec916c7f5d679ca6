/*
 * Posts cyhId and the user's token to a URL the caller supplies, and keeps only the message text
 * of the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushAllChildNotiServant extends BaseServant<Result<String>>{

private String cyhId;

    public PushAllChildNotiServant(String cyhId){
        this.cyhId = cyhId;
    }

	public Map<String, String> getPostParams() {
		Map<String, String> postparamsMap = new HashMap<String, String>();
		// When no user is stored, the token is sent as an empty string.
		String token = "";
		if (UserHelper.getUser() != null) {
			token = UserHelper.getUser().getUserToken();
		}
		postparamsMap.put("_appid", "app.android");
		postparamsMap.put("cyhId", cyhId);
		postparamsMap.put("uc_ticket",token);
		return SignHelper.makePostParamsWithTimeStamp(postparamsMap);
	}

	/**
	 * The first argument goes to getData as the request URL. The method is set to 1 through
	 * setMethod before getData runs, instead of through a getMethod override.
	 */
	public void getRequestParams(String params, ResponseListener<Result<String>> responseListener) {
		// POST
		setMethod(1);
		getData(params, responseListener);
	}

	@Override
	public Result<String> parseData(String jsonTxt) throws Exception {
		// returncode is not read, so an error reply still yields a Result that holds just its
		// message.
		Result<String> result = new Result<String>();
		JSONObject json = new JSONObject(jsonTxt);
		String message = json.optString("message");
		result.message = message;
		return result;
	}

}
