/*
 * Fills in and submits the gathering form, answering every picker with the result its screen,
 * popup or dialog would return. fillForm sets the cover, start and end times, place, head count,
 * on-site cost, category, circle, name and description. Publishing uploads the pictures first and
 * then writes a gathering to the backend, whose gatherings array starts with one entry. Editing
 * loads that first entry, saves a change and reloads the form. Missing fields are refused one at a
 * time, in the form's order. A cover file with no bytes makes the upload fail and leaves the form
 * open and unchanged.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendLocationBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Publishing a gathering through the upload queue, editing one, the form's refusals and a
 * failed upload. The place, category and circle pickers' answers come as those screens return them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarFriendPublishGatheringActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static Activity openNew() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendPublishGatheringActivity.class));
    }

    /**
     * Writes a 16 by 12 bitmap of a single color as a JPEG at quality 90 into the cache directory,
     * so the gallery answer points at a real file with bytes to upload.
     */
    private static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The gallery's answer to the photo drawer's second option, opened by this view. */
    private static void pickFromGallery(Activity activity, Runnable open, File file) {
        // Runs the given tap to open the photo drawer and picks position 1. It then answers the
        // gallery screen this starts with a selected_image_list holding one path.
        open.run();
        ((ListView) activity.findViewById(R.id.lv_photo_item)).performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "selected_image_list", new ArrayList<>(Collections.singletonList(file.getPath()))));
    }

    /**
     * Walks the tree depth-first and adds each parent before its children, so the list is in tree
     * order.
     */
    private static void collect(View view, Class<?> type, ArrayList<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Confirms the date picker just opened, its year moved on by this many years. */
    private static void pickTime(int years) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> pickers = new ArrayList<>();
        collect(root, NumberPicker.class, pickers);
        // The year is taken to be the first NumberPicker found in the dialog's tree. Adding years
        // to its value moves only the year.
        NumberPicker year = (NumberPicker) pickers.get(0);
        year.setValue(year.getValue() + years);
        Host.findText(root, "确定").performClick();
    }

    /** Types into the bottom dialog just opened and sends. */
    private static void answerDialog(int input, String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText(value);
        dialog.findViewById(R.id.send_TextView).performClick();
    }

    /**
     * Each picker is opened by its layout and answered before the next one is opened, because each
     * answer goes to the intent or dialog opened just before it.
     */
    private static void fillForm(Activity activity, File cover) throws Exception {
        pickFromGallery(activity, () -> click(activity, R.id.front_cover_image), cover);
        click(activity, R.id.start_time_layout);
        pickTime(0);
        click(activity, R.id.end_time_layout);
        // The end time is moved one year ahead of the start time, so it falls after the start.
        pickTime(1);
        pickPlace(activity);
        click(activity, R.id.max_user_count_layout);
        answerDialog(R.id.content_EditText, "20");
        // On site: from the cost sheet, the on-site dialog with the fee per person.
        click(activity, R.id.cost_layout);
        // The cost sheet is a popup window, not a dialog, so it is reached through the
        // application's latest popup. The on-site option there then opens the fee dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.locale_payment).performClick();
        answerDialog(R.id.average_cost_edittext, "50");

        click(activity, R.id.activity_category_layout);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendCategoryListActivity.class.getName(), category.getComponent().getClassName());
        // The category answer, id 1, is what later comes back from the backend as categoryid 1.
        shadowOf(activity).receiveResult(category, Activity.RESULT_OK,
                new Intent().putExtra("categoryId", 1).putExtra("categoryName", "自驾游"));
        click(activity, R.id.car_friend_circle_layout);
        // The circle picker answers with a JSON string in native_async_dat, with the name
        // URL-encoded as UTF-8. The form is expected to show the name decoded.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("native_async_dat", "{\"id\":\"2001\",\"name\":\"" + URLEncoder.encode("北京自驾游车友圈", "utf-8") + "\"}"));
        ((EditText) activity.findViewById(R.id.gathering_name_input_tv)).setText("京郊红叶自驾游");
        ((EditText) activity.findViewById(R.id.gathering_des_input_tv)).setText("周六早上出发，傍晚返回");
    }

    private static void pickPlace(Activity activity) {
        click(activity, R.id.gather_place_layout);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        CarFriendLocationBean place = new CarFriendLocationBean();
        place.setName("望京SOHO");
        place.setAddress("望京街10号");
        place.setCity("北京");
        place.setCityId("110100");
        place.setProvineId("110000");
        place.setLat(39.996);
        place.setLng(116.481);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", place));
    }

    private static JsonArray gatherings() {
        return Host.backend.state.getAsJsonArray("gatherings");
    }

    @Test
    public void aNewGatheringIsUploadedAndPublished() throws Exception {
        Activity activity = openNew();
        File cover = picture("cover.jpg", Color.BLUE);
        fillForm(activity, cover);
        GridView grid = activity.findViewById(R.id.drag_grid_view);
        // Item 0 of the drag grid opens the photo drawer. After one picture is added this way, the
        // grid's adapter is expected to count 2.
        pickFromGallery(activity, () -> grid.performItemClick(null, 0, 0), picture("road.jpg", Color.GREEN));
        assertEquals(2, grid.getAdapter().getCount());
        // The cost text joins the fee entered in fillForm, 50, with the on-site label.
        assertEquals("50 (现场支付)", text(activity, R.id.cost_tv));
        assertEquals("北京自驾游车友圈", text(activity, R.id.car_friend_circle_tv));
        String start = text(activity, R.id.start_time_tv);

        click(activity, R.id.publish_btn);
        // The second argument builds the failure message from the latest toast, so a refused
        // publish shows the reason it was refused.
        Host.await(activity::isFinishing, () -> "not published: " + ShadowToast.getTextOfLatestToast());
        // The backend started with one gathering, so the new gathering is at index 1.
        assertEquals(2, gatherings().size());
        JsonObject saved = gatherings().get(1).getAsJsonObject();
        assertEquals("京郊红叶自驾游", saved.get("title").getAsString());
        assertEquals(10001, saved.get("userid").getAsInt());
        // The form shows the time to the minute, and the saved value adds seconds: a shown "HH:mm"
        // is saved as "HH:mm:00".
        assertEquals(start + ":00", saved.get("gathertime").getAsString());
        assertEquals("望京SOHO", saved.get("address").getAsString());
        assertEquals(110100, saved.get("cityid").getAsInt());
        assertEquals(20, saved.get("maxnumber").getAsInt());
        // The on-site choice is stored as paytype 2, and the fee is stored as the string "50".
        assertEquals(2, saved.get("paytype").getAsInt());
        assertEquals("50", saved.get("cost").getAsString());
        assertEquals(1, saved.get("categoryid").getAsInt());
        assertEquals(2001, saved.get("cyqid").getAsInt());
        assertEquals(1, saved.get("isopen").getAsInt());
        // Both pictures went up first: the backend keeps them and the gathering has their addresses.
        String coverUrl = saved.get("coverimg").getAsString();
        assertTrue(coverUrl.startsWith(System.getProperty("carfriend.backend") + "/upload/"));
        // The stored copy is named by the last path segment of the cover URL, inside the backend's
        // upload folder in the temp directory. Equal file lengths show that the cover's bytes
        // arrived.
        File kept = new File(System.getProperty("java.io.tmpdir"), "carfriend-backend-uploads/"
                + coverUrl.substring(coverUrl.lastIndexOf('/') + 1));
        assertEquals(cover.length(), kept.length());
        // The added road picture was uploaded too, since imgs holds an address under the backend's
        // upload path.
        assertTrue(saved.get("imgs").getAsString().startsWith(System.getProperty("carfriend.backend") + "/upload/"));
        // Then the host's list of the user's gatherings opens.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("CFActivityList"));
    }

    @Test
    public void anEditedGatheringIsSavedAndLoadsBackAsSaved() throws Exception {
        // gatheringid and cyhid open the form in edit mode for the gathering the backend already
        // holds.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CarFriendPublishGatheringActivity.class)
                .putExtra("gatheringid", 6001).putExtra("cyhid", "2001");
        Activity activity = Host.open(edit);
        Host.await(() -> "周末京郊自驾游".equals(text(activity, R.id.gathering_name_input_tv)));
        assertEquals("2027-10-16 08:00", text(activity, R.id.start_time_tv));
        assertEquals("望京SOHO", text(activity, R.id.gather_place_tv));
        assertEquals("30", text(activity, R.id.max_user_count_tv));
        assertEquals("自驾游", text(activity, R.id.activity_category_tv));
        assertEquals("北京自驾游车友圈", text(activity, R.id.car_friend_circle_tv));
        // The edit form is expected to load three pictures for this gathering.
        assertEquals(3, ((GridView) activity.findViewById(R.id.drag_grid_view)).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.gathering_name_input_tv)).setText("周末京郊红叶自驾游");
        click(activity, R.id.publish_btn);
        Host.await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A copy of the same intent reopens the form, so the reload reads what the save wrote.
        Activity again = Host.open(new Intent(edit));
        Host.await(() -> "周末京郊红叶自驾游".equals(text(again, R.id.gathering_name_input_tv)));
        assertEquals("2027-10-16 08:00", text(again, R.id.start_time_tv));
        // A save that changed only the name leaves the stored cover address as it was.
        assertEquals("https://img.example/a/6001.jpg", gatherings().get(0).getAsJsonObject().get("coverimg").getAsString());
    }

    @Test
    public void theFormRefusesWhatIsMissing() throws Exception {
        Activity activity = openNew();
        // Each publish tap is expected to report the first missing field, in this order: cover,
        // start time, end time, place, then head count. Filling a field moves the refusal on to
        // the next one.
        click(activity, R.id.publish_btn);
        assertEquals("活动封面不能为空", ShadowToast.getTextOfLatestToast());
        pickFromGallery(activity, () -> click(activity, R.id.front_cover_image), picture("cover.jpg", Color.BLUE));
        click(activity, R.id.publish_btn);
        assertEquals("集合时间不能为空", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.start_time_layout);
        pickTime(0);
        click(activity, R.id.publish_btn);
        assertEquals("结束时间不能为空", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.end_time_layout);
        pickTime(1);
        click(activity, R.id.publish_btn);
        assertEquals("请选择集合地点", ShadowToast.getTextOfLatestToast());
        pickPlace(activity);
        click(activity, R.id.publish_btn);
        assertEquals("活动人数不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was published, so the backend still holds only the gathering it started with.
        assertEquals(1, gatherings().size());
    }

    @Test
    public void aFailedUploadLeavesTheFormAsItIs() throws Exception {
        Activity activity = openNew();
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // A zero-byte file is used as the cover, which makes its upload fail.
        new FileOutputStream(empty).close();
        fillForm(activity, empty);
        click(activity, R.id.publish_btn);
        Host.await(() -> "没有图片".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog is no longer showing, and the form still holds the
        // name that was typed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, gatherings().size());
        assertEquals("京郊红叶自驾游", text(activity, R.id.gathering_name_input_tv));
        // The upload queue drops the failed job after a while, and takes the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
