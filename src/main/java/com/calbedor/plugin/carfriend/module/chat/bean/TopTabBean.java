/*
 * Holds the chat page's top tab list, where each item pairs a tab title with a scheme string that
 * goes with that tab.
 */
package com.calbedor.plugin.carfriend.module.chat.bean;

import java.util.List;

/**
 * 聊天页顶部 tab, 由 Gson 从 "result" 解析
 */
public class TopTabBean {

    private List<ListItem> list;

    public List<ListItem> getList() {
        return list;
    }

    public static class ListItem {

        private String content; // tab 标题
        private String scheme;

        public String getContent() {
            return content;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
