/*
 * Fetches the clubs the current user can manage and reduces the reply to a comma-joined string of
 * their bbsid values. getCreatedCFList builds the query from the user's ticket and id plus fixed
 * list options and calls getData. parseData walks result.list and joins each bbsid, with no
 * separator after the last one.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreatedCarFriendListServant extends BaseServant<String> {
    /**
     * 获取我能管理的车友会
     *
     */
    public void getCreatedCFList(ResponseListener<String> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Both are sent as empty strings when no user is logged in.
        String uc_ticket="", userId = "";
        if(UserHelper.getUser()!=null){
            uc_ticket=UserHelper.getUser().getUserToken();
            userId=String.valueOf(UserHelper.getUser().getUserId());
        }
        params.add(new BasicNameValuePair("uc", uc_ticket));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("rolelist", "2"));
        params.add(new BasicNameValuePair("s", "999"));
        params.add(new BasicNameValuePair("p", "1"));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params, UrlConstant.CREATED_CARFRIEND_LIST_URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public String parseData(String data) throws Exception {
        // For entries with bbsid 12, 34 and 56 the result is "12,34,56"; one entry gives "12"; no
        // "result" gives "".
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject root = new JSONObject(data);
        if (root.has("result")) {
            JSONArray listObj = root.optJSONObject("result").optJSONArray("list");
            for (int x = 0, size = listObj.length(); x < size; x++) {
                // getJSONObject throws if an entry is not an object, while optInt turns a missing
                // bbsid into 0.
                JSONObject obj = listObj.getJSONObject(x);
                // The last entry is appended without a comma, so the string never ends in a
                // separator.
                if (x == size - 1) {
                    stringBuilder.append(obj.optInt("bbsid"));
                    break;
                }
                stringBuilder.append(obj.optInt("bbsid")).append(",");
            }
        }
        return stringBuilder.toString();
    }
}
