/*
 * Fetches a paged circle ranking for the period chosen by type and parses it into circle beans;
 * the class comment names this week and this month. getRequestParams sends the type, page index
 * and page size with the login token. It builds the URL with HTML_PARAM and PM info and hands it
 * to getData. parseData reads pageindex, pagecount and rowcount, then maps the full circle field
 * set of each entry.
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

/**
 * 本周最热和本月最热
 */
public class GetHotListForWeekOrMonthServant extends BaseServant<ListDataResult<CarFriendCircleBean>> {

	private int mType;

	public void getRequestParams(int type, int pageindex, String pageszie, ResponseListener<ListDataResult<CarFriendCircleBean>> responseListener) {
		mType = type;
		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		rparams.add(new BasicNameValuePair("ut", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
		// The type goes out as decimal text under t, next to the page number p and the page size
		// s.
		rparams.add(new BasicNameValuePair("t", String.valueOf(type)));
		rparams.add(new BasicNameValuePair("p", String.valueOf(pageindex)));
		rparams.add(new BasicNameValuePair("s", pageszie));

		// HTML_PARAM is used here, where the keyword search uses URL_PARAM; how the two differ is
		// up to URLFormatter.
		URLFormatter formater =
			new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM, rparams, UrlConstant.GET_HOT_LIST_FOR_WEEK_OR_MONTH_URL);

		getData(formater.getFormatUrl(), responseListener);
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
			// Besides the paging fields, rowcount is copied whenever the reply has it.
			if (result.has("rowcount")) {
				ret.setRowCount(result.optInt("rowcount"));
			}
			if (result.has("list")) {
				JSONArray jsonArray = result.optJSONArray("list");
				// Each entry fills one bean in reply order. circlestate goes to the circle status
				// and joincheck to the join type; bbsid, bbstype and the location ids map to the
				// fields of the same name. Missing int keys become 0 and missing strings become
				// empty.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					CarFriendCircleBean bean = new CarFriendCircleBean();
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
					bean.setInviteUserId(obj.optInt("inviteuserid"));
					bean.setUserState(obj.optInt("userstate"));
					bean.setRole(obj.optInt("role"));
					bean.setJoinType(obj.optInt("joincheck"));
					bean.setScoreTotal(obj.optInt("scoretotal"));
					bean.setAuthentic(obj.optInt("authentic"));
					ret.getResourceList().add(bean);
				}
			}
		}
		return ret;
	}

}
