/*
 * Gathers user ids that need praise data in the current conversation, asks for them in batches,
 * and posts praises. Each call to onMessageUpdated stores the key of a missing or expired bean in
 * requestKeyCache and restarts a delay timer on workHandler. When the timer fires, doRequest sends
 * one list request for keys that are not already loading and posts the result to workHandler as
 * MSG_FANS_LIST. initConversation should run first, since it sets the target and the current user
 * that every cache key includes, and it clears the caches when either of them changes. doPraise
 * sends the praise and always answers with MSG_PRAISE_RESULT.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.rongyun.cache.RongCache;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 车友圈点赞相关的实现
 */
final class AhGroupFansManager {

    /**
     * 两次消息处理之间的最大间隔
     * 间隔只是针对单次消息而言，实际获取用户信息的时间永远小于：maxDelayRequestTimes + remoteServerRequestTimes
     */
    private final float maxDelayRequestTimes = 1300;
    /**
     * new message时采用的间隔
     */
    private final float newMessageDelayRequestTimes = 800;
    /**
     * 信息有效时间,毫秒
     */
    private final int cacheExpiredTimes = 10 * 60 * 1000;
    /**
     * key的加载状态值
     */
    private final static int STATE_NONE = 1;
    /**
     * A key in STATE_LOADING is skipped by doRequest until it is put back to STATE_NONE, either by
     * onMessageUpdated when its cached bean has expired or when its request fails or returns nothing.
     */
    private final static int STATE_LOADING = 2;
    /**
     * Separates the four parts joined by getCacheKey.
     */
    private final String splitKey = "_";


    /**
     * 处理消息的工作线程
     */
    private Handler workHandler;
    /**
     * 缓存用户的信息
     */
    private RongCache<String ,AhGroupFansBean> userInfoBeanRongCache;
    /**
     * 存储需要更新的userInfo(重复的只存储一次)
     */
    private RongCache<String,String> requestKeyCache;
    /**
     * key的加载状态
     */
    private RongCache<String, Integer> loadingStateCache;

    /**
     * 延时消息
     */
    private Runnable delayRequestRunnable;
    /**
     * 不同会话处理延时消息
     */
    private Runnable alwaysDelayRequestRunnable;

    /**
     * "0" stands for no logged-in user, the same value initConversation uses.
     */
    private String  currentUserId = "0";
    private String targetId = "";
    private String targetType = "";
    private String roomId = "";

    void initConversation(String tId, String tType,String roomId){
        // The clearing is skipped on the first call, while targetId and targetType are still
        // empty, and when the new type is a subscription or private chat.
        if ((!TextUtils.isEmpty(targetId) && !targetId.equalsIgnoreCase(tId)) || (!TextUtils.isEmpty(targetType) && !targetType.equalsIgnoreCase(tType))){
            if (!CarFriendConversationUriManager.isSubscriptionConversation(tType) && !CarFriendConversationUriManager.isPrivateChatConversation(tType)) {
                startAlwaysTimerRunnable();
                // Both caches are cleared together, so no key keeps a STATE_LOADING that would
                // make doRequest skip it.
                if (requestKeyCache.size() > 0) {
                    requestKeyCache.clear();
                    loadingStateCache.clear();
                }
                if (userInfoBeanRongCache.size() > 0) {
                    userInfoBeanRongCache.clear();
                }
            }
        }
        // The fields are updated only after the comparison above, which needs the old values.
        this.roomId = roomId;
        targetId = tId;
        targetType = tType;
        String tmpUser ;
        if (UserHelper.isLogin()) {
            tmpUser = UserHelper.getUser().getUserId() + "";
        } else {
            tmpUser = "0";
        }
        // currentUserId still holds the previous user here, so the entries made under that user
        // are dropped.
        if (!tmpUser.equalsIgnoreCase(currentUserId)) {
            if (requestKeyCache.size() > 0) {
                requestKeyCache.clear();
                loadingStateCache.clear();
            }
            if (userInfoBeanRongCache.size() > 0) {
                userInfoBeanRongCache.clear();
            }
        }
        currentUserId = tmpUser;
    }
    String getTargetId(){
        return  targetId;
    }
    String getTargetType(){
        return  targetType;
    }
    String getCurrentUserId(){
        return  currentUserId;
    }

