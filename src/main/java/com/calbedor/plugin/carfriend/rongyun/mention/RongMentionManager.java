/*
 * Handles @-mentions in a chat input box. createInstance watches one EditText; when a single '@'
 * is typed, it saves that position and asks the listener to pick a member. mentionMember then
 * replaces that '@' with "@name ", or inserts it at the cursor, and records the span as a mention
 * block. Only the last created instance is active, and destroyInstance clears it only when the
 * conversation key matches.
 */
package com.calbedor.plugin.carfriend.rongyun.mention;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calbedor.plugin.carfriend.rongyun.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 群聊输入框中的 @ 功能: 输入 @ 时通知监听去选人, 选中的人以 "@名字 " 插入输入框
 */
public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private MentionInstance mInstance;
    private IMentionedInputListener mMentionedInputListener;
    /**
     * 刚输入的 @ 的位置, 选人后用名字替换它
     */
    private int mAtPosition = -1;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mMentionedInputListener = listener;
    }

    public void removeMentionedInputListener() {
        mMentionedInputListener = null;
    }

    public void createInstance(final Conversation.ConversationType conversationType, final String targetId, EditText editText) {
        final MentionInstance instance = new MentionInstance();
        // The type name is joined directly to the target id, e.g. GROUP and "42" give "GROUP42";
        // destroyInstance and the avatar mentionMember compare against this key.
        instance.key = conversationType.name() + targetId;
        instance.inputEditText = editText;
        instance.mentionBlocks = new ArrayList<>();
        mInstance = instance;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Watchers on older EditTexts stay attached, so the identity check silences them
                // once another instance replaced this one; count == 1 means exactly one character
                // was added, so pasted text holding an '@' does not trigger.
                if (mInstance == instance && count == 1 && s.charAt(start) == '@') {
                    mAtPosition = start;
                    if (mMentionedInputListener != null) {
                        mMentionedInputListener.onMentionedInput(conversationType, targetId);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void destroyInstance(Conversation.ConversationType conversationType, String targetId) {
        if (mInstance != null && mInstance.key.equals(conversationType.name() + targetId)) {
            mInstance = null;
        }
    }

    public void mentionMember(UserInfo userInfo) {
        if (mInstance == null || userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        Editable text = mInstance.inputEditText.getText();
        String mention = "@" + userInfo.getName() + " ";
        int start;
        // The saved '@' is reused only while it is still in range and still an '@'; later edits
        // may have moved or removed it, and then the mention goes in at the cursor.
        if (mAtPosition >= 0 && mAtPosition < text.length() && text.charAt(mAtPosition) == '@') {
            start = mAtPosition;
            text.replace(start, start + 1, mention);
        } else {
            // getSelectionStart gives -1 when there is no selection, so it is clamped to 0.
            start = Math.max(mInstance.inputEditText.getSelectionStart(), 0);
            text.insert(start, mention);
        }
        mAtPosition = -1;
        MentionBlock block = new MentionBlock();
        block.userId = userInfo.getUserId();
        block.name = userInfo.getName();
        block.start = start;
        // Example: an '@' at 3 and the name "Tom" give "@Tom ", so the block spans 3 to 8 and the
        // cursor moves to 8.
        block.end = start + mention.length();
        mInstance.mentionBlocks.add(block);
        mInstance.inputEditText.setSelection(block.end);
    }

    /**
     * 长按头像时 @ 这个人
     */
    public void mentionMember(Conversation.ConversationType conversationType, String targetId, String userId) {
        if (mInstance == null || !mInstance.key.equals(conversationType.name() + targetId)) {
            return;
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        // With no cached profile, the user id doubles as the display name.
        mentionMember(userInfo != null ? userInfo : new UserInfo(userId, userId, null));
    }
}
