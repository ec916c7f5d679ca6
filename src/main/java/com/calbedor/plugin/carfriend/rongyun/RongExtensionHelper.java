/*
 * Sets up the RongExtension input area for a conversation fragment. initRongExtension binds the
 * conversation and builds the three emoticon tabs on a background task, then adds them on the
 * result. It also loads the text draft before installing the click listener, registers the
 * conversation info and the mention manager, and checks whether sending is disabled. init only
 * replaces the stored conversation fields, so initRongExtension must run after it.
 * initCustomModule does nothing until initRongExtension has created the custom-module helper.
 * destroy saves a changed draft and tears the extension down, after which most methods do nothing.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.imkit.IExtensionClickListener;
import com.calbedor.plugin.carfriend.rongyun.imkit.InputMenu;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AHAutoXiaoMiEmojiTab;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AHFuKuaDiEmojiTab;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.AHUserCollectEmojiTab;
import com.calbedor.plugin.carfriend.rongyun.imkit.emoticon.IEmoticonTab;
import com.calbedor.plugin.carfriend.rongyun.mention.RongMentionManager;
import com.calbedor.plugin.carfriend.rongyun.model.ConversationInfo;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.servant.CarFriendSendEnableServant;
import com.calbedor.plugin.carfriend.utils.AHBackgroundSingleHelper;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 初始化融云Extension模块
 */
public class RongExtensionHelper {

    /**
     * Cleared by destroyExtension; after that initRongExtension and cfCircleLeftBottomParams do
     * nothing.
     */
    private RongExtension mRongExtension;
    private ConversationFragment conversationFragment;

    private Conversation.ConversationType mConversationType;
    private String ryId;
    private String title;
    private String pageType;
    private String targetId, targetType;
    private ConversationInfo mCurrentConversationInfo;
    private CSCustomServiceInfo mCustomUserInfo;

    /**
     * The background task writes this set and the result callback iterates it, so the set is
     * wrapped to be synchronized. LinkedHashSet keeps the order of insertion. destroyExtension
     * sets it to null.
     */
    private Set<IEmoticonTab> tabSet;//初始化的EmoticonTab集合

    private RongExtensionCustomModuleHelper rongExtensionCustomModuleHelper;

    /**
     * A@XX @功能是否支持
     */
    private boolean mEnableMention;


    public RongExtensionHelper(ConversationFragment fragment, RongExtension extension, Conversation.ConversationType type, String id,
                               String pageType, String targetId, String targetType, String title) {
        mRongExtension = extension;
        conversationFragment = fragment;
        mConversationType = type;
        this.ryId = id;
        this.title = title;
        this.pageType = pageType;
        this.targetId = targetId;
        this.targetType = targetType;
        // mEnableMention stays false when the fragment has no activity yet or the resource is
        // missing.
        try {
            if (getContext() != null) {
                Resources getRes = getContext().getResources();
                mEnableMention = getRes.getBoolean(R.bool.rc_enable_mentioned_message);
            }
        } catch (Resources.NotFoundException e) {
        }
        tabSet = Collections.synchronizedSet(new LinkedHashSet<IEmoticonTab>());

    }

    private Activity getContext() {
        // Null when there is no fragment or the fragment is not attached to an activity.
        return conversationFragment == null ? null : conversationFragment.getActivity();
    }

