package com.calbedor.plugin.carfriend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calbedor.backend.Backend;
import com.calbedor.mainlib.common.user.UserHelper;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and in the host example: the backend stand-in, the signed-in sample
 * user, screens opened as the host opens them, and waiting for the main thread.
 */
public final class Host {

    public static Backend backend;
    /** Screens opened by the last test: closed at the next start, as a user leaving them would. */
    private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

    public static void start() throws Exception {
        for (ActivityController<? extends Activity> controller : sOpened) {
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // the screen is already past this step
                }
            }
        }
        sOpened.clear();
        // The host's double-click guard forgets the previous test's last click.
        java.lang.reflect.Field lastClick = com.calbedor.commonlib.tools.ClickUtil.class.getDeclaredField("sLastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        ChatServer.get().reset();
        RongIMClient.getInstance().logout();
        backend = Backend.start();
        backend.reset();
        JsonObject user = backend.sampleUser();
        UserHelper.setUser(new UserHelper.User(user.get("id").getAsInt(), user.get("name").getAsString(),
                user.get("token").getAsString(), user.get("avatar").getAsString()));
    }

    /** As the host does once the user is signed in: asks the plug-in to start its chat, which connects. */
    public static void startChat() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://com.calbedor.plugin.carfriend.data.messages/initmessage"));
        await(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** Opens the activity that the manifest resolves the intent to, as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("no screen for " + intent);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // A phone's user touches the screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** The controller of a screen that this test opened, to send it to the background and back. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : sOpened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException("not opened: " + activity);
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the main thread until the condition holds (requests answer on background threads). */
    public static void await(BooleanSupplier condition) {
        await(condition, () -> "condition not reached");
    }

    public static void await(BooleanSupplier condition, java.util.function.Supplier<String> failure) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail(failure.get());
    }

    /** Runs the main thread for a while, so that pending requests answer. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The shown text view with this text, the message list scrolled until it shows. */
    public static TextView shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        await(() -> {
            android.widget.ListView list = activity.findViewById(R.id.rc_list);
            for (int i = list == null ? -1 : list.getCount() - 1; i >= 0 && findText(root, text) == null; i--) {
                list.setSelection(i);
                settle(20);
            }
            return findText(root, text) != null;
        }, () -> {
            android.widget.ListView list = activity.findViewById(R.id.rc_list);
            StringBuilder items = new StringBuilder();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                items.append(list.getItemAtPosition(i)).append(" | ");
            }
            return "\"" + text + "\" not shown; texts " + texts(root) + " items " + items;
        });
        return findText(root, text);
    }

    /** The messages that the chat server keeps for this user's conversation. */
    public static List<io.rong.imlib.model.Message> stored(String userId,
            io.rong.imlib.model.Conversation.ConversationType type, String targetId) {
        ChatServer.Store store = ChatServer.get().existing(userId, type, targetId);
        return store == null ? new ArrayList<>() : store.messages;
    }

    /** The texts of the shown text views, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The view that takes the tap for this one: itself or the nearest parent with a click listener. */
    public static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first shown text view whose text is the given one. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
