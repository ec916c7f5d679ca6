/*
 * Draws one chat bubble, a round avatar plus a message, and moves it through a fixed ring of
 * vertical slots for its parent's flipper. The parent calls init with the slot and slot count,
 * sets the entry offset and slot step, and then calls animation on each tick. animation moves the
 * view one slot towards 0 and wraps slot 0 to the last slot. Slot k sits at k * translationStep +
 * itemSpace. Slot 0 is dimmed, the wrap fades out upward, and entering slot maxViewCount - 2 snaps
 * the view to the entry offset and calls onPrepare so it can be rebound. ItemParam optionally
 * restyles the text, avatar, size and spacing.
 */
package com.calbedor.plugin.carfriend.view.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

public class CircleSquareChatItemView extends LinearLayout {
	private static final String TAG = CircleSquareChatItemView.class.getSimpleName();
	
	private static final float DEFAULT_ALPHA = 0.3f;
	private static final int DURATION = 600;
	/**
	 * Computed per instance from the application context: 13 dp of padding is added to the fitted
	 * width, and 135 dp is the default cap on text width.
	 */
	private final int DPI13 = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 13);
	private final int DEFAULT_TEXT_WIDTH = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 135);
	private Context context;
	private TextView tvMessage;
	private AHPictureView ivHead;
	private int index; // 0~n
	/**
	 * Current slot, in 0..maxViewCount-1. animation decrements it with wrap.
	 */
	private int viewIndex;
	private int maxViewCount;
	/**
	 * Vertical offset the view snaps to before sliding in. The fade-out target is -1.1 times this
	 * value.
	 */
	private float prepareTranslationY = 0;
	/**
	 * Extra offset added to every slot position, copied from ItemParam.
	 */
	private int itemSpace = 0;
	private float translationStep = 0;
	
	private OnSlideAnimationListener onSlideAnimationListener;
	private ItemParam itemParam;
	
	public CircleSquareChatItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public CircleSquareChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public CircleSquareChatItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		((Activity)context).getLayoutInflater().inflate(R.layout.question_club_series_chat_item_layout, this, true);
		setBackgroundResource(R.drawable.chat_item_shape);
		ivHead = (AHPictureView)findViewById(R.id.iv_head);
		tvMessage = (TextView)findViewById(R.id.tv_chat_message);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Must run before setTranslationStep or animation, which take the slot modulo maxViewCount. If
	 * maxViewCount is still 0, that integer modulo throws ArithmeticException.
	 */
	public void init(int index, int maxViewCount) {
		viewIndex = index;
		this.maxViewCount = maxViewCount;
	}
	
	public void setItemParam(ItemParam params) {
		itemParam = params;
		updateItemParam();
	}
	
	private void updateItemParam() {
		// Zero values keep the current styling. The exceptions are the image background, which is
		// cleared when isShowImgBg is false, and itemSpace, which is always copied.
		if(itemParam != null) {
			if(itemParam.getTextSize() > 0) {
				tvMessage.setTextSize(itemParam.getTextSize());
			}
			if(itemParam.getTextColor() != 0) {
				tvMessage.setTextColor(itemParam.getTextColor());
			}
			if(itemParam.getImgWidth() > 0 && itemParam.getImgHeight() > 0) {
				// The cast requires ivHead's parent in the inflated layout to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHead.getLayoutParams();
				params.width = itemParam.getImgWidth();
				params.height = itemParam.getImgHeight();
				ivHead.setLayoutParams(params);
				
				ViewGroup.LayoutParams paramThis = getLayoutParams();
				// An item height of 0 falls back to the image height.
				paramThis.height = itemParam.getHeight() == 0 ? itemParam.getImgHeight() : itemParam.getHeight();
				setLayoutParams(paramThis);
			}
			if(itemParam.getImgBorderWidth() > 0 && itemParam.getImgBorderColor() != 0) {
				ImagesUtils.setCircleViewWithBorder(ivHead.getContext(), ivHead, itemParam.getImgBorderColor(), itemParam.getImgBorderWidth());
			}
			if (itemParam.isShowImgBg()){
				ivHead.setBackgroundResource(R.drawable.car_friend_my_group_img_bg);
			} else {
				ivHead.setBackgroundResource(0);
			}
			if(itemParam.getItemBackgroundResource() > 0) {
				this.setBackgroundResource(itemParam.getItemBackgroundResource());
			}
			// Copied even when 0, so each new ItemParam replaces the previous spacing.
			itemSpace = itemParam.getItemSpace();
			// A new positive step re-places the view. Otherwise a positive itemSpace re-applies
			// the current step so the new offset reaches translationY.
			if(itemParam.getItemTransitionStep() > 0 && itemParam.getItemTransitionStep() != translationStep) {
				setTranslationStep(itemParam.getItemTransitionStep());
			} else {
				if(itemSpace > 0) {
					setTranslationStep(translationStep);
				}
			}
		}
	}
	
	public void bindData(final String photo, final String message, int index) {
		// Width fitting is posted, so it runs later on the UI thread, after this call returns. It
		// reads ivHead.getWidth() at that point, which is 0 until the view has been laid out.
		if (itemParam != null && itemParam.isWrapText()){
			post(new Runnable(){
				public void run() {
					ViewGroup.LayoutParams paramThis = getLayoutParams();
					if (paramThis == null || tvMessage == null){
						return;
					}
					int textWidth = (int) tvMessage.getPaint().measureText(message);
					int maxTextWidth = itemParam.getMaxTextWidth();
					if (maxTextWidth == 0){
						maxTextWidth = DEFAULT_TEXT_WIDTH;
					} else {
						maxTextWidth = itemParam.getMaxTextWidth();
					}
					if (textWidth > maxTextWidth){
						textWidth = maxTextWidth; 
					}
					// For example, text measured at 400 px, a cap of 135 dp = 270 px at density 2,
					// and a 60 px avatar give 270 + 60 + 26 = 356 px. Shorter text keeps its
					// measured width.
					paramThis.width = textWidth + ivHead.getWidth() + DPI13;
					setLayoutParams(paramThis);
					LogUtil.v(TAG, "bindData = " + message + " " + textWidth + " " + paramThis.width);
				}
			});
		}
		// Data index of the entry shown, reported by getIndex.
		this.index = index;
		ivHead.setPictureUrl(photo);
		ImagesUtils.setCircleView(context, ivHead);
		tvMessage.setText(message);
	}
	
	public void animation() {
		setPivotX(getMeasuredWidth());
		
		// Moves one slot towards 0 with wrap; with three slots, 2 -> 1, 1 -> 0 and 0 -> 2.
		int lastViewIndex = (viewIndex - 1 + maxViewCount) % maxViewCount;
		// Example with step 20 dp, itemSpace 0 and entry offset 55 dp. The view going to slot 0
		// slides to 0 and dims to the start alpha. The view wrapping to slot 2 fades to 0 while
		// rising to -60.5 dp. The view going to slot 1 snaps to 55 dp at full opacity, is rebound
		// and slides to 20 dp.
		if(lastViewIndex == 0) {
			animate().alpha(itemParam == null ? DEFAULT_ALPHA :  itemParam.getItemStartAlpha())
					 .translationY(getCurrTransitionStep(lastViewIndex)).setDuration(DURATION).start();
		} else if(lastViewIndex == maxViewCount - 1) {
			animate().alpha(0).translationY(-1.1f * prepareTranslationY).setDuration(DURATION).start();
		} else if(lastViewIndex == maxViewCount - 2) {
			// Reset and rebind happen before the slide starts, so the new content is already in
			// place as the view enters.
			prepareShowing();
			animate().translationY(getCurrTransitionStep(lastViewIndex)).setDuration(DURATION).start();
		} else {
			animate().translationY(getCurrTransitionStep(lastViewIndex)).setDuration(DURATION).start();
		}
		// The slot changes at once while the 600 ms animation plays; the parent's 1200 ms tick
		// leaves time for it to finish.
		viewIndex = lastViewIndex;
	}
	
	/**
	 * Puts the view at the entry offset, fully opaque, then lets the listener rebind it. animation
	 * calls it for slot maxViewCount - 2.
	 */
	public void prepareShowing() {
		setAlpha(1);
		setTranslationY(prepareTranslationY);
		
		if(onSlideAnimationListener != null) {
			onSlideAnimationListener.onPrepare(this);
		}
	}
	
	/**
	 * For example, slot 2 with a 40 px step and 10 px itemSpace gives 90 px.
	 */
	private float getCurrTransitionStep(int lastViewIndex) {
		return lastViewIndex * translationStep + itemSpace;
	}
	
	public void setTranslationStep(float span) {
		this.translationStep = span;
		// Only normalises viewIndex into range; unlike animation, it does not move the view to
		// another slot.
		int lastViewIndex = (viewIndex + maxViewCount) % maxViewCount;
		// Slot 0 is the dimmed one, the same alpha animation gives that slot.
		if(lastViewIndex == 0) {
			setAlpha(itemParam == null ? DEFAULT_ALPHA :  itemParam.getItemStartAlpha());
		}
		setTranslationY(getCurrTransitionStep(lastViewIndex));
	}
	
	public void setPrepareTranslationY(float offsetY) {
		this.prepareTranslationY = offsetY;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setOnSlideAnimationListener(
			OnSlideAnimationListener onSlideAnimationListener) {
		this.onSlideAnimationListener = onSlideAnimationListener;
	}
	
	/**
	 * Called from prepareShowing after the view has been reset and before it slides in.
	 */
	public interface OnSlideAnimationListener {
		void onPrepare(CircleSquareChatItemView view);
	}
	
	/**
	 * Optional styling for one item, read only by updateItemParam; most zero fields leave the
	 * inflated layout's values in place.
	 */
	public static class ItemParam {
		private float textSize; // 聊天文字大小
		private int textColor;
		/**
		 * Applied only when both image width and image height are positive.
		 */
		private int imgWidth;
		private int imgHeight;
		private int imgBorderWidth;
		/**
		 * The border is drawn only when both the border width and the border color are non-zero.
		 */
		private int imgBorderColor;
		private int itemSpace; // 父布局间隔 
		private int itemTransitionStep; // 子布局间隔
		private int itemBackgroundResource;
		private Drawable itemBackground;
		/**
		 * 0 means the 135 dp default cap.
		 */
		private int maxTextWidth;
		/**
		 * Enables fitting the item width to the message in bindData.
		 */
		private boolean isWrapText;
		private boolean isShowImgBg;
		/**
		 * Item height; 0 means imgHeight is used.
		 */
		private int height;
		
		private float itemStartAlpha = DEFAULT_ALPHA; // 默认的透明度

		public int getMaxTextWidth() {
			return maxTextWidth;
		}

		public void setMaxTextWidth(int maxTextWidth) {
			this.maxTextWidth = maxTextWidth;
		}

		public boolean isWrapText() {
			return isWrapText;
		}

		public void setWrapText(boolean isWrapText) {
			this.isWrapText = isWrapText;
		}

		public boolean isShowImgBg() {
			return isShowImgBg;
		}

		public void setShowImgBg(boolean isShowImgBg) {
			this.isShowImgBg = isShowImgBg;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getItemSpace() {
			return itemSpace;
		}

		public void setItemSpace(int itemSpace) {
			this.itemSpace = itemSpace;
		}
		
		public float getTextSize() {
			return textSize;
		}
		
		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}
		
		public int getImgWidth() {
			return imgWidth;
		}
		
		public void setImgWidth(int imgWidth) {
			this.imgWidth = imgWidth;
		}
		
		public int getImgHeight() {
			return imgHeight;
		}
		
		public void setImgHeight(int imgHeight) {
			this.imgHeight = imgHeight;
		}
		
		public int getTextColor() {
			return textColor;
		}
		
		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}
		
		public int getImgBorderColor() {
			return imgBorderColor;
		}
		
		public void setImgBorderColor(int imgBorderColor) {
			this.imgBorderColor = imgBorderColor;
		}
		
		public int getImgBorderWidth() {
			return imgBorderWidth;
		}
		
		public void setImgBorderWidth(int imgBorderWidth) {
			this.imgBorderWidth = imgBorderWidth;
		}
		
		public int getItemTransitionStep() {
			return itemTransitionStep;
		}

		public void setItemTransitionStep(int itemTransitionStep) {
			this.itemTransitionStep = itemTransitionStep;
		}

		public void setItemStartAlpha(float alpha) {
			itemStartAlpha = alpha;
		}
		
		public float getItemStartAlpha() {
			return itemStartAlpha;
		}
		
		public void setItemBackground(Drawable background) {
			itemBackground = background;
		}
		
		public Drawable getItemBackground() {
			return itemBackground;
		}
		
		public int getItemBackgroundResource() {
			return itemBackgroundResource;
		}
		public void setItemBackgroundResource(int itemBackgroundResource) {
			this.itemBackgroundResource = itemBackgroundResource;
		}
		
	}
}