    /**
     * Only the fields change; nothing is applied until initRongExtension runs again.
     */
    public void init(Conversation.ConversationType type, String id, String pageType, String targetId, String targetType, String title) {
        mConversationType = type;
        ryId = id;
        this.title = title;
        this.pageType = pageType;
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public void initRongExtension() {
        if (mRongExtension != null) {
            // The helper is created once and reused, so its same-conversation check carries over
            // across re-inits.
            if (rongExtensionCustomModuleHelper == null) {
                rongExtensionCustomModuleHelper = new RongExtensionCustomModuleHelper(mRongExtension);
            }
            LogUtil.d("[CarFriendMsg]", "initRongExtension : " + mConversationType + "---ryId： " + ryId);
            mRongExtension.setConversation(mConversationType, ryId);
            // On the first run each tab is created and added to the set. On later runs each
            // existing tab is removed from the set and pointed at the new ryId, so onResult adds
            // no tabs again.
            AHBackgroundSingleHelper.getInstance().executeTask(new AHBackgroundSingleHelper.HandleTask<Boolean>() {

                @Override
                protected Boolean doTask() {
                    // Read once into a local, because destroy may set the field to null while this
                    // task is running.
                    Set<IEmoticonTab> tabSet = RongExtensionHelper.this.tabSet;
                    if (tabSet == null) {
                        return false;
                    }

                    //用户的EmoticonTab对象
                    if (mAHUserCollectEmojiTab == null) {
                        mAHUserCollectEmojiTab = new AHUserCollectEmojiTab(getContext(), ryId);
                        tabSet.add(mAHUserCollectEmojiTab);
                    } else {
                        tabSet.remove(mAHUserCollectEmojiTab);
                        // Only the user-collect tab reloads its data when reused; the other two
                        // tabs are only retargeted.
                        mAHUserCollectEmojiTab.initData();
                        mAHUserCollectEmojiTab.setTargetId(ryId);
                    }

                    //小蜜EmoticonTab对象
                    if (mAHAutoXiaoMiEmojiTab == null) {
                        mAHAutoXiaoMiEmojiTab = new AHAutoXiaoMiEmojiTab(getContext(), ryId, mRongExtension);
                        tabSet.add(mAHAutoXiaoMiEmojiTab);
                    } else {
                        tabSet.remove(mAHAutoXiaoMiEmojiTab);
                        mAHAutoXiaoMiEmojiTab.setTargetId(ryId);
                    }

                    //符咔嘀EmoticonTab对象
                    if (mAHFuKuaDiEmojiTab == null) {
                        mAHFuKuaDiEmojiTab = new AHFuKuaDiEmojiTab(getContext(), ryId, mRongExtension);
                        tabSet.add(mAHFuKuaDiEmojiTab);
                    } else {
                        mAHFuKuaDiEmojiTab.setTargetId(ryId);
                        tabSet.remove(mAHFuKuaDiEmojiTab);
                    }

                    return true;
                }

                @Override
                protected void onResult(Boolean aBoolean) {
                    // aBoolean is false when tabSet was already null, meaning destroy ran first.
                    if (mRongExtension != null && aBoolean) {
                        //为RongExtension AddEmoticonTab
                        Set<IEmoticonTab> tempTabSet = tabSet;
                        if (tempTabSet != null && !tempTabSet.isEmpty()) {
                            // Iterating a synchronized set needs a manual lock on it. The checks
                            // below give each tab its key and add it in insertion order.
                            synchronized (tempTabSet) {
                                for (IEmoticonTab i : tempTabSet) {
                                    if (i == mAHUserCollectEmojiTab) {
                                        mRongExtension.addEmoticonTab(mAHUserCollectEmojiTab, "AH_UserCollect");

                                    } else if (i == mAHAutoXiaoMiEmojiTab) {
                                        mRongExtension.addEmoticonTab(mAHAutoXiaoMiEmojiTab, "AH_XiaoMi");

                                    } else if (i == mAHFuKuaDiEmojiTab) {
                                        mRongExtension.addEmoticonTab(mAHFuKuaDiEmojiTab, "AH_FuKuaDi");
                                    }
                                }
                            }
                        }

                        // On the first run the new tab is in the set, so the refresh runs only on
                        // later calls, after doTask removed the tab. The tab is non-null here
                        // because doTask returned true.
                        if (tempTabSet == null || tempTabSet.isEmpty() || !tempTabSet.contains(mAHUserCollectEmojiTab)) {
                            //刷新未激活的tab或者刚创建的tab
                            mAHUserCollectEmojiTab.refresh();
                        }
                    }
                }
            });

            // Runs at once and does not wait for the emoticon task.
            initConversationInfo();
            // The send-permission check runs only for a logged-in user, and only when pageType is
            // neither a subscription nor a private chat.
            if (UserHelper.getUser() != null && !CarFriendConversationUriManager.isSubscriptionConversation(pageType) && !CarFriendConversationUriManager.isPrivateChatConversation(pageType)) {
                checkExtensionEnable();
            }
        }
    }

    /**
     * 添加环形服务插件组件入口，以及加入环形入口参数
     */
    public void cfCircleLeftBottomParams(String roomid, String chatid, String qzid, String targetid) {
        if (mRongExtension != null) {
            mRongExtension.cfCircleLeftBottomParams(roomid, chatid, qzid, targetid);
        }
    }

    private String mDraft;//草稿

    private void initConversationInfo() {
        // Asynchronous. The click listener is set in both branches, so the extension gets a
        // listener even when the draft cannot be read.
        RongIMClient.getInstance().getTextMessageDraft(mConversationType, ryId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mDraft = s;
                if (mRongExtension != null) {
                    mRongExtension.setTextDraft(s);
                    mRongExtension.setExtensionClickListener(getIExtensionClickListener());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (mRongExtension != null) {
                    mRongExtension.setExtensionClickListener(getIExtensionClickListener());
                }
            }
        });

        // Kept in a field so destroy can unregister the same object.
        mCurrentConversationInfo = ConversationInfo.obtain(mConversationType, ryId);
        RongContext.getInstance().registerConversationInfo(mCurrentConversationInfo);

        // The service info is read only when the hosting intent has a data URI; otherwise
        // mCustomUserInfo keeps its old value.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE) && getContext() != null && getContext().getIntent() != null
                && getContext().getIntent().getData() != null) {
            mCustomUserInfo = (CSCustomServiceInfo) getContext().getIntent().getParcelableExtra("customServiceInfo");
        }

