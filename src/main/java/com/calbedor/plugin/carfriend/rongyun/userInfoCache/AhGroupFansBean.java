/*
 * Carries one sender's praise count and profile as the praise list returns them. It also holds the
 * cache key and timestamp that RongUserInfoManager sets when it stores the entry. praise() raises
 * the local count by one.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

/**
 * 车友圈点赞信息：一位消息发送者在当前会话中的获赞数和资料。
 * id、value、exp、sex、nickname、headimageurl 由点赞列表接口返回；key 和 expiredTime 在本地缓存时使用。
 */
public class AhGroupFansBean {
    private String id;//用户 id
    private int value;//获赞数
    private int exp;//非 0 时显示已点赞标识
    private String sex;//"2" 为女
    private String nickname;
    private String headimageurl;
    private String key;//缓存 key
    private long expiredTime;//缓存时间，毫秒

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimageurl() {
        return headimageurl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        // RongUserInfoManager.onFansList sets this to the current time in milliseconds when it
        // caches the entry.
        this.expiredTime = expiredTime;
    }

    /**
     * 点赞成功后获赞数加一
     */
    public void praise() {
        value++;
    }
}
