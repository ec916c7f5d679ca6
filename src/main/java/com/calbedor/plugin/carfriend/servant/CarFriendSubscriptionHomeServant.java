/*
 * Loads the subscription home feed for an account, using the logged-in user's token and id, and
 * parses it into a list of chat messages. As side effects, parseData stores three things in
 * fields: the unsubscribe flag, the pv type and the input menus. The getters read those fields, so
 * they reflect the most recently parsed reply. getRequestParams clears the menus before each
 * request. A custom data checker accepts return code 0 and also 6000103, which parseData treats as
 * the unsubscribed case.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.plugin.carfriend.constant.UrlConstant;
import com.calbedor.plugin.carfriend.rongyun.imkit.InputMenu;
import com.calbedor.rongcloud.carFriend.CarFriendSubscriptionHomeMessage;
import com.calbedor.rongcloud.carFriend.bean.CarFriendSubscriptionHomeBean;
import com.calbedor.rongcloud.carFriend.bean.SubscriptionMessageRecyBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFriendSubscriptionHomeServant extends BaseServant<List<CarFriendSubscriptionHomeMessage>> {
    /**
     * Stays null until a reply containing "menulist" is parsed, and is reset to null at the start
     * of each request.
     */
    private ArrayList<InputMenu> menus;
    /**
     * Written on every parse, so it describes only the latest reply.
     */
    private boolean isUnsubscribe = false;
    /**
     * Set from "sourceeventid" only when a reply has "result". The 6000103 path leaves the
     * previous value in place.
     */
    private String pvType;

    public void getRequestParams(String aid, ResponseListener<List<CarFriendSubscriptionHomeMessage>> responseListener) {
        // Without this reset, a reply that has no "menulist" would leave the previous account's
        // menus visible through getMenus.
        menus = null;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Without a logged-in user, uc and uid are sent as empty strings.
        String uc_ticket = "";
        String userId = "";
        if (UserHelper.getUser() != null) {
            uc_ticket = UserHelper.getUser().getUserToken();
            userId = String.valueOf(UserHelper.getUser().getUserId());
        }
        params.add(new BasicNameValuePair("aid", aid));
        params.add(new BasicNameValuePair("uc", uc_ticket));
        params.add(new BasicNameValuePair("uid", userId));

        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.PM_V, params, UrlConstant.CAR_FRIEND_SUBSCRIPTION_HOME);
        this.getData(formatter.getFormatUrl(), responseListener);
    }
    @Override
    public List<CarFriendSubscriptionHomeMessage> parseData(String data) throws Exception {
        List<CarFriendSubscriptionHomeMessage> result = null;
        JSONObject jsonObject = new JSONObject(data);
        // A missing returncode counts as 0 and goes down the normal parsing branch.
        int returnCode = jsonObject.optInt("returncode", 0);
        // For 6000103 only the flag is set, and null is returned with nothing else parsed. The
        // checker below also lets this code pass.
        if (6000103 == returnCode) {
            isUnsubscribe = true;
        } else {
            isUnsubscribe = false;
            //解析数据
            if (jsonObject.has("result")) {
                // The list is created only when "result" exists, so a reply without it returns
                // null with isUnsubscribe false.
                result = new ArrayList<CarFriendSubscriptionHomeMessage>();
                JSONObject itemobject = jsonObject.getJSONObject("result");
                pvType = itemobject.optString("sourceeventid");
                JSONArray jsonArray = itemobject.optJSONArray("list");
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    for (int x = 0; x < size; x++) {
                        JSONObject obj = jsonArray.optJSONObject(x);
                        CarFriendSubscriptionHomeBean cfshData = new CarFriendSubscriptionHomeBean();
                        // Unlike the menu parsing below, these fields use strict getters. A
                        // missing id, accountid, type, publishtime or blist throws and fails the
                        // whole parse.
                        cfshData.setId(obj.getInt("id"));
                        cfshData.setAccountid(obj.getString("accountid"));
                        cfshData.setType(obj.getInt("type"));
                        cfshData.setPublishtime(obj.getString("publishtime"));
                        JSONArray blist = obj.getJSONArray("blist");
                        List<SubscriptionMessageRecyBean> itemData = new ArrayList<SubscriptionMessageRecyBean>();
                        int blistSize = blist.length();
                        // Each blist entry becomes one SubscriptionMessageRecyBean, and the whole
                        // group is wrapped in a single message. For example, two list entries with
                        // three blist items each give a result of size 2.
                        for (int y = 0; y < blistSize; y++) {
                            SubscriptionMessageRecyBean smrbData = new SubscriptionMessageRecyBean();
                            JSONObject objItem = blist.getJSONObject(y);
                            smrbData.setSubcriptionMessageText(objItem.getString("title"));
                            smrbData.setSubcriptionMessageImageUrl(objItem.getString("imgurl"));
                            smrbData.setSubcriptionMessageUrl(objItem.getString("url"));
                            itemData.add(smrbData);
                        }
                        cfshData.setItemData(itemData);
                        CarFriendSubscriptionHomeMessage cfshm = new CarFriendSubscriptionHomeMessage(cfshData);
                        result.add(cfshm);
                    }
                }

                // The menu list is optional. When it is absent, menus stays as the null set at
                // request time.
                JSONArray menulist = itemobject.optJSONArray("menulist");
                if (menulist != null) {
                    menus = new ArrayList<InputMenu>();

                    int maxSize = menulist.length();
                    for (int j = 0; j < maxSize; j++) {
                        JSONObject obj = menulist.optJSONObject(j);
                        InputMenu menu = new InputMenu();
                        menu.setTitle(obj.optString("name"));
                        menu.setScheme(obj.optString("jumpurl"));

                        // A submenu list is set only when "children" is present; missing names or
                        // jumpurls become empty strings through optString.
                        JSONArray menuchild = obj.optJSONArray("children");
                        if (menuchild != null) {
                            List<InputMenu.InputMenuChildItem> childList = new ArrayList<InputMenu.InputMenuChildItem>();
                            int childSize = menuchild.length();
                            for (int m = 0; m < childSize; m++) {
                                JSONObject childObj = menuchild.optJSONObject(m);
                                InputMenu.InputMenuChildItem childItem = new InputMenu.InputMenuChildItem();
                                childItem.setSubtitle(childObj.optString("name"));
                                childItem.setScheme(childObj.optString("jumpurl"));
                                childList.add(childItem);
                            }
                            menu.setSubMenuList(childList);
                        }
                        menus.add(menu);
                    }

                }
            }
        }

        return result;
    }

    public boolean isUnsubscribe() {
        return isUnsubscribe;
    }

    public String getPvType() {
        return pvType;
    }

    public ArrayList<InputMenu> getMenus() {
        return menus;
    }

    /**
     * A reply passes only when it has both "returncode" and "message" and the code is 0 or
     * 6000103. For example, {"returncode":1,"message":"x"} fails with code 1 and text "x", while
     * code 0 without "message" fails with -1.
     */
    private class CarFriendDataChecker implements IDataChecker {
        @Override
        public CheckerResult checkData(String data) {
            CheckerResult result;
            try {
                JSONObject obj = new JSONObject(data);
                if (!obj.has("returncode")) {
                    result = new CheckerResult(false, -1, "data has no 'returncode' param!");
                } else {
                    int returnCode = obj.getInt("returncode");

                    if (!obj.has("message")) {
                        result = new CheckerResult(false, -1, "data has no 'message' param!");
                    } else {
                        String message = obj.getString("message");
                        if (returnCode == 0 || returnCode == 6000103) {
                            result = new CheckerResult(true, returnCode, "");
                        } else {
                            result = new CheckerResult(false, returnCode, message);
                        }
                    }
                }
            } catch (JSONException e) {
                // Unparseable text fails with code -1 and the exception's message.
                result = new CheckerResult(false, -1, e.getMessage());
            }
            return result;
        }

    }

    @Override
    public IDataChecker getDataChecker() {
        // A new checker is built on each call; it holds no state of its own.
        return new CarFriendDataChecker();
    }
}
