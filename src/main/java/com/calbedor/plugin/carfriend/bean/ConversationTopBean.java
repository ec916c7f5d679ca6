/*
 * Holds the data of one top card: a card type, several String fields, two image lists, vote fields
 * and a new-card flag. Each is reached through a getter and setter that only read or overwrite the
 * field. @Keep keeps the class and its members from being removed or renamed when the Android
 * build shrinks code, so their names stay as written. TYPE_LIVE names one cardtype value, and
 * toString prints every field.
 */
package com.calbedor.plugin.carfriend.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 车友圈 第一条数据bean
 */
@Keep
public class ConversationTopBean {
        /**
         * Equals 1 and is compared with getCardtype(). Nothing here restricts cardtype, so any int
         * can be stored, including values that have no constant.
         */
        public static final int TYPE_LIVE = 1;
        /**
         * No constructor sets anything, so all ints start at 0, all Strings and Lists at null, and
         * haveNewCard at false.
         */
        private int cardtype;
        private String title;
        private String backgroundimg;
        /**
         * partnum is held as a String, not a number, so nothing here adds to it or compares it.
         */
        private String partnum;
        private String jumpurl;
        private String explain;
        private String cardname;
        private String rbgcolor;
        private int objid;
        /**
         * headimgs and coverimg both hold Lists of Strings, even though coverimg's name is
         * singular; each stays null until set.
         */
        private List<String> headimgs;
        private List<String> coverimg;
        private int showtype;
        /**
         * targeturl and jumpurl are separate fields, and nothing here picks one over the other.
         */
        private String targeturl;
        private String zhishu;
        private String catagory;
        /**
         * hasvote is an int, not a boolean, and is stored apart from votelist. A nonzero hasvote
         * can therefore sit beside a null or empty votelist.
         */
        private int hasvote;
        private List<NewCarVoteBean> votelist;
        /**
         * haveNewCard starts false and changes only through setHaveNewCard.
         */
        private boolean haveNewCard;
        private String collectword;

        public int getCardtype() {
            return cardtype;
        }

        public void setCardtype(int cardtype) {
            this.cardtype = cardtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public void setBackgroundimg(String backgroundimg) {
            this.backgroundimg = backgroundimg;
        }

        public String getPartnum() {
            return partnum;
        }

        public void setPartnum(String partnum) {
            this.partnum = partnum;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getRbgcolor() {
            return rbgcolor;
        }

        public void setRbgcolor(String rbgcolor) {
            this.rbgcolor = rbgcolor;
        }

        public int getObjid() {
            return objid;
        }

        public void setObjid(int objid) {
            this.objid = objid;
        }

        public List<String> getHeadimgs() {
            return headimgs;
        }

        /**
         * List setters store the caller's list itself, so later edits to it show through the
         * getter.
         */
        public void setHeadimgs(List<String> headimgs) {
            this.headimgs = headimgs;
        }

        public List<String> getCoverimg() {
            return coverimg;
        }

        public void setCoverimg(List<String> coverimg) {
            this.coverimg = coverimg;
        }

        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
        }

        public String getTargeturl() {
            return targeturl;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public String getZhishu() {
            return zhishu;
        }

        public void setZhishu(String zhishu) {
            this.zhishu = zhishu;
        }

        public String getCatagory() {
            return catagory;
        }

        public void setCatagory(String catagory) {
            this.catagory = catagory;
        }

        public int getHasvote() {
            return hasvote;
        }

        public void setHasvote(int hasvote) {
            this.hasvote = hasvote;
        }

        /**
         * Returns the stored list as it is, so the result is null when the list was never set.
         */
        public List<NewCarVoteBean> getVotelist() {
            return votelist;
        }

        public void setVotelist(List<NewCarVoteBean> votelist) {
            this.votelist = votelist;
        }

        public boolean isHaveNewCard() {
            return haveNewCard;
        }

        public void setHaveNewCard(boolean haveNewCard) {
            this.haveNewCard = haveNewCard;
        }

        public String getCollectword() {
            return collectword;
        }

        public void setCollectword(String collectword) {
            this.collectword = collectword;
        }

        @Override
        public String toString() {
                // Most Strings print inside single quotes, but collectword prints bare. A null
                // collectword shows as collectword=null, while a null title shows as title='null'.
                return "ConversationTopBean{" +
                        "cardtype=" + cardtype +
                        ", title='" + title + '\'' +
                        ", backgroundimg='" + backgroundimg + '\'' +
                        ", partnum='" + partnum + '\'' +
                        ", jumpurl='" + jumpurl + '\'' +
                        ", explain='" + explain + '\'' +
                        ", cardname='" + cardname + '\'' +
                        ", rbgcolor='" + rbgcolor + '\'' +
                        ", objid=" + objid +
                        ", headimgs=" + headimgs +
                        ", coverimg=" + coverimg +
                        ", showtype=" + showtype +
                        ", targeturl='" + targeturl + '\'' +
                        ", zhishu='" + zhishu + '\'' +
                        ", catagory='" + catagory + '\'' +
                        ", hasvote=" + hasvote +
                        ", votelist=" + votelist +
                        ", haveNewCard=" + haveNewCard +
                        ", collectword=" + collectword +
                        '}';
        }
}
