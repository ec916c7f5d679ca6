/*
 * Base view for one module style in the square list. Every constructor ends in init, which sets
 * vertical orientation, inflates the subclass layout into this view and hands the result to
 * inflateView so the subclass can look up its controls. bindData then fills those controls with
 * the module's data. hideView and showView switch a child between GONE and VISIBLE.
 */
package com.calbedor.plugin.carfriend.module.main.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 广场列表中一种样式的模块: 子类给出布局, 查找控件并绑定数据
 */
public abstract class MultipleStylesItemModule<T> extends LinearLayout {

    protected Context mContext;

    public MultipleStylesItemModule(Context context) {
        super(context);
        init(context);
    }

    public MultipleStylesItemModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultipleStylesItemModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MultipleStylesItemModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        // This runs inside the superclass constructor, before the subclass's field initializers.
        // getLayoutResId and inflateView must therefore not rely on the subclass's own instance
        // fields. With attachToRoot set to true, inflate returns this module itself, not the
        // layout's root child.
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        inflateView(view);
    }

    public abstract int getLayoutResId();

    public abstract void inflateView(View view);

    public abstract void bindData(T data);

    protected void hideView(View view) {
        // GONE also removes the view from layout, so the module shrinks rather than leaving a
        // blank gap.
        view.setVisibility(View.GONE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
