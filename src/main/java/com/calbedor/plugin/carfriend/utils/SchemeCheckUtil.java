/*
 * Checks an incoming link's host, path and query values against per-parameter rules and reports
 * problems through TemplateReport. checkScheme returns links with another host or path untouched.
 * For a matching link, a missing or non-numeric required value empties the result, while an empty
 * or non-numeric optional value is swapped for its default through setParamValue.
 * convertScheme2LowCase separately lowercases parameter names; this matters because
 * getQueryParameter in checkScheme matches names exactly. Every report method draws on one shared
 * static counter.
 */
package com.calbedor.plugin.carfriend.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.Optimus;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.bean.SchemeRuleBean;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class SchemeCheckUtil {

    /**
     * Top-level monitoring type sent with every report below; the sub-type argument tells the
     * cases apart.
     */
    private static final int ERROR_TYPE = 148000;

    // 俱乐部融云掉线通知id
    private static final int CAR_FRIEND_RONG_CONNECT_TYPE = 148100; // 圈友部分

    // 俱乐部舆情会话未响应通知id
    private static final int CAR_FRIEND_JOIN_CHAT_TYPE = 148101;

    private static final int NECESSARY_SUB_ERROR_TYPE = 148001; // 必要参数不正确的监控子类型

    private static final int UNNECESSARY_SUB_ERROR_TYPE = 148002; // 非必要参数不正确的监控子类型

    /**
     * Pattern.matches needs the whole string to match, so only ASCII digits pass. The star also
     * lets the empty string pass, while a sign or decimal point fails, e.g. "-5" or "1.0".
     */
    private static final String NUMBER_PATTERN = "[0-9]*";

    private static final int REPORT_COUNT = 3;

    /**
     * Starts at 0 and is checked with <= against REPORT_COUNT, so at most four reports go out
     * while this class stays loaded. The count is shared by all report methods and is never reset
     * here.
     */
    private static int reportCount = 0;

    private static boolean isNumber(String str) {
        return Pattern.matches(NUMBER_PATTERN, str);
    }

    /** Sets every occurrence of param in the query of schemeStr to value, appending it when absent. */
    private static String setParamValue(String schemeStr, String param, String value) {
        // Example: for query id=abc&x=1, setting id to 0 gives id=0&x=1, and setting page to 0
        // gives id=abc&x=1&page=0.
        Uri uri = Uri.parse(schemeStr);
        // Name and value are percent-encoded once here and inserted already encoded; untouched
        // items are copied in their original encoded form.
        String pair = Uri.encode(param) + "=" + Uri.encode(value);
        String query = uri.getEncodedQuery();
        // With no query, or an empty one, the pair becomes the whole query.
        if(TextUtils.isEmpty(query)) {
            return uri.buildUpon().encodedQuery(pair).build().toString();
        }
        // The -1 limit keeps empty items, so a trailing '&' or '&&' survives the rebuild as
        // written.
        String[] items = query.split("&", -1);
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        for(int i = 0; i < items.length; i++) {
            int eq = items[i].indexOf('=');
            // Names are decoded before they are compared with the raw param, so an encoded name
            // such as na%6De matches name. An item without '=' is treated as a bare name.
            String name = Uri.decode(eq < 0 ? items[i] : items[i].substring(0, eq));
            if(i > 0) {
                sb.append('&');
            }
            if(name.equals(param)) {
                sb.append(pair);
                found = true;
            } else {
                sb.append(items[i]);
            }
        }
        if(!found) {
            sb.append('&').append(pair);
        }
        return uri.buildUpon().encodedQuery(sb.toString()).build().toString();
    }

    /**
     * Skipped entirely in debug builds, unlike the parameter error reports below, which also send
     * in debug. A skipped call does not use up the quota.
     */
    public static void reportCarFriendRongConnectFailed(String tag, String msg) {
        if(reportCount <= REPORT_COUNT && !AHClientConfig.getInstance().isDebug()) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, CAR_FRIEND_RONG_CONNECT_TYPE, tag + msg, "");
            reportCount++;
        }
    }

    public static void reportCarFriendJoinChatFailed(String tag, String msg) {
        if(reportCount <= REPORT_COUNT && !AHClientConfig.getInstance().isDebug()) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, CAR_FRIEND_JOIN_CHAT_TYPE, tag + msg, "");
            reportCount++;
        }
    }

    /* 请确保reportError4NecessaryParam(tag, msg)调用仅用在必要参数出错的时候，非必要参数出错时做容错处理，调用reportError即可 */
    private static void reportError4NecessaryParam(String tag, String msg) {
        // The report text is tag and msg joined with no separator; the msg values passed by
        // checkScheme start with a space.
        if(reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, NECESSARY_SUB_ERROR_TYPE, tag + msg, "");
            reportCount++;
        }
    }

    private static void reportError4UnNecessaryParam(String tag, String msg) {
        if(reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, UNNECESSARY_SUB_ERROR_TYPE, tag + msg, "");
            reportCount++;
        }
    }

    /**
     * Sends the same sub-type as reportError4UnNecessaryParam and draws on the same counter, but
     * is public.
     */
    public static void reportError(String tag, String msg) {
        if(reportCount <= REPORT_COUNT) {
            TemplateReport.generalTempReportLog(ERROR_TYPE, UNNECESSARY_SUB_ERROR_TYPE, tag + msg, "");
            reportCount++;
        }
    }

    public static Uri convertScheme2LowCase(Uri scheme) {
        if(scheme != null && scheme.getEncodedQuery() != null) {
            String[] items = scheme.getEncodedQuery().split("&", -1);
            for(int i = 0; i < items.length; i++) {
                int eq = items[i].indexOf('=');
                // Only the part before the first '=' is lowercased and values keep their case,
                // e.g. UserId=ABC&Flag becomes userid=ABC&flag.
                items[i] = eq < 0 ? items[i].toLowerCase() : items[i].substring(0, eq).toLowerCase() + items[i].substring(eq);
            }
            // Rebuilding with encodedQuery keeps the existing percent-escapes instead of encoding
            // them again.
            scheme = scheme.buildUpon().encodedQuery(TextUtils.join("&", items)).build();
        }
        return scheme;
    }

    /**
     * Returns the scheme unchanged when its host or path is empty or differs from
     * fixedHost/fixedPath ignoring case. Returns an empty Uri when scheme is null or a required
     * rule fails. Otherwise it returns the scheme re-parsed with defaults applied. Example: with
     * rule clubid required Integer, ?clubid=12 comes back equal and ?clubid=abc comes back as
     * Uri.parse("").
     */
    public static Uri checkScheme(Uri scheme, String fixedHost, String fixedPath, Map<String/* paramKey */, SchemeRuleBean/* 参数规则描述对象 */> paramsRules) {
        String schemeStr = "";
        if(scheme != null) {
            String schemeHost = scheme.getHost();
            String schemePath = scheme.getPath();
            if(TextUtils.isEmpty(schemeHost) || TextUtils.isEmpty(schemePath)) {
                return scheme;
            }

            if(!schemeHost.equalsIgnoreCase(fixedHost.toLowerCase())
                    || !schemePath.equalsIgnoreCase(fixedPath.toLowerCase())) {
                return scheme;
            }
            schemeStr = scheme.toString();
            // Rules run in the map's iteration order. For required failures that order decides
            // which parameter is reported, since the loop stops at the first one.
            Set<String> params = paramsRules.keySet();
            for(String param : params) {
                SchemeRuleBean schemeRuleBean = paramsRules.get(param);
                boolean isNeed = schemeRuleBean.getIsNeed();
                // Values are read, already decoded, from the original scheme rather than from
                // schemeStr, so defaults written earlier in the loop never change what later rules
                // see.
                String value = scheme.getQueryParameter(param);
                if(isNeed) { // 必要参数不能为空
                    if(TextUtils.isEmpty(value)) {
                        reportError4NecessaryParam("hudong_cf_android can't find necessary param: " + param, " error scheme: " + schemeStr);
                        if(AHClientConfig.getInstance().isDebug()){
                            LogUtil.e("scheme ", "hudong_cf_android can't find necessary param: " + param);
                            if(Optimus.getApplicationContext() != null){
                                AHCustomToast.makeTextShow(Optimus.getApplicationContext(), Toast.LENGTH_SHORT, "hudong_cf_android can't find necessary param: " + param);
                            }
                        }
                        // 必需参数为空，直接返回空串
                        schemeStr = "";
                        // The break also discards defaults already written for earlier optional
                        // parameters; the result is an empty Uri, not null.
                        break;
                    }

                    Class type = schemeRuleBean.getType();
                    // Only Integer is type-checked; a rule with any other type accepts any
                    // non-empty value.
                    if(type == Integer.class && !isNumber(value)) { // 类型不匹配
                        reportError4NecessaryParam("hudong_cf_android necessary param: " + param + " type not match", " error scheme: " + schemeStr);
                        if(AHClientConfig.getInstance().isDebug()){
                            LogUtil.e("scheme ", "hudong_cf_android necessary param: " + param + " type not match");
                            if(Optimus.getApplicationContext() != null){
                                AHCustomToast.makeTextShow(Optimus.getApplicationContext(), Toast.LENGTH_SHORT, "hudong_cf_android necessary param: " + param + " type not match");
                            }
                        }
                        // 必需参数类型不匹配，直接返回空串
                        schemeStr = "";
                        break;
                    }
                } else { // 非必要参数，即使类型不匹配也可以重置，所以只上报就好
                    // The literal text null, in any case, counts as empty here, but not for
                    // required parameters.
                    if(TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) { // 非必要参数为null或空串，直接给上默认值
                        Object defaultValue = schemeRuleBean.getDefaultValue();
                        if(defaultValue == null) {
                            // With no default the parameter is left as it is, including a literal
                            // null value.
                            continue; // ignore
                        }
                        // Edits are applied to schemeStr. The scheme quoted in later
                        // error reports therefore already contains earlier edits.
                        schemeStr = setParamValue(schemeStr, param, String.valueOf(defaultValue)); // 替换或补上默认值
                        continue;
                    }

                    Class type = schemeRuleBean.getType();
                    // A non-numeric optional value is replaced when a default exists and is
                    // reported either way. Without a default, the bad value stays in the result.
                    if(type == Integer.class && !isNumber(value)) {
                        Object defaultValue = schemeRuleBean.getDefaultValue(); // 替换非必要参数类型不匹配的值
                        if(defaultValue != null) {
                            schemeStr = setParamValue(schemeStr, param, String.valueOf(defaultValue));
                        }
                        // The reported scheme already carries this replacement.
                        reportError4UnNecessaryParam("hudong_cf_android unnecessary param: " + param + " type not match", " error scheme: " + schemeStr);
                        if(AHClientConfig.getInstance().isDebug()){
                            LogUtil.e("scheme ", "unnecessary param: " + param + " type not match");
                            if(Optimus.getApplicationContext() != null){
                                AHCustomToast.makeTextShow(Optimus.getApplicationContext(), Toast.LENGTH_SHORT, "hudong_cf_android unnecessary param: " + param + " type not match");
                            }
                        }
                    }
                }
            }
        }

        return Uri.parse(schemeStr);
    }

}
