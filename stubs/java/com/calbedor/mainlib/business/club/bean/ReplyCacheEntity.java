// Stand-in for the host's kept draft of a reply: its text, its chosen pictures and whether it is
// being uploaded.
package com.calbedor.mainlib.business.club.bean;

import java.util.ArrayList;

public class ReplyCacheEntity {
    private String replyContent;
    private ArrayList<String> selImgList;
    private boolean uploading;

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setSelImgList(ArrayList<String> selImgList) {
        this.selImgList = selImgList;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
