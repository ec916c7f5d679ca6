/*
 * Asks the chat service to lift a blacklist entry of the given type for one or more members of a
 * chat. getRequestParams stores the chat id, type and member ids for getPostParams. getPostParams
 * adds the app id and user ticket and passes the map to SignHelper.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarFriendFastChatCancelBlackServant extends BaseServant<CommonResultEntity> {
	private int mBlackType;
	private String mChatId;
	private String memberIds;

	public void getRequestParams(String chatId, int blackType, String strMemberIds, ResponseListener<CommonResultEntity> listener) {
		this.memberIds = strMemberIds;
		this.mChatId = chatId;
		this.mBlackType = blackType;
		String url = "https://chat.api.carportal.example/c1/s1/api/cancelBlackList";
		super.getData(url, listener);
	}

	public int getMethod() {
		return 1;
	}

	public Map<String, String> getPostParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_appid", "app.android");
		params.put("chatId", mChatId);
		params.put("blackType", String.valueOf(mBlackType));
		params.put("strMemberIds", memberIds);
		// Signed-out users send an empty ticket.
		params.put("uc_ticket", UserHelper.getUser() != null ? UserHelper.getUser().getUserToken() : "");

		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws Exception {
		JSONObject root = new JSONObject(jsonTxt);
		CommonResultEntity entity = new CommonResultEntity();
		// The code is read from the key returnCode; if that key is absent the result code is 0 and
		// the message is empty.
		entity.setReturnCode(root.optInt("returnCode"));
		entity.setMessage(root.optString("message"));
		return entity;
	}

}
