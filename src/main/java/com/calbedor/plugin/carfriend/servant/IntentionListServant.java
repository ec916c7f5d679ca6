/*
 * Fetches the intention vote list and returns it as beans. Each bean carries its vote id and name,
 * starts unselected, and shares the single description given in the reply.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.NewCarVoteBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntentionListServant extends BaseServant<List<NewCarVoteBean>> {

	public void getRequestParams(ResponseListener<List<NewCarVoteBean>> responseListener) {

		List<NameValuePair> rparams = new LinkedList<NameValuePair>();
		// No parameters of its own are added; the request relies only on what PM_V info has
		// URLFormatter add.
		URLFormatter formater =
			new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, rparams, "https://club.service.example/circle_v9.2.0/circle/intentionlist");
		getData(formater.getFormatUrl(), responseListener);
	}

	@Override
	public List<NewCarVoteBean> parseData(String data) {
		return parseJson(data);
	}

	/**
	 * Any exception is printed and swallowed, and the list parsed so far is returned. For example,
	 * a failure on the third item leaves two beans.
	 */
	private List<NewCarVoteBean> parseJson(String data) {
		List<NewCarVoteBean> list = new ArrayList<NewCarVoteBean>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("result")) {
				JSONObject result = obj.optJSONObject("result");
				// The description is read once from result and copied into every bean, and stays
				// empty when the reply has none.
				String description = "";
				if (result.has("description")) {
					description = result.optString("description");
				}
				if (result.has("list")) {
					JSONArray array = result.optJSONArray("list");
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = array.optJSONObject(i);
						NewCarVoteBean bean = new NewCarVoteBean();
						bean.setVoteId(item.optInt("voteid"));
						bean.setVoteName(item.optString("votename"));
						// Every bean starts unselected, whatever the reply says.
						bean.setSelected(false);
						bean.setDescription(description);
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