        refreshMentionManager();
    }

    public void setSubscribeInputMenu(ArrayList<InputMenu> inputMenuList) {
        if (mRongExtension != null) {
            mRongExtension.setInputMenu(inputMenuList, true);
        }
    }

    /**
     * 尝试刷新Mention Manager
     */
    public void refreshMentionManager() {
        // Only discussion and group chats with the resource flag on get a mention manager. Any
        // exception, such as a null extension after destroy, is printed and ignored.
        try {
            if (mEnableMention && (mConversationType.equals(Conversation.ConversationType.DISCUSSION) || mConversationType.equals(Conversation.ConversationType.GROUP))) {
                RongMentionManager.getInstance().createInstance(mConversationType, ryId, mRongExtension.getInputEditText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化融云输入框扩展自定义模块(非Emoticon)
     *
     * @param pvId
     * @param targetType
     */
    public final void initCustomModule(final String pvId, String targetType) {
        // Uses the stored targetId and pageType but the targetType passed in, which may differ
        // from the stored field.
        if (rongExtensionCustomModuleHelper != null) {
            rongExtensionCustomModuleHelper.initCircleCustomService(getContext(), targetId, targetType, pvId, pageType);
        }
    }

    /**
     * 刷新用户收藏tab页
     */
    public void refreshAHUserEmojiTab(boolean forceUpdated) {
        // Reloads only when the tab exists and already has an adapter, or when forceUpdated is
        // true.
        if (mAHUserCollectEmojiTab != null && (mAHUserCollectEmojiTab.getEmojiAdapter() != null || forceUpdated)) {
            mAHUserCollectEmojiTab.initData();
            mAHUserCollectEmojiTab.refresh();
        }
    }

    public CSCustomServiceInfo getCustomUserInfo() {
        return mCustomUserInfo;
    }

    private AHUserCollectEmojiTab mAHUserCollectEmojiTab;
    private AHAutoXiaoMiEmojiTab mAHAutoXiaoMiEmojiTab;
    private AHFuKuaDiEmojiTab mAHFuKuaDiEmojiTab;

    private IExtensionClickListener extensionClickListener;

    /**
     * Takes effect only if called before the draft callback installs the listener.
     */
    public final void setIExtensionClickListener(IExtensionClickListener l) {
        extensionClickListener = l;
    }

    private IExtensionClickListener getIExtensionClickListener() {
        if (extensionClickListener == null) {
            // The default listener is built once from the values at that moment; later init()
            // calls do not update it.
            extensionClickListener = new DefaultExtensionClickListenerImpl(getContext(), mConversationType, ryId, pageType, title);
        }
        return extensionClickListener;
    }

    private CarFriendSendEnableServant carFriendSendEnableServant;
    /**
     * Stays true unless the server returns exactly 1.
     */
    private boolean isExtensionEnable = true;

    private void checkExtensionEnable() {
        if (carFriendSendEnableServant == null) {
            carFriendSendEnableServant = new CarFriendSendEnableServant();
        }
        carFriendSendEnableServant.getRequestParams(targetId, targetType, new ResponseListener<Integer>() {
            @Override
            public void onReceiveData(Integer data, EDataFrom eDataFrom, Object o) {
                isExtensionEnable = ((data != 1));
                // Each response that disables sending asks the fragment to add the disable
                // message.
                if (!isExtensionEnable && conversationFragment != null) {
                    conversationFragment.addDisableMessage();
                }
            }
        });
    }

    private boolean hasAddDisableTips = false;

    public void setHasAddDisableTips(boolean has) {
        hasAddDisableTips = has;
    }

    public boolean isHasAddDisableTips() {
        // Returns the stored flag in either branch.
        if (!hasAddDisableTips) {
            return false;
        }
        return hasAddDisableTips;
    }

    public boolean isExtensionEnable() {
        return isExtensionEnable;
    }

    /**
     * Fragment destroy Extension处理
     */
    public final void destroy() {
        // Steps run in order. If one throws, the exception is printed and the remaining steps are
        // skipped.
        try {
            if (mEnableMention && (mConversationType.equals(Conversation.ConversationType.DISCUSSION) || mConversationType.equals(Conversation.ConversationType.GROUP))) {
                RongMentionManager.getInstance().destroyInstance(mConversationType, ryId);
            }

            RongContext.getInstance().unregisterConversationInfo(mCurrentConversationInfo);

            destroyExtension();

            if (carFriendSendEnableServant != null) {
                carFriendSendEnableServant.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyExtension() {
        if (mRongExtension != null) {
            // Saves and announces the text when it differs from the loaded draft, with null and
            // empty treated alike. For example, draft "hi" and text "" is saved as "", while empty
            // in both cases saves nothing.
            String text = mRongExtension.getInputEditText().getText().toString();

            if ((TextUtils.isEmpty(text) && !TextUtils.isEmpty(mDraft))
                    || (!TextUtils.isEmpty(text) && TextUtils.isEmpty(mDraft))
                    || (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mDraft) && !text.equals(mDraft))) {
                RongIMClient.getInstance().saveTextMessageDraft(mConversationType, ryId, text, null);
                Event.DraftEvent draft = new Event.DraftEvent(mConversationType, ryId, text);
                EventBus.getDefault().post(draft);
            }

            // The extension is destroyed and both references are dropped. A background tab task
            // that runs after this finds tabSet null and returns false.
            mRongExtension.onDestroy();

            mRongExtension = null;
            tabSet = null;
        }
    }

}
