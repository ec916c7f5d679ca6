/*
 * Models one group of the recommended circle list: a group id and title, with its circles as
 * CircleDetail entries. Each CircleDetail carries display fields, target identifiers and recent
 * speech in two forms: a SpeakBean list and a list of pre-joined strings. Values go in through
 * setters, and several fields have no getter.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 圈子广场推荐列表的一组, items 为组内的圈子
 */
public class CircleSquareRecommendMainListBean {

    private String id;
    private String title;
    /**
     * items has no initializer, so it stays null until setItems is called; check for null before
     * iterating.
     */
    private List<CircleDetail> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CircleDetail> getItems() {
        return items;
    }

    public void setItems(List<CircleDetail> items) {
        this.items = items;
    }

    /**
     * One circle in a group. cyhId, targetId, targetType and chatId are all strings, so compare
     * them with equals, not ==.
     */
    public static class CircleDetail {

        private int type;
        private String title;
        private String coverImg;
        private String backgroundImg;
        private String tags;
        private String traits; // 圈子特点
        private String cyhId;
        private String targetId;
        private String targetType;
        private String chatId;
        /**
         * memberCount is text, so parse it before doing any arithmetic with it.
         */
        private String memberCount;
        /**
         * speakList keeps structured speech records, while speakStrs keeps each record flattened
         * into one string. The class does not link them, so setting one leaves the other
         * unchanged.
         */
        private List<SpeakBean> speakList;
        /**
         * If the content part contains commas, only the first comma marks the boundary between the
         * avatar address and the content.
         */
        private List<String> speakStrs; // "头像地址,发言内容"

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTraits() {
            return traits;
        }

        public void setTraits(String traits) {
            this.traits = traits;
        }

        public String getCyhId() {
            return cyhId;
        }

        public void setCyhId(String cyhId) {
            this.cyhId = cyhId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }

        public String getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(String memberCount) {
            this.memberCount = memberCount;
        }

        public void setSpeakList(List<SpeakBean> speakList) {
            this.speakList = speakList;
        }

        public List<String> getSpeakStrs() {
            return speakStrs;
        }

        public void setSpeakStrs(List<String> speakStrs) {
            this.speakStrs = speakStrs;
        }
    }

    /**
     * A speaker record holding member id, name, avatar, sex code, content and time, written
     * through setters only. It is a separate type from ConversationSeriesBean.SpeakBean, which has
     * the same name and adds sendTime and getters, so imports must pick the right one.
     */
    public static class SpeakBean {

        private int memberId;
        private String memberName;
        private String headImage;
        private int sex;
        private String speakContent;
        /**
         * speakTime is a plain string, and this class fixes no format for it.
         */
        private String speakTime;

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setSpeakContent(String speakContent) {
            this.speakContent = speakContent;
        }

        public void setSpeakTime(String speakTime) {
            this.speakTime = speakTime;
        }
    }
}
