/*
 * Requests points of interest near a coordinate and turns the JSON reply into a list of location
 * beans. getRequestParams puts the coordinate into a request URL and hands it to the inherited
 * getData together with the listener. The reply is then checked by the inner checker, which
 * accepts it only when returncode is 0, and is converted by parseData into one bean per point of
 * interest.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendGetNearLocationServant extends BaseServant<List<CarFriendLocationBean>> {


    /**
     * The coordinates are passed on as the caller formatted them, and the longitude goes out under
     * the key "lon".
     */
    public void getRequestParams(String lat, String lng, ResponseListener<List<CarFriendLocationBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("lat", lat));
        params.add(new BasicNameValuePair("lon", lng));
        // The two pairs are added to GET_NEAR_LOCATION as URL parameters. URLFormatter decides the
        // exact encoding and any further fields.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params,
                UrlConstant.GET_NEAR_LOCATION);
        getData(formatter.getFormatUrl(), responseListener);
    }


    @Override
    public List<CarFriendLocationBean> parseData(String jsonText) throws Exception {
        List<CarFriendLocationBean> CarFriendLocationBeanList = new ArrayList<>();
        JSONObject root = new JSONObject(jsonText);
        // A reply with no "result" key gives an empty list, not an error.
        if (root.has("result")) {
            JSONObject resultObj = root.optJSONObject("result");
            JSONObject locationObj = resultObj.optJSONObject("location");
            // The centre coordinate, province and city are read once. They are then copied into
            // every bean, so all entries in one reply carry the same city data.
            double lng = locationObj.optDouble("lng");
            double lat = locationObj.optDouble("lat");
            JSONObject addressComponentObj = resultObj.optJSONObject("addressComponent");
            String province = addressComponentObj.optString("province");
            String city = addressComponentObj.optString("city");
            JSONArray jsonArray = resultObj.optJSONArray("pois");
            // Each element of "pois" becomes one bean, in array order. An empty array gives an
            // empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                CarFriendLocationBean bean = new CarFriendLocationBean();
                bean.setProvince(province);
                bean.setCity(city);
                bean.setCityLat(lat);
                bean.setCityLng(lng);
                bean.setName(obj.optString("name"));
                bean.setAddress(obj.optString("addr"));
                bean.setUid(obj.optString("uid"));
                // Every parsed entry gets dataType 1 and starts unselected.
                bean.setDataType(1);
                bean.setSelected(false);
                JSONObject pointObject = obj.optJSONObject("point");
                // The point's y is stored as latitude and x as longitude. For example,
                // {"x":116.4,"y":39.9} gives lat 39.9 and lng 116.4.
                bean.setLat(pointObject.optDouble("y"));
                bean.setLng(pointObject.optDouble("x"));
                CarFriendLocationBeanList.add(bean);
            }
        }

        return CarFriendLocationBeanList;
    }


    @Override
    public boolean isAntiHijackEnable() {
        // Tells the base class that anti-hijack handling is off for this request.
        return false;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new CarFriendGetNearLocationServantChecker();
    }

    /**
     * Validates the raw reply text before parseData sees it. Only a numeric returncode of 0
     * passes.
     */
    private class CarFriendGetNearLocationServantChecker implements IDataChecker {
        @Override
        public CheckerResult checkData(String data) {

            try {
                JSONObject obj = new JSONObject(data);
                // A reply without returncode fails with code -1.
                if (!obj.has("returncode")) {
                    return new CheckerResult(false, -1, "data has no 'returncode' param!");
                } else {
                    // If returncode cannot be read as an int, getInt throws and the catch below
                    // reports it.
                    int returncode = obj.getInt("returncode");
                    if (returncode != 0) {
                        // Any nonzero code is passed back unchanged as the failure code.
                        return new CheckerResult(false, returncode, "接口请求失败");
                    }
                    return new CheckerResult(true, 0, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that is not a JSON object, or an unreadable returncode, fails with code -1
                // and the exception message.
                return new CheckerResult(false, -1, e.getMessage());
            }
        }

    }
}
