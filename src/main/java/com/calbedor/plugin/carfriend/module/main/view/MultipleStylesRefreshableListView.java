/*
 * A refreshable list view that adds nothing to AHRefreshableListView. Each of its three
 * constructors passes straight through to the matching superclass constructor, so it can be
 * created in code or inflated from XML.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

public class MultipleStylesRefreshableListView extends AHRefreshableListView {

    public MultipleStylesRefreshableListView(Context context) {
        super(context);
    }

    public MultipleStylesRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStylesRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



}