    /**
     * The two runnables read targetId and targetType when they run, not when they are posted, so a
     * batch goes to whatever conversation is current at that moment.
     */
    AhGroupFansManager(Handler handler, RongCache<String,AhGroupFansBean> cache){
        workHandler = handler;
        userInfoBeanRongCache = cache;
        requestKeyCache = new RongCache<>(20);
        loadingStateCache = new RongCache<>(256);
        delayRequestRunnable = new Runnable() {
            @Override
            public void run() {
                doRequest(targetId, targetType);
            }
        };
        alwaysDelayRequestRunnable = new Runnable() {
            @Override
            public void run() {
                doRequest(targetId, targetType);
            }
        };
    }

    private void  startAlwaysTimerRunnable(){
        if (workHandler != null) {
            // Removing the callback first keeps at most one pending copy, so this doRequest runs
            // 600000 ms after the most recent call.
            workHandler.removeCallbacks(alwaysDelayRequestRunnable);
            workHandler.postDelayed(alwaysDelayRequestRunnable, cacheExpiredTimes);
        }
    }

    /**
     * 往外提供的接口,获取点赞信息
     */
    AhGroupFansBean getGroupFansBean(String targetId, String targetType, String userId){

        // Gives back whatever is cached, even an expired bean, or null when nothing is stored
        // under the key.
        String key = getCacheKey(targetId, targetType,userId);
        return userInfoBeanRongCache.get(key);
    }

    /**
     * 实现自定义有间隔时间的处理逻辑
     */
    final void onNewMessageUpdated(String userId){
        // The float 800 becomes a delay of 800 ms, compared with 1300 ms for onMessageUpdated.
        onMessageUpdated(targetId, targetType, userId, (long)newMessageDelayRequestTimes);
    }

    final void onMessageUpdated(String userId){
        onMessageUpdated(targetId, targetType, userId, (long)maxDelayRequestTimes);
    }

    /**
     * 对于重复的消息不做处理
     */
    private void onMessageUpdated(String targetId, String targetType ,String userId, long maxDelayTimes){
        if (userInfoBeanRongCache != null) {
            String key = getCacheKey(targetId, targetType, userId);
            AhGroupFansBean fansBean = userInfoBeanRongCache.get(key);
            if ((fansBean == null)||isCacheExpired(fansBean.getExpiredTime())){
                // An expired bean with a positive time is put back to STATE_NONE so the next batch
                // includes it. A bean whose time is 0 or less also counts as expired, but its
                // state is left as it is.
                if (fansBean != null && fansBean.getExpiredTime() > 0){
                    loadingStateCache.put(key, STATE_NONE);
                }
                // Putting the same key again overwrites it, so a user appears only once in a
                // batch.
                requestKeyCache.put(key, userId);
                LogUtils.i("[CarFriendPraiseUpdate]", "on message hit : "+userId);
                //启动延时处理,如果一直有新消息进来，将不断进行延时
                if (workHandler != null) {
                    workHandler.removeCallbacks(delayRequestRunnable);
                    // For example, with the 1300 ms delay, messages at t=0 and t=1000 lead to a
                    // single doRequest at t=2300.
                    workHandler.postDelayed(delayRequestRunnable, maxDelayTimes);

                    startAlwaysTimerRunnable();
                }

            }
        }
    }


    /**
     * For target "g1", type "3", user "42" and current user "7", the key is "g1_3_42_7".
     */
    final String getCacheKey(String targetId, String targetType, String userId){
        return  targetId + splitKey + targetType +splitKey+ userId + splitKey + currentUserId;
    }

    private boolean isCacheExpired(long updateTime){
        long diff = updateTime - System.currentTimeMillis();
        // The absolute difference is used, so a time more than ten minutes in the future also
        // counts as expired. At nine minutes the difference is 540000, which is below 600000, so
        // the bean is not expired, while at eleven minutes it is.
        return (Math.abs(diff) >= cacheExpiredTimes);
    }


