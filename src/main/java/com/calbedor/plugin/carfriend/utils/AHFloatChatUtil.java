/*
 * Shows a floating chat ball for one conversation and keeps its unread badge in step with
 * RongCloud. unReadCountCache maps conversation ids to unread counts. attach registers an id with
 * count 0, checkBadge fetches the count asynchronously, and setUnReadMessageCount stores it. Every
 * change to a registered id triggers refreshBadge, which sums the map into the badge text. Counts
 * for ids that were never registered, or that were removed by detach or resetBadge, are ignored.
 * Calls that take a sign pass a SignHelper signature of the current epoch second, computed afresh
 * each time.
 */
package com.calbedor.plugin.carfriend.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.rongyun.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AHFloatChatUtil {

    /**
     * Created on first use by getUnReadCountMap, which every member goes through.
     */
    private static Map<String, Integer> unReadCountCache;

    static boolean checkFloatingBallEnabled(){
        String ab = SdkUtil.getSdkABVersionSync("float_ball_switch");
        // Only the exact value on enables the ball; null or any other variant returns false.
        if(!"on".equals(ab)){
            return false;
        }
        return true;
    }

    static boolean checkTargetVersionEquals23(Context context){
        // True for any target SDK of 23 or above, not only 23.
        return context.getApplicationInfo().targetSdkVersion >= 23;
    }

    static boolean checkPermission(Activity activity){
        return AHFloatingBall.instance().checkPermission(activity);
    }

    static void attach(Activity activity, String tag, CarFriendConversation info){
        if(activity == null || activity.isFinishing() || info == null || TextUtils.isEmpty(tag)){
            return;
        }
        activity.getWindow().getDecorView().getRootView().setBackgroundColor(Color.TRANSPARENT); //绘制万当前页面之前设置背景透明，避免有黑色阴影
        FloatWindowInfo floatWindowInfo = new FloatWindowInfo();
        floatWindowInfo.setIcon(info.getChatRoomPic());
        floatWindowInfo.setSchema(tag);
        floatWindowInfo.setText(info.getChatRoomName());
        AHFloatingBall.instance().attach(activity, floatWindowInfo);
        // The id is registered and its count fetched only when the permission check passes;
        // otherwise later counts for it are ignored.
        if(checkPermission(activity)) {
            addUnReadMessageCount(info.getRyId());
            checkBadge(info);
        }
    }

    static void updateIcon(String tag, String icon){
        if(TextUtils.isEmpty(tag) || icon == null){
            return;
        }
        AHFloatingBall.instance().setIcon(tag, icon);
    }

    static void checkBadge(CarFriendConversation result){
        if(result != null) {
            String ryId = result.getRyId();
            // The target type is passed as text and turned into a conversation type by
            // CarFriendConversationUriManager.
            checkBadge(ryId, String.valueOf(result.getTargetType()));
        }
    }

    static void checkBadge(String ryId, Conversation.ConversationType conversationType){
        if(TextUtils.isEmpty(ryId)){
            return;
        }
        // Two chained asynchronous lookups run here: the unread count, then the notification
        // status; an error at either step records 0.
        RongIMClient.getInstance().getUnreadCount(conversationType, ryId, new RongIMClient.ResultCallback<Integer>(){
            @Override
            public void onSuccess(final Integer number) {
                RongIM.getInstance().getConversationNotificationStatus(conversationType, ryId
                        , new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>(){

                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus value) {
                                // The count is kept only when the status value equals NOTIFY's
                                // ordinal; a muted or null status records 0, so that conversation
                                // adds nothing to the sum.
                                if(value != null && value.getValue() == Conversation.ConversationNotificationStatus.NOTIFY.ordinal()){
                                    AHFloatChatUtil.setUnReadMessageCount(ryId, number);
                                }else{
                                    AHFloatChatUtil.setUnReadMessageCount(ryId, 0);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                AHFloatChatUtil.setUnReadMessageCount(ryId, 0);
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AHFloatChatUtil.setUnReadMessageCount(ryId, 0);
            }
        });
    }

    static void checkBadge(String ryId, String targetId){
        Conversation.ConversationType conversationType = CarFriendConversationUriManager.getConversationType(targetId, ryId);
        checkBadge(ryId, conversationType);
    }
    
    static void clear(){
        try {
            long seconds = System.currentTimeMillis() / 1000;
            String sign = SignHelper.getStringSign(String.valueOf(seconds));
            AHFloatingBall.instance().remove(sign, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static void resetBadge(){
        // Clearing the map also unregisters every id, so counts that arrive later are ignored
        // until attach registers them again.
        getUnReadCountMap().clear();
        try {
            long seconds = System.currentTimeMillis() / 1000;
            String sign = SignHelper.getStringSign(String.valueOf(seconds));
            AHFloatingBall.instance().setBadge(sign, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static void refreshBadge(){
        String badgeString = "";
        Map<String, Integer> keyMap = getUnReadCountMap();
        int badgeNumber = 0;
        // Sums all registered counts. For example, 40 and 70 give 110, shown as 99+; 3 alone gives
        // 3; a total of 0 or an empty map gives an empty string.
        Iterator<Map.Entry<String, Integer>> iterator = keyMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Integer> next = iterator.next();
            badgeNumber += next.getValue();
        }
        if(badgeNumber > 99){
            badgeString = "99+";
        }else if(badgeNumber > 0){
            badgeString = String.valueOf(badgeNumber);
        }
        try {
            long seconds = System.currentTimeMillis() / 1000;
            String sign = SignHelper.getStringSign(String.valueOf(seconds));
            AHFloatingBall.instance().setBadge(sign, badgeString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    static void detach(Activity activity, String tag, String key){
        AHFloatingBall.instance().detach(activity, tag, false);
        // removeUnReadMessageCount refreshes the badge only if the key was registered.
        removeUnReadMessageCount(key);
    }

    static void hideFloatBall(){
        // The hide call is made only while the ball is shown, and show below acts only while it is
        // hidden.
        if(AHFloatingBall.instance().isShown()){
            long seconds = System.currentTimeMillis() / 1000;
            String sign = SignHelper.getStringSign(String.valueOf(seconds));
            AHFloatingBall.instance().show(sign, false);
        }
    }

    static void show(){
        if(!AHFloatingBall.instance().isShown()){
            long seconds = System.currentTimeMillis() / 1000;
            String sign = SignHelper.getStringSign(String.valueOf(seconds));
            AHFloatingBall.instance().show(sign, true);
        }
    }

    static void updateBadgeWhenReceivedMessage(String ryId, Conversation.ConversationType conversationType){
        if(!TextUtils.isEmpty(ryId)){
            Map<String, Integer> keyMap = getUnReadCountMap();
            // Only conversations already tracked are queried again, so messages for other ids
            // leave the badge unchanged.
            if(keyMap.containsKey(ryId)){
                checkBadge(ryId, conversationType);
            }
        }
    }

    public static void setUnReadMessageCount(final String key, final int count){
        Map<String, Integer> keyMap = getUnReadCountMap();
        // Unregistered keys are dropped, which stops late async results for detached conversations
        // from coming back.
        if(keyMap.containsKey(key)) {
            keyMap.put(key, count);
            refreshBadge();
        }
    }

    static void addUnReadMessageCount(final String key){
        Map<String, Integer> keyMap = getUnReadCountMap();
        // An existing count is not reset to 0 when the same id is attached again.
        if(!keyMap.containsKey(key)) {
            keyMap.put(key, 0);
        }
    }

    static void removeUnReadMessageCount(final String key){
        Map<String, Integer> keyMap = getUnReadCountMap();
        if(keyMap.containsKey(key)) {
            keyMap.remove(key);
            refreshBadge();
        }
    }

    private static Map<String, Integer> getUnReadCountMap(){
        if(unReadCountCache == null){
            unReadCountCache = new HashMap<>();
        }
        return unReadCountCache;
    }


}
