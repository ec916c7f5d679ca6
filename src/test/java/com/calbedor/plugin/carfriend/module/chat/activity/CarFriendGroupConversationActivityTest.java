package com.calbedor.plugin.carfriend.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J03: the circle group chat and the fast-chat rooms. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendGroupConversationActivityTest {

    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private void open(String uri) throws Exception {
        activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        root = activity.getWindow().getDecorView();
    }

    @Test
    public void aMemberSeesTheCircleChatAndTalksInIt() throws Exception {
        ChatServer.get().send("10002", Conversation.ConversationType.GROUP, "2001", TextMessage.obtain("周六早上八点集合"));
        open("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0");
        assertTrue(Host.findText(root, "北京自驾游车友圈") != null);
        Host.shown(activity, "周六早上八点集合");

        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
        ((EditText) activity.findViewById(R.id.rc_edit_text)).setText("收到");
        activity.findViewById(R.id.rc_send_toggle).performClick();
        Host.await(() -> Host.stored("10002", Conversation.ConversationType.GROUP, "2001").size() == 2);
        assertEquals("收到", ((TextMessage) Host.stored("10002", Conversation.ConversationType.GROUP, "2001").get(1).getContent()).getContent());
        Host.shown(activity, "收到");
    }
}
