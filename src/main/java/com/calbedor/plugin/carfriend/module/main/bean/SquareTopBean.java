/*
 * Holds the square page header: the circle categories, the user's own circles, and templateId,
 * which records which header style this object renders as. clone goes through Object.clone and is
 * shallow. A copy therefore shares both lists with the original and can carry its own templateId
 * without duplicating the data.
 */
package com.calbedor.plugin.carfriend.module.main.bean;

import java.util.List;

/**
 * 广场头部: 圈子分类和我的圈子
 */
public class SquareTopBean implements Cloneable {
    private List<CircleTypeListBean> circleTypeList;
    private List<MyCircleListBean> myCircleList;
    /**
     * 在广场列表中的样式, 0 分类, 1 我的圈子
     */
    private int templateId;

    public List<CircleTypeListBean> getCircleTypeList() {
        return circleTypeList;
    }

    public List<MyCircleListBean> getMyCircleList() {
        return myCircleList;
    }

    /**
     * Reads the same templateId field that setTemplateId writes, despite the different spelling of
     * the getter.
     */
    public int getTemplatedId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Made public so code outside the class can copy it; the class implements Cloneable, so
     * super.clone does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static class CircleTypeListBean {
        private String name;
        private String intro;
        private String backgroundimg;
        private String scheme;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getBackgroundimg() {
            return backgroundimg;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public static class MyCircleListBean {
        private int targetId;
        private int targetType;
        private String title;
        private int role;

        public int getTargetId() {
            return targetId;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getTitle() {
            return title;
        }

        public int getRole() {
            return role;
        }
    }
}
