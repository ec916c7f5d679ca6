/*
 * Menu model holding a title, a scheme and a list of child items, each child with its own scheme
 * and subtitle, so a menu and its submenu can be passed through a Parcel. The menu and its nested
 * child type are both Parcelable. Each type's writeToParcel and its Parcel constructor must handle
 * fields in the same order. Child items are written as a typed list and rebuilt through the child
 * type's CREATOR, so adding a field to either type means changing both its write and read sides
 * together.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InputMenu implements Parcelable {

    /**
     * Returns a new empty menu whose title, scheme and submenu list all start out null.
     */
    public static InputMenu obtain() {
        return new InputMenu();
    }

    private String title;
    private String scheme;
    private List<InputMenuChildItem> subMenuList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public List<InputMenuChildItem> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<InputMenuChildItem> subMenuList) {
        this.subMenuList = subMenuList;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.scheme);
        // Writing the list last means the constructor must read it last, after both strings.
        dest.writeTypedList(this.subMenuList);
    }

    public InputMenu() {
    }

    /**
     * Reads title, scheme, then list, matching the order of writeToParcel exactly; reordering
     * either side would mix up the fields.
     */
    protected InputMenu(Parcel in) {
        this.title = in.readString();
        this.scheme = in.readString();
        // Each element is rebuilt through the child item's CREATOR, which calls its protected
        // Parcel constructor.
        this.subMenuList = in.createTypedArrayList(InputMenuChildItem.CREATOR);
    }

    /**
     * The Parcelable machinery uses this factory to rebuild menus and to size arrays of them.
     */
    public static final Creator<InputMenu> CREATOR = new Creator<InputMenu>() {
        @Override
        public InputMenu createFromParcel(Parcel source) {
            return new InputMenu(source);
        }

        @Override
        public InputMenu[] newArray(int size) {
            return new InputMenu[size];
        }
    };

    /**
     * One submenu entry, written and read as scheme then subtitle.
     */
    public static class InputMenuChildItem implements Parcelable {
        private String scheme;
        private String subtitle;

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.scheme);
            dest.writeString(this.subtitle);
        }

        public InputMenuChildItem() {
        }

        /**
         * Must read in the same order that writeToParcel writes, scheme before subtitle.
         */
        protected InputMenuChildItem(Parcel in) {
            this.scheme = in.readString();
            this.subtitle = in.readString();
        }

        public static final Creator<InputMenuChildItem> CREATOR = new Creator<InputMenuChildItem>() {
            @Override
            public InputMenuChildItem createFromParcel(Parcel source) {
                return new InputMenuChildItem(source);
            }

            @Override
            public InputMenuChildItem[] newArray(int size) {
                return new InputMenuChildItem[size];
            }
        };
    }
}
