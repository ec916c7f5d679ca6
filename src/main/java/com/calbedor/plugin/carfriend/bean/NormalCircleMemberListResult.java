/*
 * Extends the paged list with circle-level fields. One parsed page therefore carries the member
 * items in resourceList and also the circle's capacity, member count, title, image and
 * explanation.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 圈子成员列表的一页, 另带圈子的人数上限、成员数、标题、头像和简介
 */
public class NormalCircleMemberListResult<T> extends ListDataResult<T> {

    /**
     * Both counts default to 0 when unset, and this class does not check that memberCount stays
     * within maxMemberCount.
     */
    private int maxMemberCount;
    private int memberCount;
    private String title;
    private String img;
    private String explain;

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
