/*
 * One servant serves three list kinds, chosen by type: hot circles (2), same-series circles nearby
 * (20) and recommended users (22). getRequestParams stores the type in mType and picks one of
 * three endpoints. parseData reads mType to decide how each entry is mapped, so the parse depends
 * on the type from the latest request made on this instance. Recommended users are carried in
 * CarFriendCircleBean fields, with user data placed in circle-named setters.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetInterestCircleListServant extends BaseServant<ListDataResult<CarFriendCircleBean>> {

	public static final int HOT_CIRCLES = 2;// 热门车友会

	public static final int SAME_SERIES_CIRCLE = 20;// 附近同车系车友会

	public static final int RECOMMEND_USER = 22;// 热门达人

	/**
	 * Links the request to its parse. If getRequestParams is called again on the same instance
	 * before an earlier reply is parsed, that reply is mapped using the newer type.
	 */
	private int mType;

	/**
	 * @param type
	 *            请求类型:2：热门车友会，20当前地区同车系车圈，22推荐用户
	 */
	public void getRequestParams(int type, int p, String s, ResponseListener<ListDataResult<CarFriendCircleBean>> responseListener) {
		mType = type;
		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		rparams.add(new BasicNameValuePair("ut", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		rparams.add(new BasicNameValuePair("p", String.valueOf(p)));
		rparams.add(new BasicNameValuePair("s", s));
		// formater stays null for any type other than the three constants.
		URLFormatter formater = null;
		if (type == SAME_SERIES_CIRCLE) { // 附近同车系
			formater =
				new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, rparams, UrlConstant.GET_SAME_SERIES_CIRCLE_LIST);
		} else if (type == HOT_CIRCLES) {// 热门
			formater = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, rparams, UrlConstant.GET_HOT_CIRCLE_LIST);
		} else if (type == RECOMMEND_USER) { // 推荐用户
			formater =
				new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, rparams, UrlConstant.GET_RECOMMEND_USER_LIST);
		}
		// For an unknown type, for example 5, no branch matches and getData receives an empty URL;
		// what happens then is up to BaseServant.
		getData(formater == null ? "" : formater.getFormatUrl(), responseListener);
	}

	@Override
	public ListDataResult<CarFriendCircleBean> parseData(String jsonText) throws Exception {
		ListDataResult<CarFriendCircleBean> ret = new ListDataResult<CarFriendCircleBean>();
		JSONObject root = new JSONObject(jsonText);
		if (root.has("result")) {
			JSONObject result = root.optJSONObject("result");
			if (result.has("pageindex")) {
				ret.setPageIndex(result.optInt("pageindex"));
			}
			if (result.has("pagecount")) {
				ret.setPageCount(result.optInt("pagecount"));
			}
			if (result.has("rowcount")) {
				ret.setRowCount(result.optInt("rowcount"));
			}
			if (result.has("list")) {
				JSONArray jsonArray = result.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					CarFriendCircleBean bean = new CarFriendCircleBean();
					// Both circle kinds share one mapping. It includes lastupdatetime and ownerid,
					// and joincheck goes to the join type.
					if (mType == SAME_SERIES_CIRCLE || mType == HOT_CIRCLES) { // 附近/周边同车系车友会  和 热门车友会
						bean.setCricleId(obj.optString("circleid"));
						bean.setCricleName(obj.optString("circlename"));
						bean.setCricleStatus(obj.optInt("circlestate"));
						bean.setBbsId(obj.optInt("bbsid"));
						bean.setBbstype(obj.optString("bbstype"));
						bean.setUserCount(obj.optInt("usercount"));
						bean.setCriclePic(obj.optString("circlepic"));
						bean.setProvinceId(obj.optInt("provinceid"));
						bean.setCityId(obj.optInt("cityid"));
						bean.setExplain(obj.optString("explain"));
						bean.setActivenNum(obj.optInt("activennum"));
						bean.setCreateTime(obj.optString("createtime"));
						bean.setLastUpdateTime(obj.optString("lastupdatetime"));
						bean.setInviteUserId(obj.optInt("inviteuserid"));
						bean.setOwnerId(obj.optInt("ownerid"));
						bean.setUserState(obj.optInt("userstate"));
						bean.setRole(obj.optInt("role"));
						bean.setJoinType(obj.optInt("joincheck"));
						bean.setAuthentic(obj.optInt("authentic"));
					} else if (mType == RECOMMEND_USER) { // 推荐用户
						bean.setCricleId(String.valueOf(obj.optInt("userid")));
						bean.setCricleName(obj.optString("username"));
						bean.setCriclePic(obj.optString("userpic"));
						bean.setBbsId(obj.optInt("seriesid"));
						bean.setBbstype(obj.optString("seriesname"));
						bean.setUserCount(obj.optInt("circlecount"));
						bean.setActivenNum(obj.optInt("fanscount"));
						bean.setUserState(obj.optInt("isfollow"));
					}
					// For any other mType the bean is still added with no fields set, so the list
					// length always equals the reply's list length.
					ret.getResourceList().add(bean);
				}
			}
		}
		return ret;
	}

}
