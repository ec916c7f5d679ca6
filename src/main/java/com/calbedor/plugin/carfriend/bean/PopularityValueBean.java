/*
 * Holds a maximum user number, a rank percent kept as text, and a list of ValueBean score and time
 * pairs.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;

public class PopularityValueBean {
    private int maxusernum;
    private String rankpercent;
    /**
     * Starts as an empty ArrayList, so getList is non-null until setList(null) is called.
     */
    private ArrayList<ValueBean> list = new ArrayList<>();

    public int getMaxusernum() {
        return maxusernum;
    }

    public void setMaxusernum(int maxusernum) {
        this.maxusernum = maxusernum;
    }

    public String getRankpercent() {
        return rankpercent;
    }

    public void setRankpercent(String rankpercent) {
        this.rankpercent = rankpercent;
    }

    public ArrayList<ValueBean> getList() {
        return list;
    }

    public void setList(ArrayList<ValueBean> list) {
        this.list = list;
    }

    /**
     * ValueBean is an inner, non-static class, so creating one needs an enclosing
     * PopularityValueBean, as in bean.new ValueBean().
     */
    public class ValueBean {
        private int score;
        /**
         * scoretime is raw text, and nothing here parses it.
         */
        private String scoretime;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScoretime() {
            return scoretime;
        }

        public void setScoretime(String scoretime) {
            this.scoretime = scoretime;
        }
    }


}
