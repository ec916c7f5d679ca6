/*
 * Extends a brand list entry with the list of series clubs under that brand, and stays Parcelable
 * by writing the parent's fields first and the list after them, then reading them back in that
 * same order.
 */
package com.calbedor.plugin.carfriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;

import java.util.ArrayList;
import java.util.List;

public class BrandClubEntity extends BrandEntity {

    private List<SeriesClubEntity> seriesClubList; // 车型列表

    public List<SeriesClubEntity> getSeriesClubList() {
        return seriesClubList;
    }

    public void setSeriesClubList(List<SeriesClubEntity> seriesClubList) {
        this.seriesClubList = seriesClubList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before it reads
        // the list; swapping these two steps would misalign every value read afterwards.
        super.writeToParcel(dest, flags);
        dest.writeList(this.seriesClubList);
    }

    public BrandClubEntity() {

    }

    protected BrandClubEntity(Parcel in) {
        super(in);
        // readList fills a list it is handed rather than returning one, so the list must exist
        // before the call.
        this.seriesClubList = new ArrayList<SeriesClubEntity>();
        in.readList(this.seriesClubList, SeriesClubEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<BrandClubEntity> CREATOR = new Parcelable.Creator<BrandClubEntity>() {
        @Override
        public BrandClubEntity createFromParcel(Parcel source) {
            return new BrandClubEntity(source);
        }

        @Override
        public BrandClubEntity[] newArray(int size) {
            return new BrandClubEntity[size];
        }

    };
}
