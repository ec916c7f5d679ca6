/*
 * Loads the list of chat activity categories with a fixed targettype=7 query and marks the
 * category whose id matches a selection given by the caller. getRequestParams stores selectId
 * before sending, and parseData reads it while building each bean, so the checked flag reflects
 * the latest request's selection.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendCategoryBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFriendGetCategoryServant extends BaseServant<List<CarFriendCategoryBean>> {
	private int selectId;
	


	public void getRequestParams(int selectId, ResponseListener<List<CarFriendCategoryBean>> listener) {
		this.selectId=selectId;
		List<NameValuePair> params = new LinkedList<>();
		params.add(new BasicNameValuePair("targettype", "7"));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params, "https://forum.example/circle_v9.2.0/circle/chatactivitytype");
		getData(uf.getFormatUrl(), listener);
	}

	@Override
	public List<CarFriendCategoryBean> parseData(String jsonText) throws Exception {
		List<CarFriendCategoryBean> CarFriendLocationBeanList = new ArrayList<CarFriendCategoryBean>();
		JSONObject json = new JSONObject(jsonText);
		int returnCode = json.optInt("returncode");
		// A non-zero returncode or a missing result gives an empty list rather than an error.
		if (returnCode == 0) {
			if (json.has("result")) {
				// The json variable is reused: first the root, then result, then each list item in
				// turn.
				json = json.optJSONObject("result");
				JSONArray jsonArray = json.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					json = jsonArray.optJSONObject(i);
					CarFriendCategoryBean bean = new CarFriendCategoryBean();
					int id=json.optInt("id");
					bean.setId(id);
					bean.setCatetoryName(json.optString("name"));
					// Each bean whose id equals selectId is checked. With selectId 3 and ids 1, 3,
					// 5, only the second bean is checked; with selectId 0, an item with no id
					// (optInt gives 0) would also be checked.
					if(id==selectId){
						bean.setChecked(true);
					}else{
						bean.setChecked(false);
					}
					CarFriendLocationBeanList.add(bean);
				}
			}
		}
		return CarFriendLocationBeanList;
	}

	@Override
	public boolean isAntiHijackEnable() {
		return false;
	}
}
