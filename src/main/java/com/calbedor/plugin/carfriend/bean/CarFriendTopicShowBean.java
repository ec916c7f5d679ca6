/*
 * Carries one show-or-hide flag that the constructor sets and that stays publicly writable
 * afterwards.
 */
package com.calbedor.plugin.carfriend.bean;

public class CarFriendTopicShowBean {
    public boolean isShow;

    public CarFriendTopicShowBean(boolean isShow) {
        this.isShow = isShow;
    }
}
