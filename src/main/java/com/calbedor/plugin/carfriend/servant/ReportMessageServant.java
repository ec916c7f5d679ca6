/*
 * Sends a report about a chat message or its sender and returns whether the server accepted it.
 * getRequestParam copies the target, title, reason id and details taken from the message into
 * fields, then starts the request. getPostParams posts those fields with the user's token, and
 * parseData turns the returncode into a Boolean.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ReportListBean;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardEmojiMessage;
import com.calbedor.rongcloud.carFriend.AHCustomCardMessage;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportMessageServant extends BaseServant<Boolean> {

    private String targetId;//被举报对象id
    private String targetType;//被举报对象类型
    private String subObjectId;//被举报人所发消息；目前为消息id
    private String accusedMemberId;//被举报人;目前为消息发送者id
    private String title;//举报标题
    private String content;//所发消息的内容
    
    /**
     * Only set when a reason is passed; otherwise it keeps its earlier value, which is 0 on a
     * fresh instance.
     */
    private int reasonId;
    
    public void getRequestParam(String targetId, String targetType, String title, UIMessage uiMessage, ReportListBean reason, ResponseListener<Boolean> responseListener) {
        this.targetId = targetId;
        this.targetType = targetType;
        this.title = title;
        
        // Without a message, subObjectId, accusedMemberId and content keep what they held before
        // (null on a fresh instance) and are posted that way.
        if(uiMessage != null){
            this.subObjectId = String.valueOf(uiMessage.getMessageId());
            this.accusedMemberId = uiMessage.getSenderUserId();
            // A failure while reading the content is printed and swallowed, so the report is still
            // sent with content unchanged.
            try{
                this.content = parseMessage(uiMessage);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // A targetType of "0" is replaced by "5" before sending; any other value goes out as
        // given.
        if("0".equalsIgnoreCase(this.targetType)){
            this.targetType = "5";//被举报人个人
        }
        if(reason != null){
            reasonId = reason.getId();
        }
        getData("https://chat.api.carclub.example/c1/s1/api/chatReport", responseListener);
    }
    
    /**
     * Picks the text to report by content type. Text gives its words, an image its media URL, and
     * the two card types a URL from their bean. Any other type gives the message's extra field.
     */
    private String parseMessage(UIMessage uiMessage){
        if (uiMessage.getContent()instanceof TextMessage) {
            return ((TextMessage) uiMessage.getContent()).getContent();
        } else if(uiMessage.getContent() instanceof ImageMessage) {
            ImageMessage mImageMessage = (ImageMessage )uiMessage.getContent();
            return mImageMessage.getMediaUrl().toString();
        } else if(uiMessage.getContent() instanceof AHCustomCardMessage) {
            AHCustomCardMessage card = (AHCustomCardMessage) uiMessage.getContent();
            return card.getBean().getUrl();
        } else if(uiMessage.getContent() instanceof AHCustomCardEmojiMessage) {
            AHCustomCardEmojiMessage card = (AHCustomCardEmojiMessage) uiMessage.getContent();
            return card.getBean().getImageUrl();
        } else {
            return uiMessage.getMessage().getExtra();
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> postParams = new HashMap<String, String>();
        String uc_ticket = "";
        if (UserHelper.getUser() != null && UserHelper.getUser().getUserToken() != null) {
            uc_ticket = UserHelper.getUser().getUserToken();
        }
        postParams.put("_appid", "app.android");
        postParams.put("reportBusinessId", "1");
        postParams.put("targetId", targetId);
        postParams.put("targetType", targetType);
        postParams.put("subObjectId", subObjectId);
        postParams.put("accusedMemberId", accusedMemberId);
        postParams.put("title", title);
        postParams.put("content", content);
        postParams.put("reportReasonId", String.valueOf(reasonId));
        postParams.put("uc_ticket", uc_ticket);
        return SignHelper.makePostParamsWithTimeStamp(postParams);
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Boolean parseData(String jsonTxt) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonTxt);
        // optInt reads a missing returncode as 0, so such a reply also counts as success.
        int returnCode = jsonObject.optInt("returncode");
        return returnCode == 0;
    }
}
