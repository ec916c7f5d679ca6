/*
 * Gathers what the conversation page shows about car series: a merge flag, the series type, the
 * brand id, a list of SeriesBean entries and a list of recent speeches. SeriesBean returns a
 * different jump id depending on the target type. Each SpeakBean keeps its time both as text and
 * as milliseconds.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 会话页的车系信息: 合并的车系列表和最近发言
 */
public class ConversationSeriesBean {

    /**
     * isMerge is an int flag, and this class does not limit which values it may take.
     */
    private int isMerge;
    private int seriesType;
    private int brandid;
    private List<SeriesBean> seriesBeanList;
    /**
     * speakBeenList holds this class's own SpeakBean, not the same-named class in
     * CircleSquareRecommendMainListBean.
     */
    private List<SpeakBean> speakBeenList;

    public int getIsMerge() {
        return isMerge;
    }

    public void setIsMerge(int isMerge) {
        this.isMerge = isMerge;
    }

    public int getSeriesType() {
        return seriesType;
    }

    public void setSeriesType(int seriesType) {
        this.seriesType = seriesType;
    }

    public int getBrandid() {
        return brandid;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public List<SeriesBean> getSeriesBeanList() {
        return seriesBeanList;
    }

    public void setSeriesBeanList(List<SeriesBean> seriesBeanList) {
        this.seriesBeanList = seriesBeanList;
    }

    public List<SpeakBean> getSpeakBeenList() {
        return speakBeenList;
    }

    public void setSpeakBeenList(List<SpeakBean> speakBeenList) {
        this.speakBeenList = speakBeenList;
    }

    public static class SeriesBean {

        private int seriesId; // targetid
        private int objectId;
        private String seriesName;
        private int status; // 40 为停售

        public int getSeriesId() {
            return seriesId;
        }

        /**
         * 跳转车系页用的id: targetType 为 8 时取 objectId, 其他取 seriesId
         */
        public int getSeriesId(int targetType) {
            // Example: with objectId 77 and seriesId 12, targetType 8 returns 77 and targetType 3
            // returns 12. The no-argument getSeriesId always returns seriesId, whatever the type.
            return targetType == 8 ? objectId : seriesId;
        }

        public void setSeriesId(int seriesId) {
            this.seriesId = seriesId;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Unlike the same-named SpeakBean in CircleSquareRecommendMainListBean, this one has getters
     * and a sendTime field; the two are separate types.
     */
    public static class SpeakBean {

        private int memberId;
        private String memberName;
        private String headImage;
        private int sex;
        private String speakContent;
        private String speakTime; // yyyy-MM-dd HH:mm:ss
        /**
         * A long is needed because millisecond values for current times exceed the int range.
         */
        private long sendTime; // speakTime 的毫秒值

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSpeakContent() {
            return speakContent;
        }

        public void setSpeakContent(String speakContent) {
            this.speakContent = speakContent;
        }

        public String getSpeakTime() {
            return speakTime;
        }

        public void setSpeakTime(String speakTime) {
            this.speakTime = speakTime;
        }

        public long getSendTime() {
            return sendTime;
        }

        /**
         * setSendTime does not parse speakTime, and setSpeakTime does not update sendTime, so
         * whoever fills the bean must set both so that they agree.
         */
        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }
    }
}
