/*
 * Holds the reply to joining a chat room: room and chat ids, title, the user's role and new-member
 * flag, and a target id and type. The target fields are stored as strings and read back only as
 * ints, through getTargetIdIntValue and getTargetTypeIntValue. Both use toInt and fall back to a
 * default the caller passes.
 */
package com.calbedor.plugin.carfriend.bean;

import android.text.TextUtils;

/**
 * 加入畅聊房间的返回结果
 */
public class CFFlashRoomBean {

    private String ryRoomId; // 融云房间id
    private int roomId;
    private int chatId;
    private String title;
    private int role;
    private int isNewMember;
    private String targetId;
    private String targetType;
    private int part;

    public String getRyRoomId() {
        return ryRoomId;
    }

    public void setRyRoomId(String ryRoomId) {
        this.ryRoomId = ryRoomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIsNewMember() {
        return isNewMember;
    }

    public void setIsNewMember(int isNewMember) {
        this.isNewMember = isNewMember;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setPart(int part) {
        this.part = part;
    }

    /**
     * 服务端返回的 targetId, 为空或不是数字时返回 defaultValue
     */
    public int getTargetIdIntValue(int defaultValue) {
        return toInt(targetId, defaultValue);
    }

    /**
     * 服务端返回的 targetType, 为空或不是数字时返回 defaultValue
     */
    public int getTargetTypeIntValue(int defaultValue) {
        return toInt(targetType, defaultValue);
    }

    /**
     * Trims before parsing, so " 12 " gives 12. Null, "", text such as "12a", and a number beyond
     * int range all give defaultValue, because parseInt throws NumberFormatException for the last
     * two.
     */
    private static int toInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
