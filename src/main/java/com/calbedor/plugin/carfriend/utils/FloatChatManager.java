/*
 * Keeps floating-ball chat sessions in step across a local database, an in-memory key-to-scheme
 * cache and the floating-ball UI helper. Database work is posted to a background executor as
 * FloatChatObserver tasks. Results come back through FloatChatCallback objects or onSucceed
 * overrides, which then update the cache or the UI helper. The cache maps a key built by
 * createFinalKey from ryId, targetId and targetType to the stored scheme, writes to it take the
 * class-object lock, and isReady marks whether it has been loaded. start initialises the database,
 * while isExist and getScheme reload the cache from the database whenever it is not ready or is
 * empty.
 */
package com.calbedor.plugin.carfriend.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.servant.CarFriendDetailIconServant;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 悬浮球会话管理器
 */
public class FloatChatManager {

    /**
     * Marker text looked for inside stored schemes; getScheme replaces every occurrence of it with
     * the literal "test" before parsing the scheme into a Uri.
     */
    public static final String KEY_FLOATING_BALL_LIST_FROM = "from_float_ball_list";
    public static final String KEY_FLOATING_CHAT_LIST_FROM = "from_float_chat_list";
    public static final String KEY_OWNER_CHAT_LIST_FROM = "from_owner_chat_list";
    /**
     * Preference key through which SpHelper remembers, across launches, that the floating-ball
     * tips were already shown.
     */
    private static final String KEY_FLOATING_BALL_TIPS = "cf_floating_ball_tips";
    /**
     * In-memory shortcut so that only the first call per process reads or writes the preference.
     */
    private boolean isFloatingBallTipsShown = false;

    /**
     * Maps each createFinalKey key to the scheme saved for that floating chat; the helper methods
     * below mutate it under the FloatChatManager.class lock.
     */
    private final Map<String, String> floatChatKeyMaps;
    /**
     * Becomes true once the cache has been loaded from the database; isExist sets it back to false
     * while it reloads.
     */
    private boolean isReady = false;

