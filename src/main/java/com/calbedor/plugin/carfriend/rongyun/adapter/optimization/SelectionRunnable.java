/*
 * Scrolls a ListView to a stored position, either at once or later by posting itself to the list's
 * message queue, where run applies the same position again. setPosition sets the list and position
 * fields that run reads, so a second call before a posted run fires changes its target. The
 * addToFirst path instead moves the selection forward by the number of added items.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter.optimization;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

public class SelectionRunnable implements Runnable {
    private ListView listView;
    private int position;

    public SelectionRunnable() {
    }

    public void setPosition(ListView listView, int position, boolean post, boolean addToFirst) {
        if (listView != null) {
            this.listView = listView;
            this.position = position;
            if (post) {
                // Removing earlier posts of this runnable first means repeated calls collapse into
                // one pending run for the latest position.
                this.listView.removeCallbacks(this);
                this.listView.clearFocus();
                this.listView.post(this);
            } else if (addToFirst) {
                this.refresh(position);
            } else {
                this.setSelection(position);
            }

        }
    }

    public void run() {
        if (this.isAdd() && this.listView != null) {
            this.setSelection(this.position);
        }

    }

    private void refresh(int itemsAddedBeforeFirstVisible) {
        int firstVisPos = this.listView.getFirstVisiblePosition();
        View firstVisView = this.listView.getChildAt(0);
        int top;
        if (firstVisView != null) {
            // The offset used is the first child's height, not its distance from the list top. For
            // example, a child spanning -20 to 80 gives 100.
            top = firstVisView.getBottom() - firstVisView.getTop();
        } else {
            top = 0;
        }

        // One extra row is skipped beyond the added count. For example, with first visible row 5
        // and 3 items added, row 9 is selected.
        this.listView.setSelectionFromTop(firstVisPos + itemsAddedBeforeFirstVisible + 1, top);
    }

    private void setSelection(int position) {
        // On API 21 and later the row is pinned to the top edge with a zero offset. Older versions
        // fall back to setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.listView.setSelectionFromTop(position, 0);
        } else {
            this.listView.setSelection(position);
        }

    }

    public boolean isAdd() {
        return true;
    }
}
