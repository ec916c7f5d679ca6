/*
 * Keeps the page count and leaves list as an unparsed JsonElement, so the items are decoded one by
 * one afterwards.
 */
package com.calbedor.plugin.carfriend.bean;

import com.google.gson.JsonElement;

/**
 * 广场圈子列表的一页, list 中的每一项按 templateid 再解析
 */
public class SquareGroupBean {
    private int pagecount;
    private JsonElement list;

    public int getPagecount() {
        return pagecount;
    }

    public JsonElement getList() {
        return list;
    }
}
