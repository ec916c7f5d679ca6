package com.calbedor.plugin.carfriend.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.Base64;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.net.URLEncoder;

public class SchemeUtils {
    /**
     * 选择图片增加 正方形裁剪 插件的 scheme
     */
    public static final String CROPPHOTO_COMMENT_PLUGIN_SCHEME = "autohome://cropphoto";

    public static void invoke(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url) || context == null) {
                return;
            }
            if (url.startsWith("http")) {
                CommBrowserActivity.invoke(context, url);
                return;
            } else if (url.startsWith("autohome")) {
                Uri uri = Uri.parse(url);
                IntentHelper.invokeActivity(context, new Intent().setData(uri));
                return;
            } else if (url.startsWith("rn://")) {
                //改为rn处理
                String schemeNoEncode = "autohome://rninsidebrowser?url=" + URLEncoder.encode(url, "utf-8");
                Uri uri = Uri.parse(schemeNoEncode);
                IntentHelper.invokeActivity(context, new Intent().setData(uri));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rn跳转
     * @param context
     * @param url
     */
    public static void invokeRNActivity(Context context,String url){
        // Unlike invoke, the url is wrapped whatever its prefix, so an http address would also be
        // sent to rninsidebrowser.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        try {
            String encodedRN_URL = URLEncoder.encode(url, "utf-8");
            String schemeNoEncode = "autohome://rninsidebrowser?url=" + encodedRN_URL;
            IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(schemeNoEncode)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳转到汽友圈精华列表
     * @param context
     */
    public static void invokeJinghuaListSelect(Context context) {
        // The forum id, type, series and tag values are fixed in code. NEW_TASK allows a
        // non-Activity context to start the screen.
        Uri.Builder builder = Uri.parse("autohome://club/jinghualist").buildUpon()
                .appendQueryParameter("bbsid", "78")
                .appendQueryParameter("bbstype", "c")
                .appendQueryParameter("seriesid", "0")
                .appendQueryParameter("tagid", "21");
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    //声明周期创建汽友圈的时候跳转
    public static void invokeCreateCircle(Context context){
        //打开RN页面
        try{
            // Same wrapping as invokeRNActivity but for a fixed rn address. There is no check on
            // context, and the launch goes through IntentHelper.startActivity rather than
            // invokeActivity.
            String encodedRN_URL = URLEncoder.encode("rn://Club_Carfriend/CFCreateCircle", "utf-8");
            String schemeNoEncode = "autohome://rninsidebrowser?url=" + encodedRN_URL;
            IntentHelper.startActivity(context,new Intent().setData(Uri.parse(schemeNoEncode)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void invokeClubSelect(Context context,int clubType,String clubId) {
        // clubType becomes text through string concatenation, e.g. 2 gives "2"; from is always
        // carfriend.
        Uri.Builder builder = Uri.parse("autohome://club/brandselect").buildUpon()
                .appendQueryParameter("clubtype", "" + clubType)
                .appendQueryParameter("created_carfriend_clubid", clubId)
                .appendQueryParameter("from", "carfriend");
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    public static void invokeCropPhoto(Activity activity,String fromType, String imagePath, int ResultCode){
        // fromType and imagePath are percent-encoded into the query by the builder. ResultCode is
        // handed on as the request number for startActivityForResult.
        Uri uri = Uri.parse(CROPPHOTO_COMMENT_PLUGIN_SCHEME)
                .buildUpon()
                .appendQueryParameter("fromtype", fromType)
                .appendQueryParameter("imagepath", imagePath)
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivityForResult(activity, intent, ResultCode);
    }

    public static void invokeUserDetailInfo(Context context, int userid, String username, String from) {
        // userid is written as decimal text; setFlags leaves NEW_TASK as the Intent's only flag so
        // a non-Activity context can launch it.
        Uri uri = Uri.parse("autohome://user/hiscenter").buildUpon()
                .appendQueryParameter("userid", String.valueOf(userid))
                .appendQueryParameter("username", username)
                .appendQueryParameter("from", from)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context, intent);
    }

    public static void invokeUserDetailInfo(Context context, int userid, String username, String from, int ResultCode) {
        // context must really be an Activity, or the cast throws ClassCastException; no NEW_TASK
        // flag is set here.
        Uri uri = Uri.parse("autohome://user/hiscenter").buildUpon()
                .appendQueryParameter("userid", String.valueOf(userid))
                .appendQueryParameter("username", username)
                .appendQueryParameter("from", from)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivityForResult((Activity)context, intent, ResultCode);
    }

    //此接口已经废弃，登录接口换为invokeLogin
    @Deprecated
    public static void invokeLoginAndRegistPlugin(Context context) {
        // Unlike the other login helpers, this one adds no isFromConversation extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        IntentHelper.startActivity(context, intent);
    }

    //此接口已经废弃，登录接口换为invokeLogin
    @Deprecated
    public static void invokeLoginAndRegistPlugin(Activity context, int reqCode) {
        // Builds the same Intent as invokeLogin(Activity, int).
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://login/login"));
        intent.putExtra("isFromConversation",true);
        IntentHelper.startActivityForResult(context, intent, reqCode);
    }

    // 未登录时弹出登陆页面
    public static void invokeLogin(Activity context, int reqCode){
        // Both invokeLogin variants set isFromConversation to true, whether or not a result is
        // awaited.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        intent.putExtra("isFromConversation",true);
        IntentHelper.startActivityForResult(context, intent, reqCode);
    }

    // 弹出登陆页面，不接收返回结果
    public static void invokeLogin(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        intent.putExtra("isFromConversation",true);
        IntentHelper.startActivity(context, intent);
    }

    public static void invokeActivityDetail(Context context,String familyDetailUrl) {
        // The address is parsed exactly as given, with no null or prefix check, so the target
        // depends wholly on the caller's string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(familyDetailUrl));
        IntentHelper.startActivity(context, intent);
    }

    //call plugin sharepop
    public static void invokeCarFriendShare(Context context, String type, String objId,String title,String subtitle1,String subtitle2,String coverimg,String jumpurl,String appoutjumpurl,String footertext,String attr) {
        // Each null or empty argument is sent as an empty value, and all but type and objId are
        // trimmed first. appoutjumpurl travels under the key schemeurl. attr is trimmed and then
        // passed through decodeBase64, which encodes it.
        Uri.Builder builder = Uri.parse("autohome://carfriend/ownercarfriendlistshare").buildUpon()
                .appendQueryParameter("type", TextUtils.isEmpty(type) ? "" : type)
                .appendQueryParameter("objid", TextUtils.isEmpty(objId) ? "" : objId)
                .appendQueryParameter("title", TextUtils.isEmpty(title) ? "" : title.trim())
                .appendQueryParameter("subtitle1", TextUtils.isEmpty(subtitle1) ? "" : subtitle1.trim())
                .appendQueryParameter("subtitle2", TextUtils.isEmpty(subtitle2) ? "" : subtitle2.trim())
                .appendQueryParameter("coverimg", TextUtils.isEmpty(coverimg) ? "" : coverimg.trim())
                .appendQueryParameter("jumpurl", TextUtils.isEmpty(jumpurl) ? "" : jumpurl.trim())
                .appendQueryParameter("schemeurl", TextUtils.isEmpty(appoutjumpurl) ? "" : appoutjumpurl.trim())
                .appendQueryParameter("footertext", TextUtils.isEmpty(footertext) ? "" : footertext.trim())
                .appendQueryParameter("attr", TextUtils.isEmpty(attr) ? "" : decodeBase64(attr.trim()));
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        IntentHelper.startActivity(context, intent);
    }

    // 实际是对文本做 Base64 编码
    public static String decodeBase64(String str) {
        // Both null and empty input give an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.getBytes() == null) {
            return "";
        }
        // getBytes and new String both use the platform default charset, so the bytes encoded and
        // the text returned follow that setting.
        byte[] encode = Base64.encode(str.getBytes());
        String realStr = new String(encode);
        return realStr;
    }

    // 跳转到圈子成员列表
    public static void invokeCircleMemberList(Context context, String circleId, String role){
        // Launched through IntentHelper.invokeActivity with NEW_TASK; circleId and role are
        // percent-encoded by the builder.
        Uri uri = Uri.parse("autohome://carfriend/memberlist").buildUpon()
                .appendQueryParameter("circleid", circleId)
                .appendQueryParameter("role", role)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.invokeActivity(context, intent);
    }

    /**
     * 跳转到轻社区[发帖子页]
     */
    public static void launchToPublishLightCommunity(Activity activity, String topicId, String topicName, int selectType) {
        // The topic name is encoded; other values are concatenated as is. The link goes through invoke's "autohome"
        // branch, and multiimage is always 1.
        String schemeUrl = "autohome://club/selectpicturefordoutu?topicid=" + topicId + "&topicname=" + Uri.encode(topicName) + "&topictype=" + selectType + "&multiimage=1";
        // The other values are joined as plain text, so a null topicId becomes the word null.
        // Example: topicId 12, name a b and type 2 give
        // topicid=12&topicname=a%20b&topictype=2&multiimage=1. A null activity makes invoke return
        // at once.
        SchemeUtils.invoke(activity, schemeUrl);
    }
}
