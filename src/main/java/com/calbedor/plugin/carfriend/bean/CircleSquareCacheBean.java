/*
 * Collects one saved snapshot of a paged listing: a saved flag, the page index and count, one
 * CircleSquareBusinessCardBean and two lists. Each sits behind a getter and setter that only read
 * or overwrite it.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存瀑布流用户个人的bean
 */
public class CircleSquareCacheBean {
    /**
     * Starts false, so a new instance reads as not saved until setSaveState(true) is called. The
     * setter is named setSaveState while the field is isSaveState.
     */
    private boolean isSaveState;
    /**
     * pageIndex and pageCount both start at 0 and are not checked against each other, so an index
     * past the count can be stored.
     */
    private int pageIndex;
    private int pageCount;
    private CircleSquareBusinessCardBean groupCircleBeans;
    /**
     * recommendList must be an ArrayList, while typeList accepts any List; both are null until
     * set.
     */
    private ArrayList<CircleSquareRecommendMainListBean> recommendList;
    private List<CircleSquareGroupCircleBean> typeList;

    public boolean isSaveState() {
        return isSaveState;
    }

    public void setSaveState(boolean saveState) {
        isSaveState = saveState;
    }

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

    public CircleSquareBusinessCardBean getGroupCircleBeans() {
        return groupCircleBeans;
    }

    public void setGroupCircleBeans(CircleSquareBusinessCardBean groupCircleBeans) {
        this.groupCircleBeans = groupCircleBeans;
    }

    public ArrayList<CircleSquareRecommendMainListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<CircleSquareRecommendMainListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<CircleSquareGroupCircleBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<CircleSquareGroupCircleBean> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        return "CircleSquareCacheBean{" +
                "isSaveState=" + isSaveState +
                ", pageIndex=" + pageIndex +
                ", pageCount=" + pageCount +
                ", groupCircleBeans=" + groupCircleBeans +
                ", recommendList=" + recommendList +
                ", typeList=" + typeList +
                '}';
    }
}
