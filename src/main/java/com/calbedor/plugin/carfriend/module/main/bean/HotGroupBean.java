/*
 * Holds the hot circle card: the inherited module fields plus a list of circle items, each with a
 * title, a description, a cover image, a schema and the isshow flag that decides whether the item
 * is displayed.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 热门圈子卡片
 */
public class HotGroupBean extends BaseMultiStyleBean {
    private List<HotGroupItemBean> list;

    public List<HotGroupItemBean> getList() {
        return list;
    }

    public static class HotGroupItemBean {
        private String title;
        private String description;
        private String coverimg;
        private String schema;
        /**
         * 0 不展示
         */
        private int isshow;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCoverimg() {
            return coverimg;
        }

        public String getSchema() {
            return schema;
        }

        public int getIsshow() {
            return isshow;
        }
    }
}
