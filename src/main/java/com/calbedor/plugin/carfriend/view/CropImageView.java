/*
 * Shows an image through its own matrix, scaled so that it just covers a square crop box centred
 * in the view, and cuts that box out on request. Any change that alters the fit reruns fitTrimBox:
 * new padding, a new image or a new size. clip renders the view as currently shown and copies the
 * box's pixels.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/*
 * 类描述：显示待截取的图片，截取框由外层的EmojiPicCropImageLayout画出。
 * 图片等比缩放到刚好盖满正方形截取框，并居中；clip()返回截取框内的部分
 */
public class CropImageView extends ImageView
{
	// 截取框与View左右两边的距离，与外层EmojiPicCropImageLayout的一致
	private int mHorizontalPadding;

	public CropImageView(Context context)
	{
		super(context);
		// With the MATRIX scale type the view uses the matrix set in fitTrimBox; any other scale
		// type ignores it.
		setScaleType(ScaleType.MATRIX);
	}

	public void setHorizontalPadding(int horizontalPadding)
	{
		mHorizontalPadding = horizontalPadding;
		fitTrimBox();
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		fitTrimBox();
	}

	@Override
	public void setImageURI(Uri uri)
	{
		super.setImageURI(uri);
		fitTrimBox();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitTrimBox();
	}

	/**
	 * 截取框边长为宽度减去两边的水平边距，垂直方向居中，与EmojiPicCropImageLayout的drawTrimBox相同。
	 * 图片短边缩放到截取框边长，图片中心对准View中心。例如截取框边长1000、图片500x800时，
	 * 缩放2倍成1000x1600，上下各超出截取框300。尺寸或图片变化时重新计算
	 */
	private void fitTrimBox()
	{
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Before layout or without an image there is nothing to fit; onSizeChanged runs fitTrimBox
		// again once the view has a size.
		if (d == null || width == 0 || height == 0)
		{
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1 and are left without a matrix.
		if (dw <= 0 || dh <= 0)
		{
			return;
		}
		int borderWidth = width - mHorizontalPadding * 2;
		float scale = Math.max((float) borderWidth / dw, (float) borderWidth / dh);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((width - dw * scale) / 2, (height - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	/**
	 * 剪切图片，返回截取框内的bitmap，边长等于截取框边长（像素）
	 */
	public Bitmap clip()
	{
		// The whole view is drawn into a new bitmap first, so the crop contains the image exactly
		// as displayed, with its matrix applied.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		int borderWidth = getWidth() - mHorizontalPadding * 2;
		// This uses the same vertical centring as fitTrimBox; the box must fit inside the view for
		// createBitmap to accept the region.
		int verticalPadding = (getHeight() - borderWidth) / 2;
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, verticalPadding,
				borderWidth, borderWidth);
	}
}
