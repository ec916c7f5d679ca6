/*
 * Public-field holder with an int icon and two Strings, name and des, and no behavior.
 */
package com.calbedor.plugin.carfriend.bean;

public class DialogItemEntity {
    public int icon;
    public String name;
    public String des;
}
