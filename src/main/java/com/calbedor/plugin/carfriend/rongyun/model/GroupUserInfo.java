package com.calbedor.plugin.carfriend.rongyun.model;

/**
 * A user's info within one group, as passed through IRongCacheListener.
 */
public class GroupUserInfo {
}
