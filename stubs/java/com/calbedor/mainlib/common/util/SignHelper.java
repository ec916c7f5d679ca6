// Stand-in for the host's request signing: _timestamp and an MD5 _sign over the sorted parameters.
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignHelper {
    private static final String APP_KEY = "carfriend";

    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> params) {
        return makePostParamsWithTimeStamp(convertNameValuePairToMap(params));
    }

    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> params) {
        Map<String, String> post = new LinkedHashMap<>(params);
        post.put("_timestamp", TimeStampHelper.getTimeStamp());
        post.put("_sign", getInterfaceSign(post));
        return post;
    }

    public static String getInterfaceSign(List<NameValuePair> params) {
        return getInterfaceSign(convertNameValuePairToMap(params));
    }

    public static String getInterfaceSign(Map<String, String> params) {
        StringBuilder text = new StringBuilder(APP_KEY);
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            text.append(p.getKey()).append(p.getValue());
        }
        return getStringSign(text.append(APP_KEY).toString());
    }

    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (NameValuePair p : params) {
            map.put(p.getName(), p.getValue());
        }
        return map;
    }

    public static String getStringSign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
