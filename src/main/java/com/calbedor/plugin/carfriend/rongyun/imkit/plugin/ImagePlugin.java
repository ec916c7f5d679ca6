/*
 * Image-sending plugin. On click it records the conversation type and target id from the
 * extension, then requests external storage read/write permission. If every permission is granted,
 * it launches PictureSelectorActivity through the extension with request code 23. When that
 * activity returns, each chosen picture URI is sent as an image message to the recorded
 * conversation. Context and extension are cleared in onPermissionEnd, but conversationType and
 * targetId remain set, so onClick must have run for onActivityResult to address messages.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.RongIM;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.imkit.plugin.image.PictureSelectorActivity;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

public class ImagePlugin implements IPluginModule {

    private RongExtension mRongExtension;

    /**
     * Set in onClick and not cleared afterwards; onActivityResult addresses every outgoing message
     * with these two values.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    private Context context;



    // 获取Drawable
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image);
    }

    // 获取标题
    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    // 当被点击
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // A null fragment or extension returns before any field is changed.
        if (currentFragment == null || extension == null)
            return;
        mRongExtension = extension;
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        context = currentFragment.getContext();
        PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(context) {
            @Override
            protected void onPermissionGranted(List<String> deniedPermissions) {
                // isPermissionAllEnable keeps the picker closed when only some permissions were
                // granted. The null checks cover fields that onPermissionEnd sets to null.
                if (isPermissionAllEnable() && mRongExtension != null && ImagePlugin.this.context != null) {
                    Intent intent = new Intent(ImagePlugin.this.context, PictureSelectorActivity.class);
                    // Request code 23 must match the check in onActivityResult, or the returned
                    // pictures are ignored.
                    mRongExtension.startActivityForPluginResult(intent, 23, ImagePlugin.this);
                }
            }

            @Override
            protected void onPermissionDenied(List<String> deniedPermissions) {
                super.onPermissionDenied(deniedPermissions);
            }

            @Override
            protected void onPermissionEnd() {
                // Drops the context and extension references once the permission flow finishes.
                ImagePlugin.this.context = null;
                mRongExtension = null;
            }
        });
    }

    // 当从Activity返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 23 with RESULT_OK and non-null data is handled; cancelled or unrelated
        // results are ignored.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            // Each URI becomes one message, so three selected pictures produce three
            // sendImageMessage calls.
            for (Uri picture : data.<Uri>getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_PICTURES)) {
                // The same URI is passed as both arguments of ImageMessage.obtain.
                RongIM.getInstance().sendImageMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(picture, picture)), null, null, null);
            }
        }
    }





}
