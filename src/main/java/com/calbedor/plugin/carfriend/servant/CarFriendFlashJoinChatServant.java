/*
 * Requests to join a flash chat room by POSTing the target id and type, the user's ticket and
 * member id, and optionally a city id. It then maps the server's result object into a
 * CFFlashRoomBean. The caller sets the target and the location options through getRequestParams,
 * and the base class later calls getPostParams and parseData, which read and write the same
 * fields. getPostParams fills cityId in place when it is empty, so getCityId reports the resolved
 * city after a request until clearCityId empties it again.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CFFlashRoomBean;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendFlashJoinChatServant extends BaseServant<CFFlashRoomBean> {
	/**
	 * Holds the whole raw response when returncode is non-zero; it stays "" otherwise and is not
	 * reset by a later successful request.
	 */
	private String errorMsg = "";
	private int targetId;
	private int targetType;
	/**
	 * parseData sets this to 1 before the JSON is read, so it is 1 even when parsing then throws.
	 */
	private int requestStatus = 0; //0-未请求，1-已返回数据
	private String cityId;
	private boolean isOpenLocation = false;
	
	/**
	 * Turns location on with an empty city, so getPostParams works out the city itself.
	 */
	public void getRequestParams(int targetId,int targetType,ResponseListener<CFFlashRoomBean> listener){
		this.getRequestParams(targetId,targetType,true,"",listener);
	}
	
	public void getRequestParams(int targetId,int targetType,boolean isOpenLocation,String cityId,ResponseListener<CFFlashRoomBean> listener){
		this.targetId = targetId;
		this.targetType = targetType;
		this.isOpenLocation = isOpenLocation;
		this.cityId = cityId;
		setPriority(AHBaseServant.AHPriority.HIGH);
		getData("https://im.example/c1/s1/api/join",listener);
		requestStatus = 0;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	public int getRequestStatus(){
		return requestStatus;
	}

	/**
	 * Returns "" whenever location is off, whatever cityId holds.
	 */
	public String getCityId(){
		if(isOpenLocation)
			return cityId;
		else
			return "";
	}
	
	public void clearCityId() {
		cityId = "";
	}
	
	@Override
	public Map<String, String> getPostParams() {
		// Stays "" when there is no user or the user id is 0, so the server receives an empty
		// currentMemberId.
		String currentMemberId = "";
		if (UserHelper.getUser() != null && UserHelper.getUser().getUserId() != 0){
			currentMemberId = String.valueOf(UserHelper.getUser().getUserId());
		}

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("targetId", String.valueOf(targetId)));
		params.add(new BasicNameValuePair("targetType", String.valueOf(targetType)));
		// Falls back to the shared Constant token when no one is logged in.
		params.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : Constant.user_token));
		params.add(new BasicNameValuePair("currentMemberId", currentMemberId));
		if (isOpenLocation) {
			// The city is chosen in this order: the caller's value, then the location helper's
			// current city, then the RongYun registration city, then "0". Each step runs only if
			// the steps before it left cityId empty, and the result is written back to the field.
			if(TextUtils.isEmpty(cityId))
				cityId = LocationHelper.getInstance().getCurrentCityId(false);
			if(TextUtils.isEmpty(cityId)){
				cityId = String.valueOf(RongYunSendMessageHelper.getRegCityId());
			}
			if(TextUtils.isEmpty(cityId)){
				cityId = "0";
			}
			
			params.add(new BasicNameValuePair("cityId", cityId));
		}
		
		return SignHelper.makePostParamsWithTimeStamp(params);
	}

	@Override
	public CFFlashRoomBean parseData(String data) throws Exception {
		requestStatus = 1;
		CFFlashRoomBean entity = new CFFlashRoomBean();
		JSONObject rootObj = new JSONObject(data);
		
		// optInt gives 0 when returncode is missing, so a response without it is treated as
		// success.
		int returncode = rootObj.optInt("returncode");
		if(0 != returncode){
			errorMsg = data;
		}
		// Fields missing from result fall back to "" from optString and 0 from optInt; without a
		// result key the bean keeps its defaults.
		if(rootObj.has("result")){
			JSONObject result = rootObj.optJSONObject("result");
			entity.setRyRoomId(result.optString("ryRoomId"));
			entity.setRoomId(result.optInt("roomId"));
			entity.setChatId(result.optInt("chatId"));
			entity.setTitle(result.optString("title"));
			entity.setRole(result.optInt("role"));
			entity.setIsNewMember(result.optInt("isNewMember"));
			entity.setTargetId(result.optString("targetId"));
			entity.setTargetType(result.optString("targetType"));
			entity.setPart(result.optInt("part"));
		}

		return entity;
	}
	
	@Override
	public int getMethod() {
		return 1; // POST
	}
}
