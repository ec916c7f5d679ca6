package com.calbedor.plugin.carfriend.module.main.bean;

/**
 * 广场页常量
 */
public interface SquareCoust {
    /**
     * 广场列表的样式: 分类, 我的圈子, 热聊, 热门活动, 同城, 三图卡片, 单图卡片, 话题, 热门圈子
     */
    int[] VIEW_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8};
}
