/*
 * Describes the extension buttons of the input area as a list of items plus a communication block.
 * Each item has text, an image URL, a scheme, a tag, a source id and a visibility flag. All fields
 * have getters only, so the values come from parsing.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 圈子服务(输入区扩展按钮), 由 Gson 解析
 */
public class CircleServiceBean {

    private Communication communication;
    private List<ListItem> list;

    public Communication getCommunication() {
        return communication;
    }

    public List<ListItem> getList() {
        return list;
    }

    /**
     * Communication declares no fields, so a parsed instance keeps none of the block's content and
     * only shows whether the block was present.
     */
    public static class Communication {
    }

    public static class ListItem {

        private String content;
        private String imgurl;
        private String scheme;
        private String tag;
        private int sourceid;
        private int isshow; // 0 不显示

        public String getContent() {
            return content;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getScheme() {
            return scheme;
        }

        public String getTag() {
            return tag;
        }

        public int getSourceid() {
            return sourceid;
        }

        public int getIsshow() {
            return isshow;
        }
    }
}
