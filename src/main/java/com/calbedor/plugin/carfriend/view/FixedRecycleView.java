/*
 * Adds only the XML constructor, so it behaves like a plain RecyclerView.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 嵌在列表中的横向 RecyclerView
 */
public class FixedRecycleView extends RecyclerView {

    public FixedRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
