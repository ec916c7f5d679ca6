/*
 * A bottom-anchored dialog in which the user types a people count. Send is enabled only while the
 * text is non-empty. On Send, the trimmed text must parse to an integer from 2 to 500; the dialog
 * then hides the keyboard, dismisses and passes that text to DialogListener.sendOnClick, and
 * otherwise a toast is shown and the dialog stays open. Cancel calls cancelClick and dismisses.
 * The keyboard is shown on show and, after a delay, whenever the window gains focus; it is hidden
 * on dismiss, cancel, send and touches outside. onDialogShow and onDialogDismiss are fired by
 * DialogOpenCloseListener, which initView registers. setContentEditText and setSendViewEnabled
 * touch views looked up in onCreate, so they need the dialog to have been created first.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.club.bean.ReplyCacheEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.carfriend.R;

import java.util.ArrayList;

public class GatheringSelectPeopleCountDialog extends AHNightModeDialog implements
		View.OnClickListener
{
	private static final String TAG = GatheringSelectPeopleCountDialog.class.getSimpleName();
	private LinearLayout mTopBarLayout;
	private EditText mContentEditText;
	private TextView mCancerTextView, mSendTextView,mTitleTextView;
	private Activity mActivity;
	private View mLineView,mLineView1;

	private DialogListener mDialogListener;

	public void setDialogListener(DialogListener _dialogListener)
	{
		this.mDialogListener = _dialogListener;
	}

	public interface DialogListener
	{
		/** send按钮的点击监听 */
		void sendOnClick(String conut);

		/** cancel按钮的点击监听 */
		void cancelClick();

		/** dialog显示的监听 */
		void onDialogShow();

		/** dialog关闭的监听 */
		void onDialogDismiss();
	}

	/**
	 * The constructor of Dialog.
	 * 
	 * @param context
	 *            context.
	 */
	public GatheringSelectPeopleCountDialog(Activity context)
	{

		super(context, R.style.gathering_pepole_dialog);
		this.mActivity = context;
		setOwnerActivity(mActivity);
	}

	/**
	 * Uses no dialog state and only builds an entity from its arguments; the image list is copied
	 * into a new ArrayList, so later changes to the caller's list do not reach the entity, and a
	 * null list throws NullPointerException.
	 */
	public ReplyCacheEntity setReplyCache(String content,
			ArrayList<String> selImgList, boolean isUploading)
	{
		ReplyCacheEntity entity = new ReplyCacheEntity();
		entity.setReplyContent(content);
		entity.setSelImgList(new ArrayList<String>(selImgList));
		entity.setUploading(isUploading);
		return entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gathering_select_people_count_layout);
		// Bottom gravity, full width and adjust-resize keep the dialog pinned above the soft
		// keyboard when the keyboard opens.
		getWindow().getAttributes().gravity = Gravity.BOTTOM;
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
	}

	private void initView()
	{
		// Separate instances of the same listener class handle show and dismiss; both read the
		// dialog's current fields, so a listener set later is still notified.
		setOnShowListener(new DialogOpenCloseListener());
		setOnDismissListener(new DialogOpenCloseListener());
		
		mTopBarLayout = (LinearLayout) findViewById(R.id.top_operal_layout);
		mContentEditText = (EditText) findViewById(R.id.content_EditText);
		mCancerTextView = (TextView) findViewById(R.id.cancer_TextView);
		mSendTextView = (TextView) findViewById(R.id.send_TextView);
		// Sets the initial Send state by the same non-empty rule the text watcher applies
		// afterwards.
		if(mContentEditText.getText().length()>0){
			mSendTextView.setEnabled(true);
		}else{
			mSendTextView.setEnabled(false);
		}
		
		mCancerTextView.setOnClickListener(this);
		mSendTextView.setOnClickListener(this);
		mContentEditText.addTextChangedListener(new EditTextChangeListener());
		mContentEditText.setOnClickListener(this);
	}

	/**
	 * This also recolours the input text, but the watcher re-enables Send on the next edit
	 * whenever the text is non-empty.
	 */
	public void setSendViewEnabled(Boolean isEnabled)
	{
		if (isEnabled)
		{
			mContentEditText.setTextColor(ResUtil.getColor(mActivity,"ahlib_color04"));
			mSendTextView.setEnabled(isEnabled);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity,"ahlib_color04"));
		} else
		{
			mContentEditText.setTextColor(ResUtil.getColor(mActivity,"ahlib_color06"));
			mSendTextView.setEnabled(isEnabled);
			mSendTextView.setTextColor(ResUtil.getColor(mActivity,"ahlib_color06"));
		}
	}

	public String getEditTextContent()
	{
		// Returns an empty string if it is called before onCreate has looked up the view.
		return mContentEditText == null ? "" : mContentEditText.getText().toString();
	}

	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.cancer_TextView)
		{
			hideKeyBoard();
			if (mDialogListener != null)
			{
				mDialogListener.cancelClick();
			}
			this.dismiss();
		} else if (id == R.id.send_TextView)
		{
			// The watcher enables Send even for whitespace-only text, but here that trims to empty
			// and the click does nothing.
			String mContent = mContentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(mContent)) {
				int count = 0;
				try{
					// A parse failure leaves count at 0, so it falls into the range check below.
					// For example, "abc" or "9999999999" (beyond int range) shows the toast, "501"
					// is rejected, and "2" passes.
					count = Integer.valueOf(mContent);
				}catch (Exception e){
					e.printStackTrace();
				}
				if(count<2 || count>500){
					AHToastUtil.makeText(mActivity,0, mActivity.getString(R.string.gathering_select_people_count_error)).show();
					return;
				}
				hideKeyBoard();
				this.dismiss();
				if (mDialogListener != null)
				{
					// The listener receives the trimmed text rather than the parsed number; for
					// example, " 12 " is passed as "12".
					mDialogListener.sendOnClick(mContent);
				}
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{

		super.onWindowFocusChanged(hasFocus);
		LogUtil.d("AUTOHOME", "--onWindowFocusChanged--hasFocus= " + hasFocus);
		if (hasFocus)
		{
			// Window focus can be regained many times, and each time the input is refocused and
			// the keyboard requested again after 350ms.
			mContentEditText.postDelayed(new Runnable()
			{

				public void run()
				{
					mContentEditText.requestFocus();
					showKeyBoard(mContentEditText);
				}
			}, 350);
		}
	}

	public void hideKeyBoard()
	{
		try
		{
			// getCurrentFocus can be null once the dialog loses focus; the resulting exception is
			// caught and only printed, so the keyboard may stay up.
			InputMethodManager inputMethodManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void showKeyBoard(View view)
	{
		try
		{
			InputMethodManager inputMethodManager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 显示软键盘
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// While the dialog is showing, Back only dismisses it, which also fires onDialogDismiss.
		if (this.isShowing())
		{
			dismiss();
		} else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 弹出框显示和关闭的监听
	 * 
	 */
	private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener
	{

		public void onShow(DialogInterface dialog)
		{
			if (mActivity != null)
			{
				// 显示软键盘
				showKeyBoard(mContentEditText);
				if (mContentEditText != null)
				{
					if (mDialogListener != null)
					{
						mDialogListener.onDialogShow();
					}
					String mContent = mContentEditText.getText().toString();

					if (!TextUtils.isEmpty(mContent))
					{
						int length = mContent.length();
						// Moves the caret to the end of any prefilled text, such as text set
						// through setContentEditText.
						mContentEditText.setSelection(length);
					}
				}
			}
		}

		public void onDismiss(DialogInterface dialog)
		{
			if (mDialogListener != null)
			{
				mDialogListener.onDialogDismiss();
			}
			hideKeyBoard();
		}
	}

	/**
	 * 编辑框改变的监听,负责改变发送按钮的可用状态
	 * 
	 */
	private class EditTextChangeListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Any character counts, including spaces, so Send's enabled state does not mean the
			// input is valid.
			if (s.length() > 0)
			{
				mSendTextView.setEnabled(true);
				
			} else
			{
				mSendTextView.setEnabled(false);
			}
		}
	}

	// 获取点击事件
	public boolean onTouchEvent(@NonNull MotionEvent event)
	{
		// Touches outside only hide the keyboard; the event still goes to the base dialog, which
		// decides whether to cancel.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (isOutOfBounds(mActivity, event))
			{
				hideKeyBoard();
			}
		}
		return super.onTouchEvent(event);

	}

	/**
	 * 判断是不是点击了外部
	 * 
	 * @param context
	 * @param event
	 * @return
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event)
	{
		// A point counts as outside when it lies more than the window touch slop beyond the
		// activity decor view's bounds; with slop 16 and width 1080, x=1100 is outside and x=-10
		// is not.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	public void setContentEditText(String conut)
	{
		mContentEditText.setText(conut);
		// Puts the caret after the new text; a null argument throws on length().
		mContentEditText.setSelection(conut.length());
	}
}
