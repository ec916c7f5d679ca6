/*
 * Requests one page of the circles linked to a target, given by type and id, and turns the reply
 * into a NewCarFriendCycleInfo. getRequestParams adds paging, the target and a city id to the
 * query string and sends it with getData. parseData reads the "result" object into four things:
 * the member count, a list of recent speak entries, and a ListDataResult that holds both paging
 * numbers and circle beans. No state is kept between calls, so each request and parse stands
 * alone.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.bean.HistorySpeakListItemInfo;
import com.calbedor.plugin.carfriend.bean.ListDataResult;
import com.calbedor.plugin.carfriend.bean.NewCarFriendCycleInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关联圈子列表Servant
 */
public class CarFriendRelatedCircleListServant extends BaseServant<NewCarFriendCycleInfo> {

    /**
     * tType and tId pick the target whose circles are listed, and pageIndex and pageSize choose
     * the page; the listener receives the parsed NewCarFriendCycleInfo.
     */
    public void getRequestParams(int tType, int tId, int pageIndex, int pageSize, ResponseListener<NewCarFriendCycleInfo> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        String cityId = LocationHelper.getInstance().getChoseCityId();
        // The chosen city is used first, and the current city is the fallback when the chosen one
        // is empty or "0". For example, a chosen id of "0" sends the current city id instead.
        if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
            cityId = LocationHelper.getInstance().getCurrentCityId(true);
        }
        params.add(new BasicNameValuePair("p", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
        // pm and v are added by hand here because the formatter below is given EParamInfo.NULL,
        // unlike the PM and PM_V settings used by the other servants in this package.
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("tt", String.valueOf(tType)));
        params.add(new BasicNameValuePair("tid", String.valueOf(tId)));
        params.add(new BasicNameValuePair("cityid", cityId));

        // Adds every pair above to the fixed endpoint as URL parameters, then getData sends the
        // built URL with the caller's listener.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://club.service.example/club_v9.6.0/club/circleinclubnew");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public NewCarFriendCycleInfo  parseData(String jsonText) throws Exception {
        // Each field is copied only when its key is present, so a reply without "result" returns
        // an empty NewCarFriendCycleInfo rather than null.
        NewCarFriendCycleInfo resultInfo = new NewCarFriendCycleInfo();
        ListDataResult<CarFriendCircleBean> ret = new ListDataResult<>();
        List<HistorySpeakListItemInfo> speakList = new ArrayList<>();

        // Malformed text makes the JSONObject constructor throw, and parseData's throws clause
        // passes that exception on.
        JSONObject object = new JSONObject(jsonText);
        if (object.has("result")) {
            JSONObject resultObj = object.optJSONObject("result");
            if (resultObj.has("pageindex")) {
                ret.setPageIndex(resultObj.optInt("pageindex"));
            }

            if (resultObj.has("pagecount")) {
                ret.setPageCount(resultObj.optInt("pagecount"));
            }

            if (resultObj.has("rowcount")) {
                ret.setRowCount(resultObj.optInt("rowcount"));
            }
            if (resultObj.has("membercount")) {
                resultInfo.setMembercount(resultObj.optInt("membercount"));
            }
            // The speak list is attached only when "historyspeaklist" exists and is an array;
            // otherwise resultInfo keeps whatever default it has.
            if (resultObj.has("historyspeaklist")) {
                JSONArray jsonArray = resultObj.optJSONArray("historyspeaklist");
                HistorySpeakListItemInfo info;
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        info = new HistorySpeakListItemInfo();
                        // Server keys are renamed on the way in: memberid becomes userid,
                        // membername becomes username and headimage becomes headimg.
                        info.setUserid(obj.optInt("memberid"));
                        info.setSex(obj.optInt("sex"));
                        info.setUsername(obj.optString("membername"));
                        info.setHeadimg(obj.optString("headimage"));
                        info.setSpeakcontent(obj.optString("speakcontent"));
                        info.setSpeaktime(obj.optString("speaktime"));
                        speakList.add(info);
                    }
                    resultInfo.setHistoryspeaklist(speakList);
                }
            }

            // Each "list" entry becomes one CarFriendCircleBean appended to ret. The paging values
            // read above reach resultInfo only through ret, so they are not attached when "list"
            // is absent.
            if (resultObj.has("list")) {
                JSONArray jsonArray = resultObj.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    CarFriendCircleBean bean = new CarFriendCircleBean();
                    // targetid is read as a string and stored as the circle id, while the other
                    // ids (bbsid, provinceid, cityid, ownerid) are read as ints.
                    bean.setCricleId(obj.optString("targetid"));
                    bean.setCricleName(obj.optString("circlename"));
                    bean.setCricleStatus(obj.optInt("circlestate"));
                    bean.setBbsId(obj.optInt("bbsid"));
                    bean.setBbstype(obj.optString("bbstype"));
                    bean.setUserCount(obj.optInt("usercount"));
                    bean.setCriclePic(obj.optString("coverimg"));
                    bean.setProvinceId(obj.optInt("provinceid"));
                    bean.setCityId(obj.optInt("cityid"));
                    bean.setExplain(obj.optString("explain"));
                    bean.setActivenNum(obj.optInt("activennum"));
                    bean.setCreateTime(obj.optString("createtime"));
                    bean.setLastUpdateTime(obj.optString("lastupdatetime"));
                    bean.setOwnerId(obj.optInt("ownerid"));
                    bean.setUserState(obj.optInt("userstate"));
                    bean.setRole(obj.optInt("role"));
                    bean.setAuthentic(obj.optInt("authentic"));

                    ret.getResourceList().add(bean);
                }
                resultInfo.setList(ret);
            }
        }
        return resultInfo;
    }
}
