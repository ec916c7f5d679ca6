/*
 * Holds the details of a published activity under result: identity, text, images, circle and
 * category, times, place, capacity, payment and visibility. Every field has a getter only, so the
 * values come from deserialisation.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 活动详情, 由 Gson 解析, 用于编辑已发布的活动
 */
public class GatheringActivityDetailBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int id; // 活动id
        private String title;
        private String introduction;
        private String coverimg;
        /**
         * Splitting on commas gives one entry per image. String.split on an empty string returns
         * one empty element, so check for emptiness first.
         */
        private String imgs; // 逗号分隔
        private int cyqid;
        private String cyqname;
        private int categoryid;
        private String categoryname;
        private String gathertime; // yyyy-MM-dd HH:mm:ss
        private String endtime;
        private String address;
        /**
         * When the JSON lacks them, provinceid and cityid stay at the int default of 0.
         */
        private int provinceid;
        private int cityid;
        /**
         * A missing maxnumber also reads as 0, which cannot be told apart from an explicit 0.
         */
        private int maxnumber;
        private int paytype;
        /**
         * cost is text separate from paytype, so a numeric amount needs parsing.
         */
        private String cost;
        private int isopen; // 1 公开

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getCoverimg() {
            return coverimg;
        }

        public String getImgs() {
            return imgs;
        }

        public int getCyqid() {
            return cyqid;
        }

        public String getCyqname() {
            return cyqname;
        }

        public int getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getGathertime() {
            return gathertime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getAddress() {
            return address;
        }

        public int getProvinceid() {
            return provinceid;
        }

        public int getCityid() {
            return cityid;
        }

        public int getMaxnumber() {
            return maxnumber;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getCost() {
            return cost;
        }

        public int getIsopen() {
            return isopen;
        }
    }
}
