/*
 * Tests the @ member list started by typing "@" in a circle's group chat. Mentions opens the chat
 * from a conversation deep link, types "@", and later reads the chat input and the recorded
 * mentions. The role in the link decides what is offered: a plain member (role 0) gets no @all
 * row, while a manager (role 1) gets it for as long as the backend's atAllFrequency allows.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The circle chat's @ list, opened by typing "@" in the group chat. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendChatMembersListActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The title is URI-encoded because it holds Chinese text; pageType is always 0 here, and role
     * is "0" for a plain member or "1" for a manager.
     */
    private static String circleChat(String circleId, String title, String role) {
        return "autohome://carfriend/conversation/group?targetId=" + circleId + "&title=" + Uri.encode(title) + "&pageType=0&role=" + role;
    }

    @Test
    public void aPickedMemberIsMentionedInTheChatInput() throws Exception {
        Activity chat = Mentions.openChat(circleChat("2001", "北京自驾游车友圈", "0"));
        // typeAt gives back the Intent that typing "@" starts, which is then opened as the list.
        Activity list = Host.open(Mentions.typeAt(chat));
        // A plain member gets no @all row, and is not offered to themselves.
        Host.await(() -> Host.findText(list.getWindow().getDecorView(), "老张") != null);
        assertNull(Host.findText(list.getWindow().getDecorView(), "全体成员"));
        // 车友小王 is the signed-in user, so leaving them out shows that the list skips the user
        // themselves.
        assertNull(Host.findText(list.getWindow().getDecorView(), "车友小王"));

        Mentions.tap(list, "老张");
        assertTrue(list.isFinishing());
        // The mention goes into the input as "@name " with a trailing space, and the recorded
        // mention holds the member's user id.
        assertEquals("@老张 ", Mentions.input(chat).getText().toString());
        assertEquals("10002", Mentions.recorded().get(0).userId);
    }

    @Test
    public void aManagerMentionsAllWhileUsesAreLeft() throws Exception {
        Activity chat = Mentions.openChat(circleChat("2002", "京城新能源车友会", "1"));
        Activity list = Host.open(Mentions.typeAt(chat));
        View root = list.getWindow().getDecorView();
        // "剩余3次" is the count of @all uses the backend reports for circle 2002.
        Host.await(() -> Host.findText(root, "剩余3次") != null);
        Mentions.tap(list, "全体成员");
        assertEquals("@全体成员 ", Mentions.input(chat).getText().toString());
        // An @all mention is recorded with the user id "ALL", not a member id.
        assertEquals("ALL", Mentions.recorded().get(0).userId);

        // With no uses left the @all row goes, and the members stay.
        Host.backend.state.getAsJsonObject("atAllFrequency").addProperty("2002", 0);
        // Opened directly with circleId and role, the extras that typeAt's Intent carries.
        Activity again = Host.open(new Intent(chat, CarFriendChatMembersListActivity.class)
                .putExtra("circleId", "2002").putExtra("role", "1"));
        View root2 = again.getWindow().getDecorView();
        // Waiting for 李师傅 first means the list has loaded, so the missing @all row is not just a
        // list still loading.
        Host.await(() -> Host.findText(root2, "李师傅") != null && Host.findText(root2, "全体成员") == null);
    }

    @Test
    public void aTapBesideTheSearchFieldKeepsTheListOpen() throws Exception {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendChatMembersListActivity.class)
                .putExtra("circleId", "2001").putExtra("role", "0"));
        Host.await(() -> Host.findText(list.getWindow().getDecorView(), "老张") != null);
        ListView rows = ((AHRefreshableListView) list.findViewById(R.id.list_view)).getListView();
        // The search row heads the list; a tap on it outside its field mentions no one.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertFalse(list.isFinishing());
        // Neither a finish nor a started screen shows that a tap on the header outside its field
        // is ignored.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
