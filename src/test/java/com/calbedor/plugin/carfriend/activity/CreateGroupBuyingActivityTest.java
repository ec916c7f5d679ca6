/*
 * Robolectric tests for the group-buying creation form. Text fields are typed, the series and the
 * place come back as results from the brand and place pickers, and "完成" submits. A complete form
 * creates a room on the backend, shows a success toast, finishes and starts the group conversation
 * for the new room. An incomplete form is refused field by field with a toast, and the back key
 * asks before leaving.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A group-buying chat created for the series and place picked (the brand and place pickers answer
 * as they return) and entered; the form's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupBuyingActivityTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CreateGroupBuyingActivity.class));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Tapping the series field must start BrandSelectActivity. The given Intent is then delivered
     * as the RESULT_OK answer to that request, so the caller decides whether it holds a series.
     */
    private void pickSeries(Intent answer) {
        activity.findViewById(R.id.series_name_input).performClick();
        Intent brands = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandSelectActivity.class.getName(), brands.getComponent().getClassName());
        shadowOf(activity).receiveResult(brands, Activity.RESULT_OK, answer);
    }

    /**
     * The place is answered as a CarFriendLocationBean in the "location" extra, with coordinates
     * 39.996,116.481 and city 北京市. The backend later stores that city as cityid "110100".
     */
    private void pickPlace() {
        activity.findViewById(R.id.location_input).performClick();
        Intent places = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendLocationListActivity.class.getName(), places.getComponent().getClassName());
        CarFriendLocationBean place = new CarFriendLocationBean();
        place.setName("望京SOHO");
        place.setAddress("望京街10号");
        place.setCity("北京市");
        place.setLat(39.996);
        place.setLng(116.481);
        shadowOf(activity).receiveResult(places, Activity.RESULT_OK, new Intent().putExtra("location", place));
    }

    /**
     * Returns the latest toast, which is how the form reports a refusal. After a successful submit
     * the success toast appears later, so the test reads it again once the activity finishes.
     */
    private String done() {
        Host.findText(activity.getWindow().getDecorView(), "完成").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theChatIsCreatedForTheSeriesAndPlaceAndEntered() throws Exception {
        type(R.id.group_buying_name_input_et, "望京城市SUV团购");
        type(R.id.sale_name_input_et, "望京4S店");
        pickSeries(new Intent().putExtra("seriesId", 101).putExtra("seriesName", "城市SUV论坛"));
        // The field shows the seriesName without its trailing "论坛", "城市SUV" here, while seriesId
        // 101 is what reaches the backend.
        assertEquals("城市SUV", ((TextView) activity.findViewById(R.id.series_name_input)).getText().toString());
        pickPlace();
        done();
        Host.await(activity::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        JsonArray rooms = Host.backend.state.getAsJsonArray("rooms");
        // The new room is taken as the last entry of the backend's rooms. It holds the typed title
        // and sale name as title and explain, targettype 6, the picked series and the place's
        // city.
        JsonObject room = rooms.get(rooms.size() - 1).getAsJsonObject();
        assertEquals("望京城市SUV团购", room.get("title").getAsString());
        assertEquals("望京4S店", room.get("explain").getAsString());
        assertEquals(6, room.get("targettype").getAsInt());
        assertEquals(101, room.get("seriesid").getAsInt());
        assertEquals("110100", room.get("cityid").getAsString());

        // The started chat carries the room's targetid and chatid, plus targettype 6, in its URI
        // query.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendGroupConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room.get("targetid").getAsString(), chat.getData().getQueryParameter("targetid"));
        assertEquals("6", chat.getData().getQueryParameter("targettype"));
        assertEquals(room.get("chatid").getAsString(), chat.getData().getQueryParameter("chatid"));
        // In the chat, the sign-up drawer for the series opens with its first spec.
        Activity conversation = Host.open(chat);
        Host.await(() -> Host.findText(conversation.getWindow().getDecorView(), "2025款 1.5T 舒适版") != null);
    }

    @Test
    public void theFormRefusesWhatIsMissing() throws Exception {
        // The checks run in a fixed order: name, sale, series, then place. Each refusal names only
        // the first missing field.
        assertEquals(activity.getString(R.string.please_add_groupbuying_name), done());
        type(R.id.group_buying_name_input_et, "望京城市SUV团购");
        assertEquals(activity.getString(R.string.please_add_groupbuying_sale), done());
        type(R.id.sale_name_input_et, "望京4S店");
        assertEquals(activity.getString(R.string.please_add_groupbuying_series), done());
        // "All brands" is no series.
        pickSeries(new Intent().putExtra("name", "全部").putExtra("bbsId", "#"));
        assertEquals(activity.getString(R.string.please_add_groupbuying_series), done());
        pickSeries(new Intent().putExtra("seriesId", 101).putExtra("seriesName", "城市SUV论坛"));
        assertEquals(activity.getString(R.string.please_add_groupbuying_location), done());
        // After a short settle the backend still holds 4 rooms, so no refused submit created one.
        Host.settle(200);
        assertEquals(4, Host.backend.state.getAsJsonArray("rooms").size());
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() throws Exception {
        // Both the down and the up event are dispatched, as a real back press delivers them. The
        // activity stays open behind a dialog showing sure_nocreate_groupbuying.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse("the screen closes behind the dialog", activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Host.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.sure_nocreate_groupbuying)));
    }
}
