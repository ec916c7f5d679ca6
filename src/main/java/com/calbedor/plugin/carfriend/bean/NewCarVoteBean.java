/*
 * One option in a new-car intention vote: id, name, count, ratio, description and a selected flag.
 * Count and ratio are strings, so any arithmetic or percentage display needs parsing first.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 新车意向投票的一个选项
 */
public class NewCarVoteBean {

    private int voteId;
    private String voteName;
    private String voteCount;
    /**
     * Example: a ratio of "0.25", parsed and multiplied by 100, shows as 25 percent.
     */
    private String voteRatio; // 占比, 0~1
    private String description;
    /**
     * selected starts false until setSelected(true) is called.
     */
    private boolean selected;

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public String getVoteName() {
        return voteName;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public String getVoteRatio() {
        return voteRatio;
    }

    public void setVoteRatio(String voteRatio) {
        this.voteRatio = voteRatio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
