/*
 * Fetches a list over GET and turns each entry into a ReportListBean with an id and a name.
 * getRequestParams builds the URL, parseData runs doParse and caches the raw reply, and doParse
 * can also parse any reply text on its own.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ReportListBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListServant extends BaseServant<List<ReportListBean>> {

    public void getRequestParams(ResponseListener<List<ReportListBean>> responseListener) {
        /**添加Get请求的拼接参数**/
        List<NameValuePair> pairs = new LinkedList<NameValuePair>();
        // pairs is passed empty, so this servant adds no query parameters of its own.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, pairs, UrlConstant.REPORT_LIST_URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<ReportListBean> parseData(String jsonTxt) throws Exception {
        List<ReportListBean> data = doParse(jsonTxt);
        // An error reply (doParse returns null) or an empty list is not cached, so a stored copy
        // always held at least one entry.
        if (null != data && !data.isEmpty()) {
            // cache the raw response for later use
            SpHelper.commitString("cf_report_list_data_key", jsonTxt);
        }
        return data;
    }

    public List<ReportListBean> doParse(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);

        // optInt gives 0 for a missing returncode, so such a reply is parsed as a success. Any
        // other code returns null.
        int returncode = jsonObject.optInt("returncode");
        if (returncode == 0) {
            List<ReportListBean> result = new ArrayList<ReportListBean>();
            JSONArray jarr = jsonObject.optJSONObject("result").optJSONArray("list");
            for (int i = 0, size = jarr.length(); i < size; i++) {
                JSONObject jobj = jarr.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than added as empty beans.
                if (null != jobj) {
                    ReportListBean bean = new ReportListBean();
                    bean.setId(jobj.optInt("id"));
                    bean.setName(jobj.optString("name"));
                    result.add(bean);
                }
            }
            return result;
        }
        return null;
    }


}
