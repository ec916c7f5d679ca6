/*
 * Shows a cycling stack of chat bubbles from a different layout with a 40 dp entry offset.
 * initView places the first three CircleSquareChatItemView children of layout_flipper at their
 * slots. setData binds child i to entry i, shows the view and restarts a 1200 ms timer that moves
 * every child one slot per tick. A child entering the stack triggers onPrepare, which binds it to
 * the next entry via childLoopIndex. Window detach and reattach stop and resume the timer.
 */
package com.calbedor.plugin.carfriend.view.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;

import java.util.List;

public class CircleSquareChatContentView extends LinearLayout {
	private FrameLayout layoutFlipper;
	/**
	 * Data index last bound; bindData keeps it within 0..size-1.
	 */
	private int childLoopIndex = 0;
	private boolean isDetached = false;
	
	private static final int DEFAULT_ITEM_SPACE = 20;
	private List<String> dataSource;
	
	public CircleSquareChatContentView(Context context) {
		super(context);
		initView(context);
	}

	public CircleSquareChatContentView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CircleSquareChatContentView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	protected void initView(Context context) {
		((Activity)context).getLayoutInflater().inflate(R.layout.question_club_series_content_layout, this, true);
		layoutFlipper = (FrameLayout) findViewById(R.id.layout_flipper);
		
		int count = layoutFlipper.getChildCount();
		// 1 dp in pixels, used to scale the 40 dp entry offset and the 20 dp slot step.
		int span = ScreenUtils.dpToPxInt(context, 1.0f);
		
		CircleSquareChatItemView child = (CircleSquareChatItemView) layoutFlipper.getChildAt(0);
		// count is the cycle length each child uses for its slot arithmetic. init has to run
		// before setTranslationStep.
		child.init(0, count);
		child.setPrepareTranslationY(40 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		child = (CircleSquareChatItemView) layoutFlipper.getChildAt(1);
		child.init(1, count);
		child.setPrepareTranslationY(40 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		child = (CircleSquareChatItemView) layoutFlipper.getChildAt(2);
		child.init(2, count);
		child.setPrepareTranslationY(40 * span);
		child.setTranslationStep(DEFAULT_ITEM_SPACE * span);
		child.setOnSlideAnimationListener(listener);
		
		setVisibility(View.GONE);
	}
	
	public void setData(List<String> entity) {
		setData(entity, null);
	}
	
	public void setData(List<String> entity, CircleSquareChatItemView.ItemParam itemParam) {
		// With a null list only the pending tick is cancelled; the old data stays.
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
					// Child i gets entry i % size. With two entries, the three children show 0, 1,
					// 0 and childLoopIndex ends at 0.
					bindData(child, i); // 0->num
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
			// Every child moves one slot per tick. The child moving into the entry slot calls
			// onPrepare and is rebound.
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
			// Binds the entry after the last one bound.
			bindData(child, ++childLoopIndex);
		}
	};
	
	private void autoAnimation() {
		removeCallbacks(animateRunnable);
		// Rescheduling after the remove keeps a single pending tick.
		postDelayed(animateRunnable, 1200);
	}
	
	private void bindData(CircleSquareChatItemView child, int index) {
		// Indexes past the end wrap around to the start of the list; negative ones are ignored.
		if (dataSource!= null && !dataSource.isEmpty() && index >=0){
			// For example, index 3 with three entries wraps to entry 0.
			int nextIndex = index % dataSource.size();
			Log.e("LEE", " =========="+nextIndex);
			child.setVisibility(View.VISIBLE);
			String d = dataSource.get(nextIndex);
			if(!TextUtils.isEmpty(d)) {
				// Entries are "photo,message", and only the first two comma parts are used. An
				// entry without a comma makes values[1] throw, which is caught and printed.
				String[] values = d.split(",");
				try{
					child.bindData(values[0], values[1], nextIndex);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Resetting to the wrapped index stops the pre-increment in onPrepare from growing
			// without bound.
			childLoopIndex = nextIndex;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after a real detach; the first attach leaves starting to setData.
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
