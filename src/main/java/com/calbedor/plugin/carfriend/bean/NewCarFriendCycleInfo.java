/*
 * Bundles a ListDataResult of CarFriendCircleBean entries, a list of HistorySpeakListItemInfo
 * items and a member count behind plain getters and setters.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

public class NewCarFriendCycleInfo {

    /**
     * The fields start as null, null and 0. The setters store the given objects as they are, with
     * no copy.
     */
    private ListDataResult<CarFriendCircleBean> list; //帖子列表
    private List<HistorySpeakListItemInfo> historyspeaklist; // 畅聊回忆
    private int membercount; //会员总数

    public ListDataResult<CarFriendCircleBean> getList() {
        return list;
    }

    public void setList(ListDataResult<CarFriendCircleBean> list) {
        this.list = list;
    }

    public List<HistorySpeakListItemInfo> getHistoryspeaklist() {
        return historyspeaklist;
    }

    public void setHistoryspeaklist(List<HistorySpeakListItemInfo> historyspeaklist) {
        this.historyspeaklist = historyspeaklist;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }
}
