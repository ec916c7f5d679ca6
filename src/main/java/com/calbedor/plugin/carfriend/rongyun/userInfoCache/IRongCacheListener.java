/*
 * Declares callbacks for updated user, group-user and group records, plus getters that look each
 * of them up by id.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

import com.calbedor.plugin.carfriend.rongyun.model.GroupUserInfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public interface IRongCacheListener {
    void onUserInfoUpdated(UserInfo userInfo);
    void onGroupUserInfoUpdated(GroupUserInfo groupUserInfo);
    void onGroupUpdated(io.rong.imlib.model.Group group);


    UserInfo getUserInfo(String userId);
    GroupUserInfo getGroupUserInfo(String groupId, String userId);
    Group getGroupInfo(String targetId);
}
