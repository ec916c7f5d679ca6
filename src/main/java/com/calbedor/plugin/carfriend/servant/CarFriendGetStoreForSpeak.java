/*
 * Posts a request tied to speaking in a target's circle, allowed once per calendar day, and
 * records a successful day in shared preferences. checkIfCanRequest compares today's yyyy-MM-dd
 * string with the stored one, and applySucceed writes today's string when a reply has returncode
 * 0. getRequestParam stores the target fields before calling getData, and getPostParams reads them
 * when the body is built. parseData also records whether the reply's code should be reported as a
 * business error.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CarFriendGetStoreForSpeak extends BaseServant<String> {
    private static final String KEY_STORE_FOR_SPEAK = "cf_circle_store_speak";

    /**
     * Returns true when nothing is stored or the stored day differs from today. If a success was
     * already recorded earlier today, it returns false.
     */
    public static boolean checkIfCanRequest() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curr = sdf.format(new Date());
        String d = SpHelper.getString(KEY_STORE_FOR_SPEAK, "");
        return !curr.equalsIgnoreCase(d) || TextUtils.isEmpty(d);
    }

    private static void applySucceed() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SpHelper.commitString(KEY_STORE_FOR_SPEAK, sdf.format(new Date()));
    }

    private String targetId;

    private String targetType;

    private boolean isReportBusinessError = true;

    public void getRequestParam(String targetId, String targetType, ResponseListener<String> listener) {
        this.targetId = targetId;
        this.targetType = targetType;
        // A target type of "0" is sent as "5". Every other value is sent unchanged.
        if ("0".equals(targetType)) {
            this.targetType = "5";
        }
        getData("https://chat.api.carfriend.example/c1/s1/api/addWltScoreForSpeak", listener);
    }

    @Override
    public int getMethod() {
        // The base class receives 1 as the request method. The body comes from getPostParams.
        return 1;
    }

    @Override
    public String parseData(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // A missing returncode counts as -1.
        int code = root.optInt("returncode", -1);
        // The flag is false only for codes 0 and 4000107. Any other code, including the -1
        // default, sets it to true.
        isReportBusinessError = !(code == 0 || code == 4000107);
        String s = "";
        if (code == 0) {
            // Only code 0 records today and returns the reply's message. Every other code returns
            // "".
            applySucceed();
            s = root.optString("message");
        }
        return s;
    }

    public boolean isReportBusinessError() {
        return isReportBusinessError;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> postParams = new LinkedList<>();
        postParams.add(new BasicNameValuePair("_appid", "app.android"));
        // An empty ticket is sent when no user is logged in.
        postParams.add(new BasicNameValuePair("uc_ticket", UserHelper.isLogin() ? UserHelper.getUser().getUserToken() : ""));
        postParams.add(new BasicNameValuePair("targetId", targetId));
        postParams.add(new BasicNameValuePair("targetType", targetType));
        // SignHelper turns the pairs into the map that is returned.
        return SignHelper.makePostParamsWithTimeStamp(postParams);
    }
}