    private FloatChatManager() {
        floatChatKeyMaps = new HashMap<>();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and once.
     */
    public static FloatChatManager getInstance() {
        return Instance.mFloatChatManager;
    }

    private static class Instance {
        private static FloatChatManager mFloatChatManager = new FloatChatManager();
    }

    /**
     * Must run before the other queries so the database exists; calling it again after the cache
     * is ready only repeats the init check.
     */
    public final void start(Context context) {
        // 初始化悬浮球数据库
        CarFriendListDatabaseImpl.checkInit(context);

        // Skipped once the cache is ready, so repeated start calls do not rebuild the cache or
        // re-add unread counts.
        if (!isReady) {
            resetAllUnReadCounts();
        }
    }

    /**
     * Loads every stored floating chat in the background, rebuilds the cache from those rows and
     * refreshes each one's badge.
     */
    private void resetAllUnReadCounts() {
        // 获取数据库中所有的悬浮球会话数据
        getAllFloatChats(new FloatChatCallback<List<CarFriendConversation>>() {
            @Override
            public void onResult(List<CarFriendConversation> result) {
                // A null list leaves isReady false, so a later start call tries the load again.
                if (result != null) {
                    isReady = true;

                    // 清除历史缓存，重新缓存数据
                    resetCache();
                    for (CarFriendConversation group : result) {
                        // Each row's key and scheme go back into the cache before updateBadge
                        // runs, so its isExist check is answered from the cache.
                        addCacheKey(CarFriendListDatabaseImpl.createFinalKey(group.getRyId(), String.valueOf(group.getTargetId()), group.getTargetType()), group.getScheme());
                        updateBadge(group);
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole cache with the database contents; it is called from doTask bodies, so the
     * database read happens on the background executor.
     */
    private void refreshCache() {
        synchronized (FloatChatManager.class) {
            floatChatKeyMaps.clear();
            Map<String, String> data = CarFriendListDatabaseImpl.queryAllFloatChatIds();
            if (data != null && !data.isEmpty()) {
                floatChatKeyMaps.putAll(data);
            }
        }
    }

    private void resetCache() {
        synchronized (FloatChatManager.class) {
            floatChatKeyMaps.clear();
        }
    }

    private void addCacheKey(String key, String scheme) {
        synchronized (FloatChatManager.class) {
            floatChatKeyMaps.put(key, scheme);
        }
    }

    /**
     * Returns the scheme that was stored under the key, or null if the key was absent.
     */
    private String removeCacheKey(String key) {
        synchronized (FloatChatManager.class) {
            return floatChatKeyMaps.remove(key);
        }
    }

    /**
     * Allowed only when the floating-ball switch is on and the device is neither a pad nor a
     * foldable.
     */
    public boolean enable(Activity activity) {
        return AHFloatChatUtil.checkFloatingBallEnabled() && !AHPadAdaptUtil.isPad(activity) && !AHPadAdaptUtil.isFoldable(activity);
    }

    public boolean permissionCheck(Activity activity) {
        return AHFloatChatUtil.checkPermission(activity);
    }

    /**
     * An empty ryId or one equal to "none", in any letter case, ends the call without ever
     * invoking the callback.
     */
    public void queryConversation(final String ryId, final FloatChatCallback<CarFriendConversation> callback) {
        if (!TextUtils.isEmpty(ryId) && !"none".equalsIgnoreCase(ryId)) {
            setTaskOnIoThread(new FloatChatObserver<CarFriendConversation>() {
                @Override
                protected CarFriendConversation doTask() {
                    // 数据库操作
                    return CarFriendListDatabaseImpl.queryFloatChatByRyId(ryId);
                }

                @Override
                public void onSucceed(CarFriendConversation data) {
                    // 更新UI操作
                    if (callback != null) {
                        callback.onResult(data);
                    }
                }
            });
        }
    }

    /**
     * 获取悬浮球对应的scheme
     *
     * @param shortUri 短scheme
     * @param callback 回调悬浮球的scheme
     */
    public void getScheme(final Uri shortUri, final FloatChatCallback<Uri> callback) {
        // With a null shortUri or callback nothing happens and no result is delivered.
        if (shortUri != null && callback != null) {
            // Missing query parameters default to "", so the keys below are built from empty
            // parts.
            final String ryId = CarFriendConversationUriManager.getUriValue(shortUri, "ryid", "");
            final String targetId = CarFriendConversationUriManager.getUriValue(shortUri, "targetid", "");
            final String targetType = CarFriendConversationUriManager.getUriValue(shortUri, "targettype", "");
            if (!TextUtils.isEmpty(ryId) && !"none".equalsIgnoreCase(ryId)) {
                final String key = CarFriendListDatabaseImpl.createFinalKey(ryId, targetId, targetType);
                // A valid ryId is checked against the cache, reloading it if needed, before the
                // stored scheme is used.
                isExist(ryId, targetId, targetType, new FloatChatCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean isExist) {
                        if (isExist) {
                            try {
                                // For a key found only through the visitor key or the targetType 8
                                // scan, this lookup can yield null; then Uri.parse fails and the
                                // catch falls through to the default scheme below.
                                String scheme = floatChatKeyMaps.get(key);
                                if (scheme != null && scheme.contains(KEY_FLOATING_BALL_LIST_FROM)) {
                                    scheme = scheme.replace(KEY_FLOATING_BALL_LIST_FROM, "test");
                                }
                                Uri uri = Uri.parse(scheme);
                                callback.onResult(uri);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 如果出现异常就走默认路径
                        CarFriendConversationUriManager.UriParam uriParam = new CarFriendConversationUriManager.UriParam();
                        uriParam.setRyId(ryId);
                        uriParam.setTargetId(targetId);
                        uriParam.setTargetType(targetType);
                        // Default path: builds a scheme from the three parameters and applies the
                        // same marker replacement, so the callback always receives a Uri here.
                        String scheme = CarFriendConversationUriManager.getUniqueScheme(uriParam);
                        if(scheme.contains(KEY_FLOATING_BALL_LIST_FROM)){
                            scheme = scheme.replace(KEY_FLOATING_BALL_LIST_FROM, "test");
                        }
                        callback.onResult(Uri.parse(scheme));
                    }
                });
            } else {
                // Without a usable ryId, the stored scheme is looked up in the database by
                // targetId and targetType alone.
                setTaskOnIoThread(new FloatChatObserver<String>() {
                    @Override
                    protected String doTask() {
                        return CarFriendListDatabaseImpl.queryFloatChatId(targetId, targetType);
                    }

                    @Override
                    public void onSucceed(String data) {
                        // Any failure while rewriting or parsing the database value, including a
                        // missing row, switches to the scheme built from the parameters.
                        try {
                            if (data != null && data.contains(KEY_FLOATING_BALL_LIST_FROM)) {
                                data = data.replace(KEY_FLOATING_BALL_LIST_FROM, "test");
                            }
                            Uri uri = Uri.parse(data);
                            callback.onResult(uri);
                        } catch (Exception e) {
                            CarFriendConversationUriManager.UriParam uriParam = new CarFriendConversationUriManager.UriParam();
                            uriParam.setRyId(ryId);
                            uriParam.setTargetId(targetId);
                            uriParam.setTargetType(targetType);
                            data = CarFriendConversationUriManager.getUniqueScheme(uriParam);

                            if (data.contains(KEY_FLOATING_BALL_LIST_FROM)) {
                                data = data.replace(KEY_FLOATING_BALL_LIST_FROM, "test");
                            }

                            Uri uri = Uri.parse(data);
                            callback.onResult(uri);
                        }
                    }
                });
            }
        }
    }


    /**
     * 根据相关Uri参数判断是否存在于悬浮球会话列表中
     *
     * @param ryId       融云Id
     * @param targetId   会话targetId值
     * @param targetType 会话类型
     */
    public void isExist(String ryId, String targetId, String targetType, final FloatChatCallback<Boolean> callback) {
        // A null callback skips the lookup entirely, since the answer could not be delivered.
        if (callback != null) {
            final String key = CarFriendListDatabaseImpl.createFinalKey(ryId, targetId, targetType);
            String visitorKey = key;
            // A valid ryId also checks the visitor form of the key, which has an empty ryId; for
            // example, a chat saved before the user had a ryId still counts as existing.
            if (!TextUtils.isEmpty(ryId) && !"none".equalsIgnoreCase(ryId)) {
                visitorKey = CarFriendListDatabaseImpl.createFinalKey("", targetId, targetType);
            }
            // Fast path: the cache is trusted only when it is loaded and non-empty; an empty cache
            // always triggers a database reload.
            if (isReady && !floatChatKeyMaps.isEmpty()) {
                boolean b;
                synchronized (FloatChatManager.class) {
                    b = floatChatKeyMaps.containsKey(key) || floatChatKeyMaps.containsKey(visitorKey);
                }

                // When neither key matches and targetType is "8", every cached key is compared on
                // ryId and targetType alone, so a different targetId still counts as a match.
                if (!b && "8".equalsIgnoreCase(targetType)) {
                    // targetType为8时，忽略targetId与缓存中的key进行比较
                    if ("8".equalsIgnoreCase(targetType)) {
                        boolean flag = false;
                        // 遍历所有的key，依次负责判断
                        synchronized (FloatChatManager.class) {
                            for (String cacheKey : floatChatKeyMaps.keySet()) {
                                if (CarFriendConversationUriManager.UriParam.checkEqualsWithoutTargetId(ryId, targetType, cacheKey)) {
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        callback.onResult(flag);
                        return;
                    }
                }
                callback.onResult(b);

            } else {
                // Marks the cache as not ready until the background reload finishes and onSucceed
                // runs.
                isReady = false;
                final String finalVisitorKey = visitorKey;

                setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                    @Override
                    public Boolean doTask() {
                        // 缓存没有，则查询数据库，数据添加到基本里面，以后就不用在查询数据库了
                        refreshCache();
                        // The return value carries no information; onSucceed reads the refreshed
                        // cache directly.
                        return true;
                    }

                    @Override
                    public void onSucceed(Boolean data) {
                        // The same key, visitor-key and targetType "8" checks as the fast path,
                        // now run against the freshly loaded cache.
                        isReady = true;

                        boolean b;
                        synchronized (FloatChatManager.class) {
                            b = floatChatKeyMaps.containsKey(key) || floatChatKeyMaps.containsKey(finalVisitorKey);
                        }

                        if (!b && "8".equalsIgnoreCase(targetType)) {
                            // targetType为8时，忽略targetId与缓存中的key进行比较
                            if ("8".equalsIgnoreCase(targetType)) {
                                boolean flag = false;
                                // 遍历所有的key，依次负责判断
                                synchronized (FloatChatManager.class) {
                                    for (String cacheKey : floatChatKeyMaps.keySet()) {
                                        if (CarFriendConversationUriManager.UriParam.checkEqualsWithoutTargetId(ryId, targetType, cacheKey)) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                }
                                callback.onResult(flag);
                                return;
                            }
                        }
                        callback.onResult(b);
                    }
                });
            }
        }
    }

    /**
     * isVisitor selects the database update used; only a successful non-visitor update touches the
     * cache.
     */
    public void updateFloatChat(final CarFriendConversation conversation, final boolean isVisitor) {
        if (conversation != null) {
            setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                @Override
                public Boolean doTask() {
                    return isVisitor ? CarFriendListDatabaseImpl.updateVisitorFloatChat(conversation) : CarFriendListDatabaseImpl.updateFloatChat(conversation);
                }

                @Override
                public void onSucceed(Boolean data) {
                    // Turns a visitor entry into a full one: the key with an empty ryId is removed
                    // and the key with the real ryId is added with the conversation's scheme.
                    if (data && !isVisitor) {
                        String key = CarFriendListDatabaseImpl.createFinalKey(conversation.getRyId(), String.valueOf(conversation.getTargetId()), conversation.getTargetType());
                        String visitorKey = CarFriendListDatabaseImpl.createFinalKey("", String.valueOf(conversation.getTargetId()), conversation.getTargetType());
                        removeCacheKey(visitorKey);
                        addCacheKey(key, conversation.getScheme());
                    }
                }
            });
        }
    }

    /**
     * The ball is attached in the UI first; the database insert and cache update follow in the
     * background.
     */
    public void attach(Activity activity, String shortScheme, CarFriendConversation conversation) {
        if (activity != null && !TextUtils.isEmpty(shortScheme) && conversation != null) {
            AHFloatChatUtil.attach(activity, shortScheme, conversation);

            // 把会话数据存入到数据库中
            addFloatChat(conversation);
        }
    }

    private void addFloatChat(final CarFriendConversation conversation) {
        setTaskOnIoThread(new FloatChatObserver<Boolean>() {
            @Override
            public void onSucceed(Boolean data) {
                // The cache gains the key only when the database insert reports success, so the
                // two stay consistent.
                if (data) {
                    addCacheKey(CarFriendListDatabaseImpl.createFinalKey(conversation.getRyId(), String.valueOf(conversation.getTargetId()), conversation.getTargetType()), conversation.getScheme());
                }
            }

            @Override
            public Boolean doTask() {
                return CarFriendListDatabaseImpl.insertFloatChat(conversation);
            }
        });
    }

    public void detach(final Activity activity, final CarFriendConversationUriManager.UriParam param) {
        if (activity != null && param != null) {
            // Key built from the caller's parameters; it is the key removed from both the database
            // and the cache below.
            final String key = CarFriendListDatabaseImpl.createFinalKey(param.getRyId(), param.getTargetId(), param.getTargetType());

            try {
                // Both the normal scheme and, for non-subscription conversations, the visitor
                // scheme are detached, because either form may be on screen; UI errors are printed
                // and do not stop the database removal.
                AHFloatChatUtil.detach(activity, CarFriendConversationUriManager.getUniqueScheme(param), param.getRyId());
                if (!CarFriendConversationUriManager.isSubscriptionConversation(param.getTargetType())) {
                    AHFloatChatUtil.detach(activity, CarFriendConversationUriManager.getUniqueVisitorScheme(param), param.getRyId());
                }
            } catch (Exception e) {
                System.err.println(e);
            }

            setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                @Override
                public void onSucceed(Boolean data) {
                    // The cache entry is dropped only after the database confirms the removal.
                    if (data) {
                        removeCacheKey(key);
                    }
                }

                @Override
                public Boolean doTask() {
                    return CarFriendListDatabaseImpl.removeFloatChat(key);
                }
            });
        }
    }

    /**
     * Removes every floating chat whose key decodes to this ryId, compared without regard to
     * letter case, from the UI and cache, then from the database.
     */
    public void delete(Activity activity, final String ryId) {
        if (activity != null && !TextUtils.isEmpty(ryId)) {
            synchronized (FloatChatManager.class) {
                // Using the iterator's remove lets entries be deleted while walking the key set
                // under the lock.
                Iterator<String> iterator = floatChatKeyMaps.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    CarFriendConversationUriManager.UriParam param = CarFriendConversationUriManager.getUniqueParamByKey(key);
                    if (param != null && ryId.equalsIgnoreCase(param.getRyId())) {
                        AHFloatChatUtil.detach(activity, CarFriendConversationUriManager.getUniqueScheme(param), ryId);
                        // The visitor-scheme ball is also detached unless the conversation is a
                        // subscription conversation, matching detach.
                        if (!CarFriendConversationUriManager.isSubscriptionConversation(param.getTargetType())) {
                            AHFloatChatUtil.detach(activity, CarFriendConversationUriManager.getUniqueVisitorScheme(param), ryId);
                        }

                        iterator.remove();
                    }
                }
            }

            // No onSucceed override, so the database result is ignored.
            setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                @Override
                protected Boolean doTask() {
                    return CarFriendListDatabaseImpl.deleteFloatChatByRyId(ryId);
                }
            });
        }
    }

    public void hide() {
        AHFloatChatUtil.hideFloatBall();
    }

    /**
     * 判断悬浮球提示是否第一次展示
     *
     * @return true代表第一次展示过，否则代表没有展示
     */
    public boolean isFloatingBallTipsFirstTimeShown() {
        // Answers true on every call after the first in the same process, whatever the preference
        // held.
        if (isFloatingBallTipsShown) {
            return true;
        } else {
            // The first call returns the stored flag and, if it was false, saves true; for
            // example, a fresh install gets false once and true afterwards.
            boolean result = SpHelper.getBoolean(KEY_FLOATING_BALL_TIPS, false);
            if (!result) {
                SpHelper.commitBoolean(KEY_FLOATING_BALL_TIPS, true);
            }
            isFloatingBallTipsShown = true;
            return result;
        }
    }

    public void requestConversationIcon(String ryId, String fastChatId, String conversationType, ResponseListener<String> requestListener) {
        boolean isFastChat = CarFriendConversationUriManager.isFastChatConversation(conversationType);
        // Requests an icon for every non-fast-chat conversation; a fast-chat conversation
        // qualifies only when its ryId starts with "chat".
        if (!isFastChat || ryId != null && ryId.startsWith("chat")) {
            new CarFriendDetailIconServant().getRequestParam(isFastChat, ryId, fastChatId, requestListener);
        }
    }

    public void updateIcon(final String shortScheme, final CarFriendConversation group, String icon) {
        if (!TextUtils.isEmpty(shortScheme) && group != null && !TextUtils.isEmpty(icon)) {
            // The ball icon and the bean are updated at once; the bean, now holding the new
            // picture, is then saved in the background.
            AHFloatChatUtil.updateIcon(shortScheme, icon);
            group.setChatRoomPic(icon);

            setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                @Override
                public Boolean doTask() {
                    return CarFriendListDatabaseImpl.updateFloatChatIcon(group);
                }
            });
        }
    }

