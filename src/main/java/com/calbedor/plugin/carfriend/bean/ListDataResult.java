/*
 * Describes one page of a paged list. It holds page index and count, total rows, the last id, a
 * load-more flag, an extra attribute string and the page items. NormalCircleMemberListResult
 * extends this same shape with more fields.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;

/**
 * 分页列表的一页; resourceList 初始为空列表, 解析时直接 add
 */
public class ListDataResult<T> {

    private int pageIndex;
    private int pageCount;
    private int rowCount;
    private int lastId;
    private boolean loadMore;
    private String attr; // 列表之外的附加值
    /**
     * Because the list starts out non-null, parsers can add items straight away. setResourceList
     * replaces the instance, and passing null would undo that guarantee.
     */
    private ArrayList<T> resourceList = new ArrayList<T>();

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    /**
     * The flag defaults to false, so a page reports no more data unless setLoadMore(true) is
     * called.
     */
    public boolean getLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public ArrayList<T> getResourceList() {
        return resourceList;
    }

    public void setResourceList(ArrayList<T> resourceList) {
        this.resourceList = resourceList;
    }
}
