/*
 * One report reason, pairing an integer id with its display name; both are settable.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 举报原因
 */
public class ReportListBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
