/*
 * Carries a circle's profile: identity, description, pictures, location, the user's role and
 * relation to the circle, linked forum, join rule, authentication, tags, group-buying series, and
 * the linked chat and chat room. Many fields have both getters and setters. Others, such as role,
 * authentic, headImgs and the chat room fields, have setters only; they are still carried along
 * whenever Gson writes the bean, as for a deleted conversation stored in the database.
 */
package com.calbedor.plugin.carfriend.bean;

import java.util.List;

/**
 * 车友圈(群)资料: 圈子详情、创建/修改圈子和团购群的参数; 删除的会话也以 Gson 存入数据库
 */
public class CarFriendGroup {

    /**
     * The id is text, while ids such as bbsId and ownerid are ints, so compare it with equals and
     * not ==.
     */
    private String id; // 圈子id
    private String name; // 圈子名称
    private String des; // 圈子简介
    private int groupNum; // 成员数
    private String imgUrl; // 圈子头像
    private String bgImage; // 背景图
    /**
     * Region ids and names are stored exactly as given. Nothing here keeps provinceid and cityid
     * in step with provincename and cityname.
     */
    private String provinceid;
    private String cityid;
    private String provincename;
    private String cityname;
    /**
     * lat and lon default to 0.0, which is a real coordinate, so an unset point cannot be told
     * from one at zero.
     */
    private double lat;
    private double lon;
    private String addressname; // 地址
    private int role; // 用户身份
    /**
     * The field name keeps its underscore, so Gson reads and writes the key
     * relationship_with_owner unless a naming policy maps it.
     */
    private int relationship_with_owner; // circlestatus, 与圈子的关系
    private int bbsId; // 论坛id
    private String bbsName;
    private int ownerid;
    private int userstate;
    private int inviteuserid;
    private String inviteusername;
    private int joinType; // joincheck, 是否需要验证加入
    private int authentic; // 是否认证
    /**
     * tags is split on commas and tagNames on 顿号 (、), so the two are parsed with different
     * separators. Nothing here checks that their counts match.
     */
    private String tags; // 标签id, 逗号分隔
    private String tagNames; // 标签名, 顿号分隔
    /**
     * The setter keeps the caller's list itself, not a copy.
     */
    private List<String> headImgs; // 最多3个头像
    private String seriesId; // 团购车系id
    private String seriesName;
    /**
     * These are ints here, while CFFlashRoomBean carries the target id and type as strings and
     * converts them through toInt, so parse them before copying values across.
     */
    private int targetId;
    private int targetType;
    /**
     * chatId and chatRoomId are Integer, so null means unset, and unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer chatId;
    private String ryId; // 融云id
    private String explain;
    private Integer chatRoomId;
    private String chatRoomName;
    private String chatRoomPic;
    private int chatRoomState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddressname() {
        return addressname;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRelationship_with_owner(int relationship_with_owner) {
        this.relationship_with_owner = relationship_with_owner;
    }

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

    public void setOwnerid(int ownerid) {
        this.ownerid = ownerid;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }

    public void setInviteuserid(int inviteuserid) {
        this.inviteuserid = inviteuserid;
    }

    public void setInviteusername(String inviteusername) {
        this.inviteusername = inviteusername;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setAuthentic(int authentic) {
        this.authentic = authentic;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public void setHeadImgs(List<String> headImgs) {
        this.headImgs = headImgs;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public Integer getChatId() {
        return chatId;
    }

    public void setChatId(Integer chatId) {
        this.chatId = chatId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setChatRoomId(Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setChatRoomName(String chatRoomName) {
        this.chatRoomName = chatRoomName;
    }

    public void setChatRoomPic(String chatRoomPic) {
        this.chatRoomPic = chatRoomPic;
    }

    public void setChatRoomState(int chatRoomState) {
        this.chatRoomState = chatRoomState;
    }
}
