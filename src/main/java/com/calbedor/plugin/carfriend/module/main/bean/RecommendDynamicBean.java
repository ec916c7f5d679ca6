/*
 * Holds the recommended posts module. Its items themselves extend BaseMultiStyleBean, so each post
 * can stand as its own row in the square list. An item takes on the module's template and topic
 * only after updateData copies them from the parent. firstItem stays false until setFirstItem
 * marks the post that carries the module title.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import com.calbedor.plugin.carfriend.bean.BaseMultiStyleBean;

import java.util.List;

/**
 * 推荐动态模块, 每条动态在广场列表中单独成卡片
 */
public class RecommendDynamicBean extends BaseMultiStyleBean {
    private List<RecommendDynamicItemBean> list;

    public List<RecommendDynamicItemBean> getList() {
        return list;
    }

    /**
     * 一条动态, cardType 为 1 时是三图卡片
     */
    public static class RecommendDynamicItemBean extends BaseMultiStyleBean {
        private int userid;
        private String username;
        private String headimg;
        private String publishtime;
        private int targetid;
        private String targetname;
        private String schema;
        /**
         * Image list for the post; it is null when absent, so check it before reading entries for
         * a three-image card.
         */
        private List<ImgsBean> imgs;
        /**
         * 模块的第一条, 显示模块标题
         */
        private boolean firstItem;

        public int getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public int getTargetid() {
            return targetid;
        }

        public String getTargetname() {
            return targetname;
        }

        public String getSchema() {
            return schema;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public boolean isFirstItem() {
            return firstItem;
        }

        public void setFirstItem(boolean firstItem) {
            this.firstItem = firstItem;
        }

        /**
         * 取模块的模板和标签, 让这条动态在列表中按模块的样式展示
         */
        public void updateData(RecommendDynamicBean parent) {
            // Only templateid and topicid are copied; the item's other inherited fields keep their
            // own values. A null parent throws NullPointerException here.
            setTemplateid(parent.getTemplateid());
            setTopicid(parent.getTopicid());
        }

        public static class ImgsBean {
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
