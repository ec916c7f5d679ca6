// Stand-in for the host's URL builder: URL_PARAM gives base?k=v&..., HTML_PARAM gives
// base-<key><value>-....json; PM adds pm=2 and PM_V also v=<client version>.
package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class URLFormatter {

    public enum EParamType {
        URL_PARAM, HTML_PARAM
    }

    public enum EParamInfo {
        NULL, PM, PM_V
    }

    private final EParamType mType;
    private final EParamInfo mInfo;
    private final List<NameValuePair> mParams;
    private final String mBaseUrl;

    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String baseUrl) {
        mType = type;
        mInfo = info;
        mParams = params == null ? new ArrayList<NameValuePair>() : params;
        mBaseUrl = baseUrl;
    }

    public String getFormatUrl() {
        List<String[]> all = new ArrayList<>();
        if (mInfo == EParamInfo.PM || mInfo == EParamInfo.PM_V) {
            all.add(new String[]{"pm", "2"});
        }
        if (mInfo == EParamInfo.PM_V) {
            all.add(new String[]{"v", AHClientConfig.getInstance().getAhClientVersion()});
        }
        for (NameValuePair p : mParams) {
            all.add(new String[]{p.getName(), p.getValue() == null ? "" : p.getValue()});
        }
        StringBuilder url = new StringBuilder(mBaseUrl);
        if (mType == EParamType.HTML_PARAM) {
            for (String[] p : all) {
                url.append('-').append(p[0]).append(encode(p[1]));
            }
            return url.append(".json").toString();
        }
        for (int i = 0; i < all.size(); i++) {
            url.append(i == 0 && mBaseUrl.indexOf('?') < 0 ? '?' : '&').append(all.get(i)[0]).append('=').append(encode(all.get(i)[1]));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
