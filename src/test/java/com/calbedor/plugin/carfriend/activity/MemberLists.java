package com.calbedor.plugin.carfriend.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The steps of the member and manager list tests: another user signing in, rows, long presses, dialogs. */
final class MemberLists {

    private MemberLists() {
    }

    /** Signs in the seed's user with this id instead of the sample user. */
    static void signIn(int userId) {
        for (JsonElement u : Host.backend.state.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("id").getAsInt() == userId) {
                UserHelper.setUser(new UserHelper.User(userId, user.get("name").getAsString(),
                        user.get("token").getAsString(), user.get("avatar").getAsString()));
            }
        }
    }

    /** The user's entry in the circle's members on the backend, or null. */
    static JsonObject member(int circleId, int userId) {
        for (JsonElement m : Host.backend.state.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("circleid").getAsInt() == circleId && member.get("userid").getAsInt() == userId) {
                return member;
            }
        }
        return null;
    }

    /** The list row that shows this text, once it shows; the lists are scrolled on until it does. */
    static View row(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        Host.await(() -> {
            if (Host.findText(root, text) == null) {
                scroll(root);
            }
            return Host.findText(root, text) != null;
        }, () -> "\"" + text + "\" not shown; texts " + Host.texts(root));
        View row = Host.findText(root, text);
        ViewParent parent = row.getParent();
        while (!(parent instanceof ListView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        return row;
    }

    /** Scrolls each shown list by a screen, back to the top after its end. */
    private static void scroll(View view) {
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            if (list.getCount() > 0) {
                list.setSelection((list.getLastVisiblePosition() + 1) % list.getCount());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The names of the members in the list. */
    static List<String> names(AHRefreshableListView view) {
        List<String> names = new ArrayList<>();
        ListView list = view.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof CarFriend) {
                names.add(((CarFriend) list.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    /** Long-presses the list row that shows this text. */
    static void longPress(Activity activity, String text) {
        View row = row(activity, text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        }
        Host.settle(50);
    }

    static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Taps "确定" in the dialog that shows. */
    static void confirm() {
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }
}
