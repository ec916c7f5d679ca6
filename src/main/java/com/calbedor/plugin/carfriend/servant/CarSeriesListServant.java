/*
 * Loads the model list for one car series: getOperatePropaConfigInfo builds the URL by splicing
 * the series id into the path, and parseData turns the result.list array into one ListSeries per
 * entry, each holding the id and name of every model in its speclist through getSeries.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarSeriesBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子触发添加车系
 *
 * 
 * */
public class CarSeriesListServant extends BaseServant<CarSeriesBean> {

	/**
	 * 获取车系下的车型列表
	 * 
	 * @param seriesId
	 *            车系id
	 */
	public void getOperatePropaConfigInfo(String seriesId,
			ResponseListener<CarSeriesBean> mListener) {
		// The id goes straight into the path, e.g. seriesId "123" gives a URL ending in
		// "spec-pm1-ss123-t1.json".
		String url = "https://comm.app.portal.example/comm_v1.0.0/ashx/spec-pm1-ss" + seriesId + "-t1.json";
		getData(url, mListener);
	}

	@Override
	public CarSeriesBean parseData(String data) throws Exception {
		CarSeriesBean carSeriesBean = new CarSeriesBean();
		
		JSONObject jsonObject = new JSONObject(data);
		if (jsonObject != null) {
			JSONObject result = jsonObject.optJSONObject("result");
			if (result != null) {
				JSONArray listArray = result.optJSONArray("list");

				ArrayList<CarSeriesBean.ListSeries> list = new ArrayList<CarSeriesBean.ListSeries>();
				if (listArray != null) {
					for (int i = 0; i < listArray.length(); i++) {
						CarSeriesBean.ListSeries listSeries = new CarSeriesBean.ListSeries();
						JSONObject jsonObject2 = listArray.optJSONObject(i);
						JSONArray speclist = jsonObject2.optJSONArray("speclist");
						listSeries.speclist=getSeries(speclist);						
						list.add(listSeries);
					}
				}
				// A missing list array still leaves an empty list here, while a missing result
				// object leaves carSeriesBean.list unset.
				carSeriesBean.list = list;
			}

		}

		return carSeriesBean;
	}

	private ArrayList<CarSeriesBean.Series> getSeries(JSONArray speclist) {
		ArrayList<CarSeriesBean.Series> list=new ArrayList<CarSeriesBean.Series>();
		// Returning an empty list instead of null lets each ListSeries hold a usable speclist even
		// when the reply has none.
		if (speclist==null||speclist.length()==0) return list;
		for (int i = 0; i < speclist.length(); i++) {
			JSONObject jsonObject=speclist.optJSONObject(i);
			CarSeriesBean.Series car=new CarSeriesBean.Series();
			car.id = jsonObject.optInt("id");
			car.name = jsonObject.optString("name");
			list.add(car);
		}
		return list;
	}

	/**
	 * Returns 0, unlike the 1 used by CarFriendUnsubscribeServant and ConfirmGroupBuyingServant.
	 */
	public int getMethod() {
		return 0;
	}
}
