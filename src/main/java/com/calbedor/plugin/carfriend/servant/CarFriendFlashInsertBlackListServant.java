/*
 * Puts a member on a chat blacklist with a given type, duration option and room. getRequestParams
 * stores these in fields before sending. getPostParams later builds the form from them, adds the
 * app id and user ticket, and signs it through SignHelper. parseData reads the return code and
 * message from the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendFlashInsertBlackListServant extends BaseServant<CommonResultEntity>{

	private String chatId;
	private String mMemberId;
	/**
	 * Sent as enumId; its value is passed through unchanged.
	 */
	private int mBlackTime;
	private String mRoomId;
	private int mBlackType;
	
	public void getRequestParams(String chatId, String memberId, int blackType,
			int blackTime, String roomId, ResponseListener<CommonResultEntity> listener) {
		this.chatId = chatId;
		this.mMemberId = memberId;
		this.mBlackTime = blackTime;
		this.mRoomId = roomId;
		this.mBlackType = blackType;
		
		String url = "https://chat.api.carportal.example/c1/s1/api/setBlackList";
		super.getData(url, listener);
		// Logs only the fixed endpoint; the member and chat ids go in the body.
		LogUtil.d("devlog", "CarFriendFlashInsertBlackListServant url = " + url);
	}
	
	public Map<String, String> getPostParams() {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		paramList.add(new BasicNameValuePair("_appid", "app.android"));
		
		paramList.add(new BasicNameValuePair("chatId", chatId));
		paramList.add(new BasicNameValuePair("memberId", mMemberId));
		paramList.add(new BasicNameValuePair("blackType", String.valueOf(mBlackType)));
		paramList.add(new BasicNameValuePair("enumId", String.valueOf(mBlackTime)));
		paramList.add(new BasicNameValuePair("roomId", mRoomId));
		// Signed-out users send an empty ticket.
		paramList.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin()?UserHelper.getUser().getUserToken():""));
        
        Map<String, String> params = SignHelper.makePostParamsWithTimeStamp(paramList);		
        return params;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws Exception {
		CommonResultEntity retdata = new CommonResultEntity();
		JSONObject dataResult = new JSONObject(jsonTxt); 
		
		// Both returncode and message are required: getString throws if either is missing, and the
		// exception reaches the caller. The code text is converted by NumberFormatUtil.parseInt.
		retdata.setReturnCode(NumberFormatUtil.parseInt(dataResult.getString("returncode")));
		retdata.setMessage(dataResult.getString("message"));
		return retdata;
	}

	

	public int getMethod() {
		return 1;
	}
	
	

}
