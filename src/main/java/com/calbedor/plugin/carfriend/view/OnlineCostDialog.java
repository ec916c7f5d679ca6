/*
 * A bottom-anchored dialog that collects an average cost and a refund choice: either no refund, or
 * refunds allowed up to a number of days before a start date. onCreate first turns the start date
 * into whole days from now (intervalDay) and then wires the views. The two text watchers and the
 * refund taps all re-run getConfirmBtnIsEnable to enable or disable the send button. On send, the
 * amount must lie strictly between 0 and 2000, and when refunds are allowed the day count must
 * pass two range checks; only then is mRefundDay stored, the dialog dismissed and sendOnClick
 * called, after which callers can read getEditTextContent, getSelectRefund and getRefundDay.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.club.bean.ReplyCacheEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendPublishGatheringActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OnlineCostDialog extends AHNightModeDialog implements View.OnClickListener {

    private static final String TAG = OnlineCostDialog.class.getSimpleName();
    private static final int DEFAULT_DECIMAL_NUMBER = 2;//默认开放金额小数点后位数
    /**
     * Maximum digits allowed after the decimal point in the cost field; read by the input filter
     * in initView.
     */
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;
    private LinearLayout mTopBarLayout;
    private TextView mCancerTextView;
    private TextView mSendTextView;
    private TextView mTitleTextView;

    private EditText mAverageCostEditText;
    private View mLineView;
    private View mLineView1;
    private TextView nonsupportRefund;
    private ImageView nonsupportRefundSelectIcon;
    private TextView supportRefund;
    private ImageView supportRefundSelectIcon;

    /**
     * 0, the value selectRefund holds when neither option is chosen, matches neither constant, so
     * getConfirmBtnIsEnable returns false until one option is tapped.
     */
    public static final int SUPPORT_REFUND = 1;
    public static final int NO_SUPPORT_REFUND = 2;
    private int selectRefund = 0;//不可退 可退
    private EditText refundDayEditText;
    private View refundDayLine;
    /**
     * Whole days from now until startDate, truncated toward zero; set once in onCreate and
     * negative when the start date has passed.
     */
    private long intervalDay;
    /**
     * Parsed with the pattern "yyyy-MM-dd HH:mm"; text that does not parse leaves intervalDay at
     * 0.
     */
    private String startDate = "";
    /**
     * Written only after a send passes validation, so it keeps its earlier value while the dialog
     * is still open.
     */
    private int mRefundDay;

    private Activity mActivity;
    private DialogListener mDialogListener;

    /**
     * Only stores the arguments; the start date is not parsed until onCreate.
     */
    public OnlineCostDialog(Activity context, int selectRefund, String startDate) {
        super(context, R.style.gathering_online_cost_dialog);
        this.mActivity = context;
        this.selectRefund = selectRefund;
        this.startDate = startDate;
        setOwnerActivity(mActivity);

    }

    public void setDialogListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    /**
     * The image list is copied into a new ArrayList, so later changes to the caller's list do not
     * reach the returned entity.
     */
    public ReplyCacheEntity setReplyCache(String content, ArrayList<String> list, boolean isuploading) {
        ReplyCacheEntity cache = new ReplyCacheEntity();
        cache.setReplyContent(content);
        cache.setSelImgList(new ArrayList<String>(list));
        cache.setUploading(isuploading);
        return cache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gathering_online_cost_layout);
        // Pins the dialog to the bottom at full width, lets the keyboard resize it rather than
        // cover it, and leaves the screen behind undimmed.
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setDimAmount(0);
        // Sets intervalDay, which setRefundState and getConfirmBtnIsEnable read later.
        getDateInterval();
        initView();

    }

    private void initView() {
        setOnShowListener(new DialogOpenCloseListener());
        setOnDismissListener(new DialogOpenCloseListener());
        mAverageCostEditText = (EditText) findViewById(R.id.average_cost_edittext);
        mCancerTextView = (TextView) findViewById(R.id.cancer_TextView);
        mSendTextView = (TextView) findViewById(R.id.send_TextView);
        mCancerTextView.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);
        // Send stays disabled until a watcher or a refund tap finds the required fields filled.
        mSendTextView.setEnabled(false);
        mAverageCostEditText.addTextChangedListener(new EditTextChangeListener());
        mAverageCostEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String lastInputContent = dest.toString();
                        if (lastInputContent.contains(".")) {// 如果最后的输入内容当中存在了“.”，下面判断是否超过设置的小数位数，超过则不允许输入
                            int index = lastInputContent.indexOf(".");
                            if (dend - index >= mDecimalNumber + 1) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
        mAverageCostEditText.setOnClickListener(this);

        nonsupportRefund = (TextView) findViewById(R.id.nonsupport_refund);
        nonsupportRefund.setOnClickListener(this);
        nonsupportRefundSelectIcon = (ImageView) findViewById(R.id.nonsupport_refund_select_icon);
        nonsupportRefundSelectIcon.setVisibility(View.GONE);

        supportRefund = (TextView) findViewById(R.id.support_refund);
        supportRefund.setOnClickListener(this);
        supportRefundSelectIcon = (ImageView) findViewById(R.id.support_refund_select_icon);
        supportRefundSelectIcon.setVisibility(View.GONE);

        refundDayEditText = (EditText) findViewById(R.id.refund_day_edittext);
        refundDayEditText.addTextChangedListener(new EditTextChangeListener());
        refundDayEditText.setVisibility(View.GONE);
        refundDayLine = (View) findViewById(R.id.refund_day_line);
        refundDayLine.setVisibility(View.GONE);

    }

    /**
     * Unlike the text watchers, which only toggle enabled, this also switches the text color.
     */
    public void setSendViewEnabled(Boolean enabled) {
        if (enabled) {
            mSendTextView.setEnabled(enabled);
            mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color04"));
        } else {
            mSendTextView.setEnabled(enabled);
            mSendTextView.setTextColor(ResUtil.getColor(mActivity, "ahlib_color06"));
        }
    }

    public String getEditTextContent() {
        return mAverageCostEditText == null ? "" : mAverageCostEditText.getText().toString();
    }

    public int getSelectRefund() {
        return selectRefund;
    }

    public int getRefundDay() {
        return mRefundDay;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancer_TextView:
                hideKeyBoard();
                if (null != mDialogListener) {
                    mDialogListener.cancelClick();
                }
                dismiss();
                break;
            case R.id.send_TextView:
                // This trimmed text is what is validated and what is passed to sendOnClick.
                String mContent = mAverageCostEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(mContent)) {
                    double count = 0d;
                    // Text that BigDecimal cannot parse leaves count at 0, so the range check
                    // below rejects it.
                    try {
                        count = new BigDecimal(mContent).doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both ends are excluded: 0.01 and 1999.99 pass, while 0 and 2000 show the
                    // error toast and keep the dialog open.
                    if (count <= 0 || count >= 2000) {
                        AHToastUtil.makeText(mActivity, 0, mActivity.getString(R.string.gathering_cost_count_error)).show();
                        return;
                    }
                    int refundDay = 0;
                    String day = "";
                    // An empty, non-numeric or out-of-int-range day field leaves refundDay at 0.
                    try {
                        day = refundDayEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(day)) {
                            refundDay = Integer.valueOf(refundDayEditText.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only an allowed refund is checked, the start-date limit first. With
                    // intervalDay 10, 12 days fails the first check; with intervalDay 40, 35 days
                    // passes it and fails the 0 to 30 range. A hidden, cleared field gives 0,
                    // which passes both whenever intervalDay is not negative.
                    if (selectRefund == SUPPORT_REFUND) {
                        if (refundDay > intervalDay) {
                            AHToastUtil.makeText(mActivity, 0, mActivity.getString(R.string.gathering_cost_refund_day_error)).show();
                            return;
                        }
                        if (refundDay < 0 || refundDay > 30) {
                            AHToastUtil.makeText(mActivity, 0, mActivity.getString(R.string.gathering_cost_refund_day_error_2)).show();
                            return;
                        }
                    }
                    // Stored before sendOnClick so the listener can read getRefundDay inside that
                    // callback.
                    mRefundDay = refundDay;
                    hideKeyBoard();
                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.sendOnClick(mContent);
                    }
                    BigDecimal b1 = new BigDecimal(mContent);
                    if (null != mActivity && mActivity instanceof CarFriendPublishGatheringActivity) {

                    }

                }
                break;

            // Either refund option routes through setRefundState, which also recomputes the send
            // button.
            case R.id.nonsupport_refund:
                setRefundState(NO_SUPPORT_REFUND);
                break;
            case R.id.support_refund:
                setRefundState(SUPPORT_REFUND);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("AUTOHOME", "--onWindowFocusChanged--hasFocus= " + hasFocus);
        if (hasFocus) {
            mAverageCostEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAverageCostEditText.requestFocus();
                    showKeyBoard(mAverageCostEditText);
                }
            }, 350);
        }
    }

    /**
     * Uses the window token of the currently focused view; if nothing has focus the resulting
     * exception is caught and the keyboard stays as it is.
     */
    public void hideKeyBoard() {
        try {
            //隐藏软件盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyBoard(final View view) {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Moves the cursor to the end of the new text; conut must not be null, since its length is
     * read.
     */
    public void setContentEditText(String conut) {
        mAverageCostEditText.setText(conut);
        mAverageCostEditText.setSelection(conut.length());
    }

    /**
     * onDialogShow and onDialogDismiss come from DialogOpenCloseListener; cancelClick comes before
     * dismiss on cancel; sendOnClick gets the trimmed amount only after validation succeeds.
     */
    public interface DialogListener {
        public void onDialogShow();

        public void onDialogDismiss();

        public void sendOnClick(final String mContent);

        public void cancelClick();
    }

    private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

        @Override
        public void onShow(DialogInterface dialog) {
            if (null != mActivity) {
                showKeyBoard(mAverageCostEditText);
                if (null != mAverageCostEditText) {
                    if (mDialogListener != null) {
                        mDialogListener.onDialogShow();
                    }
                    String mContent = mAverageCostEditText.getText().toString();
                    if (!TextUtils.isEmpty(mContent)) {
                        int length = mContent.length();
                        mAverageCostEditText.setSelection(length);
                    }
                }
            }

        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            hideKeyBoard();
            if (mDialogListener != null) {
                mDialogListener.onDialogDismiss();
            }
        }

    }

    private class EditTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Shared by the cost field and the refund-day field, so editing either one re-evaluates
         * the send button.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (getConfirmBtnIsEnable()) {
                mSendTextView.setEnabled(true);
            } else {
                mSendTextView.setEnabled(false);
            }
        }
    }

    /**
     * Highlights the tapped option and resets the other. Choosing no refund hides and clears the
     * day field so an old value cannot be sent. Choosing refund shows the field and focuses it
     * after 300 ms, unless intervalDay is 0, in which case the field stays hidden and empty and
     * the refund day sent is 0. setText("") fires the watcher, and the explicit check at the end
     * covers the cases where the text does not change.
     */
    private void setRefundState(int select) {
        selectRefund = select;
        switch (select) {
            case NO_SUPPORT_REFUND:
                nonsupportRefund.setBackground(mActivity.getResources().getDrawable(R.drawable.gathering_cost_item_layout_selected_bg));
                nonsupportRefund.setTextColor(mActivity.getResources().getColor(R.color.ahlib_color_a1));
                nonsupportRefundSelectIcon.setVisibility(View.VISIBLE);
                supportRefund.setBackground(mActivity.getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                supportRefund.setTextColor(mActivity.getResources().getColor(R.color.ahlib_color_b3));
                supportRefundSelectIcon.setVisibility(View.GONE);
                refundDayEditText.setVisibility(View.GONE);
                refundDayLine.setVisibility(View.GONE);
                refundDayEditText.setText("");
                break;
            case SUPPORT_REFUND:
                nonsupportRefund.setBackground(mActivity.getResources().getDrawable(R.drawable.gathering_cost_item_layout_bg));
                nonsupportRefund.setTextColor(mActivity.getResources().getColor(R.color.ahlib_color_b3));
                nonsupportRefundSelectIcon.setVisibility(View.GONE);
                supportRefund.setBackground(mActivity.getResources().getDrawable(R.drawable.gathering_cost_item_layout_selected_bg));
                supportRefund.setTextColor(mActivity.getResources().getColor(R.color.ahlib_color_a1));
                supportRefundSelectIcon.setVisibility(View.VISIBLE);
                if (intervalDay == 0) {
                    refundDayEditText.setVisibility(View.GONE);
                    refundDayLine.setVisibility(View.GONE);
                    refundDayEditText.setText("");
                } else {
                    refundDayEditText.setVisibility(View.VISIBLE);
                    refundDayLine.setVisibility(View.VISIBLE);
                    refundDayEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refundDayEditText.requestFocus();
                        }
                    }, 300);
                }
                break;

        }
        if (getConfirmBtnIsEnable()) {
            mSendTextView.setEnabled(true);
        } else {
            mSendTextView.setEnabled(false);
        }
    }

    /**
     * An amount is always required; a refund day is required only when refunds are allowed and
     * intervalDay is not 0. With refund selected and intervalDay 5, an empty day field gives
     * false; with intervalDay 0 the third clause gives true. A past start date makes intervalDay
     * negative, not 0, so the day field is still required.
     */
    private boolean getConfirmBtnIsEnable() {
        int averageCostLength = mAverageCostEditText.getText().length();
        int refunDayLength = refundDayEditText.getText().length();
        if ((selectRefund == SUPPORT_REFUND && refunDayLength > 0 && averageCostLength > 0) || (selectRefund == NO_SUPPORT_REFUND && averageCostLength > 0) || ((selectRefund == NO_SUPPORT_REFUND || selectRefund == SUPPORT_REFUND) && intervalDay == 0 && averageCostLength > 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(mActivity, event)) {
                hideKeyBoard();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares the touch point with the activity decor view's size widened by the window touch
     * slop. With slop 16 and width 1080, x = 1100 counts as outside and x = 1090 as inside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * A start date that fails to parse sets both dates to now, giving intervalDay 0. Division
     * truncates toward zero: 36 hours ahead gives 1 day, 20 hours behind gives 0, and 30 hours
     * behind gives -1.
     */
    private void getDateInterval() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date start = null;
        Date current = null;
        try {
            start = sdf.parse(startDate);
            current = new Date();
        } catch (Exception e) {
            e.printStackTrace();
            start = new Date();
            current = new Date();
        }
        long interval = start.getTime() - current.getTime();
        long day = interval / (24 * 60 * 60 * 1000);
        intervalDay = day;
        LogUtil.v("devlog", "=====getDateInterval==intervalDay=" + intervalDay);
    }
}
