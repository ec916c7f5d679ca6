/*
 * Cancels one member account: getRequestParams stores the account id and hands a fixed endpoint to
 * getData, getPostParams builds the form body from that stored id, and parseData reads the reply's
 * return code and message. The id is shared state, so the body carries the id from the latest
 * getRequestParams call and is null before any call.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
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
import org.json.JSONObject;

/**
 * 取消订阅
 *
 */
public class CarFriendUnsubscribeServant extends BaseServant<CommonResultEntity> {
	private String accountId;
	
	public void getRequestParams(String accountId, ResponseListener<CommonResultEntity> listener) {
		this.accountId = accountId;
		String url = "https://chat.api.portal.example/c1/s1/api/cancelMemberAccount";
		getData(url, listener);
	}
	
	
	public Map<String, String> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid",
                "app.android"));
        params.add(new BasicNameValuePair("accountId", accountId));
        params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        // When no user is logged in, uc_ticket is sent as an empty string rather than left out.
        params.add(new BasicNameValuePair("uc_ticket",
                UserHelper.isLogin() ?
                        UserHelper.getUser().getUserToken() : ""));
        
		return SignHelper.makePostParamsWithTimeStamp(params);
	}
    
	
	@Override
	public CommonResultEntity parseData(String jsonTxt) throws Exception {
		CommonResultEntity bean = new CommonResultEntity();
		JSONObject json = new JSONObject(jsonTxt);
		// optInt and optString give 0 and "" for absent keys, so a reply without returncode reads
		// as code 0.
		bean.setReturnCode(json.optInt("returncode"));
		bean.setMessage(json.optString("message"));		
		return bean;
	}
	
    public int getMethod() {
		return 1;
    }
}
