/*
 * Shows a vertically cycling stack of chat bubbles, built from a list of strings, inside the
 * layout_flipper frame of an inflated layout. initView places the first three
 * CircleSquareChatItemView children at fixed slots and gives them one shared listener. setData
 * binds child i to entry i, shows the view and starts a timer that moves every child one slot each
 * 1200 ms. A child entering the stack calls onPrepare, which rebinds it to the next entry through
 * the shared childLoopIndex. Detaching from the window stops the timer and reattaching resumes it.
 */
package com.calbedor.plugin.carfriend.view.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;

import java.util.List;

public class CircleHomeChatContentView extends LinearLayout {
	private static final String TAG = CircleHomeChatContentView.class.getSimpleName();
	
	private FrameLayout layoutFlipper;
	/**
	 * Data index last bound. onPrepare advances it by one, and bindData brings it back into
	 * 0..size-1 after every successful bind.
	 */
	private int childLoopIndex = 0;
	/**
	 * Set only by onDetachedFromWindow, so the first attach does not start the timer; setData
	 * starts it.
	 */
	private boolean isDetached = false;
	
	private static final int DEFAULT_ITEM_SPACE = 20;
	private List<String> dataSource;
	
	public CircleHomeChatContentView(Context context) {
		super(context);
		initView(context);
	}

	public CircleHomeChatContentView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CircleHomeChatContentView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	protected void initView(Context context) {
		((Activity)context).getLayoutInflater().inflate(R.layout.question_club_series_content_layout_b, this, true);
		layoutFlipper = (FrameLayout) findViewById(R.id.layout_flipper);
		
		int count = layoutFlipper.getChildCount();
		// Pixels per dp. The 55 dp entry offset and the 20 dp slot step below are scaled by it.
		int span = ScreenUtils.dpToPxInt(context, 1.0f);
		
		CircleSquareChatItemView child = (CircleSquareChatItemView) layoutFlipper.getChildAt(0);
		// Each child gets its starting slot and the cycle length. init must come before
		// setTranslationStep, which takes the slot modulo that length.
		child.init(0, count);
		child.setPrepareTranslationY(55 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		child = (CircleSquareChatItemView) layoutFlipper.getChildAt(1);
		child.init(1, count);
		child.setPrepareTranslationY(55 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		child = (CircleSquareChatItemView) layoutFlipper.getChildAt(2);
		child.init(2, count);
		child.setPrepareTranslationY(55 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		// Stays hidden until setData receives a list.
		setVisibility(View.GONE);
	}
	
	public void setData(List<String> entity) {
		setData(entity, null);
	}
	
	public void setData(List<String> entity, CircleSquareChatItemView.ItemParam itemParam) {
		// A null list only cancels the timer; the previous data and visibility stay as they are.
		if(entity != null && layoutFlipper != null) {
			if(dataSource != null) {
				dataSource = null;
			}
			// 设置数据源保存
			dataSource = entity;
			int count = layoutFlipper.getChildCount();
			CircleSquareChatItemView child = null;
			if(dataSource != null) {
				for(int i = 0; i < count; i++) {
					child = (CircleSquareChatItemView) layoutFlipper.getChildAt(i);
					if(itemParam != null) {
						child.setItemParam(itemParam);
					}
					// After this loop childLoopIndex holds (count-1) % size. For example, with
					// three children and five entries it ends at 2, so the next onPrepare binds
					// entry 3.
					bindData(child, i);
				}
			}
			setVisibility(View.VISIBLE);
			autoAnimation();
		} else {
			if(animateRunnable != null) {
				removeCallbacks(animateRunnable);
			}
		}
	}
	
	private Runnable animateRunnable = new Runnable() {
		@Override
		public void run() {
			int count = layoutFlipper.getChildCount();
			for(int i = 0; i < count; i++) {
				CircleSquareChatItemView item = (CircleSquareChatItemView) layoutFlipper.getChildAt(i);
				if(item != null)
					item.animation();
			}
			autoAnimation();
		}
	};
	
	private CircleSquareChatItemView.OnSlideAnimationListener listener = new CircleSquareChatItemView.OnSlideAnimationListener() {
		@Override
		public void onPrepare(CircleSquareChatItemView child) {
			// Pre-increment, so the child gets the entry after the last one bound.
			bindData(child, ++childLoopIndex);
		}
	};
	
	private void autoAnimation() {
		// Removing first keeps at most one pending tick, so repeated setData calls or reattaches
		// don't stack timers.
		removeCallbacks(animateRunnable);
		postDelayed(animateRunnable, 1200);
	}
	
	private void bindData(CircleSquareChatItemView child, int index) {
		if (dataSource!= null && !dataSource.isEmpty()){
			LogUtil.i(TAG, " bindData = " + index + " " + childLoopIndex);
			// An index past the end of the list wraps round to the start. A negative index resets
			// the counter to 0, and this child keeps its previous content.
			if(index < 0) {
				childLoopIndex = 0;
				LogUtil.e(TAG, " bindData = " + childLoopIndex);
				return;
			}
			// For example, index 7 with five entries binds entry 2, and childLoopIndex becomes 2.
			int nextIndex = index % dataSource.size();
			child.setVisibility(View.VISIBLE);
			String d = dataSource.get(nextIndex);
			if(!TextUtils.isEmpty(d)) {
				String[] values = null;
				// An entry holds photo and message joined by "#1024&1", or by a comma when that
				// marker is absent. Commas in the message survive only when the marker is used.
				if (d.contains("#1024&1")){
					values = d.split("#1024&1");
				} else {
					values = d.split(",");
				}
				try{
					// An entry with no separator splits into one element, so values[1] throws and
					// the exception is logged. The child keeps its old content, but childLoopIndex
					// still moves on.
					child.bindData(values[0], values[1], nextIndex);
				}catch(Exception e){
					LogUtil.e(TAG, "", e);
				}
			}
			childLoopIndex = nextIndex;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isDetached) {
			isDetached = false;
			autoAnimation();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isDetached = true;
		removeCallbacks(animateRunnable);
	}
	
}
