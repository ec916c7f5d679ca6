/*
 * Builds a signed GET request for one page of a circle's dynamic feed and turns the JSON reply
 * into a ListDataResult of CircleDynamicBeanV2 entries. getRequestParams collects the query
 * parameters in order, appends a timestamp and then a signature computed over everything before
 * it, formats the URL and passes it to getData. parseData, the BaseServant override, copies the
 * page index and count, maps each list item to a bean with its image URLs, classifies it by
 * pictype, and keeps only items that end with a positive type.
 */
package com.calbedor.plugin.carfriend.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CircleDynamicBeanV2;
import com.calbedor.plugin.carfriend.bean.ListDataResult;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车友圈个动态列表
 */
public class CarFriendCircleDynamicListServantV2 extends BaseServant<ListDataResult<CircleDynamicBeanV2>> {
    public CarFriendCircleDynamicListServantV2() {
    }

    /**
     * 动态请求
     * @param cid
     * @param pageindex
     * @param pagesize
     * @param role
     * @param ctype
     * @param responseListener
     */
    public void getRequestParams(String cid, int pageindex, String pagesize,
                                 String role, int ctype, ResponseListener<ListDataResult<CircleDynamicBeanV2>> responseListener) {
        // The timestamp is added before the signature is computed, so it is covered by the sign;
        // _sign itself goes in last and is not part of the signed set.
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // pageindex is an int and is converted here, while pagesize is passed through as the
        // caller's string.
        params.add(new BasicNameValuePair("p", String.valueOf(pageindex)));
        params.add(new BasicNameValuePair("s", pagesize));
        params.add(new BasicNameValuePair("role", role));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("ctype", String.valueOf(ctype)));
        params.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        String _sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // URLFormatter joins the signed list to the endpoint as URL parameters; getFormatUrl
        // yields the final string handed to getData.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, "https://mobile.carapp.example/community_v9.5.0/pic/getcirclenewdyn");
        this.getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ListDataResult<CircleDynamicBeanV2> parseData(String json) throws Exception {
        ListDataResult<CircleDynamicBeanV2> result = new ListDataResult<>();
        JSONObject txt = new JSONObject(json);
        // getJSONObject throws JSONException when "result" is missing or not an object, which
        // propagates out of parseData; the optInt reads below fall back to 0.
        JSONObject jsonobj = txt.getJSONObject("result");
        result.setPageIndex(jsonobj.optInt("pageindex"));
        result.setPageCount(jsonobj.optInt("pagecount"));
        // getJSONArray also throws when "list" is absent, so a reply without it fails rather than
        // returning an empty page.
        JSONArray array = jsonobj.getJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject listObj = array.getJSONObject(i);
                CircleDynamicBeanV2 dynBean = new CircleDynamicBeanV2();
                dynBean.infoid = listObj.optInt("infoid");
                dynBean.userid = listObj.optInt("userid");
                dynBean.pictype = listObj.optInt("pictype");
                dynBean.headimg = listObj.optString("headimg");
                dynBean.name = listObj.optString("name");
                dynBean.coverimg = listObj.optString("coverimg");
                dynBean.time = listObj.optString("time");
                dynBean.title = listObj.optString("title");
                dynBean.content = listObj.optString("content");
                dynBean.topicurl = listObj.optString("topicurl");
                // The server's "type" field lands in topType (default 0) and is separate from
                // dynBean.type, which is derived further down.
                dynBean.topType = listObj.optInt("type",0);

                // Both image arrays are optional; getJSONObject(j) throws if an element is not an
                // object, and entries whose imgurl is missing or empty are skipped.
                JSONArray arrayBigImg = listObj.optJSONArray("list");
                if (arrayBigImg != null) {
                    for (int j = 0; j < arrayBigImg.length(); j++) {
                        if (arrayBigImg.getJSONObject(j) != null) {
                            String url = arrayBigImg.getJSONObject(j).optString("imgurl");
                            if (!TextUtils.isEmpty(url)) {
                                dynBean.bigList.add(url);
                            }
                        }
                    }
                }

                JSONArray arrayIconImg = listObj.optJSONArray("iconlist");
                if (arrayIconImg != null) {
                    for (int j = 0; j < arrayIconImg.length(); j++) {
                        if (arrayIconImg.getJSONObject(j) != null) {
                            String url = arrayIconImg.getJSONObject(j).optString("imgurl");
                            if (!TextUtils.isEmpty(url)) {
                                dynBean.iconList.add(url);
                            }
                        }
                    }
                }

                // Classification by pictype: 100 gives type 3; 5 or 1 gives type 2, lowered to 1
                // when neither image list got a URL, e.g. pictype 1 with empty "list" and
                // "iconlist" ends as 1; any other pictype leaves type as the bean initialises it.
                if (dynBean.pictype == 100) {
                    dynBean.type = 3;// 车秀场
                } else if (dynBean.pictype == 5 || dynBean.pictype == 1) {
                    dynBean.type = 2;// 灌水
                    if (dynBean.bigList.isEmpty() && dynBean.iconList.isEmpty()) {
                        dynBean.type = 1;// 文字
                    }
                }
                // Only beans whose type ended above zero are kept; the rest are parsed and then
                // dropped.
                if (dynBean.type > 0) {
                    result.getResourceList().add(dynBean);
                }
                // The user block is read after the bean is added, which still works because the
                // list holds the same object reference.
                JSONObject userinfo = listObj.optJSONObject("user");
                if (userinfo != null) {
                    dynBean.userInfo = new CircleDynamicBeanV2.UserInfo();
                    dynBean.userInfo.headImage = userinfo.optString("headimage");
                    dynBean.userInfo.userId = userinfo.optString("userid");
                    dynBean.userInfo.userName = userinfo.optString("username");
                    dynBean.userInfo.role = userinfo.optInt("role");
                }
            }
        }
        return result;
    }
}
