/*
 * Test helpers that open a conversation from its deep link, switch the emoticon board to a tab,
 * find the sticker grid shown there, and tap a grid cell. Tests call open, then page, then tap.
 * current() finds a pager's visible page and is used for both the tab pager and the inner sticker
 * pager.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;

/** The input bar's emoticon board of a running conversation, as a user opens and taps it. */
final class EmojiBoard {

    /**
     * CIRCLE_CHAT targets group 2001 and PRIVATE_CHAT targets user 10002. The display names are
     * URI-encoded because they are query values.
     */
    static final String CIRCLE_CHAT = "autohome://carfriend/conversation/group?targetId=2001&title="
            + Uri.encode("北京自驾游车友圈") + "&pageType=0&role=0";
    static final String PRIVATE_CHAT = "autohome://carfriend/flashchatconversation/private?userid=10002&name="
            + Uri.encode("老张");

    static Activity open(String uri) throws Exception {
        Activity activity = Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        // Returns only once the message input is shown, so callers can rely on the input bar being
        // built.
        Host.await(() -> activity.findViewById(R.id.rc_edit_text).isShown());
        return activity;
    }

    /** Opens the board, picks the tab and gives the grid of the sticker page shown. */
    static GridView page(Activity activity, int tab) {
        ViewGroup bar = activity.findViewById(R.id.rc_emoticon_tab_bar);
        // Waits for three tab buttons; the tests here use tabs 0 to 2.
        Host.await(() -> bar.getChildCount() == 3);
        activity.findViewById(R.id.rc_emoticon_toggle).performClick();
        bar.getChildAt(tab).performClick();
        // Gives the pagers time to settle after the tab switch, before their pages are read.
        Host.settle(50);
        ViewPager tabs = activity.findViewById(R.id.rc_emoticon_pager);
        ViewPager stickers = current(tabs).findViewById(R.id.rc_view_pager);
        GridView grid = (GridView) current(stickers);
        // Waits until every item has a child view, so tap can use getChildAt(position) for any
        // position. This only works when the whole grid fits on screen.
        Host.await(() -> grid.getChildCount() == grid.getCount());
        return grid;
    }

    /** The page a pager shows. */
    static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset. For
            // example, at scroll 720 with pages 720 wide, it is the second page.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    static void tap(GridView grid, int position) {
        // Passes the position as the item id as well, so the grid's listener gets the same view
        // and position a user tap would give.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }
}
