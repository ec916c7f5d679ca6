/*
 * Requests the detail record of one car-friend circle and maps the reply into a
 * CarFriendDetailInfoBean. getCarFriendDetailData sends the encoded circle id, the current user id
 * and the client version as URL parameters to the detail endpoint through getData. parseData
 * copies the circle's scalar fields from "result", keeps at most three member head images, and
 * builds the member list from "userlist".
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendDetailInfoBean;
import com.calbedor.plugin.carfriend.bean.CarFriendDetailInfoUserBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取圈详细信息
 *
 */
public class CarFriendCircleMessageServant extends BaseServant<CarFriendDetailInfoBean>{

	public CarFriendCircleMessageServant() {
		
	}
	
	/**
	 * 
	 * @param encodeCircleId
	 * @param listener
	 */
	public void getCarFriendDetailData(String encodeCircleId, ResponseListener<CarFriendDetailInfoBean> listener) {
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		// The user id is sent as 0 when nobody is logged in, so the request is still made for
		// anonymous users.
		list.add(new BasicNameValuePair("userid",String.valueOf(UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0)));
		list.add(new BasicNameValuePair("circleid",encodeCircleId));
		list.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
		// The PM parameter mode and UrlConstant.CARFRIEND_DETAIL_URL decide the final URL; only
		// the three listed pairs are supplied here.
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, list, UrlConstant.CARFRIEND_DETAIL_URL);
		getData(formatter.getFormatUrl(), listener);
	}

	@Override
	public CarFriendDetailInfoBean parseData(String json) throws Exception {
		// A bean is always returned; if the reply has no "result", every field stays at the bean's
		// initial value and no lists are set.
		CarFriendDetailInfoBean carFriendGroup= new CarFriendDetailInfoBean();
		JSONObject jsonObj = new JSONObject(json);
		if (jsonObj.has("result")) {
			JSONObject resultObj = jsonObj.optJSONObject("result");
			// Absent keys fall back to optInt's 0 and optString's empty string instead of failing
			// the parse.
			carFriendGroup.setCircleId(resultObj.optInt("circleid"));
			carFriendGroup.setCircleName(resultObj.optString("circlename"));
			carFriendGroup.setCircleInfo(resultObj.optString("circleinfo"));
			carFriendGroup.setUserCount(resultObj.optInt("usercount"));
			carFriendGroup.setMaxUserCount(resultObj.optInt("maxusercount"));
			carFriendGroup.setCirclePic(resultObj.optString("circlepic"));
			carFriendGroup.setProvinceId(resultObj.optInt("provinceid"));
			carFriendGroup.setCityId(resultObj.optInt("cityid"));
			carFriendGroup.setCityName(resultObj.optString("cityname"));
			carFriendGroup.setActivenNum(resultObj.optInt("activennum"));
			carFriendGroup.setCreateTime(resultObj.optString("createtime"));
			carFriendGroup.setLastUpdateTime(resultObj.optString("lastupdatetime"));
			carFriendGroup.setCyhState(resultObj.optInt("cyhstate"));
			carFriendGroup.setBbsId(resultObj.optInt("bbsid"));
			carFriendGroup.setBbsName(resultObj.optString("bbsname"));
			carFriendGroup.setBbsType(resultObj.optString("bbstype"));
			carFriendGroup.setOwnerId(resultObj.optInt("ownerid"));
			carFriendGroup.setRole(resultObj.optInt("role"));
			carFriendGroup.setUserState(resultObj.optInt("userstate"));
			carFriendGroup.setInviteUserId(resultObj.optInt("inviteuserid"));
			carFriendGroup.setInviteUserName(resultObj.optString("inviteusername"));
			carFriendGroup.setJoinCheck(resultObj.optInt("joincheck"));
			carFriendGroup.setAuthentic(resultObj.optInt("authentic"));
			carFriendGroup.setSeriesName(resultObj.optString("seriesname"));
			
			//只取前三个车友头像
			List<String> headimgs = new ArrayList<String>(3);
			if(resultObj.has("headimgs")){
				JSONArray headimgObj = resultObj.optJSONArray("headimgs");
				// Math.min caps the count: five head images keep the first three, two keep both,
				// and an empty array leaves the list empty.
				int size = Math.min(headimgObj.length(), 3);
				for (int i = 0; i < size; i++) {
					headimgs.add(headimgObj.optString(i)) ;
				}
			}
			// When "result" is present the head image and user lists are always set, possibly
			// empty, so callers reading them after a successful parse get lists rather than null.
			carFriendGroup.setHeadImages(headimgs);
			
			//车友信息列表 userid  username  userpic  role  isowner
			List<CarFriendDetailInfoUserBean> userBeans = new ArrayList<CarFriendDetailInfoUserBean>();
			if (resultObj.has("userlist")) {
				JSONArray userArray = resultObj.optJSONArray("userlist");
				// Members are mapped in the server's order; absent fields in an entry default to 0
				// or empty string.
				int size = userArray.length();
				for (int i = 0; i < size; i++) {
					CarFriendDetailInfoUserBean userbean = new CarFriendDetailInfoUserBean();
					JSONObject userObj = userArray.optJSONObject(i);
					userbean.setUserId(userObj.optInt("userid"));
					userbean.setUserName(userObj.optString("username"));
					userbean.setUserPic(userObj.optString("userpic"));
					userbean.setRole(userObj.optInt("role"));
					userbean.setIsOwner(userObj.optInt("isowner"));
					userBeans.add(userbean);
				}
			}
			carFriendGroup.setUserList(userBeans);
		}
		return carFriendGroup;
	}
		
}
