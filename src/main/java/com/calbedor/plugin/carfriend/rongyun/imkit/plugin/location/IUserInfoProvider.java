/*
 * Contract for looking up a user's info by id, with the result delivered through a callback rather
 * than returned.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin.location;

import io.rong.imlib.model.UserInfo;

public interface IUserInfoProvider {

    public void getUserInfo(String userId, UserInfoCallback callback);

    public interface UserInfoCallback {
        public abstract void onGotUserInfo(UserInfo userInfo);
    }
}
