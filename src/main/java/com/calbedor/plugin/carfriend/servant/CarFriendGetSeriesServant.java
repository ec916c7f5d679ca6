/*
 * Fetches the series status and the recent speak list for a conversation target and builds one
 * ConversationSeriesBean from the reply. getRequestParams sends tid and tp at high priority and
 * sets requestStatus to 0. parseData sets requestStatus to 1 and stores the raw reply in errorMsg
 * when returncode is nonzero. Both fields live on the servant instance, so callers can read them
 * through the getters after a request. Their values reflect the latest call and reply on this
 * servant.
 */
package com.calbedor.plugin.carfriend.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.constant.UrlConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarFriendGetSeriesServant extends BaseServant<ConversationSeriesBean> {
    /**
     * Stays empty until a reply with a nonzero returncode arrives. Nothing clears it, so it keeps
     * that text through later successful replies.
     */
    private String errorMsg = "";
    private int requestStatus = 0;//0 请求已发出，1 已收到数据

    /**
     * targetId and targetType are sent unchanged as the URL parameters tid and tp.
     */
    public void getRequestParams(String targetId, String targetType, ResponseListener<ConversationSeriesBean> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("tid", targetId));
        params.add(new BasicNameValuePair("tp", targetType));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, params,
                UrlConstant.GET_FASTCHAT_CONVERSATION_SERIES_STATUS);
        // The priority is set before getData so that this request is issued with HIGH priority.
        setPriority(AHBaseServant.AHPriority.HIGH);
        getData(formatter.getFormatUrl(), responseListener);
        // The reset comes after the request is issued, so a 1 left by an earlier reply is replaced
        // with 0.
        requestStatus = 0;
        // The formatter builds the URL again here, only for logging.
        LogUtil.d("carfriend_net", "CarFriendGetSeriesServant url = " + formatter.getFormatUrl());
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    @Override
    public ConversationSeriesBean parseData(String jsonText) throws Exception {
        requestStatus = 1;
        ConversationSeriesBean bean = new ConversationSeriesBean();
        JSONObject root = new JSONObject(jsonText);
        // optInt gives 0 when returncode is missing, so such a reply counts as success.
        int returnCode = root.optInt("returncode");
        if (returnCode != 0) {
            // The whole reply text is kept, not a message field. Parsing then goes on regardless
            // of the code.
            errorMsg = jsonText;
        }
        JSONObject resultObj = root.optJSONObject("result");
        // Without "result", the bean keeps all its defaults and the series and speak lists are
        // never set.
        if (resultObj == null) {
            return bean;
        }
        bean.setIsMerge(resultObj.optInt("ismerge"));
        bean.setSeriesType(resultObj.optInt("seriestype"));
        bean.setBrandid(resultObj.optInt("brandid"));
        JSONArray membersObjs = resultObj.optJSONArray("list");
        // The member list is set only when "list" is present and non-empty. Otherwise the bean
        // keeps its default.
        if (membersObjs != null && membersObjs.length() > 0) {
            List<ConversationSeriesBean.SeriesBean> members = new ArrayList<>();
            for (int i = 0; i < membersObjs.length(); i++) {
                JSONObject membersObj = membersObjs.optJSONObject(i);
                ConversationSeriesBean.SeriesBean memberBean = new ConversationSeriesBean.SeriesBean();
                // targetid is stored as the series id and targetname as the series name.
                memberBean.setSeriesId(membersObj.optInt("targetid"));
                memberBean.setStatus(membersObj.optInt("status"));
                memberBean.setSeriesName(membersObj.optString("targetname"));
                memberBean.setObjectId(membersObj.optInt("objectid"));
                members.add(memberBean);
            }

            bean.setSeriesBeanList(members);
        }
        JSONArray speakObjs = resultObj.optJSONArray("speaklist");
        if (speakObjs != null && speakObjs.length() > 0) {
            List<ConversationSeriesBean.SpeakBean> speakBeans = new ArrayList<>();
            // One formatter, using the device's default locale, is shared by every entry in the
            // loop.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            for (int i = 0; i < speakObjs.length(); i++) {
                JSONObject speakObj = speakObjs.optJSONObject(i);
                ConversationSeriesBean.SpeakBean speakBean = new ConversationSeriesBean.SpeakBean();
                speakBean.setMemberId(speakObj.optInt("memberid"));
                speakBean.setMemberName(speakObj.optString("membername"));
                speakBean.setHeadImage(speakObj.optString("headimage"));
                speakBean.setSex(speakObj.optInt("sex"));
                speakBean.setSpeakContent(speakObj.optString("speakcontent"));
                speakBean.setSpeakTime(speakObj.optString("speaktime"));
                // speaktime must match yyyy-MM-dd HH:mm:ss and is read in the device time zone to
                // give epoch milliseconds. A missing speaktime becomes "", and that or a malformed
                // value makes parse throw, which ends parseData with the exception.
                speakBean.setSendTime(sdf.parse(speakBean.getSpeakTime()).getTime());
                speakBeans.add(speakBean);
            }
            bean.setSpeakBeenList(speakBeans);
        }


        return bean;
    }
}
