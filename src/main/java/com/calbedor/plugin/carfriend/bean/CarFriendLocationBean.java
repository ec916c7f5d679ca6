/*
 * Holds a picked place: its name, address and uid, the province and city with their ids, the city
 * centre, the place's own coordinates, a data type, a detail value and a selected flag.
 * writeToParcel and the Parcel constructor carry it across an Intent. CREATOR is what Android
 * calls to rebuild it, and newArray supplies typed arrays. A Parcel holds no field names, so the
 * constructor's read order must match the write order field for field.
 */
package com.calbedor.plugin.carfriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择的位置; 通过 Intent 以 Parcelable 返回, 所有字段都写入 Parcel
 */
public class CarFriendLocationBean implements Parcelable {

    private String name;
    private String address;
    private String uid;
    private String province;
    private String provineId;
    private String city;
    private String cityId;
    private double cityLat; // 城市中心纬度
    private double cityLng;
    private double lat;
    private double lng;
    private int dataType; // 0 城市, 1 地点
    private int detail;
    private boolean selected;

    /**
     * Needed beside the protected Parcel constructor, so that code can create an empty bean and
     * fill it through the setters.
     */
    public CarFriendLocationBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvineId() {
        return provineId;
    }

    public void setProvineId(String provineId) {
        this.provineId = provineId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public double getCityLat() {
        return cityLat;
    }

    public void setCityLat(double cityLat) {
        this.cityLat = cityLat;
    }

    public double getCityLng() {
        return cityLng;
    }

    public void setCityLng(double cityLng) {
        this.cityLng = cityLng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, in this order. writeString accepts null, and the reader gets null
        // back.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.uid);
        dest.writeString(this.province);
        dest.writeString(this.provineId);
        dest.writeString(this.city);
        dest.writeString(this.cityId);
        dest.writeDouble(this.cityLat);
        dest.writeDouble(this.cityLng);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.dataType);
        dest.writeInt(this.detail);
        // selected travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * To add a field, insert its write and its read at the same place in both methods. Otherwise
     * every later value shifts into the wrong field, for example a double read from bytes written
     * as a string.
     */
    protected CarFriendLocationBean(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.uid = in.readString();
        this.province = in.readString();
        this.provineId = in.readString();
        this.city = in.readString();
        this.cityId = in.readString();
        this.cityLat = in.readDouble();
        this.cityLng = in.readDouble();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.dataType = in.readInt();
        this.detail = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android unparcels this type through this static CREATOR field, and unparceling fails without
     * it.
     */
    public static final Parcelable.Creator<CarFriendLocationBean> CREATOR = new Parcelable.Creator<CarFriendLocationBean>() {
        @Override
        public CarFriendLocationBean createFromParcel(Parcel source) {
            return new CarFriendLocationBean(source);
        }

        @Override
        public CarFriendLocationBean[] newArray(int size) {
            // Returns an array of nulls of the given size for the Parcel to fill.
            return new CarFriendLocationBean[size];
        }
    };
}
