/*
 * Holds the local car-friend circle module: the module fields inherited from BaseMultiStyleBean
 * plus a list of circle items, each with a title, a description, a cover image and a schema
 * string.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 同城车友圈模块
 */
public class CarFriendGroupBean extends BaseMultiStyleBean {
    /**
     * Null unless it is filled during parsing, so callers must check it before iterating.
     */
    private List<CarFriendGroupItemBean> list;

    public List<CarFriendGroupItemBean> getList() {
        return list;
    }

    public static class CarFriendGroupItemBean {
        private String title;
        private String description;
        private String coverimg;
        private String schema;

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
    }
}
