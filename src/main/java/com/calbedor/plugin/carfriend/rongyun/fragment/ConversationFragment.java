/*
 * Shows one chat conversation as a message list above an input bar (RongExtension). onCreateView
 * builds the views and adapter and registers with EventBus. open(uri) then reads the conversation
 * from the uri's query parameters, resets the list, the input helper and the shared managers, and
 * loads the newest history. After that, Message and Event posts from RongIM add, replace, mark
 * failed or remove rows, matched by message id and, for messages, by conversation type and mRyId.
 * open does nothing until the adapter exists, and onDestroyView sets the adapter to null so that
 * late events and callbacks are ignored.
 */
package com.calbedor.plugin.carfriend.rongyun.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.ConversationSeriesBean;
import com.calbedor.plugin.carfriend.bean.ConversationTopBean;
import com.calbedor.plugin.carfriend.bean.NewCarVoteBean;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;
import com.calbedor.plugin.carfriend.rongyun.DefaultPicturePressHandle;
import com.calbedor.plugin.carfriend.rongyun.RongExtensionHelper;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.adapter.MessageListAdapter;
import com.calbedor.plugin.carfriend.rongyun.adapter.OnGroupFansUpdateListener;
import com.calbedor.plugin.carfriend.rongyun.imkit.InputMenu;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.model.Event;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager;
import com.calbedor.plugin.carfriend.rongyun.utils.PraiseRect;
import com.calbedor.plugin.carfriend.rongyun.widget.AutoRefreshNestedListView;
import com.calbedor.plugin.carfriend.rongyun.widget.NestedScrollRelativeLayout;
import com.calbedor.plugin.carfriend.rongyun.widget.PraiseFloatLayout;
import com.calbedor.plugin.carfriend.servant.AddNewCarsVoteServant;
import com.calbedor.plugin.carfriend.servant.IntentionListServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.SchemeCheckUtil;
import com.calbedor.plugin.carfriend.view.CarFriendTopicDetailLayout;
import com.calbedor.plugin.carfriend.view.NewCarSelectDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话界面: 消息列表与输入栏. 会话由 uri 决定 (targetid/ryid, targettype/pagetype).
 */
public class ConversationFragment extends BaseFragment implements OnGroupFansUpdateListener {

    /**
     * 每次加载的历史消息条数
     */
    private static final int HISTORY_COUNT = 20;

    public boolean isChatFragmentTab;
    public boolean isLoginChangeState;
    /**
     * Set by open: true when the page type is neither fast chat nor common, in which case no topic
     * card data is requested.
     */
    public boolean isTopicViewIsNull;
    public NestedScrollRelativeLayout nestedScrollRelativeLayout;

    private TextView mTips;
    private AutoRefreshNestedListView mListView;
    private PraiseFloatLayout mPraiseFloatLayout;
    private MessageListAdapter mAdapter;
    private RongExtension mRongExtension;
    private RongExtensionHelper mExtensionHelper;
    private DefaultPicturePressHandle mPicturePressHandle;

