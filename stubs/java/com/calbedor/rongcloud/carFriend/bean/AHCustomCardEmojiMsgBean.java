// Stand-in for the host's chat message bean: the emoji card (target conversation, kind, picture URL).
package com.calbedor.rongcloud.carFriend.bean;

import java.io.Serializable;

public class AHCustomCardEmojiMsgBean implements Serializable {
    private String targetId;
    private String type;
    private String imageUrl;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
