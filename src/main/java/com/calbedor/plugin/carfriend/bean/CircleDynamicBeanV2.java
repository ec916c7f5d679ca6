/*
 * Public-field holder for one entry with author fields, text, two image lists and a nested
 * UserInfo. getIconList, isTop and isAdmin derive their answers from these fields.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;

public class CircleDynamicBeanV2 {
    public int type;
    public int userid;
    public String headimg;
    public String name;
    public String time;
    public String title;
    public String content;
    public ArrayList<String> bigList = new ArrayList<>();
    public ArrayList<String> iconList = new ArrayList<>();
    public int pictype;
    public String topicurl;
    public int infoid;
    public String coverimg;
    public UserInfo userInfo;
    public int topType;

    /**
     * Returns iconList if it is non-null and non-empty, else bigList. For example, an empty
     * iconList and three bigList items give those three.
     */
    public ArrayList<String> getIconList() {
        if (iconList != null && iconList.size() > 0)
            return iconList;
        else
            return bigList;
    }

    public boolean isTop(){
        return topType == 1;
    }

    public static class UserInfo {
        public String userId;
        public String headImage;
        public String userName;
        public int role;

        /**
         * True only for role 1 or 2.
         */
        public boolean isAdmin(){
           return role == 1 || role == 2;
        }
    }
}
