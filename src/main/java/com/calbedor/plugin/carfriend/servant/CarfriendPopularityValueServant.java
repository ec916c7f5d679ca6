/*
 * Fetches a circle's popularity data: getCarFriendPopularityData puts the circle id into the URL
 * through URLFormatter and calls getData, and parseData reads the maximum user count, the rank
 * percentage and a list of dated score entries from the result object.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.PopularityValueBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarfriendPopularityValueServant extends BaseServant<PopularityValueBean> {

    public void getCarFriendPopularityData(String circleid, ResponseListener<PopularityValueBean> mListener) {
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("c", circleid));
        URLFormatter oUrlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM, list, UrlConstant.CARFRIEND_POPULARITY_URL);
        String url = oUrlFormatter.getFormatUrl();
        getData(url, mListener);
    }

    @Override
    public PopularityValueBean parseData(String data) throws Exception {
        PopularityValueBean carFriendGroup = new PopularityValueBean();
        JSONObject jsonobj = new JSONObject(data);
        LogUtil.v("tester", "==tester===CarfriendPopularityValueServant==data=" + data);
        // With no result key the bean is returned with nothing set, and its list stays unset
        // rather than empty.
        if (jsonobj.has("result")) {
            JSONObject obj = jsonobj.optJSONObject("result");
            carFriendGroup.setMaxusernum(obj.optInt("maxusernum"));
            carFriendGroup.setRankpercent(obj.optString("rankpercent"));
            JSONArray jsonArray = obj.optJSONArray("list");
            ArrayList<PopularityValueBean.ValueBean> valueBeanList = new ArrayList<PopularityValueBean.ValueBean>();
            // The null check sits in the loop condition, so a missing list array yields an empty
            // list that is still stored.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // ValueBean is an inner class of PopularityValueBean, so each entry must be
                // created from the outer bean instance.
                PopularityValueBean.ValueBean valueBean = carFriendGroup.new ValueBean();
                // getJSONObject throws when an entry is not an object, and that exception leaves
                // parseData.
                valueBean.setScore(jsonArray.getJSONObject(i).optInt("score"));
                valueBean.setScoretime(jsonArray.getJSONObject(i).optString("scoretime"));
                valueBeanList.add(valueBean);
            }
            carFriendGroup.setList(valueBeanList);
        }
        return carFriendGroup;
    }

}
