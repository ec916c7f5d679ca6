/*
 * Connects the current user to the RongCloud IM service and records the outcome of the latest
 * attempt in a static error code. The per-user token is cached in SpHelper under the user id.
 * connect first tries the cached token. If there is none, it asks the server for a token, but only
 * in the app's main process; it then connects and caches that token. OnConnectCallback turns the
 * SDK callbacks into two abstract hooks. It also updates the shared error code and clears the
 * cached token when the SDK rejects it.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.bean.UserTokenBean;
import com.calbedor.plugin.carfriend.rongyun.utils.SystemUtils;
import com.calbedor.plugin.carfriend.servant.CarFriendGetTokenServant;

import io.rong.imlib.RongIMClient;

/**
 * 融云连接管理类
 *
 */
public class RongConnectManager {
    /**
     * Outcome of the latest attempt: -100 is reset, 0 is connected, -101 is an empty token
     * response, -102 is a failed token request, -103 is an SDK error with no code; any other value
     * is an SDK status or error code.
     */
    private static int connectErrorCode = -100;

    /**
     * Returns an empty string when nobody is logged in, which makes connect take the token-request
     * path.
     */
    public static String getConnectToken() {
        if (UserHelper.getUser() == null) {
            return "";
        } else {
            return SpHelper.getString(String.valueOf(UserHelper.getUser().getUserId()));
        }
    }

    public static void saveToken(String userId, String token) {
        SpHelper.commitString(userId, token);
    }

    public static int getConnectErrorCode() {
        return connectErrorCode;
    }

    public static void connect(android.content.Context context, final OnConnectCallback callback) {
        String token = getConnectToken();
        connect(context, token, callback);
    }

    public static void connect(android.content.Context context, String token, final OnConnectCallback callback) {
        // Reset first so that a code left over from an earlier attempt is not reported for this
        // one.
        connectErrorCode = -100;
        if (!TextUtils.isEmpty(token)) {
            // A status value of 0 counts as already connected, so success is reported without
            // connecting again. Any other status is stored until the SDK callback replaces it.
            int state = RongIM.getInstance().getCurrentConnectionStatus().getValue();
            //首先判断连接状态
            if (state == 0) {
                connectErrorCode = 0;
                if (callback != null) {
                    callback.onConnectSucceed();
                }
            } else {
                connectErrorCode = state;
                doConnect(token, callback);
            }
        } else if (context.getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(context))) {
            //仅在主进程中获取token
            CarFriendGetTokenServant servant = new CarFriendGetTokenServant();
            // The request is asynchronous. In any other process nothing happens, and the callback
            // is never invoked.
            servant.getToken(new ResponseListener<UserTokenBean>() {

                @Override
                public void onReceiveData(UserTokenBean data, EDataFrom eDataFrom, Object tag) {
                    // A null bean, a null result or an empty token all fail with a null error code
                    // and set -101.
                    if (data == null || data.getResult() == null || TextUtils.isEmpty(data.getResult().getToken())) {
                        if (callback != null) {
                            callback.onConnectFailed(null);
                        }
                        connectErrorCode = -101;
                        return;
                    }
                    // The code is set to 0 before the connection finishes; onError replaces it if
                    // the connect fails. The token is saved under the response's userid, while
                    // getConnectToken reads under the logged-in user's id, so the cache only hits
                    // when the two match.
                    connectErrorCode = 0;
                    //进行聊天连接
                    doConnect(data.getResult().getToken(), callback);
                    //保存token
                    saveToken(data.getResult().getUserid(), data.getResult().getToken());
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    if (callback != null) {
                        callback.onConnectFailed(null);
                    }
                    // The code is set after the failure hook, so the hook still sees the earlier
                    // value.
                    connectErrorCode = -102;
                }
            });
        }
    }

    private static void doConnect(String token, final OnConnectCallback callback) {
        RongIM.connect(token, callback);
    }

    /**
     * The SDK overrides are final, so subclasses only implement onConnectSucceed and
     * onConnectFailed.
     */
    public static abstract class OnConnectCallback extends RongIMClient.ConnectCallback {

        @Override
        public final void onTokenIncorrect() {
            if (UserHelper.getUser() != null) {
                // An empty token is stored so that the next connect(context, callback) fetches a
                // new token from the server.
                SpHelper.commitString(String.valueOf(UserHelper.getUser().getUserId()), "");
            }
            onConnectFailed(null);
        }

        @Override
        public final void onSuccess(String s) {
            connectErrorCode = 0;
            onConnectSucceed();
        }

        @Override
        public final void onError(RongIMClient.ErrorCode errorCode) {
            onConnectFailed(errorCode);
            // onConnectFailed runs before this assignment, so inside it getConnectErrorCode still
            // returns the earlier value.
            connectErrorCode = errorCode == null ? -103 : errorCode.getValue();
        }

        protected abstract void onConnectSucceed();

        protected abstract void onConnectFailed(RongIMClient.ErrorCode errorCode);
    }
}
