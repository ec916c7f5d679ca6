/*
 * Requests the cards pinned to the top of a chat conversation and turns the JSON reply into a list
 * of ConversationTopBean. getRequestParams builds a signed query from the topic id, type, city and
 * version, adds the user id, and passes the URL and the caller's listener to getData. parseData is
 * the override that reads each card into a bean, adjusts a few fields by card type and card count,
 * and finally marks every bean with whether the list holds a cardtype 7 card.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ConversationTopBean;
import com.calbedor.plugin.carfriend.bean.NewCarVoteBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationTopInfoServant extends BaseServant<List<ConversationTopBean>> {
    /**
     * Parameters are added in a fixed order, and only those added before
     * SignHelper.getInterfaceSign are covered by _sign; ryId and sId are not read here.
     */
    public void getRequestParams(String tid, String ttype, String ryId, String sId, ResponseListener<List<ConversationTopBean>> responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        // A ttype of "0" is sent as "5"; any other value, null included, is sent as given.
        if ("0".equals(ttype)) {
            ttype = "5";
        }
        String cityId = LocationHelper.getInstance().getChoseCityId();
        // An empty or "0" chosen city counts as none chosen, so the current city id from
        // LocationHelper is used instead.
        if (TextUtils.isEmpty(cityId) || "0".equalsIgnoreCase(cityId)) {
            cityId = LocationHelper.getInstance().getCurrentCityId(true);
        }
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("ttype", ttype));
        params.add(new BasicNameValuePair("cityid", cityId));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature is taken over pm, v, tid, ttype, cityid and _timestamp only; any parameter
        // that has to be signed must be added above this line.
        String _sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // userid is added after signing, so it is outside _sign; a logged-out user is sent as 0.
        params.add(new BasicNameValuePair("userid", String.valueOf(UserHelper.isLogin() ? UserHelper.getUser().getUserId() : 0)));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://club.app.carclub.example/circle_v9.2.0/circle/chattopcard");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public List<ConversationTopBean> parseData(String data) throws Exception {
        // The list stays empty when the body has no "result" or the result has no "list".
        List<ConversationTopBean> result = new ArrayList<>();
        JSONObject root = new JSONObject(data);
        if (root.has("result")) {
            // Set once any card has cardtype 7 and copied onto every bean after the loop.
            boolean haveNewCar = false;
            JSONObject resultObj = root.optJSONObject("result");
            if (resultObj.has("list")) {
                JSONArray jsonArray = resultObj.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    ConversationTopBean friend = new ConversationTopBean();
                    // optInt gives 0 when cardtype is missing or not a number.
                    int cardType = obj.optInt("cardtype");
                    if (!haveNewCar && cardType == 7) {
                        haveNewCar = true;
                    }
                    friend.setCardtype(cardType);
                    friend.setTitle(obj.optString("title"));
                    friend.setBackgroundimg(obj.optString("backgroundimg"));
                    JSONArray array = obj.optJSONArray("headimgs");
                    // headimgs is left unset when the array is absent or empty.
                    if (array != null && array.length() > 0) {
                        List<String> heads = new ArrayList<>(array.length());
                        for (int j = 0, size = array.length(); j < size; j++) {
                            heads.add(array.optString(j));
                        }
                        friend.setHeadimgs(heads);
                    }
                    friend.setPartnum(obj.optString("partnum"));
                    friend.setJumpurl(obj.optString("jumpurl"));
                    friend.setExplain(obj.optString("explain"));
                    friend.setCardname(obj.optString("cardname"));
                    friend.setRbgcolor(obj.optString("rbgcolor"));
                    friend.setObjid(obj.optInt("objid"));
                    friend.setTargeturl(obj.optString("targeturl"));
                    friend.setZhishu(obj.optString("zhishu"));
                    friend.setCatagory(obj.optString("catagory"));
                    friend.setCollectword(obj.optString("collectword"));
                    friend.setHasvote(obj.optInt("hasvote"));
                    if (cardType == 7) { // 新车card的collectword按投票状态赋值
                        // For a new-car card the server's collectword is replaced: hasvote 1 gives
                        // the voted label, any other value the unvoted one.
                        friend.setCollectword(friend.getHasvote() == 1 ? "已想买" : "想买");
                    }
                    String coverimg = obj.optString("coverimg");
                    if (!TextUtils.isEmpty(coverimg)) {
                        // coverimg is a comma-separated string, so "a.jpg,b.jpg" gives two
                        // entries; Arrays.asList returns a fixed-size list, so callers cannot add
                        // to it. An empty coverimg leaves the field unset.
                        if (coverimg.contains(",")) {
                            friend.setCoverimg(Arrays.asList(coverimg.split(",")));
                        } else {
                            List<String> coverList = new ArrayList<>();
                            coverList.add(coverimg);
                            friend.setCoverimg(coverList);
                        }
                    }
                    friend.setShowtype(obj.optInt("showtype"));
                    // A lone card with showtype 1 is shown as showtype 2; with two or more cards,
                    // showtype 1 is kept.
                    if (1 == jsonArray.length() && friend.getShowtype() == 1) {
                        friend.setShowtype(2);
                    }

                    if (obj.has("votelist")) {
                        JSONArray voteList = obj.optJSONArray("votelist");
                        List<NewCarVoteBean> carVoteBeans = new ArrayList<>();
                        // Each vote entry keeps id, name, count and ratio as read; description is
                        // always set to the empty string.
                        for (int j = 0, size = voteList.length(); j < size; j++) {
                            JSONObject voteObj = voteList.optJSONObject(j);
                            NewCarVoteBean bean = new NewCarVoteBean();
                            bean.setVoteId(voteObj.optInt("voteid"));
                            bean.setVoteName(voteObj.optString("votename"));
                            bean.setVoteCount(voteObj.optString("votecount"));
                            bean.setVoteRatio(voteObj.optString("voteratio"));
                            bean.setDescription("");
                            carVoteBeans.add(bean);
                        }
                        friend.setVotelist(carVoteBeans);
                    }
                    result.add(friend);
                }
            }
            if (!result.isEmpty()) {
                // A second pass is needed because haveNewCar is final only after all cards are
                // read; a card that comes before the cardtype 7 card would otherwise keep false.
                for (ConversationTopBean bean : result) {
                    bean.setHaveNewCard(haveNewCar);
                }
            }
        }
        return result;
    }
}
