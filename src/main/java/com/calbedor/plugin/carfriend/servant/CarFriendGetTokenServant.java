/*
 * Obtains a chat connection token, either from the network or by reusing the token
 * RongConnectManager already holds. getToken fetches from the network on the first call (when the
 * static Constant.isFirstIn is set, after which it is cleared) or when the AB-test flag is "OPEN".
 * Otherwise it reuses the held token and calls the listener at once with a bean built locally,
 * falling back to the network only when no token is held. getNoRealUserToken sets isNoRealUser,
 * which getPostParams reads to send fixed identity fields instead of the logged-in user's. Network
 * replies are mapped by Gson into UserTokenBean.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.constant.Constant;
import com.calbedor.plugin.carfriend.rongyun.RongConnectManager;
import com.calbedor.plugin.carfriend.utils.ABTestUtil;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarFriendGetTokenServant extends BaseServant<UserTokenBean> {

    /**
     * Once set by getNoRealUserToken it stays set on this instance, because getToken never resets
     * it.
     */
    private boolean isNoRealUser=false;
    public void getToken(ResponseListener<UserTokenBean> responseListener) {
        String open = ABTestUtil.getRongTokenOpen();
        // isFirstIn is static, so clearing it here lets later calls on any instance reuse the held
        // token.
        if (Constant.isFirstIn || (!TextUtils.isEmpty(open) && open.equals("OPEN"))){
            Constant.isFirstIn = false;
            getData("https://club.app.carfriend.example/circle_v9.2.0/circle/getcircletoken", responseListener);
        }else{
            String token = RongConnectManager.getConnectToken();
            // With no held token, the method falls back to the same network request.
            if(TextUtils.isEmpty(token)){
                getData("https://club.app.carfriend.example/circle_v9.2.0/circle/getcircletoken", responseListener);
            }else{
                // With a held token and a null listener, nothing is sent and nothing is called
                // back.
                if (responseListener!=null){
                    UserTokenBean data = new UserTokenBean();
                    data.setMessage("");
                    data.setReturncode(0);
                    UserTokenBean.ResultBean resultBean = new UserTokenBean.ResultBean();
                    resultBean.setToken(token);
                    // The locally built bean takes the user id from UserHelper's user. The network
                    // body takes it from UmsAnalytics.
                    resultBean.setUserid(String.valueOf(UserHelper.getUser().getUserId()));
                    data.setResult(resultBean);
                    // The callback runs directly inside getToken, with null for its last two
                    // arguments.
                    responseListener.onReceiveData(data, null, null);
                }
            }
        }

    }

    public void getNoRealUserToken(boolean isNoRealUser,ResponseListener<UserTokenBean> responseListener) {
        this.isNoRealUser = isNoRealUser;
        getData("https://club.app.carfriend.example/circle_v9.2.0/circle/getcircletoken", responseListener);
        LogUtil.d("carfriend_net", "CarFriendGetTokenServant url = https://club.app.carfriend.example/circle_v9.2.0/circle/getcircletoken");
    }

    @Override
    public int getMethod() {
        // The base class receives 1 as the request method. The body comes from getPostParams.
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        // When isNoRealUser is set, fixed id, name and portrait values are sent whether or not
        // anyone is logged in.
        if(isNoRealUser){
            postParams.add(new BasicNameValuePair("userid","52881610"));
            postParams.add(new BasicNameValuePair("name","无名氏4号"));
            postParams.add(new BasicNameValuePair("portraituri","http://img.carfriend.example/app/image/man.png"));
        }else{
            // When isNoRealUser is off and no user is logged in, the body is empty.
            if (UserHelper.isLogin() && UserHelper.getUser() != null) {
                String userPicUrl = UserHelper.getUser().getUserPicUrl();
                String head = "http://img.carfriend.example/app/image/man.png";
                // An empty picture URL, or the literal text "null" in any case, falls back to the
                // default portrait.
                if (!TextUtils.isEmpty(userPicUrl) && !userPicUrl.equalsIgnoreCase("null")) {
                    head = userPicUrl;
                }
                postParams.add(new BasicNameValuePair("userid", String.valueOf(UmsAnalytics.getUserId())));
                postParams.add(new BasicNameValuePair("name", UserHelper.getUser() != null ? UserHelper.getUser().getUserName() : ""));
                postParams.add(new BasicNameValuePair("portraituri", head));
            }
        }
        // SignHelper turns the pairs into the returned map.
        Map<String, String> post = SignHelper.convertNameValuePairToMap(postParams);
        return post;
    }


    @Override
    public UserTokenBean parseData(String data) throws Exception {
        LogUtil.v("carfriend_token","carfriend_token===CarFriendGetTokenServant==data received");
        Gson gson = new Gson();
        // Gson maps the reply's JSON fields straight onto UserTokenBean.
        UserTokenBean bean = gson.fromJson(data, UserTokenBean.class);
        return bean;
    }
}