    public void reopenFloatingBallIfNeed(CarFriendConversationUriManager.UriParam uriParam) {
        if (uriParam != null) {
            reopenFloatingBallIfNeed(uriParam.getRyId(), uriParam.getTargetId(), uriParam.getTargetType());
        }
    }

    /**
     * Shows the ball again and rechecks its badge only if the chat is still among the stored
     * floating chats.
     */
    private void reopenFloatingBallIfNeed(final String ryId, final String targetId, final String targetType) {
        isExist(ryId, targetId, targetType, new FloatChatCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    AHFloatChatUtil.show();
                    AHFloatChatUtil.checkBadge(ryId, targetType);
                }
            }
        });
    }

    public void checkInvalidFloatChat(CarFriendConversationUriManager uriManager, String oldRyId, String oldTargetId, String oldTargetType) {
        if (uriManager == null || uriManager.getUriParam() == null) {
            return;
        }

        String newRyId = uriManager.getUriParam().getRyId();
        String newTargetId = uriManager.getUriParam().getTargetId();
        String newTargetType = uriManager.getUriParam().getTargetType();

        if (!newRyId.equalsIgnoreCase(oldRyId) || !newTargetId.equalsIgnoreCase(oldTargetId) || newTargetType.equalsIgnoreCase(oldTargetType)) {
            return;
        }
    }

    /**
     * Returns true as soon as any of the ids, combined with oldRyId and oldTargetType, forms a
     * cached key; an empty cache or id set gives false.
     */
    public boolean checkMergeSeriesFloatChat(Set<String> uniqueIds, String oldRyId, int oldTargetType) {
        if (!floatChatKeyMaps.isEmpty() && uniqueIds != null && !uniqueIds.isEmpty()) {
            for (String otherId : uniqueIds) {
                String key = CarFriendListDatabaseImpl.createFinalKey(oldRyId, otherId, oldTargetType);
                if (floatChatKeyMaps.containsKey(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs in the background: if the database holds a merge-series entry for this conversation,
     * the rows are merged using the ids and the cache is reloaded.
     */
    public void checkMergeSeriesFloatChat(final CarFriendConversation conversation, final Set<String> uniqueIds) {
        if (conversation != null && uniqueIds != null && !uniqueIds.isEmpty()) {
            setTaskOnIoThread(new FloatChatObserver<Boolean>() {
                @Override
                public Boolean doTask() {
                    String ryId = conversation.getRyId();
                    String targetId = String.valueOf(conversation.getTargetId());
                    int targetType = conversation.getTargetType();
                    boolean result = CarFriendListDatabaseImpl.isExistMergeSeriesFloatChat(ryId, targetId, targetType);
                    if (!result) {
                        return false;
                    }

                    // Merging rewrites database rows, so the cache is rebuilt from the database
                    // afterwards instead of being patched key by key.
                    CarFriendListDatabaseImpl.handleMergeSeriesFloatChat(conversation, uniqueIds);

                    refreshCache();
                    return true;
                }
            });
        }
    }

    /**
     * Clears the cache, the balls and the badges once the database task finishes, whatever the
     * removal call returned.
     */
    public void clearAllFloatChat() {
        setTaskOnIoThread(new FloatChatObserver<Boolean>() {
            @Override
            public Boolean doTask() {
                return CarFriendListDatabaseImpl.removeAllFloatChat();
            }

            @Override
            public void onSucceed(Boolean data) {
                // Calls the base onSucceed, which also passes the result to a callback if one was
                // set; this observer has none.
                super.onSucceed(data);

                resetCache();
                AHFloatChatUtil.clear();
                AHFloatChatUtil.resetBadge();
            }
        });
    }

    /**
     * The callback is handed to the observer, whose default onSucceed forwards the list; the list
     * may be null.
     */
    public void getAllFloatChats(FloatChatCallback<List<CarFriendConversation>> callback) {
        setTaskOnIoThread(new FloatChatObserver<List<CarFriendConversation>>(callback) {
            @Override
            public List<CarFriendConversation> doTask() {
                return CarFriendListDatabaseImpl.queryAllFloatChats();
            }
        });
    }

    public void updateBadge(final CarFriendConversation group) {
        if (group != null) {
            // targetType is passed as a string here, so the isExist check for targetType "8"
            // applies to these beans too.
            isExist(group.getRyId(), String.valueOf(group.getTargetId()), String.valueOf(group.getTargetType()), new FloatChatCallback<Boolean>() {
                @Override
                public void onResult(Boolean isExist) {
                    if (isExist) {
                        // The unread count is raised only for chats still found among the floating
                        // chats; the badge is rechecked either way.
                        AHFloatChatUtil.addUnReadMessageCount(group.getRyId());
                    }

                    AHFloatChatUtil.checkBadge(group);
                }
            });
        }
    }

    public void refreshAllBadge() {
        AHFloatChatUtil.refreshBadge();
    }

    public void updateBadgeWhenReceivedMessage(String ryId, Conversation.ConversationType conversationType) {
        AHFloatChatUtil.updateBadgeWhenReceivedMessage(ryId, conversationType);
    }

    /**
     * Looks up the stored conversation by ryId and, if a row exists, raises its unread count and
     * rechecks its badge.
     */
    public void updateBadgeAfterStateChanged(final String ryId) {
        if (!TextUtils.isEmpty(ryId)) {
            setTaskOnIoThread(new FloatChatObserver<CarFriendConversation>() {
                @Override
                public void onSucceed(CarFriendConversation data) {
                    if (data != null) {
                        AHFloatChatUtil.addUnReadMessageCount(data.getRyId());
                        AHFloatChatUtil.checkBadge(data);
                    }
                }

                @Override
                public CarFriendConversation doTask() {
                    return CarFriendListDatabaseImpl.queryFloatChatByRyId(ryId);
                }
            });
        }
    }

    /**
     * Both methods do nothing by default, so callers override only what they need.
     */
    public static class FloatChatCallback<T> {
        public void onResult(T data) {
        }

        public void onError(Throwable ex) {

        }
    }

    /**
     * Holds an optional callback; subclasses put the work in doTask, and the default onSucceed
     * passes its result to the callback.
     */
    public static abstract class FloatChatObserver<T> extends AHBackgroundExecutorHelper.TaskCallback<T> {

        private FloatChatCallback<T> callback;

        public FloatChatObserver() {
        }

        public FloatChatObserver(FloatChatCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * Subclasses that override onSucceed without calling super do not reach the stored
         * callback.
         */
        @Override
        public void onSucceed(T data) {
            super.onSucceed(data);
            if (callback != null) {
                callback.onResult(data);
            }
        }
    }

    /**
     * Hands the task to the shared background executor helper.
     */
    public static <T> void setTaskOnIoThread(FloatChatObserver<T> task) {
        AHBackgroundExecutorHelper.getInstance().executeTask(task);
    }

    public static <T> void setTaskOnSingleThread(FloatChatObserver<T> task) {
        AHBackgroundExecutorHelper.getInstance().executeTask(task);
    }

    public static <T> void setTaskOnChildThread(FloatChatObserver<T> task) {
        AHBackgroundExecutorHelper.getInstance().executeTask(task);
    }

    public static String updateCityId(String newCityId, String scheme) {
        // An empty new city id or a null scheme returns the scheme unchanged.
        if (TextUtils.isEmpty(newCityId) || scheme == null) {
            return scheme;
        }

        String replaceStr = "&cityid=" + newCityId;
        // Adding "&" to both sides makes the test match only the whole value, so "&cityid=5" is
        // left alone but "&cityid=56" is still rewritten.
        if (!(scheme + "&").contains(replaceStr + "&")) {
            if (scheme.contains("cityid=")) {
                String[] temp = scheme.split("&");
                String find = "";
                for (String arr : temp) {
                    if (arr.startsWith("cityid=")) {
                        find = arr;
                        break;
                    }
                }

                // When a "&"-separated segment starts with "cityid=", that text is replaced
                // wherever it occurs; otherwise the first "cityid=" followed by digits becomes
                // "&cityid=" plus the new id.
                scheme = TextUtils.isEmpty(find) ? scheme.replaceFirst("cityid=\\d+", replaceStr) : scheme.replace(find, replaceStr.substring(1));
            } else {
                scheme += replaceStr;
            }
        }
        return scheme;
    }

    public static CarFriendConversation createCarFriendConversation(String ryId, String targetId, int targetType, String icon, String chatId, String chatRoomId, String chatRoomName, String role, String scheme) {
        CarFriendConversation conversation = new CarFriendConversation();
        conversation.setRyId(ryId);
        try {
            // An empty targetId becomes 0; a non-numeric targetId or a null or non-numeric role
            // throws NumberFormatException, which is only printed, and a targetId failure also
            // skips setting the role.
            conversation.setTargetId(TextUtils.isEmpty(targetId) ? 0 : Integer.valueOf(targetId));
            conversation.setRole(Integer.valueOf(role));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        conversation.setTargetType(targetType);
        conversation.setChatRoomPic(icon);
        conversation.setChatId(chatId);
        conversation.setChatRoomId(chatRoomId);
        conversation.setChatRoomName(chatRoomName);
        conversation.setScheme(scheme);
        return conversation;
    }

    public static CarFriendConversation createCarFriendConversation(String ryId, String targetId, String targetType, String icon, String title, int unReadCount, int pushState, String pushTime, String pushContent, String scheme) {
        CarFriendConversation conversation = null;
        // Only targetType "1000" builds a bean; any other type returns null, and a non-numeric
        // targetId here throws to the caller.
        if ("1000".equalsIgnoreCase(targetType)) {
            conversation = new CarFriendConversation();
            conversation.setRyId(ryId);
            conversation.setTargetId(TextUtils.isEmpty(targetId) ? 0 : Integer.valueOf(targetId));
            conversation.setTargetType(Integer.valueOf("1000"));
            conversation.setChatRoomPic(icon);
            conversation.setChatRoomName(title);
            conversation.setScheme(scheme);
            conversation.setAccountId(targetId);
            conversation.setSubscriptionUnReadMsgCount(unReadCount);
            conversation.setAcceptPushState(pushState);
            conversation.setSubscriptionPublishTime(pushTime);
            conversation.setExplain(pushContent);
        }
        return conversation;
    }

}
