/*
 * Caches user profiles and per-conversation praise data, each in a 256-entry RongCache. Praise
 * requests go through AhGroupFansManager on a private HandlerThread. Results come back on that
 * thread as MSG_FANS_LIST or MSG_PRAISE_RESULT and are written into the praise cache there. The
 * listener is then called on the main thread. The singleton is created lazily, and its constructor
 * starts the worker thread.
 */
package com.calbedor.plugin.carfriend.rongyun.userInfoCache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calbedor.plugin.carfriend.rongyun.adapter.OnGroupFansUpdateListener;
import com.calbedor.plugin.carfriend.rongyun.cache.RongCache;
import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 聊天中的用户信息与点赞信息缓存. 点赞信息由 AhGroupFansManager 在工作线程请求, 结果回到界面.
 */
public class RongUserInfoManager {

    static final int MSG_FANS_LIST = 70;
    static final int MSG_PRAISE_RESULT = 71;

    private static RongUserInfoManager sInstance;

    private final RongCache<String, UserInfo> mUserInfoCache = new RongCache<>(256);
    private final RongCache<String, AhGroupFansBean> mFansCache = new RongCache<>(256);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AhGroupFansManager mFansManager;
    private OnGroupFansUpdateListener mListener;

    private RongUserInfoManager() {
        HandlerThread thread = new HandlerThread("RongUserInfoManager");
        thread.start();
        // Messages handled here run on the worker thread, so onFansList and onPraiseResult write
        // the cache off the main thread.
        Handler workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FANS_LIST) {
                    // The conversation comes in the "tid" and "type" extras, which are needed to
                    // rebuild each entry's cache key.
                    onFansList((List<AhGroupFansBean>) msg.obj, msg.getData().getString("tid"), msg.getData().getString("type"));
                } else if (msg.what == MSG_PRAISE_RESULT) {
                    onPraiseResult(msg.obj);
                }
            }
        };
        mFansManager = new AhGroupFansManager(workHandler, mFansCache);
    }

    /**
     * Synchronized so two threads calling first at once cannot create two instances and two worker
     * threads.
     */
    public static synchronized RongUserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongUserInfoManager();
        }
        return sInstance;
    }

    public void setOnGroupFansUpdateListener(OnGroupFansUpdateListener listener) {
        mListener = listener;
    }

    /**
     * 进入会话时调用, 换会话时清掉上个会话的点赞缓存
     */
    public void initConversation(String targetId, String targetType, String roomId) {
        mFansManager.initConversation(targetId, targetType, roomId);
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : mUserInfoCache.get(userId);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A profile without a user id is dropped, since the id is the cache key.
        if (userInfo != null && userInfo.getUserId() != null) {
            mUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public AhGroupFansBean getGroupFansBean(String targetId, String targetType, String userId) {
        return mFansManager.getGroupFansBean(targetId, targetType, userId);
    }

    /**
     * 一条消息显示时, 它的发送者的点赞信息没有缓存或已过期就去请求
     */
    public void onMessageUpdated(String userId) {
        mFansManager.onMessageUpdated(userId);
    }

    public void doPraise(AhGroupFansBean bean, String userId, String messageId, PraiseRect praiseRect) {
        // A sender with no cached praise data gets a fresh bean holding only the id, so the praise
        // can still be sent.
        if (bean == null) {
            bean = new AhGroupFansBean();
            bean.setId(userId);
        }
        if (mListener != null) {
            // The animation starts right away, before the request's result is known.
            mListener.doAnimation(praiseRect);
        }
        mFansManager.doPraise(bean, messageId);
    }

    private void onFansList(List<AhGroupFansBean> list, String targetId, String targetType) {
        long now = System.currentTimeMillis();
        for (AhGroupFansBean bean : list) {
            // Each entry is stamped with the time it was cached and keyed by conversation and
            // user, so it replaces any older entry under the same key.
            bean.setExpiredTime(now);
            bean.setKey(mFansManager.getCacheKey(targetId, targetType, bean.getId()));
            mFansCache.put(bean.getKey(), bean);
        }
        // The listener drives the UI, so it is called on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.doRefresh();
                }
            }
        });
    }

    private void onPraiseResult(final Object praised) {
        // A null result means the praise failed: nothing is cached, and the listener gets false
        // and null.
        if (praised != null) {
            AhGroupFansBean bean = (AhGroupFansBean) praised;
            mFansCache.put(bean.getKey(), bean);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPraiseResult(praised != null, praised);
                    mListener.doRefresh();
                }
            }
        });
    }
}
