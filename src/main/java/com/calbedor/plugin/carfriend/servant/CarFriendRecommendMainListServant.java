/*
 * Requests one page of the recommended circle main list from the car-friend service. It turns the
 * JSON reply into a ListDataResult of CircleSquareRecommendMainListBean groups; each group holds
 * CircleDetail items, and each item holds its SpeakBean entries. getRequestParams collects paging,
 * login, location, device and network values, builds the URL with URLFormatter and hands it to the
 * inherited getData along with the caller's listener. parseCache sends a fixed embedded JSON text
 * through the same private parser and stores the result in cacheData. getCacheData returns that
 * result until a network reply with returncode 0 and a result list is parsed through parseData,
 * which sets cacheData to null.
 */
package com.calbedor.plugin.carfriend.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleSquareRecommendMainListBean;
import com.calbedor.plugin.carfriend.bean.ListDataResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFriendRecommendMainListServant extends BaseServant<ListDataResult<CircleSquareRecommendMainListBean>> {
    /**
     * Holds the list parsed by parseCache. parseJsonData sets it to null after a successful
     * network parse, so getCacheData returns null once live data has been parsed.
     */
    private ListDataResult<CircleSquareRecommendMainListBean> cacheData;
    /**
     * @param pagerIndex  页码
     * @param responseListener 请求回调
     */
    public void getRequestParams(Context context,int pagerIndex, ResponseListener<ListDataResult<CircleSquareRecommendMainListBean>> responseListener) {

        // Parameters are kept in the order they are added below.
        List<NameValuePair> params = new LinkedList<>();
        // pagerIndex is sent as given, so page 1 becomes p=1; s is a fixed value.
        params.add(new BasicNameValuePair("p", String.valueOf(pagerIndex)));
        params.add(new BasicNameValuePair("s", "2"));

        // Without a logged-in user, auth is sent empty and uid as 0, so the request is still built
        // for anonymous users.
        params.add(new BasicNameValuePair("auth", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
        params.add(new BasicNameValuePair("uid", UserHelper.isLogin() ? String.valueOf(UserHelper.getUser().getUserId()) : "0"));


        // A chosen city that is null, empty or "0" counts as not chosen and falls back to the
        // currently located city; the city has no further default after that.
        String cityId = LocationHelper.getInstance().getChoseCityId();
        String provinceId = LocationHelper.getInstance().getChoseProvinceId();
        if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
            cityId = LocationHelper.getInstance().getCurrentCityId(true);
        }

        // The province gets a second fallback: if the located province is also empty or "0", the
        // fixed id 110000 is used, so provinceid is never sent empty or as "0".
        if (TextUtils.isEmpty(provinceId) || "0".equalsIgnoreCase(provinceId)) {
            provinceId = LocationHelper.getInstance().getCurrentProvinceId(true);
            if (TextUtils.isEmpty(provinceId) || "0".equalsIgnoreCase(provinceId)) {
                provinceId = "110000";
            }
        }
        params.add(new BasicNameValuePair("cityid", cityId));
        params.add(new BasicNameValuePair("provinceid", provinceId));

        // Longitude and latitude come from the current position, not from the chosen city or
        // province.
        params.add(new BasicNameValuePair("lon", LocationHelper.getInstance().getCurrentLongitude()));
        params.add(new BasicNameValuePair("lat", LocationHelper.getInstance().getCurrentLatitude()));

        // dtype is "android-" followed by the OS version string from DeviceHelper.
        params.add(new BasicNameValuePair("dtype", "android-" + DeviceHelper.getOSVersion()));

        params.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(context)));
        // net is the numeric code from getNetworkType, for example "5" on Wi-Fi.
        params.add(new BasicNameValuePair("net", getNetworkType(context)));


        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params,
                "https://club.app.carfriend.example/circle_v9.2.0/circle/recommainlist");
        getData(formatter.getFormatUrl(), responseListener);
    }

    /**
     * Parses the fixed embedded reply with cache set to true, so the clearing step in
     * parseJsonData is skipped and cacheData keeps this result; any JSON parsing exception is
     * passed on to the caller.
     */
    public ListDataResult<CircleSquareRecommendMainListBean> parseCache() throws Exception {
        String cache = "{\"result\":{\"pageindex\":1,\"pagecount\":3,\"list\":[{\"id\":20,\"title\":\"话题大讨论\",\"items\":[{\"title\":\"10万左右买啥车？\",\"type\":2,\"backgroundimg\":\"https://club2.carpics.example/g30/M08/DA/F8/wKgHHFtHHpyAFwvWAAEvCeygz0E003.jpg\",\"coverimg\":\"https://club2.carpics.example/g29/M07/32/59/ChcCSFukwl2ANl7_AADYjqBbJe4869.jpg\",\"tags\":\"\",\"traits\":\"火爆\",\"membercount\":\"1.3万\",\"datajson\":{\"cyhid\":0,\"targetid\":2838445,\"targettype\":2,\"chatid\":665},\"speaklist\":[{\"memberid\":9537485,\"membername\":\"demo_user_a\",\"headimage\":\"https://i3.carpics.example/userscenter/g28/M05/4B/2F/120X120_0_q87_carpics__ChsEfVuqBoWAejrFAAZaMYSj5U4002.jpg\",\"sex\":1,\"speakcontent\":\"领克02好\",\"speaktime\":\"2019-01-14 14:20:08\"},{\"memberid\":79028964,\"membername\":\"demo_user_b\",\"headimage\":\"https://x.carpics.example/app/mainSoftware/usercenter/avtar_man_80dp.png\",\"sex\":1,\"speakcontent\":\"有02的车友不\",\"speaktime\":\"2019-01-14 14:20:43\"},{\"memberid\":9537485,\"membername\":\"demo_user_a\",\"headimage\":\"https://i3.carpics.example/userscenter/g28/M05/4B/2F/120X120_0_q87_carpics__ChsEfVuqBoWAejrFAAZaMYSj5U4002.jpg\",\"sex\":1,\"speakcontent\":\"领克02价格都要高一些\",\"speaktime\":\"2019-01-14 14:20:52\"},{\"memberid\":9931914,\"membername\":\"demo_user_c\",\"headimage\":\"https://i3.carpics.example/userscenter//g5/M00/CC/44/120X120_0_q87_carpics__wKjB0lk9FUuAEljGAAA0uDQZ8g4427.jpg\",\"sex\":1,\"speakcontent\":\"缤越的底盘去看看大飙车拆车\",\"speaktime\":\"2019-01-14 14:21:21\"},{\"memberid\":79028964,\"membername\":\"demo_user_b\",\"headimage\":\"https://x.carpics.example/app/mainSoftware/usercenter/avtar_man_80dp.png\",\"sex\":1,\"speakcontent\":\"可以加92的不。02\",\"speaktime\":\"2019-01-14 14:21:37\"},{\"memberid\":9931914,\"membername\":\"demo_user_c\",\"headimage\":\"https://i3.carpics.example/userscenter//g5/M00/CC/44/120X120_0_q87_carpics__wKjB0lk9FUuAEljGAAA0uDQZ8g4427.jpg\",\"sex\":1,\"speakcontent\":\"翻车是有原因的\",\"speaktime\":\"2019-01-14 14:21:40\"}]},{\"title\":\"20万左右买啥车？\",\"type\":2,\"backgroundimg\":\"https://club2.carpics.example/g1/M01/61/75/wKgHGFtz17iABqIsAAFM0qM0fM8784.jpg\",\"coverimg\":\"https://club2.carpics.example/g30/M03/35/29/ChcCSVukwlCAIL5bAADYjqBbJe4877.jpg\",\"tags\":\"#用车\",\"traits\":\"火爆\",\"membercount\":\"2497\",\"datajson\":{\"cyhid\":0,\"targetid\":3949834,\"targettype\":2,\"chatid\":664},\"speaklist\":[]},{\"title\":\"吉利又要火了,国产“劳斯莱斯”令奔驰汗颜,谁说模仿不到灵魂?\",\"type\":2,\"backgroundimg\":\"https://img2.carpics.example/cyqdfs/g3/M04/1C/85/ChcCRVsd88yAZB_BAAAtOsK8cEo872.jpg\",\"coverimg\":\"https://club2.carpics.example/g30/M08/60/30/ChcCSVv3w42AHxmBAAFYTdgw01Y649.jpg\",\"tags\":\"#改装#豪车\",\"traits\":\"\",\"membercount\":\"2421\",\"datajson\":{\"cyhid\":0,\"targetid\":1000017,\"targettype\":2,\"chatid\":620504},\"speaklist\":[]},{\"title\":\"月薪2-3万适合买啥车？\",\"type\":2,\"backgroundimg\":\"https://club2.carpics.example/g1/M08/A0/85/ChcCQ1vJf16AavbAAACmo4y-Hzw274.jpg\",\"coverimg\":\"https://club2.carpics.example/g1/M08/D1/F2/ChsEmVvJfzWAb8_nAAQ_DghGNEg409.jpg\",\"tags\":\"\",\"traits\":\"\",\"membercount\":\"1543\",\"datajson\":{\"cyhid\":0,\"targetid\":100008,\"targettype\":2,\"chatid\":598821},\"speaklist\":[]},{\"title\":\"德系、日系谁更可靠？\",\"type\":2,\"backgroundimg\":\"https://img2.carpics.example/cyqdfs/g3/M04/1C/85/ChcCRVsd88yAZB_BAAAtOsK8cEo872.jpg\",\"coverimg\":\"https://club2.carpics.example/g30/M00/6E/DF/ChsEf1v7gV6AGsR-AACGCzYk-cA320.jpg\",\"tags\":\"#德系#日系#选车买车\",\"traits\":\"\",\"membercount\":\"975\",\"datajson\":{\"cyhid\":0,\"targetid\":1000022,\"targettype\":2,\"chatid\":621734},\"speaklist\":[]},{\"title\":\"买车你最看中啥？\",\"type\":2,\"backgroundimg\":\"https://club2.carpics.example/g28/M01/87/2C/wKgHI1s17xmAeVwGAAD9Ok6Gvoc007.jpg\",\"coverimg\":\"https://club2.carpics.example/g25/M02/24/84/wKgHIFqnOUCAO4-6AAAYIIG_ECs928.jpg\",\"tags\":\"\",\"traits\":\"\",\"membercount\":\"963\",\"datajson\":{\"cyhid\":0,\"targetid\":2345678,\"targettype\":2,\"chatid\":4097},\"speaklist\":[]},{\"title\":\"15万左右买啥车？\",\"type\":2,\"backgroundimg\":\"https://img2.carpics.example/cyqdfs/g3/M04/1C/85/ChcCRVsd88yAZB_BAAAtOsK8cEo872.jpg\",\"coverimg\":\"https://club2.carpics.example/g2/M00/82/52/ChcCRFwGXrSABZOFAAGHKAOZlOE313.jpg\",\"tags\":\"\",\"traits\":\"\",\"membercount\":\"963\",\"datajson\":{\"cyhid\":0,\"targetid\":8848600,\"targettype\":2,\"chatid\":707},\"speaklist\":[]},{\"title\":\"30万左右买啥车？\",\"type\":2,\"backgroundimg\":\"https://img2.carpics.example/cyqdfs/g3/M04/1C/85/ChcCRVsd88yAZB_BAAAtOsK8cEo872.jpg\",\"coverimg\":\"https://club2.carpics.example/g29/M06/32/5B/ChcCSFukwm2ATmxpAADYjqBbJe4787.jpg\",\"tags\":\"\",\"traits\":\"\",\"membercount\":\"941\",\"datajson\":{\"cyhid\":0,\"targetid\":23456789,\"targettype\":2,\"chatid\":550251},\"speaklist\":[]}]}]},\"returncode\":0,\"message\":\"\"}";
        cacheData = parseJsonData(cache, true);
       return cacheData;
    }



    /**
     * Returns the last parseCache result, or null if parseCache has not run or a later network
     * parse has cleared it.
     */
    public ListDataResult<CircleSquareRecommendMainListBean> getCacheData() {
        return cacheData;
    }

    /**
     * Receives the raw reply text and parses it with cache set to false, so a successful reply
     * clears cacheData.
     */
    @Override
    public ListDataResult<CircleSquareRecommendMainListBean> parseData(String data) throws Exception {
        return parseJsonData(data, false);
    }

    /**
     * Walks result.list: each list entry becomes a CircleSquareRecommendMainListBean and each of
     * its items a CircleDetail. Missing text and number fields become "" or 0 through optString
     * and optInt. When the root has no result key, the returned object has neither a page count
     * nor a resource list set.
     */
    private ListDataResult<CircleSquareRecommendMainListBean> parseJsonData(String jsonText, boolean cache) throws Exception {
        ListDataResult<CircleSquareRecommendMainListBean> result = new ListDataResult<>();
        ArrayList<CircleSquareRecommendMainListBean> mainList = new ArrayList<>();
        JSONObject root = new JSONObject(jsonText);
        if (root.has("result")) {
            JSONObject resultObj = root.optJSONObject("result");
            // pagecount defaults to 0 when missing; the reply's pageindex is not read.
            result.setPageCount(resultObj.optInt("pagecount"));

            if (resultObj.has("list")) {
                JSONArray listArrayObj = resultObj.optJSONArray("list");
                for (int i = 0; i < listArrayObj.length(); i++) {
                    JSONObject jsonObject = listArrayObj.getJSONObject(i);
                    CircleSquareRecommendMainListBean mainListBean = new CircleSquareRecommendMainListBean();
                    // optString turns a numeric id such as 7 into "7".
                    mainListBean.setId(jsonObject.optString("id"));
                    mainListBean.setTitle(jsonObject.optString("title"));

                    // The items list is attached only when the entry has an items key; otherwise
                    // setItems is not called for that entry.
                    List<CircleSquareRecommendMainListBean.CircleDetail> detailList = new LinkedList<>();
                    if (jsonObject.has("items")) {
                        JSONArray itemsObj = jsonObject.optJSONArray("items");
                        for (int j = 0; j < itemsObj.length(); j++) {
                            CircleSquareRecommendMainListBean.CircleDetail detail = new CircleSquareRecommendMainListBean.CircleDetail();
                            JSONObject itemObj = itemsObj.getJSONObject(j);
                            detail.setType(itemObj.optInt("type"));
                            detail.setTitle(itemObj.optString("title"));
                            // When the field holds several comma-separated images, only the first
                            // is kept: "a.jpg,b.jpg" gives "a.jpg". A value without a comma is
                            // kept whole.
                            String coverImg = itemObj.optString("coverimg");
                            if (coverImg.contains(",")) {
                                coverImg = coverImg.split(",")[0];
                            }
                            detail.setCoverImg(coverImg);
                            // The background image goes through the same first-of-comma-list rule
                            // as the cover image.
                            String backgroundImg = itemObj.optString("backgroundimg");
                            if (backgroundImg.contains(",")) {
                                backgroundImg = backgroundImg.split(",")[0];
                            }
                            detail.setBackgroundImg(backgroundImg);
                            detail.setTags(itemObj.optString("tags"));
                            detail.setTraits(itemObj.optString("traits"));

                            // datajson values are read with optString, so numbers become text
                            // (chatid 7 gives "7"). Without a datajson key these four setters are
                            // not called.
                            if (itemObj.has("datajson")) {
                                JSONObject dataObject = itemObj.optJSONObject("datajson");
                                detail.setCyhId(dataObject.optString("cyhid"));
                                detail.setTargetId(dataObject.optString("targetid"));
                                detail.setTargetType(dataObject.optString("targettype"));
                                detail.setChatId(dataObject.optString("chatid"));
                            }

                            // membercount is kept as text, as sent by the server.
                            detail.setMemberCount(itemObj.optString("membercount"));

                            // Each speaklist entry yields a SpeakBean plus a display string in
                            // speakStrs at the same index.
                            JSONArray speakListObj = itemObj.optJSONArray("speaklist");
                            List<CircleSquareRecommendMainListBean.SpeakBean> speakBeans = new ArrayList<>();
                            List<String> speakStrs = new ArrayList<>();
                            for (int k = 0; k < speakListObj.length(); k++) {
                                JSONObject speakObj = speakListObj.getJSONObject(k);
                                CircleSquareRecommendMainListBean.SpeakBean bean = new CircleSquareRecommendMainListBean.SpeakBean();
                                // The display string is headimage, a comma, then speakcontent,
                                // trimmed: headimage "h.jpg" with content "hi" gives "h.jpg,hi".
                                StringBuilder contentBuilder = new StringBuilder(speakObj.optString("headimage"));
                                bean.setSpeakTime(speakObj.optString("speaktime"));
                                bean.setSpeakContent(speakObj.optString("speakcontent"));
                                bean.setHeadImage(speakObj.optString("headimage"));
                                bean.setMemberName(speakObj.optString("membername"));
                                bean.setMemberId(speakObj.optInt("memberid"));
                                bean.setSex(speakObj.optInt("sex"));
                                contentBuilder.append(",").append(speakObj.optString("speakcontent"));
                                speakBeans.add(bean);
                                speakStrs.add(contentBuilder.toString().trim());
                            }

                            detail.setSpeakList(speakBeans);
                            detail.setSpeakStrs(speakStrs);
                            detailList.add(detail);
                        }
                        mainListBean.setItems(detailList);
                    }

                    mainList.add(mainListBean);
                }

                result.setResourceList(mainList);
                // Only a live reply clears cacheData, and only when both result and list are
                // present. optInt yields 0 when returncode is missing, so a reply without
                // returncode also counts as success here.
                if (!cache && root.optInt("returncode") == 0) {
                    cacheData = null;
                }
            }
        }


        return result;

    }

    /**
     * 获取当前网络类型 默认：6， wifi ：5， 4g ：3，3g ：2，2g ：1
     */
    private String getNetworkType(Context context) {
        // Starts at the default "6". The checks run in order, so a type string containing both
        // WIFI and 4G maps to "5"; each branch asks NetUtil for the type again.
        String netType = "6";
        if (NetUtil.getNetworkType(context).contains("WIFI")) {
            netType = "5";
        } else if (NetUtil.getNetworkType(context).contains("4G")) {
            netType = "3";
        } else if (NetUtil.getNetworkType(context).contains("3G")) {
            netType = "2";
        } else if (NetUtil.getNetworkType(context).contains("2G")) {
            netType = "1";
        }
        return netType;
    }
}
