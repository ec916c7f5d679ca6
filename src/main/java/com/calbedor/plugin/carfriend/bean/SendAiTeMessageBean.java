/*
 * Carries the fields of one outgoing message as plain Strings, plus a list of string-to-string
 * maps for custom items, through getter and setter pairs that store and return values unchanged.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;
import java.util.Map;

/**
 * Unlike PublishEntity it does not implement Serializable, and every field starts as null.
 */
public class SendAiTeMessageBean
{
    /**
     * Field names start with a capital letter, so code reading fields by name sees AppId, while
     * bean introspection of getAppId yields appId.
     */
    private String AppId;
    private String Badge;
    private String Content;
    private String Type;
    private String Expire;
    private String IsSystem;
    private String Priority;
    private String Retry;
    private String SourceId;
    private String UserId;
    /**
     * The setter keeps the caller's list and the getter returns it, so later changes to that list
     * show through.
     */
    private List<Map<String,String>> CustomItems;
    
    public String getAppId() {
        return AppId;
    }

    
    public void setAppId(String appId) {
        AppId = appId;
    }

    
    public String getBadge() {
        return Badge;
    }

    
    public void setBadge(String badge) {
        Badge = badge;
    }

    
    public String getContent() {
        return Content;
    }

    
    public void setContent(String content) {
        Content = content;
    }

    
    public String getType() {
        return Type;
    }

    
    public void setType(String type) {
        Type = type;
    }

    
    public String getExpire() {
        return Expire;
    }
    public void setExpire(String expire) {
        Expire = expire;
    }
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getIsSystem() {
        return IsSystem;
    }
    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }
    public String getPriority() {
        return Priority;
    }
    public void setPriority(String priority) {
        Priority = priority;
    }
    public String getRetry() {
        return Retry;
    }
    public void setRetry(String retry) {
        Retry = retry;
    }
    public String getSourceId() {
        return SourceId;
    }
    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public List<Map<String, String>> getCustomItems() {
        return CustomItems;
    }
    public void setCustomItems(List<Map<String, String>> customItems) {
        CustomItems = customItems;
    }

    /**
     * Id is declared after all accessors and, like the rest, starts as null.
     */
    private String Id;
}
