// Stand-in for the host's brand list entry: id, name and icon, parcelled in that order.
package com.calbedor.mainlib.business.view.brandlistview;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BrandEntity implements Parcelable {
    private String id;
    private String name;
    private String icon;

    public BrandEntity() {
    }

    protected BrandEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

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

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
