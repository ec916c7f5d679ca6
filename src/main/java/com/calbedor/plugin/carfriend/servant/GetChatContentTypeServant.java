/*
 * Requests the list of chat content types and maps the whole JSON body onto a ChatContentTypeBean
 * with Gson. getChatContentType builds the URL with no extra parameters and calls getData.
 * parseData logs the raw body and deserializes it.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ChatContentTypeBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GetChatContentTypeServant extends BaseServant<ChatContentTypeBean>{
    /**
     * 获取聊天内容类型
     *
     */
    public void getChatContentType(ResponseListener<ChatContentTypeBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();

        // The parameter list is empty, so the URL carries only what URLFormatter adds for
        // EParamInfo.PM.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, params, UrlConstant.GET_CHAT_CONTENT_TYPE_URL);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ChatContentTypeBean parseData(String jsonTxt) throws Exception {
        // Logs the full raw body at debug level.
        LogUtil.d("devlog", "===GetChatContentTypeServant===date" + jsonTxt);
        Gson gson = new Gson();
        // Gson fills fields whose names match the JSON keys and leaves the rest at their defaults;
        // a null or empty body gives null.
        ChatContentTypeBean bean = gson.fromJson(jsonTxt, ChatContentTypeBean.class);
        return bean;
    }
}
