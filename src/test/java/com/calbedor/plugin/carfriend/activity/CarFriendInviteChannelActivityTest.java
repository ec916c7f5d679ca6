/*
 * Drives the invite-channel screen, started with a circle's id, info, picture and name as extras,
 * through both of its channels. The in-app friends entry starts a screen whose url parameter
 * carries the circle id. The contacts entry starts a pick that pickContact answers with a phone
 * number. A number already in the circle is expected to give a toast, and a new number gives an
 * SMS intent holding the invite text. The two picks run in order, and the second starts only after
 * the first one's toast is seen.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calbedor.plugin.carfriend.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The invite channels, opened as the members list opens them. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendInviteChannelActivityTest {

    /**
     * Opens the contacts pick and answers it with one contact, so the screen goes on to read that
     * contact's number from the content resolver.
     */
    private static Intent pickContact(Activity activity, String phone) {
        // A user's taps are more than the screen's double-tap guard (500 ms) apart.
        Host.settle(600);
        Host.findText(activity.getWindow().getDecorView(), "通讯录好友").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI ends with the phone's hashCode, so each number gets its own URI and the two
        // picks in the test do not read the same cursor.
        Uri contact = Uri.parse("content://com.android.contacts/data/phones/" + phone.hashCode());
        RoboCursor cursor = new RoboCursor();
        // A one-row cursor with only the phone-number column is all the picked contact holds.
        cursor.setColumnNames(Collections.singletonList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{phone}});
        shadowOf(activity.getContentResolver()).setCursor(contact, cursor);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        return pick;
    }

    @Test
    public void invitesInAppFriendsAndAContactBySms() throws Exception {
        Host.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarFriendInviteChannelActivity.class);
        intent.putExtra("circleId", "2001");
        intent.putExtra("circleInfo", "周末一起出发");
        intent.putExtra("circlePic", "https://img.example/c/2001.jpg");
        intent.putExtra("circleName", "北京自驾游车友圈");
        Activity activity = Host.open(intent);

        Host.findText(activity.getWindow().getDecorView(), "站内好友").performClick();
        assertEquals("rn://Club_Carfriend/CFInviteFriends?circleid=2001",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("url"));

        // These permissions are granted only here: the in-app friends entry above works without
        // them, while the contacts entry needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        // 老张 is in the circle already.
        pickContact(activity, "+86 138-0001-0002");
        Host.await(() -> "该好友已加入当前圈子".equals(ShadowToast.getTextOfLatestToast()));

        // 李师傅 is not: an SMS with the invite goes to him.
        pickContact(activity, "138 0001 0003");
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number picked as "138 0001 0003" is expected with its spaces removed, which gives
        // 13800010003.
        assertEquals("smsto:13800010003", sms.getData().toString());
        assertEquals("我在圈子「北京自驾游车友圈」等你，圈子ID：2001，快来加入吧！", sms.getStringExtra("sms_body"));
    }
}
