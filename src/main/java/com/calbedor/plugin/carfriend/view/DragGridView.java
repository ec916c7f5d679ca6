/*
 * Turns a long press into a drag that reorders the grid. The long-click listener records the
 * position and has the adapter hide that cell. onTouchEvent moves the item each time the finger
 * crosses into another cell, and lifting or cancelling the touch ends the drag. mDragPosition is
 * the only state; INVALID_POSITION means no drag is running. Dragging works only with a
 * DragGridBaseAdapter, and a cell whose entity image is "-1" can neither start a drag nor be a
 * target.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbedor.plugin.carfriend.adapter.DragGridBaseAdapter;
import com.calbedor.plugin.carfriend.bean.PublishEntity;

/**
 * 可拖动排序的图片网格: 长按一张图后拖动, 经过的位置与它交换; 添加图标("-1")不参与拖动.
 * 放在 ScrollView 中, 所有行都展开显示.
 */
public class DragGridView extends GridView {
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(getAdapter() instanceof DragGridBaseAdapter) || isAddItem(position)) {
                    return false;
                }
                // 开始拖动: 被拖的格子隐藏, 外层 ScrollView 不再拦截滑动
                mDragPosition = position;
                getParent().requestDisallowInterceptTouchEvent(true);
                ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
                return true;
            }
        });
    }

    private boolean isAddItem(int position) {
        Object item = getAdapter().getItem(position);
        // Only PublishEntity items can be the add cell; items of any other type can be dragged.
        return item instanceof PublishEntity && "-1".equals(((PublishEntity) item).getImage());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition != AdapterView.INVALID_POSITION) {
            DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // pointToPosition returns INVALID_POSITION over gaps or outside all cells, and
                    // such moves are ignored.
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != AdapterView.INVALID_POSITION && target != mDragPosition && !isAddItem(target)) {
                        // After each swap the hidden cell and mDragPosition move to the target, so
                        // crossing cells 0, 1 and 2 calls reorderItems(0, 1) and then
                        // reorderItems(1, 2).
                        adapter.reorderItems(mDragPosition, target);
                        adapter.setHideItem(target);
                        mDragPosition = target;
                    }
                    // Move events are consumed during a drag, so the grid does not scroll under
                    // the finger.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the drag, show the hidden cell again and let the
                    // parent intercept again; the event then still goes to GridView.
                    mDragPosition = AdapterView.INVALID_POSITION;
                    adapter.setHideItem(AdapterView.INVALID_POSITION);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits
     * carry the mode, so AT_MOST with it lets the grid measure all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在 ScrollView 中展开全部行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
