// Stand-in for the host's picture bean: one picture of a picture browser.
package com.calbedor.mainlib.business.ui.picture.bean;

public class PictureEntity {
    private int id;
    private String bigImageUrl;

    public int getId() {
        return id;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
