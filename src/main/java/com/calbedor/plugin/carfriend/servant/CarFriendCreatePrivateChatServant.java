/*
 * Asks the chat service to open a one-to-one chat with another member and reports whether that
 * worked. getRequestParams stores the target id, and getPostParams reads it later when it builds
 * the form fields, so the request method must be called first.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendCreatePrivateChatServant extends BaseServant<Boolean> {
	private String targetUserId;
	
	
	public void getRequestParams(String targetUserId, ResponseListener<Boolean> listener){
		this.targetUserId = targetUserId;
		String url = "https://chat.api.carportal.example/c1/s1/api/addSingleChat";
		super.getData(url, listener);
	}
	
	public Map<String, String> getPostParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("_appid", "app.android"));
		paramList.add(new BasicNameValuePair("targetMemberId", targetUserId));
		// A signed-out user sends an empty ticket.
		paramList.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin()?UserHelper.getUser().getUserToken():""));
        
        Map<String, String> params = SignHelper.makePostParamsWithTimeStamp(paramList);		
        return params;
	}

	@Override
	public Boolean parseData(String jsonTxt) throws Exception {
		JSONObject dataResult = new JSONObject(jsonTxt);
		
		// A missing returncode reads as 0 and so counts as success; any other code gives false.
		int returnCode = dataResult.optInt("returncode");				
		if(returnCode == 0){
			return true;
		}else {
			return false;
		}
	}

	

	public int getMethod() {
		return 1;
	}
	
	

}
