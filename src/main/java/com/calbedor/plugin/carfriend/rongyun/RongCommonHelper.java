/*
 * Static helpers for leaving or deleting chat conversations. The removal paths first drop the id
 * from RongMessageDisposer's circle record and from the float-chat cache, then remove the
 * conversation through RongIM asynchronously, reporting to an optional callback. unsubscribe only
 * asks for confirmation and reports true; it removes nothing itself. deleteCircleOnly records a
 * group in the local deleted-item database instead of calling RongIM, and handleBlackList only
 * clears the float-chat cache.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.dialog.AHAlertDialog;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendConversation;
import com.calbedor.plugin.carfriend.bean.CarFriendGroup;
import com.calbedor.plugin.carfriend.db.CarFriendListDatabaseImpl;
import com.calbedor.plugin.carfriend.disposer.RongMessageDisposer;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.FloatChatManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongCommonHelper {
    public static void unsubscribe(Activity activity, String ryId, final FloatChatManager.FloatChatCallback<Boolean> callback) {
        // The callback gets true only when the confirm button is pressed; cancelling or tapping
        // outside the dialog closes it without any callback.
        AHAlertDialog dialog = new AHAlertDialog.Builder(activity)
                .setTitle(R.string.cf_unsubscribe_dialog_title)
                .setMessage(R.string.cf_unsubscribe_dialog_subtitle)
                .setPositiveButton(R.string.cf_unsubscribe_dialog_btn_confirm,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Boolean result = true;
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                })
                .setNegativeButton(R.string.cf_unsubscribe_dialog_btn_cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void unsubscribeNow(Activity activity, String ryId) {
        // Same as the callback version, but with no callback, so the result of the removal is not
        // reported.
        unsubscribeNow(activity, ryId, null);
    }

    public static void unsubscribeNow(Activity activity, String ryId, final FloatChatManager.FloatChatCallback<Boolean> callback) {
        // The local steps run before the asynchronous remove, so the local record and cache are
        // cleared even if the remove later fails. On failure the callback gets onError(null). An
        // exception thrown here is only printed, and the callback is not called.
        try {
            RongMessageDisposer.removeCircleId(Conversation.ConversationType.PRIVATE, ryId);
            //清除 悬浮框 缓存
            FloatChatManager.getInstance().delete(activity, ryId);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, ryId, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (null != callback) {
                        callback.onResult(aBoolean);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (null != callback) {
                        callback.onError(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCircle(Activity activity, String id) {
        // Same as the callback version, but with no callback.
        deleteCircle(activity, id, null);
    }

    public static void  deleteCircle(Activity activity, String id, final FloatChatManager.FloatChatCallback<Boolean> callback) {
        // Same steps as unsubscribeNow, but for a GROUP conversation instead of PRIVATE.
        try {
            RongMessageDisposer.removeCircleId(Conversation.ConversationType.GROUP, id);
            //清除 悬浮框 缓存
            FloatChatManager.getInstance().delete(activity, id);
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, id, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (null != callback) {
                        callback.onResult(aBoolean);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (null != callback) {
                        callback.onError(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the id was not yet in the database and was inserted as deleted. It
     * returns false when the id already exists or any step throws, for example Integer.valueOf on
     * a non-numeric chatId. The conversation is not removed through RongIM.
     */
    public static boolean deleteCircleOnly(CarFriendConversation carFriendGroup, String circleId) {
        try {
            // The conversation type is worked out from the target type, turned into a string,
            // together with the circle id.
            Conversation.ConversationType type = CarFriendConversationUriManager.getConversationType(String.valueOf(carFriendGroup.getTargetType()), circleId);
            RongMessageDisposer.removeCircleId(type, circleId);

            boolean exist = CarFriendListDatabaseImpl.isExist(circleId);
            if (!exist) {
                CarFriendGroup group = new CarFriendGroup();
                group.setRyId(circleId);
                group.setExplain(carFriendGroup.getExplain());
                group.setChatRoomPic(carFriendGroup.getChatRoomPic());
                group.setTargetId(carFriendGroup.getTargetId());
                group.setTargetType(carFriendGroup.getTargetType());
                // Numeric ids are parsed only when non-empty, e.g. "12" becomes 12, while ""
                // leaves the field unset.
                if (!TextUtils.isEmpty(carFriendGroup.getChatId())) {
                    group.setChatId(Integer.valueOf(carFriendGroup.getChatId()));
                }

                if (!TextUtils.isEmpty(carFriendGroup.getChatRoomId())) {
                    group.setChatRoomId(Integer.valueOf(carFriendGroup.getChatRoomId()));
                }
                group.setChatRoomName(carFriendGroup.getChatRoomName());
                group.setRole(carFriendGroup.getRole());
                group.setChatRoomState(carFriendGroup.getChatRoomState());
                CarFriendListDatabaseImpl.insertDeletedItemDb(circleId, group);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the float-chat cache entry for ryId is cleared here.
     */
    public static void handleBlackList(Activity activity, String ryId, String targetId, String targetType) {
        //清除 悬浮框 缓存
        FloatChatManager.getInstance().delete(activity, ryId);
    }
}
