/*
 * Records the window position and size of a praised message view, which onItemLongClick captures
 * for the praise animation; e.g. left 100 and width 61 give a center x of 130 by integer division.
 */
package com.calbedor.plugin.carfriend.rongyun.utils;

/**
 * 点赞动画的位置：被点赞的消息视图在窗口中的左上角坐标和宽高，以及这条消息是不是自己发的。
 */
public class PraiseRect {
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private boolean fromSelf;

    public PraiseRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * 消息视图顶边的中点
     */
    public int getCenterX() {
        return left + width / 2;
    }

    public int getTop() {
        return top;
    }

    public void setFromSelf(boolean fromSelf) {
        this.fromSelf = fromSelf;
    }
}
