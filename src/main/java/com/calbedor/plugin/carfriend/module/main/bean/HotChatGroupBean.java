/*
 * Holds the hot chat module: the inherited module fields plus a list of chat items, each with a
 * title, a background image, traits, a member count and a schema.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 热聊模块
 */
public class HotChatGroupBean extends BaseMultiStyleBean {
    private List<HotChatGroupItemBean> list;

    public List<HotChatGroupItemBean> getList() {
        return list;
    }

    public static class HotChatGroupItemBean {
        private String title;
        private String backgroundimg;
        private String traits;
        /**
         * A primitive int, so an item whose data lacks this field reads as 0 members rather than
         * null.
         */
        private int membercount;
        private String schema;

        public String getTitle() {
            return title;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public String getTraits() {
            return traits;
        }

        public int getMembercount() {
            return membercount;
        }

        public String getSchema() {
            return schema;
        }
    }
}