    private Conversation.ConversationType mConversationType;
    /**
     * The id passed to the chat client for history, unread status and message matching; it equals
     * mTargetId when the uri has no ryid.
     */
    private String mRyId;
    private String mTargetId;
    private String mPageType;
    /**
     * The last uri that open accepted; onCreateView reopens it when the view is rebuilt.
     */
    private Uri mUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mTips = (TextView) view.findViewById(R.id.rc_tips);
        nestedScrollRelativeLayout = (NestedScrollRelativeLayout) view.findViewById(R.id.rc_nested_layout);
        mListView = (AutoRefreshNestedListView) view.findViewById(R.id.rc_list);
        // 话题卡片显示时列表让出卡片的位置
        nestedScrollRelativeLayout.setOnTopicDetailVisibleListener(new CarFriendTopicDetailLayout.OnTopicDetailVisibleListener() {
            @Override
            public void onResult(boolean isVisibility) {
                // When the topic card shows, the layout sets the list's top margin; when it hides,
                // the list padding is reset to zero.
                if (isVisibility) {
                    nestedScrollRelativeLayout.initListViewTopMargin();
                } else {
                    mListView.setPadding(0, 0, 0, 0);
                }
            }
        });
        nestedScrollRelativeLayout.getCarFriendTopicDetailLayout().setOnVoteClickListener(new CarFriendTopicDetailLayout.VoteClickListener() {
            @Override
            public void onClick(ConversationTopBean entity) {
                showNewCarSelect(entity);
            }
        });
        mPraiseFloatLayout = (PraiseFloatLayout) view.findViewById(R.id.rc_praise_float);
        mRongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        mRongExtension.setFragment(this);
        // The adapter gets the picture handler's show listener, and onBackPressed later asks the
        // same handler first.
        mAdapter = new MessageListAdapter(getActivity(), mRongExtension);
        mPicturePressHandle = new DefaultPicturePressHandle(getActivity(), mListView);
        mAdapter.setIShowListener(mPicturePressHandle.getIShowListener());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                // 滑到顶部时加载更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && mAdapter.getCount() > 0) {
                    // Passes the id of the current top row, so the next page holds the messages
                    // older than it; nothing loads while the list is empty.
                    loadHistory(mAdapter.getItem(0).getMessageId());
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
            }
        });
        // Registered before open runs, so the first history load and live messages reach this
        // fragment; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        RongUserInfoManager.getInstance().setOnGroupFansUpdateListener(this);
        Bundle args = getArguments();
        // open returns early while mAdapter is null without storing the uri, so mUri here can only
        // come from an earlier successful open; otherwise the uri in the arguments under the key
        // "mUri" is used.
        if (mUri != null) {
            open(mUri);
        } else if (args != null && args.getParcelable("mUri") != null) {
            open((Uri) args.getParcelable("mUri"));
        }
        return view;
    }

    /**
     * 私聊: 不可聊天时显示提示
     */
    public boolean refreshFragment(Uri uri, String tips, boolean isEnableChat) {
        mTips.setText(tips);
        // The tip shows only when chat is disabled and the text is non-empty: isEnableChat false
        // with some text gives VISIBLE, while isEnableChat true gives GONE whatever the text.
        mTips.setVisibility(isEnableChat || TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        return open(uri);
    }

    /**
     * 群聊: 同一个会话时只刷新列表
     */
    public boolean refreshFragment(Uri uri, boolean isFromFloatChat, String chatId) {
        return open(uri);
    }

    /**
     * 订阅号: 输入栏显示菜单
     */
    public void refreshFragment(Uri uri, ArrayList<InputMenu> inputMenus) {
        // The menu is set after open because open replaces mExtensionHelper with a new one.
        open(uri);
        if (mExtensionHelper != null) {
            mExtensionHelper.setSubscribeInputMenu(inputMenus);
        }
    }

    /**
     * 打开 uri 指定的会话, 读取历史消息. 视图还没建好时返回 false.
     */
    private boolean open(Uri uri) {
        // Before onCreateView, or after onDestroyView, the adapter is null and the uri is dropped.
        if (uri == null || mAdapter == null) {
            return false;
        }
        mUri = uri;
        Uri lower = SchemeCheckUtil.convertScheme2LowCase(uri);
        String targetId = lower.getQueryParameter("targetid");
        String ryId = lower.getQueryParameter("ryid");
        // targettype takes precedence over pagetype; a uri with neither gets the normal
        // conversation type.
        String pageType = lower.getQueryParameter("targettype");
        if (TextUtils.isEmpty(pageType)) {
            pageType = lower.getQueryParameter("pagetype");
        }
        mPageType = TextUtils.isEmpty(pageType) ? CarFriendConversationUriManager.TYPE_NORMAL_CONVERSATION : pageType;
        mTargetId = targetId;
        // Example: targetid=123 with no ryid gives mRyId 123; with ryid=456, mRyId is 456 while
        // mTargetId stays 123.
        mRyId = TextUtils.isEmpty(ryId) ? targetId : ryId;
        // isCurrent later compares incoming messages against this type and mRyId pair.
        mConversationType = CarFriendConversationUriManager.getConversationType(mPageType, mRyId);
        String title = lower.getQueryParameter("title");
        isTopicViewIsNull = !CarFriendConversationUriManager.isFastChatConversation(mPageType)
                && !CarFriendConversationUriManager.isCommonConversation(mPageType);

        if (mExtensionHelper != null) {
            // The helper from the previous open is destroyed before the new one is built on the
            // same RongExtension.
            mExtensionHelper.destroy();
        }
        mExtensionHelper = new RongExtensionHelper(this, mRongExtension, mConversationType, mRyId, mPageType, mTargetId, mPageType, title);
        mExtensionHelper.initRongExtension();
        mExtensionHelper.initCustomModule(mRyId, mPageType);

        mAdapter.setTargetId(mTargetId);
        mAdapter.setRyId(mRyId);
        mAdapter.setTargetType(mPageType);
        mAdapter.setConversionType(mPageType);
        // These managers are shared singletons, and each open overwrites their conversation state
        // with this conversation.
        RongMessageItemLongClickActionManager.getInstance().initConversationExtra(mTargetId, mPageType);
        RongMessageItemLongClickActionManager.getInstance().setTitle(title);
        RongUserInfoManager.getInstance().initConversation(mTargetId, mPageType, lower.getQueryParameter("roomid"));

        // Rows from the previous conversation are cleared before anything new loads.
        mAdapter.removeAll();
        mAdapter.notifyDataSetChanged();
        if (nestedScrollRelativeLayout != null && !isTopicViewIsNull) {
            String seriesId = lower.getQueryParameter("seriesid");
            // seriesid falls back to mTargetId when it is absent.
            nestedScrollRelativeLayout.requestTopicData(lower.getQueryParameter("n_targetid"), lower.getQueryParameter("n_targettype"),
                    TextUtils.isEmpty(seriesId) ? mTargetId : seriesId, mPageType, mRyId, lower.getQueryParameter("roomid"), lower.getQueryParameter("chatid"));
        }
        // Visitor mode needs both visitor=1 and the group conversation activity. It shows that
        // activity's speak list and skips the unread clear and the history load.
        if ("1".equals(lower.getQueryParameter("visitor")) && getActivity() instanceof CarFriendGroupConversationActivity) {
            showSpeaks(((CarFriendGroupConversationActivity) getActivity()).getSpeakBeenList());
            return true;
        }
        // Made visible again because an earlier visitor open hides it in showSpeaks.
        mRongExtension.setVisibility(View.VISIBLE);
        RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mRyId);
        // -1 asks the client for the newest page, and loadHistory then scrolls to the bottom.
        loadHistory(-1);
        return true;
    }

    /**
     * 新车卡片的想买: 选择意向后投票, 成功后卡片显示已想买
     */
    private void showNewCarSelect(final ConversationTopBean entity) {
        // The intention list is fetched first; the dialog is built only if the fragment is still
        // attached when the data arrives.
        new IntentionListServant().getRequestParams(new ResponseListener<List<NewCarVoteBean>>() {
            @Override
            public void onReceiveData(List<NewCarVoteBean> data, EDataFrom from, Object tag) {
                if (getActivity() == null) {
                    return;
                }
                final NewCarSelectDialog dialog = new NewCarSelectDialog(getActivity(), data);
                dialog.setOnConfirmClickListener(new NewCarSelectDialog.ConfirmClickListener() {
                    @Override
                    public void onClick(List<NewCarVoteBean> voteBeans) {
                        // Joins the selected vote ids with commas: selected ids 3 and 7 give
                        // "3,7", and no selection gives an empty string.
                        StringBuilder voteIds = new StringBuilder();
                        for (NewCarVoteBean bean : voteBeans) {
                            if (bean.isSelected()) {
                                voteIds.append(voteIds.length() == 0 ? "" : ",").append(bean.getVoteId());
                            }
                        }
                        new AddNewCarsVoteServant().getRequestParams(String.valueOf(entity.getObjid()), voteIds.toString(),
                                AHDeviceUtils.getDeviceId(getActivity()), new ResponseListener<CommonResultEntity>() {
                                    @Override
                                    public void onReceiveData(CommonResultEntity result, EDataFrom from, Object tag) {
                                        dialog.dismiss();
                                        // Marks the card as voted, and updateBuyStatus redraws it
                                        // from the entity.
                                        entity.setHasvote(1);
                                        nestedScrollRelativeLayout.getCarFriendTopicDetailLayout().updateBuyStatus(entity);
                                    }

                                    @Override
                                    public void onFailure(AHError error, Object tag) {
                                        // On failure the dialog stays open and the server's error
                                        // text is shown.
                                        if (getActivity() != null) {
                                            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, error.errorMsg);
                                        }
                                    }
                                });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 访客不连接聊天, 只看最近的发言, 不能输入
     */
    private void showSpeaks(List<ConversationSeriesBean.SpeakBean> speaks) {
        // The input bar is hidden even when speaks is null, which leaves the list that open
        // cleared empty.
        mRongExtension.setVisibility(View.GONE);
        if (speaks == null) {
            return;
        }
        for (ConversationSeriesBean.SpeakBean speak : speaks) {
            TextMessage content = TextMessage.obtain(speak.getSpeakContent());
            String senderId = String.valueOf(speak.getMemberId());
            content.setUserInfo(new UserInfo(senderId, speak.getMemberName(), Uri.parse(speak.getHeadImage())));
            // Built only in memory as received messages of the current conversation; they are not
            // stored through the client.
            Message message = Message.obtain(mRyId, mConversationType, content);
            message.setSenderUserId(senderId);
            message.setSentTime(speak.getSendTime());
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            mAdapter.add(UIMessage.obtain(message));
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * 读取 oldestMessageId 之前的消息, 加到列表前面
     */
    private void loadHistory(final int oldestMessageId) {
        // Captured at call time, so a result that arrives after another open is dropped by the
        // check in onSuccess.
        final Conversation.ConversationType type = mConversationType;
        final String ryId = mRyId;
        RongIMClient.getInstance().getHistoryMessages(type, ryId, oldestMessageId, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // An empty page returns without changes, so scrolling to the top again
                        // only repeats the request.
                        if (mAdapter == null || type != mConversationType || !ryId.equals(mRyId) || messages.isEmpty()) {
                            return;
                        }
                        // Reversed so that the rows inserted at indexes 0, 1, 2 and so on read
                        // from oldest to newest above the existing rows.
                        Collections.reverse(messages);
                        List<UIMessage> older = new ArrayList<>();
                        for (Message message : messages) {
                            // 加载期间实时收到的消息已在列表中
                            if (findPosition(message.getMessageId()) < 0) {
                                older.add(UIMessage.obtain(message));
                            }
                        }
                        for (int i = 0; i < older.size(); i++) {
                            // Each older row goes in at index i, pushing the existing rows down in
                            // their current order.
                            mAdapter.add(older.get(i), i);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The first load (-1) jumps to the last row. A later page selects index
                        // older.size(), the row that was on top before; for example, 20 rows added
                        // gives index 20, so the view stays where the user was.
                        mListView.setSelection(oldestMessageId <= 0 ? mAdapter.getCount() - 1 : older.size());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private boolean isCurrent(Message message) {
        // A message belongs here only when both its type and its target id match the open
        // conversation.
        return message != null && mConversationType == message.getConversationType() && mRyId != null
                && mRyId.equals(message.getTargetId());
    }

    private int findPosition(int messageId) {
        // Linear scan from the end; returns -1 when no row has the id.
        for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
            if (mAdapter.getItem(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 当前会话的消息: 新消息加到底部, 已有的 (发送状态, 撤回, extra 变化) 更新
     */
    public void onEvent(Message message) {
        if (mAdapter == null || !isCurrent(message)) {
            return;
        }
        int position = findPosition(message.getMessageId());
        if (position >= 0) {
            // A known id is replaced at the same index without scrolling; only an appended row
            // scrolls the list to the bottom.
            mAdapter.remove(position);
            mAdapter.add(UIMessage.obtain(message), position);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.add(UIMessage.obtain(message));
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    public void onEvent(Event.OnMessageSendErrorEvent event) {
        if (mAdapter == null || !isCurrent(event.getMessage())) {
            return;
        }
        int position = findPosition(event.getMessage().getMessageId());
        if (position >= 0) {
            // Changes the stored message object of that row in place; the row has just been
            // replaced by the Message post from afterSent, which comes first.
            mAdapter.getItem(position).getMessage().setSentStatus(Message.SentStatus.FAILED);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEvent(Event.MessageDeleteEvent event) {
        if (mAdapter == null) {
            return;
        }
        // Not filtered by conversation: any id found in this list is removed, ids not found are
        // skipped, and one notify follows all the removals.
        for (int messageId : event.getMessageIds()) {
            int position = findPosition(messageId);
            if (position >= 0) {
                mAdapter.remove(position);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 禁言时在会话中提示一次
     */
    public void addDisableMessage() {
        // The flag lives on the helper, so each open, which builds a new helper, allows the tip
        // once more.
        if (mExtensionHelper == null || mExtensionHelper.isHasAddDisableTips()) {
            return;
        }
        mExtensionHelper.setHasAddDisableTips(true);
        MessageContent notice = InformationNotificationMessage.obtain(getString(R.string.rc_send_disabled));
        // Shown in the list only; it is not sent or stored through the client.
        Message message = Message.obtain(mRyId, mConversationType, notice);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(System.currentTimeMillis());
        mAdapter.add(UIMessage.obtain(message));
        mAdapter.notifyDataSetChanged();
    }

    public boolean isExtensionEnable() {
        // Before any open there is no helper, and the input counts as enabled.
        return mExtensionHelper == null || mExtensionHelper.isExtensionEnable();
    }

    public void collapseExtension() {
        if (mRongExtension != null) {
            mRongExtension.collapseExtension();
        }
    }

    /**
     * 正在看大图时关闭大图, 输入栏有展开的面板时收起它, 返回 true
     */
    public boolean onBackPressed() {
        // Evaluation stops at the first true: if the picture handler handles back, the extension
        // is not collapsed by the same press.
        return (mPicturePressHandle != null && mPicturePressHandle.handleBackPress())
                || (mRongExtension != null && mRongExtension.collapseExtension());
    }

    public void refreshAHUserEmojiTab() {
        if (mExtensionHelper != null) {
            mExtensionHelper.refreshAHUserEmojiTab(true);
        }
    }

    /**
     * 只清空列表, 本地消息保留
     */
    public void removeAllMessage() {
        if (mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 直播时列表让出顶部直播区域
     */
    public void checkLive(boolean isLive) {
        if (nestedScrollRelativeLayout != null) {
            if (isLive) {
                nestedScrollRelativeLayout.openLive();
            } else {
                nestedScrollRelativeLayout.closeLive();
            }
        }
    }

    public void logStartPv() {
        UmsAnalytics.pvBegin("cf_conversation_page", null);
    }

    public void logEndPv() {
        UmsAnalytics.pvEnd("cf_conversation_page");
    }

    /**
     * 回到会话时刷新收藏的表情 (可能在添加表情页加了新的)
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAHUserEmojiTab();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so input bar plugins started from this fragment receive it.
        if (mRongExtension != null) {
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void doRefresh() {
        if (mAdapter != null) {
            // Called through the group fans listener set in onCreateView; the adapter updates the
            // child views currently in the list.
            mAdapter.updateAllChild(mListView);
        }
    }

    /**
     * 点赞的消息上方飘起点赞图标
     */
    @Override
    public void doAnimation(PraiseRect praiseRect) {
        if (mPraiseFloatLayout != null && praiseRect != null) {
            int[] location = new int[2];
            // Subtracts the layout's window position, treating the rect as window coordinates:
            // center x 300 and top 500 with the layout at (0, 200) give (300, 300).
            mPraiseFloatLayout.getLocationInWindow(location);
            mPraiseFloatLayout.doPraise(praiseRect.getCenterX() - location[0], praiseRect.getTop() - location[1]);
        }
    }

    @Override
    public void onPraiseResult(boolean isPraise, Object result) {
        // A null result counts as failure; isPraise is not used.
        if (getActivity() != null && result == null) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getString(R.string.rc_praise_failed));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the views, so events stop arriving once the views are gone.
        EventBus.getDefault().unregister(this);
        RongUserInfoManager.getInstance().setOnGroupFansUpdateListener(null);
        if (mExtensionHelper != null) {
            mExtensionHelper.destroy();
        }
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        // With the adapter null, open, the event handlers and late history callbacks all return
        // early.
        mAdapter = null;
    }

    @Override
    public void onSkinChangedFragment() {
    }
}
