/*
 * Plain mutable record of one mention's user, name and text range.
 */
package com.calbedor.plugin.carfriend.rongyun.mention;

public class MentionBlock {
    public String userId;
    public String name;
    public int start;
    public int end;
    public boolean offset;
}