    private void doRequest(final String currTargetId, final String currTargetType){

        // Keys are never removed from requestKeyCache here, so the loading state alone keeps a key
        // that has already loaded from being sent again.
        Map<String, String> map =  requestKeyCache.snapshot();
        if (!map.isEmpty()){

            StringBuilder stringBuilder = new StringBuilder();
            Iterator<String> iterator = map.keySet().iterator();
            String keyTmp;
            Integer state;
            final List<String> loadingKeys = new ArrayList<>();
            while (iterator.hasNext()) {
                keyTmp = iterator.next();
                state = loadingStateCache.get(keyTmp);
                // A null state means the key has never been requested.
                if (state == null || state == STATE_NONE) {
                    stringBuilder.append(map.get(keyTmp)).append(",");
                    // Keys are marked STATE_LOADING before the reply arrives, so a timer that
                    // fires meanwhile skips them. A successful reply leaves them in that state.
                    loadingStateCache.put(keyTmp, STATE_LOADING);
                    loadingKeys.add(keyTmp);
                }
            }

            // The builder stays empty when every pending key is already loading, and then no
            // request is made.
            if (stringBuilder.length() != 0) {

                // This removes the trailing comma, so "12,34," becomes "12,34".
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                final String uString = stringBuilder.toString();
                LogUtils.i("[CarFriendPraiseUpdate]", "doRequest----users: " + uString + "--curr:" + currentUserId);
                AhGroupFansListServant servant = new AhGroupFansListServant();
                servant.getRequestParam(targetId, targetType, currentUserId, uString, new ResponseListener<List<AhGroupFansBean>>() {
                    @Override
                    public void onReceiveData(List<AhGroupFansBean> list, EDataFrom eDataFrom, Object o) {

                        LogUtils.i("[CarFriendPraiseUpdate]", "doRequest succeed: " + list);
                        // Null or empty results send no message. Those keys go back to STATE_NONE
                        // so a later request includes them again.
                        if (list != null && !list.isEmpty()) {
                            if (workHandler != null) {
                                Message message = Message.obtain();
                                message.what = RongUserInfoManager.MSG_FANS_LIST;
                                message.obj = list;
                                Bundle bundle = new Bundle();
                                // The bundle records which conversation the batch was requested
                                // for, because the target may change before the reply arrives.
                                bundle.putString("tid", currTargetId);
                                bundle.putString("type", currTargetType);
                                message.setData(bundle);
                                workHandler.sendMessage(message);
                            }
                        } else {
                            resetLoadingState(loadingKeys);
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object o) {
                        super.onFailure(error, o);
                        // A failed request releases its keys in the same way as an empty reply.
                        resetLoadingState(loadingKeys);
                    }
                });
            }
        }
    }

    /**
     * Releases only the keys from one batch, so keys requested by other batches are left alone.
     */
    private void resetLoadingState(List<String> keys) {
        for (String key : keys) {
            loadingStateCache.put(key, STATE_NONE);
        }
    }

    /**
     * 点赞按钮
     * @param bean
     */
    final void doPraise(final AhGroupFansBean bean, String msgId){

        // A bean with no key gets one built from the current target and the bean's own id.
        if (TextUtils.isEmpty(bean.getKey())){
            bean.setKey(getCacheKey(targetId, targetType, bean.getId()));
        }
        if ("0".equalsIgnoreCase(targetType)){
            // For type "0", the target id is used as the room id, and the servant sends the type
            // as "5".
            roomId = targetId;
        }
        AhGroupFansUpdateServant servant = new AhGroupFansUpdateServant();
        servant.getRequestParam(msgId, roomId, targetId,targetType, bean.getId(), new ResponseListener<Boolean>() {
            @Override
            public void onReceiveData(Boolean b, EDataFrom eDataFrom, Object o) {

                AhGroupFansBean tmp = null;
                // A rejected praise sends MSG_PRAISE_RESULT with a null obj, the same as onFailure.
                if (b){
                    // On success the bean is changed before it is posted, so the receiver gets the
                    // updated object.
                    bean.setExp(1);
                    bean.praise();
                    tmp = bean;
                }
                if (workHandler != null){
                    Message message = Message.obtain();
                    message.what = RongUserInfoManager.MSG_PRAISE_RESULT;
                    message.obj = tmp;
                    workHandler.sendMessage(message);
                }


            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                if (workHandler != null){
                    Message message = Message.obtain();
                    message.what = RongUserInfoManager.MSG_PRAISE_RESULT;
                    // No obj is set, so a failure reaches the receiver as a null result, the same
                    // as a rejected praise.
                    workHandler.sendMessage(message);
                }
            }
        });





    }
}
