/*
 * Holds everything gathered for one publish action as a mutable, serializable value object. It
 * carries the post text and type, picked and uploaded images, local and raw video paths with size,
 * duration and compression state, and upload token, key, URL and mode. It also holds event-style
 * fields such as title, times, address, cost, refund rules and location ids. Callers fill it
 * through setters and read it back through getters. Apart from setOldContent, no accessor checks
 * or converts its value, and nothing links related fields such as isCompressed and
 * compressedStatus.
 */
package com.calbedor.plugin.carfriend.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field makes instances serialized before the change fail to deserialize. Every field
 * type here is a primitive, a String or an ArrayList of String, so default serialization covers
 * all of them.
 */
public class PublishEntity implements Serializable
{
    /**
     * Most String fields start as "", so their getters return an empty string until set, but the
     * setters store whatever they get, null included; fields without an initializer, such as
     * saveTime, coverImg, title and cityId, start as null.
     */
    private String videoDir = "";
    private String rawVideoDir = "";
    private String smallImg = "";
    private String image = "";
    private String content = "";
    private int rotateCount = 0;
    private String returnUrl = "";
    /**
     * Starts as 1, which equals IMAGE_TEXT; setType accepts any int, so values outside 1 to 4 are
     * kept as given.
     */
    private int type = 1;
    private int height = 0;
    private int width = 0;
    private String posterURL = "";
    private String videoPk = "";
    private String videoSp = "";
    private String videoDuration = "";
    private boolean isCompressed = false;
    /**
     * uploadtime and videoSize are longs starting at 0, and nothing in this class fixes their
     * unit, so callers decide what the numbers mean.
     */
    private long uploadtime = 0;
    private long videoSize = 0;
    private String uploadToken = "";
    private String fileKey = "";
    private String uploadUrl = "";
    /**
     * Starts as RESUME_UPLOAD (2); using the constant before its declaration is legal because it
     * is a compile-time static constant.
     */
    private int uploadMode = RESUME_UPLOAD;
    private String _vid = "";
    private String otherattribute_type = "";
    private int cardid;
    /**
     * compressedStatus below starts at UNCOMPRESS (0) of these three values; it is public with no
     * accessors and is separate from the boolean isCompressed, which this class never updates
     * alongside it.
     */
    public final static int UNCOMPRESS = 0;
    public final static int COMPRESSING = 1;
    public final static int COMPRESS_OK = 2;
    private String saveTime;
    private long itemId;
    public int compressedStatus = UNCOMPRESS;

    public final static int IMAGE_TEXT = 1;
    public final static int ONLY_TEXT = 2;
    public final static int VIDEO_TEXT = 3;

    public final static int OTHER = 4;

    private String oldContent = "";
    private int activityid = 0;
    private int chatId = 0;
    private String coverImg;
    /**
     * Starts as an empty list, so getSelectImgs is not null until setSelectImgs replaces it; the
     * getter hands out the stored list itself, so adding to or clearing the returned list changes
     * this entity, and the setter keeps the caller's list rather than a copy.
     */
    private ArrayList<String> selectImgs = new ArrayList<String>();
    private String uploadImgs = "";
    private String uc_ticket;
    private String title;
    private String introduction;
    private String gatherTime;
    private String endTime;
    private String gatherAddress;

    private int cyqId;
    private String cyqName;

    /**
     * uploadMode takes one of these two values; setUploadMode does not check them.
     */
    public final static int FORM_UPLOAD = 1;
    public final static int RESUME_UPLOAD = 2;
    /**
     * Starts as 1 rather than 0, so a fresh entity reports 1 from getIsOpen until told otherwise.
     */
    private int isOpen = 1;
    private int categoryId;
    private String categoryName;

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getRawVideoDir() {
        return rawVideoDir;
    }

    public void setRawVideoDir(String rawVideoDir) {
        this.rawVideoDir = rawVideoDir;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    /**
     * Only sets the boolean flag; compressedStatus and videoSize are left as they are.
     */
    public void setCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotateCount() {
        return rotateCount;
    }

    public void setRotateCount(int rotateCount) {
        this.rotateCount = rotateCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoDir() {
        return videoDir;
    }

    public void setVideoDir(String videoDir) {
        this.videoDir = videoDir;
    }

    public String getPosterURL() {
        return posterURL;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }

    public String getVideoPk() {
        return videoPk;
    }

    public void setVideoPk(String videoPk) {
        this.videoPk = videoPk;
    }

    public String getVideoSp() {
        return videoSp;
    }

    public void setVideoSp(String videoSp) {
        this.videoSp = videoSp;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public long getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public String get_vid() {
        return _vid;
    }

    public void set_vid(String _vid) {
        this._vid = _vid;
    }

    public String getOtherattribute_type() {
        return otherattribute_type;
    }

    public void setOtherattribute_type(String otherattribute_type) {
        this.otherattribute_type = otherattribute_type;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getOldContent() {
        return oldContent;
    }

    public void setOldContent(String oldContent) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both become "", and
        // getOldContent never returns null; for example setOldContent(null) stores "" while
        // setOldContent(" ") keeps the single space.
        this.oldContent = TextUtils.isEmpty(oldContent) ? "" : oldContent;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Declared after its accessors; like the other int fields without an initializer it starts at
     * 0.
     */
    private int payType;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    private String cost;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getEventImgs() {
        return eventImgs;
    }

    public void setEventImgs(String eventImgs) {
        this.eventImgs = eventImgs;
    }

    private String eventImgs;

    public ArrayList<String> getSelectImgs() {
        return selectImgs;
    }

    public void setSelectImgs(ArrayList<String> selectImgs) {
        this.selectImgs = selectImgs;
    }

    public String getUc_ticket() {
        return uc_ticket;
    }

    public void setUc_ticket(String uc_ticket) {
        this.uc_ticket = uc_ticket;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getGatherTime() {
        return gatherTime;
    }

    public void setGatherTime(String gatherTime) {
        this.gatherTime = gatherTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGatherAddress() {
        return gatherAddress;
    }

    public void setGatherAddress(String gatherAddress) {
        this.gatherAddress = gatherAddress;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public int getRefundPeriod() {
        return refundPeriod;
    }

    public void setRefundPeriod(int refundPeriod) {
        this.refundPeriod = refundPeriod;
    }
    /**
     * maxNumber and refundPeriod start at 0, while isRefund starts at 2, so a new entity reports 2
     * from getIsRefund before any setter runs.
     */
    private int maxNumber;
    private int isRefund =2;//是否退款
    private int refundPeriod;//退款期限
    public String getUploadImgs() {
        return uploadImgs;
    }

    public void setUploadImgs(String uploadImgs) {
        this.uploadImgs = uploadImgs;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
    /**
     * cityId and provinceId are Strings that start as null, unlike cyqId and categoryId, which are
     * ints starting at 0.
     */
    private String cityId;

    private String provinceId;

    public int getCyqId() {
        return cyqId;
    }

    public void setCyqId(int cyqId) {
        this.cyqId = cyqId;
    }

    public String getCyqName() {
        return cyqName;
    }

    public void setCyqName(String cyqName) {
        this.cyqName = cyqName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
