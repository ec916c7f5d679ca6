/*
 * Models the emoji data as a result holding a list of tabs, each tab holding a list of emojis. A
 * tab carries an icon url, index, title and type, and an emoji carries a thumbnail url, title,
 * timestamp and image url. Setters let code build or change tabs and emojis, such as a tab's index
 * and type, beside what Gson reads.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据, 由 Gson 解析并整体存入 SpHelper; 每个 ListBean 是一组表情(一个 tab)
 */
public class CarFriendAHEmojiDataBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String tabicon; // tab 图标地址
            private int tabiconindex;
            private String tabicontitle;
            private int type; // 2 为用户收藏的表情
            /**
             * A tab built in code starts with an empty list. With Gson, this default stays when
             * the JSON has no bqlist key.
             */
            private List<BqlistBean> bqlist = new ArrayList<BqlistBean>();

            public String getTabicon() {
                return tabicon;
            }

            public int getTabiconindex() {
                return tabiconindex;
            }

            public void setTabiconindex(int tabiconindex) {
                this.tabiconindex = tabiconindex;
            }

            public void setTabicontitle(String tabicontitle) {
                this.tabicontitle = tabicontitle;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<BqlistBean> getBqlist() {
                return bqlist;
            }

            public static class BqlistBean {

                private String thumburl;
                private String title;
                /**
                 * Has only a setter here. Gson still writes it when the whole bean is serialized.
                 */
                private String timestamp;
                private String imageurl;

                public String getThumburl() {
                    return thumburl;
                }

                public void setThumburl(String thumburl) {
                    this.thumburl = thumburl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

                public String getImageurl() {
                    return imageurl;
                }

                public void setImageurl(String imageurl) {
                    this.imageurl = imageurl;
                }
            }
        }
    }
}
