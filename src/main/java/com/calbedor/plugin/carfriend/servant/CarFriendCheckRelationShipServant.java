/*
 * Asks the server how the current user relates to another user and keeps the answer in fields.
 * getRequestParams builds signed URL parameters holding both user ids and calls getData. parseData
 * always stores the reply's message, and stores the conversation, chat, letter and relationship
 * values only when returncode is 0; it returns whether that happened. The getters read those
 * fields, so they reflect the most recent successful parse.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <p/>
 * Description: 检测个人之间的关系</p>
 */
public class CarFriendCheckRelationShipServant extends BaseServant<Boolean> {

    /**
     * These fields are overwritten only on a returncode of 0. After a failed reply they still hold
     * the previous request's values, while message is always replaced.
     */
    private boolean existConversation;
    private int allowLetter;
    private String message;
    private String tipMessage;
    private boolean enableChat;
    private int relationShip;


    public void getRequestParams(String opponentId, ResponseListener<Boolean> responseListener) {
        String sid = "";
        if (UserHelper.getUser() != null) {
            sid = String.valueOf(UserHelper.getUser().getUserId());
        }
        List<NameValuePair> mParamsList = new LinkedList<NameValuePair>();
        mParamsList.add(new BasicNameValuePair("pm", "2"));
        mParamsList.add(new BasicNameValuePair("userid", sid));
        mParamsList.add(new BasicNameValuePair("targetuid", opponentId));
        mParamsList.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        mParamsList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // The sign is computed over the five parameters already in the list and is appended last.
        // Any parameter added after this line would not be covered by it.
        mParamsList.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(mParamsList)));
        // 获取接口地址
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, mParamsList, UrlConstant.JOIN_PRIVATE);
        getData(formatter.getFormatUrl(), responseListener);
    }

    public boolean isExistConversation() {
        return existConversation;
    }

    public boolean isEnableChat() {
        return enableChat;
    }

    public int getAllowLetter() {
        return allowLetter;
    }

    public int getRelationShip(){
        return relationShip;
    }

    @Override
    public Boolean parseData(String jsonTxt) throws Exception {
        boolean isOk = false;
        JSONObject rootObj = new JSONObject(jsonTxt);
        int returnCode = rootObj.optInt("returncode");
        this.message = rootObj.optString("message");
        if (returnCode == 0) {

            // A returncode of 0 with no result object makes the reads below throw.
            JSONObject resultObj = rootObj.optJSONObject("result");
            // For example, conversationstate 1 sets existConversation to true and singlechatstate
            // 0 sets enableChat to true. Any other value gives false.
            existConversation = resultObj.optInt("conversationstate") == 1;
            enableChat = resultObj.optInt("singlechatstate") == 0;
            allowLetter = resultObj.optInt("allowletter");
            relationShip = resultObj.optInt("userrelationship");
            tipMessage = resultObj.optString("message");
            isOk = true;
        }
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public String getTipMessage(){
        return tipMessage;
    }
}
