/*
 * Hosts a CropImageView that fills this layout and paints a square crop frame over it. After the
 * children draw, dispatchDraw calls drawTrimBox. That method takes the square's side as the width
 * minus twice the horizontal padding, centres the square vertically, shades the four surrounding
 * strips and then strokes the frame. The same horizontal padding is handed to the CropImageView
 * when it is built, so the image view and the drawn frame share one geometry. clip, setImageURI
 * and setImageBitMap only forward to that child.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;

/*
 * 类描述：定义一个外部view，我们把它叫为截取框，它包含自定义的CropImageView
 */
public class EmojiPicCropImageLayout extends RelativeLayout
{
	private CropImageView mCropImageView;
	// 由于是正方形，故同用
	private int mBorderWidth;
	// Border的颜色
	private int mBorderColor = Color.WHITE;
	// Border外层的颜色
	private int mBorderOutsizeColor = 0xAA000000;
	// Border的宽度
	private int mDefaultBotderWidth = 1;
	/**
	 * Border stroke width in pixels: it starts as mDefaultBotderWidth dp converted to pixels and
	 * is then overridden by the styled attribute when one is set.
	 */
	private int mBorderStrokeWidth;
	// 水平方向与View的边距
	private int mHorizontalPadding;
	// 垂直方向与View的边距
	private int mVerticalPadding;
	private Paint mBotderPaint;

	public CropImageView getCropImageView(){
		return mCropImageView;
	}

	public EmojiPicCropImageLayout(Context context)
	{
		this(context, null);
	}

	public EmojiPicCropImageLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public EmojiPicCropImageLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Converts the 1dp default to pixels; for example, density 3 gives 3px, and the int cast
		// truncates, so density 0.75 gives 0.
		mBorderStrokeWidth = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						mDefaultBotderWidth, dm);

		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.carfriend_ClipImageView);

		// Attributes are read by index in the styleable; each falls back to the field's current
		// value, so a missing padding stays 0 and missing colours keep white and the translucent
		// black default.
		mHorizontalPadding = a.getDimensionPixelSize(
				0,
				mHorizontalPadding);
		mBorderStrokeWidth = a.getDimensionPixelSize(
				3,
				mBorderStrokeWidth);
		mBorderColor = a.getColor(
				1,
				mBorderColor);
		mBorderOutsizeColor = a.getColor(
				2,
				mBorderOutsizeColor);
		// The TypedArray must be recycled only after all four values have been read from it.
		a.recycle();

		mCropImageView = new CropImageView(context);
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(mCropImageView, lp);
		// The child gets the same padding that drawTrimBox uses, so the region it clips lines up
		// with the frame drawn here.
		mCropImageView.setHorizontalPadding(mHorizontalPadding);
		
		mBotderPaint = new Paint();
		mBotderPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the spec sizes are used, whatever the spec mode, and the child's layout params are
		// forced to exactly those sizes on every measure pass.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if(mCropImageView!=null){
			LogUtil.v("qiao","qiao==修改图片宽高");
			ViewGroup.LayoutParams lp = mCropImageView.getLayoutParams();
			lp.width = width;
			lp.height = height;
			mCropImageView.setLayoutParams(lp);
		}
		LogUtil.v("qiao","qiao==width="+width+",height="+height);
	}

	/**
	 * 剪切图片，返回剪切后的bitmap对象
	 */
	public Bitmap clip()
	{
		return mCropImageView.clip();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The frame is drawn after the children, so the mask and border sit on top of the image.
		super.dispatchDraw(canvas);
		drawTrimBox(canvas);
	}

	/**
	 * 画截取框外的4个遮罩区域和边框
	 * 
	 * @param canvas
	 */
	private void drawTrimBox(Canvas canvas)
	{
		// Example: width 1080 and padding 40 give a side of 1000; with height 1500,
		// mVerticalPadding is (1500-1000)/2 = 250. If the height is smaller than the side,
		// mVerticalPadding turns negative.
		mBorderWidth = getWidth() - mHorizontalPadding * 2;
		mVerticalPadding = (getHeight() - mBorderWidth) / 2;

		mBotderPaint.setColor(mBorderOutsizeColor);
		mBotderPaint.setStyle(Paint.Style.FILL);

		// 左边
		canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mBotderPaint);
		// 右边
		canvas.drawRect(getWidth() - mHorizontalPadding, 0, getWidth(),
				getHeight(), mBotderPaint);
		// 上边
		canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding,
				mVerticalPadding, mBotderPaint);
		// 下边
		canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding,
				getWidth() - mHorizontalPadding, getHeight(), mBotderPaint);

		// In STROKE style the border is centred on the rectangle's edge, so half the stroke
		// overlaps the image area.
		mBotderPaint.setColor(mBorderColor);
		mBotderPaint.setStrokeWidth(mBorderStrokeWidth);
		mBotderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth()
				- mHorizontalPadding, getHeight() - mVerticalPadding,
				mBotderPaint);
	}

	public void setImageURI(Uri mImageUri){
		mCropImageView.setImageURI(mImageUri);
	}

	public void setImageBitMap(Bitmap bitmap){
		mCropImageView.setImageBitmap(bitmap);
	}
}
