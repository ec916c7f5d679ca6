/*
 * Adapts a list of UIMessage items to chat rows. newView inflates the row layout and passes it to
 * a MessageListAdapterOpt, which attaches a per-row binder task. bindView then forwards each
 * message, together with the one before it, to that helper. Every setter and refresh call
 * delegates to the same helper, so they only take effect while it exists. Once destroy nulls it,
 * all of them do nothing.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.DefaultPicturePressHandle;
import com.calbedor.plugin.carfriend.rongyun.adapter.optimization.MessageListAdapterOpt;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;

import io.rong.imlib.model.Message;

/**
 * 消息列表
 */
public class MessageListAdapter extends RongYunBaseAdapter<UIMessage> {

    private LayoutInflater mInflater;
    private MessageListAdapterOpt messageListAdapterOpt;

    public MessageListAdapter(Context context, RongExtension rongExtension) {
        mInflater = LayoutInflater.from(context);
        messageListAdapterOpt = new MessageListAdapterOpt(context, rongExtension);
    }

    @Override
    public long getItemId(int position) {
        UIMessage item = getItem(position);
        // A position with no item reports -1 instead of dereferencing null.
        return item == null ? -1 : item.getMessageId();
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // The row is inflated without attaching it to the parent (false), because the ListView
        // attaches rows itself. The helper then installs the binder task that bindView later reads
        // back from the view's tag.
        View result = mInflater.inflate(R.layout.rc_item_message, group, false);
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.initView(result, position);
        }
        return result;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        if (null != data) {
            // The previous message is passed on so the row can be rendered relative to the one
            // above it. The first row gets null.
            UIMessage preMessage = position > 0 ? getItem(position - 1) : null;
            if (this.getCount() > 0) {
                // Item 0 is flagged as the first position on every bind, whichever row is being
                // bound.
                getItem(0).setFirstPosition(true);
            }
            if (messageListAdapterOpt != null) {
                messageListAdapterOpt.bindView(v, position, data, preMessage);
            }
        }
    }

    /**
     * 刷新列表中所有可见的子项
     *
     * @param listView
     */
    public void updateAllChild(ListView listView) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.updateAllChild(listView);
        }
    }

    public void setVisitor(boolean isVisitor) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setVisitor(isVisitor);
        }
    }

    public void setTargetId(String targetId) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setTargetId(targetId);
        }
    }

    public void setRyId(String ryId) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setRyId(ryId);
        }
    }

    public void setTargetType(String targetType) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setTargetType(targetType);
        }
    }

    public void setEvaluateForRobot(boolean isVisitor) {

    }

    public void setConversionType(String conversionType) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setConversationType(conversionType);
        }
    }

    public void setIShowListener(DefaultPicturePressHandle.IShowListener iShowListener) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setShowPictureListener(iShowListener);
        }
    }

    public void setOnItemHandlerListener(OnItemHandlerListener onItemHandlerListener) {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.setOnItemHandlerListener(onItemHandlerListener);
        }
    }

    public void destroy() {
        if (messageListAdapterOpt != null) {
            messageListAdapterOpt.destroy();
        }
        // With the helper gone, every later delegating call in this class skips silently.
        messageListAdapterOpt = null;
    }

    public interface OnItemHandlerListener {

        boolean onWarningViewClick(int positon, Message message, View view);

        void onReadReceiptStateClick(Message message);

        /**
         * The helper calls this with the number of binder tasks created so far. It passes 0 once
         * the helper's task list has been destroyed.
         */
        void checkBindViewFinished(int messageId, boolean isFinished, int taskSize);

    }

}
