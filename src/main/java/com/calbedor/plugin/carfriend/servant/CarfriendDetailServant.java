/*
 * Fetches a circle's detail for the logged-in user and flattens the reply into a CarFriendGroup.
 * getCarFriendDetailData puts the user token and circle id into the URL through URLFormatter, then
 * inserts the client version before the ".json" suffix and calls getData. parseData copies the
 * scalar fields of the result object one by one, joins the tag array into two parallel strings of
 * ids and names, and keeps at most three avatar URLs.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendGroup;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录后圈子详情信息
 */
public class CarfriendDetailServant extends BaseServant<CarFriendGroup> {

    /**
     * 获取圈子详情信息(登录后)
     *
     * @param circleid
     * @param mListener
     */
    public void getCarFriendDetailData(int circleid, ResponseListener<CarFriendGroup> mListener) {
        // Stays empty when there is no user or no token, so the request is still sent with an
        // empty ut value.
        String auth = "";
        if (UserHelper.getUser() != null && UserHelper.getUser().getUserToken() != null) {
            auth = UserHelper.getUser().getUserToken();
        }
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("ut", auth));
        list.add(new BasicNameValuePair("c", String.valueOf(circleid)));

        URLFormatter oUrlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM, list, UrlConstant.CARFRIEND_INFO_URL);
        String url = oUrlFormatter.getFormatUrl();
        // String.replace changes every ".json" in the URL; a URL ending in "x.json" with client
        // version 9.1 ends in "x-v9.1.json". Any exception while reading the version is printed
        // and the unversioned URL is used.
        try {
            url = url.replace(".json", "-v" + AHClientConfig.getInstance().getAhClientVersion() + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData(url, mListener);
    }

    @Override
    public CarFriendGroup parseData(String data) throws Exception {
        CarFriendGroup carFriendGroup = new CarFriendGroup();
        JSONObject jsonobj = new JSONObject(data);
        // Without a result key the bean comes back with no fields set.
        if (jsonobj.has("result")) {
            JSONObject obj = jsonobj.optJSONObject("result");
            carFriendGroup.setId(obj.optString("circleid"));
            carFriendGroup.setName(obj.optString("circlename"));
            carFriendGroup.setDes(obj.optString("circleinfo"));
            carFriendGroup.setGroupNum(obj.optInt("usercount"));
            carFriendGroup.setImgUrl(obj.optString("circlepic"));
            // Province and city ids are read as ints and turned into strings, so a missing or
            // non-numeric value becomes "0".
            carFriendGroup.setProvinceid(obj.optInt("provinceid") + "");
            carFriendGroup.setCityid(obj.optInt("cityid") + "");
            carFriendGroup.setProvincename(obj.optString("provincename"));
            carFriendGroup.setCityname(obj.optString("cityname"));
            carFriendGroup.setLat(obj.optDouble("lat"));
            carFriendGroup.setLon(obj.optDouble("lon"));
            carFriendGroup.setRole(obj.optInt("role"));
            carFriendGroup.setRelationship_with_owner(obj.optInt("circlestatus"));
            carFriendGroup.setAddressname(obj.optString("address"));
            carFriendGroup.setBbsName(obj.optString("bbsname"));
            carFriendGroup.setBbsId(obj.optInt("bbsid"));
            carFriendGroup.setOwnerid(obj.optInt("ownerid"));
            carFriendGroup.setUserstate(obj.optInt("userstate"));
            carFriendGroup.setInviteuserid(obj.optInt("inviteuserid"));
            carFriendGroup.setInviteusername(obj.optString("inviteusername"));

            carFriendGroup.setJoinType(obj.optInt("joincheck"));
            carFriendGroup.setAuthentic(obj.optInt("authentic"));
            carFriendGroup.setBgImage(obj.optString("bgimg"));


            JSONArray tagArray = obj.optJSONArray("tag");

            // Ids are joined with commas and names with "、", in array order: tags {natureid 3,
            // name A} and {natureid 7, name B} give "3,7" and "A、B". When the array is missing or
            // empty, tags and tag names are left unset.
            if (tagArray != null && tagArray.length() > 0) {
                StringBuilder tagName = new StringBuilder();
                StringBuilder tagId = new StringBuilder();
                int size = tagArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tag = tagArray.optJSONObject(i);
                    if (tag != null) {
                        tagId.append(tag.optString("natureid", ""));
                        tagName.append(tag.optString("name", ""));
                        if (i < (size - 1)) {
                            tagId.append(",");
                            tagName.append("、");
                        }
                    }

                }
                carFriendGroup.setTags(tagId.toString());
                carFriendGroup.setTagNames(tagName.toString());
            }

            // 头像地址列表，最多取前3个
            if (obj.has("headimgs")) {
                JSONArray headimgObj = obj.optJSONArray("headimgs");
                List<String> headimgs = new ArrayList<String>(3);
                // Caps the copy at three entries; five URLs in the reply keep only the first
                // three, and fewer are copied as they are.
                int size = Math.min(headimgObj.length(), 3);
                for (int i = 0; i < size; i++) {
                    headimgs.add(headimgObj.optString(i));
                }
                carFriendGroup.setHeadImgs(headimgs);
            }
        }
        return carFriendGroup;
    }
}
