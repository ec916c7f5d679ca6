// Stand-in for the host's share library, its share content: title, text, link and image of one share.
package com.calbedor.ahshare;

public class ShareInfoBean {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public int type;

    public ShareInfoBean(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
