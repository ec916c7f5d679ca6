/*
 * Robolectric test of the gathering report page, opened with activity id 6001 and circle id 2001.
 * The title bar's right text submits the report. Whitespace-only text is refused with a toast, and
 * the page stays open. Written text is sent, confirmed by a toast and stored in the backend's
 * "activityReports" with the message, the activity id as targetid and the user id, and then the
 * page closes.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A report on a gathering (its caller is not in the checkout: started with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aBlankReportIsRefusedAndAWrittenOneIsKept() throws Exception {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("activityId", 6001).putExtra("circleId", 2001));
        // The input holds the reason; the title bar's right text view acts as the submit button.
        EditText input = activity.findViewById(R.id.report_content_input_tv);
        AHCommonNavigationBar bar = activity.findViewById(R.id.title_bar);

        // Two spaces count as blank, so the check looks past whitespace rather than only at an
        // empty string.
        input.setText("  ");
        bar.getRightTextView().performClick();
        assertEquals("请填写您的举报理由", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        input.setText("活动信息与实际不符");
        // The counter shows characters typed over the limit: the nine characters of this reason
        // give "9/1000".
        assertEquals("9/1000", ((TextView) activity.findViewById(R.id.word_num)).getText().toString());
        // A tap within half a second of the last one is taken for a double tap and dropped.
        Host.settle(500);
        bar.getRightTextView().performClick();
        Host.await(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one report is stored: the refused tap earlier sent nothing.
        assertEquals(1, Host.backend.state.getAsJsonArray("activityReports").size());
        JsonObject report = Host.backend.state.getAsJsonArray("activityReports").get(0).getAsJsonObject();
        assertEquals("活动信息与实际不符", report.get("message").getAsString());
        // targetid carries the activityId extra (6001), not the circleId (2001).
        assertEquals(6001, report.get("targetid").getAsInt());
        assertEquals(10001, report.get("userid").getAsInt());
    }
}
