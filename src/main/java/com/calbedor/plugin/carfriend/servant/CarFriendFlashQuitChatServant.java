/*
 * Asks the server to remove the user from a chat room by POSTing the room id and the user's
 * ticket, and turns the reply into a CommonResultEntity holding returncode and message.
 * getRequestParams stores the room id that getPostParams reads later. A private checker validates
 * the raw reply first and rejects it with code -1 when it is not valid JSON, has no returncode or
 * has no message.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.dns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendFlashQuitChatServant extends BaseServant<CommonResultEntity> {
	private String mRoomId;
	
	public void getRequestParams(String roomId,ResponseListener<CommonResultEntity> listener){
		this.mRoomId = roomId;
		getData("https://im.example/c1/s1/api/QuitRoom",listener);
	}
	
	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("roomId", mRoomId));
		// An empty ticket is sent when no one is logged in.
		params.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public CommonResultEntity parseData(String data) throws Exception {
		CommonResultEntity entity = new CommonResultEntity();
		JSONObject rootObj = new JSONObject(data);
		// Missing keys give returncode 0 and message "" here rather than failing; rejection of
		// such replies is left to the checker.
		int returnCode = rootObj.optInt("returncode");
		String message = rootObj.optString("message");
		entity.setReturnCode(returnCode);
		entity.setMessage(message);

		return entity;
	}
	
	@Override
	public int getMethod() {
		return 1; // POST
	}

	@Override
	public IDataChecker getDataChecker() {
		return new QuitChatJsonChecker();
	}

	/**
	 * getInt and getString throw JSONException when a key is absent or cannot be converted, and
	 * the catch turns that into a failed result with -1 and the exception message. For example,
	 * {"returncode":0} with no message is rejected.
	 */
	private static class QuitChatJsonChecker implements IDataChecker {
		@Override
		public CheckerResult checkData(String data) {
			LogUtil.i("json", "check data in checker");
			CheckerResult result = null;
			try {
				JSONObject json = new JSONObject(data);
				if (!json.has("returncode")) {
					LogUtil.w("json", "no returncode");
					result = new CheckerResult(false, -1, "data has no 'returncode' param!");
				} else {
					int returncode = json.getInt("returncode");
					String message = json.getString("message");
					result = new CheckerResult(true, returncode, message);
				}
			} catch (JSONException e) {
				LogUtil.e("json", "null", e);
				e.printStackTrace();
				result = new CheckerResult(false, -1, e.getMessage());
			}
			return result;
		}
	}
}
