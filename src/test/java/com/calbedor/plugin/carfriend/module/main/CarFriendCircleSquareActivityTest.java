/*
 * Tests the circle square home screen, opened from the launcher intent against the backend state
 * that Host.start resets before each test. Helpers collect the text of every row by scrolling,
 * wait out load-more, add a membership to the backend state, pull the list down with made-up touch
 * events and tap the clickable parent of a text. The tests cover the modules and the intents their
 * taps start, refresh, a refresh whose header request fails, a failed next page, a page shown
 * before it is added, a screen closed before its answer arrives, and retry after an error. Two
 * tests point the carfriend.backend system property at a local address so that requests fail, then
 * set it back.
 */
package com.calbedor.plugin.carfriend.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.plugin.carfriend.module.main.fragment.CarFriendCircleSquareFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The circle square home screen, opened by the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendCircleSquareActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The texts of every row of the square list, each row scrolled into view in turn. Showing the
     * last row asks for the square's next page; its rows are waited for.
     */
    private static List<String> allTexts(Activity activity) throws Exception {
        AHRefreshableListView refreshable = activity.findViewById(R.id.car_friend_circle_square_circle_list);
        ListView list = refreshable.getListView();
        List<String> texts = new ArrayList<>();
        // getCount() is read again on each pass, so rows added by a next page make the loop go on
        // through them.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            Host.settle(20);
            texts.addAll(Host.texts(list));
            // The loop waits for mLoadingMore to clear after each row, so a page requested by
            // reaching the end has its rows before the count is read again.
            awaitCleared(refreshable, AHRefreshableListView.class, "mLoadingMore");
        }
        return texts;
    }

    /** Waits until the object's boolean field of this name is false. */
    private static void awaitCleared(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, so callers pass the
        // class that declares the field, not its subclass.
        Field flag = type.getDeclaredField(name);
        flag.setAccessible(true);
        Host.await(() -> {
            try {
                return !flag.getBoolean(owner);
            } catch (IllegalAccessException e) {
                // The lambda cannot throw checked exceptions, so an access failure is rethrown as
                // an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    /** The sample user (10001) becomes a member of the circle. */
    private static void join(int circleId) {
        JsonObject member = new JsonObject();
        // The entry has the same fields as the seeded members, so the backend counts the user as a
        // plain member of that circle.
        member.addProperty("circleid", circleId);
        member.addProperty("userid", 10001);
        member.addProperty("role", 0);
        member.addProperty("userstate", 10);
        Host.backend.state.getAsJsonArray("members").add(member);
    }

    /** Pulls the square's list down from its top, as far as a refresh needs. */
    private static void pull(Activity activity) {
        AHRefreshableListView refreshable = activity.findViewById(R.id.car_friend_circle_square_circle_list);
        // All three events share the down time t, and their event times are 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y 10, near the top, and moves to y 400, a 390 px drag. The up
        // event ends the gesture and lets the list start its refresh.
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refreshable.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static void tap(Activity activity, String text) {
        TextView view = Host.findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Rows put their click listener on a container view, so clickable walks up from the text
        // to the nearest parent that has one.
        Host.clickable(view).performClick();
    }

    @Test
    public void showsEverySquareModuleAndOpensTheirSchemes() throws Exception {
        Activity activity = Host.open(Host.launcher());
        // The manifest resolves the launcher intent to the square activity, which this checks.
        assertTrue(activity instanceof CarFriendCircleSquareActivity);
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "北京自驾游车友圈") != null);

        assertNotNull(Host.findText(activity.findViewById(R.id.activity_car_friend_circle_square_navigation_bar), "圈子"));
        // allTexts also loads the next pages, so the titles from later modules, such as the weekly
        // list, are in the result.
        List<String> texts = allTexts(activity);
        for (String expected : new String[]{"自驾游", "改装", "北京自驾游车友圈", "京城新能源车友会", "北京车友夜聊",
                "1.2", "怀柔水库自驾", "同城车友圈", "坝上草原归来，分享几张照片", "冬季续航实测", "你的第一辆车", "本周最热车友圈"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // Shanghai's circle is not in the user's city, and the user is not a member.
        assertTrue(!texts.contains("上海改装俱乐部"));

        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.car_friend_circle_square_circle_list)).getListView();
        // Selecting the top row brings the first circle's row back on screen, because findText
        // searches only visible views.
        list.setSelection(0);
        Host.settle(20);
        tap(activity, "北京自驾游车友圈");
        // getNextStartedActivity removes the intent it returns, so each later call gets the intent
        // from the next tap.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://carfriend/conversation/group?targetId=2001&title=" + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0",
                chat.getData().toString());
        assertEquals("com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity",
                chat.getComponent().getClassName());

        tap(activity, "自驾游");
        Intent host = shadowOf(activity).getNextStartedActivity();
        // A category opens the host's scheme activity; the inner rn URL is percent-encoded as a
        // single url parameter.
        assertEquals("autohome://rninsidebrowser?url=rn%3A%2F%2FClub_Carfriend%2FCFCircleList%3Ftypeid%3D1", host.getData().toString());
        assertEquals("com.calbedor.host.HostSchemeActivity", host.getComponent().getClassName());

        // The weekly hottest list is the last row, so the list is scrolled to the end before the
        // tap.
        list.setSelection(list.getCount() - 1);
        Host.settle(20);
        tap(activity, "本周最热车友圈");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("autohome://carfriend/carfansdetail?socialid=2001", detail.getData().toString());
        assertEquals("com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity", detail.getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheSquare() throws Exception {
        Activity activity = Host.open(Host.launcher());
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "北京自驾游车友圈") != null);

        // The user joins circle 2003 only after the first load, so the Shanghai circle can appear
        // only if the pull reloads the data.
        join(2003);
        pull(activity);
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "上海改装俱乐部") != null);
    }

    @Test
    public void aRefreshWhoseHeaderFailsShowsTheNewCirclesOnce() throws Exception {
        Activity activity = Host.open(Host.launcher());
        View root = activity.getWindow().getDecorView();
        Host.await(() -> Host.findText(root, "北京车友夜聊") != null);

        // A membership of a circle that is gone breaks the header's answer, not the circles'.
        join(9999);
        JsonObject hotChat = Host.backend.state.getAsJsonArray("squareModules").get(0).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        // The first item of the first module is renamed, so its new title shows only if the
        // refresh redraws the list.
        hotChat.addProperty("title", "北京车友早聊");
        pull(activity);
        Host.await(() -> Host.findText(root, "北京车友早聊") != null);
        List<String> texts = allTexts(activity);
        // The old title must be gone after the refresh, and the circles must still be listed.
        assertTrue(texts.toString(), !texts.contains("北京车友夜聊"));
        assertTrue(texts.contains("北京自驾游车友圈"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        // The original property is saved here so it can be restored after the failure.
        String backend = System.getProperty("carfriend.backend");
        Activity activity = Host.open(Host.launcher());
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "北京自驾游车友圈") != null);

        // The backend is switched only after the first page has loaded, so only the next-page
        // request fails.
        System.setProperty("carfriend.backend", "http://127.0.0.1:9");
        AHRefreshableListView refreshable = activity.findViewById(R.id.car_friend_circle_square_circle_list);
        // Scrolling to the last row asks the fragment for its next page.
        refreshable.getListView().setSelection(refreshable.getListView().getCount() - 1);
        // isGroupSuccess is a field of the fragment inside the container, so the fragment is
        // fetched to wait on that field.
        Object page = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.activity_car_friend_circle_square_fragment_container);
        // The page's load has failed.
        awaitCleared(page, CarFriendCircleSquareFragment.class, "isGroupSuccess");
        // With the backend restored, allTexts scrolls to the end again; the last module's title
        // shows only if the failed page is asked for once more.
        System.setProperty("carfriend.backend", backend);
        assertTrue(allTexts(activity).contains("本周最热车友圈"));
    }

    @Test
    public void aPageShownBeforeItIsCreatedLoadsOnceItStarts() throws Exception {
        Activity activity = Host.open(Host.launcher());
        // A pager marks its first page as shown before it adds it.
        CarFriendCircleSquareFragment page = new CarFriendCircleSquareFragment();
        // The visible hint is set before the fragment is added, in the order a pager uses; the
        // page must still load once it has a view.
        page.setUserVisibleHint(true);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_car_friend_circle_square_fragment_container, page).commitNow();
        // The search is limited to this page's view, so a list from the activity's own page cannot
        // satisfy it.
        Host.await(() -> Host.findText(page.getView(), "北京自驾游车友圈") != null);
    }

    @Test
    public void theSquareClosedBeforeItsAnswerComesTakesItQuietly() throws Exception {
        // The backend answers only after the user has left the square.
        synchronized (Host.backend) {
            Activity activity = Host.open(Host.launcher());
            // The activity is opened and destroyed while the test holds the backend object's
            // monitor, using the controller that Host.open recorded.
            Host.controller(activity).pause().stop().destroy();
        }
        // After the block the monitor is released and the answer can arrive; settling 500 ms hands
        // it to the destroyed screen, and the test passes if nothing throws.
        Host.settle(500);
    }

    @Test
    public void failedLoadShowsErrorLayoutAndRetryReloads() throws Exception {
        String backend = System.getProperty("carfriend.backend");
        // The backend is broken before the screen opens, so its first load fails.
        System.setProperty("carfriend.backend", "http://127.0.0.1:9");
        Activity activity = Host.open(Host.launcher());
        View error = activity.findViewById(R.id.car_friend_circle_square_error_view);
        // The search is limited to the error view, so the retry text must come from that view.
        Host.await(() -> Host.findText(error, "加载失败，点击重试") != null);

        // The property is restored before the tap, so the retry goes to the working backend.
        System.setProperty("carfriend.backend", backend);
        error.performClick();
        Host.await(() -> Host.findText(activity.getWindow().getDecorView(), "北京自驾游车友圈") != null);
        // After a successful reload the error view is GONE, not just covered by the list.
        assertEquals(View.GONE, error.getVisibility());
    }
}
