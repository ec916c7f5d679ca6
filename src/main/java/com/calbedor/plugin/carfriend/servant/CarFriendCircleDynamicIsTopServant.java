/*
 * Posts a circle dynamic's cid, did, type and ctype to the server and reports the return code and
 * message. getRequestParams stores those values in fields and calls getData. getPostParams builds
 * the signed form from the fields, so it carries the caller's values only after getRequestParams
 * has run.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.Result;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * <p>Description:是否置顶动态</p>
 */
public class CarFriendCircleDynamicIsTopServant extends BaseServant<Result<String>> {

    private String cid;
    private String did;
    private int type;
    private String ctype;

    public void getRequestParams(String cid, String did, int type, String ctype, ResponseListener<Result<String>> responseListener) {
        this.cid = cid;
        this.did = did;
        this.type = type;
        this.ctype = ctype;
        getData("https://mobile.app.calbedor.com.cn/community_v9.5.0/pic/postcirclenewdyn", responseListener);
    }

    public Map<String, String> getPostParams() {
        // A TreeMap keeps the keys sorted, so the signing step and the request both see them in a
        // fixed order.
        Map<String, String> params = new TreeMap<>();
        params.put("pm", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("cid", cid);
        params.put("did", did);
        params.put("type", String.valueOf(type));
        params.put("ctype", ctype);
        // getUser() is dereferenced directly, so a logged-in user is a precondition here.
        params.put("uid", String.valueOf(UserHelper.getUser().getUserId()));
        params.put("_timestamp", TimeStampHelper.getTimeStamp());
        // The sign is computed over the map before _sign itself is added.
        params.put("_sign", SignHelper.getInterfaceSign(params));
        return params;
    }

    @Override
    public Result<String> parseData(String jsonTxt) throws Exception {
        Result<String> result = new Result<>();
        JSONObject object = new JSONObject(jsonTxt);
        // A reply without returncode reads -1, and one without message gets the fixed fallback
        // text. The caller therefore sees a failure rather than a success.
        result.returncode = object.optInt("returncode", -1);
        result.message = object.optString("message", "操作失败");
        return result;
    }

    // 1 = POST
    public int getMethod() {
        return 1;
    }
}
