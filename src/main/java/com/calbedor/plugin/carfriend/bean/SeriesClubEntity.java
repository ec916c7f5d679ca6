/*
 * One forum of a series under a brand, holding its id, name and type. Being Serializable lets a
 * list of these travel inside an Intent, so every field must stay serializable.
 */
package com.calbedor.plugin.carfriend.bean;

import java.io.Serializable;

/**
 * 品牌下的一个车系论坛; 列表以 Serializable 放进 Intent
 */
public class SeriesClubEntity implements Serializable {

    private int bbsId;
    private String bbsName;
    private String bbsType;

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsName() {
        return bbsName;
    }

    public void setBbsName(String bbsName) {
        this.bbsName = bbsName;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }
}
