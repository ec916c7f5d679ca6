/*
 * Holds one activity category: its id, its name, and a checked flag that stays false until
 * setChecked is called.
 */
package com.calbedor.plugin.carfriend.bean;

/**
 * 活动类别
 */
public class CarFriendCategoryBean {

    private int id;
    private String catetoryName;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatetoryName() {
        return catetoryName;
    }

    public void setCatetoryName(String catetoryName) {
        this.catetoryName = catetoryName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
