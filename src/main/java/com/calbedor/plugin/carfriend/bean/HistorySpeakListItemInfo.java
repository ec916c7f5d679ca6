/*
 * One speech entry: the speaker's id, name and sex code, plus avatar, content and time. Only the
 * avatar and content can be read back; the other fields have setters and no getters here.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 畅聊回忆中的一条发言
 */
public class HistorySpeakListItemInfo {

    private int userid;
    private String username;
    private int sex;
    private String headimg;
    private String speakcontent;
    /**
     * speaktime is kept as text, and no format is enforced on it.
     */
    private String speaktime;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSpeakcontent() {
        return speakcontent;
    }

    public void setSpeakcontent(String speakcontent) {
        this.speakcontent = speakcontent;
    }

    public void setSpeaktime(String speaktime) {
        this.speaktime = speaktime;
    }
}
