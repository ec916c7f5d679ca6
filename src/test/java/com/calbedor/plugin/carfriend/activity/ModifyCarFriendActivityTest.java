/*
 * Robolectric tests for editing circle 2001: ModifyCarFriendActivity is opened with its
 * carFriendId extra and loads the circle from the backend. The title editor, the photo options and
 * gallery, the tag page and the location list are each driven through the Intent they start, then
 * answered with receiveResult. Changes are checked both on screen and in the backend's circle
 * object, which the tests also edit before opening to make user 10001 the owner. The description
 * editor's refusal is tested on its own.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Editing a circle, with its title and description editor (its caller is not in the checkout:
 * started with the extra it reads), against the backend's circle.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyCarFriendActivityTest {

    private JsonObject circle;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The first seeded circle is held as a JSON object that the tests read changes from and
        // set fields such as ownerid on before opening. The id check ties it to the "2001" extra
        // used in open().
        circle = Host.backend.state.getAsJsonArray("circles").get(0).getAsJsonObject();
        assertEquals(2001, circle.get("id").getAsInt());
    }

    private Activity open() throws Exception {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), ModifyCarFriendActivity.class)
                .putExtra("carFriendId", "2001"));
        // The screen counts as loaded once the title view shows the circle's name.
        Host.await(() -> "北京自驾游车友圈".equals(text(activity, R.id.cf_title_tv)));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title and description editor as the edit screen opens it: the text typed and saved comes back. */
    private static void editTitle(Activity activity, String title) throws Exception {
        // The editor's started Intent is opened as a real activity, typed into and saved. Its
        // result code and Intent are then handed back to the edit screen as the answer to that
        // same request.
        activity.findViewById(R.id.car_friend_title_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        Activity editor = Host.open(new Intent(edit));
        ((EditText) editor.findViewById(R.id.group_name_input_tv)).setText(title);
        editor.findViewById(R.id.save_tv).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void theOwnerChangesNamePictureAndPlace() throws Exception {
        // Setting ownerid to 10001 makes user 10001 the owner; without it the save is refused, as
        // onlyTheOwnerMaySave shows.
        circle.addProperty("ownerid", 10001);
        Activity activity = open();
        assertEquals("周末一起出发", text(activity, R.id.cf_des_tv));
        assertEquals("望京SOHO", text(activity, R.id.cf_location_tv));
        assertEquals("城市SUV", text(activity, R.id.cf_category_tv));
        assertEquals("自驾游、摄影", text(activity, R.id.tv_tag));
        assertEquals("未上传背景图", text(activity, R.id.cf_bg_tv));

        editTitle(activity, "北京周末自驾游");
        Host.await(() -> "北京周末自驾游".equals(text(activity, R.id.cf_title_tv)));
        assertEquals("北京周末自驾游", circle.get("name").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A picture from the gallery is uploaded, and the circle gets its address.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.car_friend_img_layout).performClick();
        ListView options = activity.findViewById(R.id.lv_photo_item);
        // Row 1 of the photo options starts SelectDirectoryActivity, and the chosen path returns
        // in selected_image_list.
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDirectoryActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "selected_image_list", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        Host.await(() -> circle.get("pic").getAsString().startsWith("file://"));
        assertEquals(picture.length(), new File(circle.get("pic").getAsString().substring(7)).length());

        // The place is picked in the location list among the places near the circle's.
        activity.findViewById(R.id.car_friend_location_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The location list is started with the circle's current lat and lng joined as
        // "39.996,116.481", and it lists places near them.
        assertEquals("39.996,116.481", pick.getStringExtra("latLngString"));
        Activity places = Host.open(new Intent(pick));
        Host.await(() -> Host.findText(places.getWindow().getDecorView(), "三里屯太古里") != null);
        ListView list = places.findViewById(R.id.car_friend_location_list_data_list_view);
        // Each visible row is searched for the place's text and clicked with its child index as
        // both position and id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.findText(list.getChildAt(i), "三里屯太古里") != null) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Host.await(places::isFinishing);
        shadowOf(activity).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The chosen place sets the circle's address, lat 39.935 and cityid "110100", and the
        // screen's location text follows.
        Host.await(() -> "三里屯太古里".equals(circle.get("address").getAsString()));
        assertEquals(39.935, circle.get("lat").getAsDouble(), 1e-6);
        assertEquals("110100", circle.get("cityid").getAsString());
        Host.await(() -> "三里屯太古里".equals(text(activity, R.id.cf_location_tv)));
    }

    @Test
    public void onlyTheOwnerMaySave() throws Exception {
        Activity activity = open();
        editTitle(activity, "别人的圈子");
        // Without ownerid set, the save comes back refused with the toast, and neither the backend
        // name nor the screen title changes.
        Host.await(() -> "只有圈主可以修改圈子资料".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北京自驾游车友圈", circle.get("name").getAsString());
        assertEquals("北京自驾游车友圈", text(activity, R.id.cf_title_tv));
    }

    @Test
    public void tagsSavedAfterACancelledTitleEditKeepTheTitle() throws Exception {
        circle.addProperty("ownerid", 10001);
        Activity activity = open();
        activity.findViewById(R.id.car_friend_title_layout).performClick();
        // The title request is answered RESULT_CANCELED with no data, then the tag request is
        // answered with native_async_dat holding a taglist of one tag. Saving the tags leaves the
        // circle's name and the screen title as they were despite the cancelled title edit.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.car_friend_tag_layout).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("native_async_dat", "{\"taglist\":[{\"tagid\":3,\"tagname\":\"摄影\"}]}"));
        Host.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("摄影", text(activity, R.id.tv_tag));
        assertEquals("北京自驾游车友圈", text(activity, R.id.cf_title_tv));
        assertEquals("北京自驾游车友圈", circle.get("name").getAsString());
    }

    @Test
    public void anEmptyOrShortTextIsNotReturned() throws Exception {
        // The editor is opened directly with fromSource 1 and the current description as content,
        // and its description field group_des_input_tv is edited.
        Activity editor = Host.open(new Intent(RuntimeEnvironment.getApplication(), ModifyTitleAndDesActivity.class)
                .putExtra("fromSource", 1).putExtra("content", "周末一起出发"));
        EditText des = editor.findViewById(R.id.group_des_input_tv);
        des.setText(" 出发\n");
        // The counter shows 4 because it counts the raw text, leading space and trailing newline
        // included, against 200. The save is still refused and the editor stays open.
        assertEquals("4/200", text(editor, R.id.word_num));
        editor.findViewById(R.id.save_tv).performClick();
        assertEquals(editor.getString(R.string.please_add_carfriend_des), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
    }
}
