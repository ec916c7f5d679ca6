/*
 * Holds the recommended topics module: the inherited module fields plus a list of topic items.
 * Each item carries a title, a description, a cover image, the author's head image and username,
 * and a schema.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 推荐话题模块
 */
public class RecommendTopicBean extends BaseMultiStyleBean {
    /**
     * Null unless it is filled during parsing, so callers must check it before iterating.
     */
    private List<RecommendTopicItemBean> list;

    public List<RecommendTopicItemBean> getList() {
        return list;
    }

    public static class RecommendTopicItemBean {
        private String title;
        private String description;
        private String coverimg;
        private String headimg;
        private String username;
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

        public String getHeadimg() {
            return headimg;
        }

        public String getUsername() {
            return username;
        }

        public String getSchema() {
            return schema;
        }
    }
}
