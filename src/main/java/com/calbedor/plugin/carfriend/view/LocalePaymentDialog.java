/*
 * Shows a bottom-anchored dialog where the user enters a per-person cost, keeps the entry to at
 * most two decimal places, and enables the send button only while the text parses to a positive
 * number. On send, the value must lie strictly between 0 and 2000; an accepted value goes to the
 * DialogListener and, when the owner is CarFriendPublishGatheringActivity, to that activity as
 * well. The soft keyboard is shown when the dialog opens or regains focus, and hidden on cancel,
 * send, dismiss or a touch outside the window. Views exist only after onCreate, so setters that
 * touch them must run after the dialog is created.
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
import android.view.Window;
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
import com.calbedor.plugin.carfriend.activity.CarFriendPublishGatheringActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Description 线下活动自定义弹框
 */
public class LocalePaymentDialog extends AHNightModeDialog implements View.OnClickListener {
    private static final String TAG = LocalePaymentDialog.class.getSimpleName();
    private TextView mTitleTextView;
    //每人平均费用
    private EditText mAverageCostEditText;

    private TextView mCancerTextView,mSendTextView;
    private Activity mActivity;
    private LinearLayout  mTopBarLayout;
    private DialogListener mDialogListener;
    private static final int DEFAULT_DECIMAL_NUMBER = 2;
    /**
     * Maximum digits allowed after the decimal point, read by the input filter in initView.
     */
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;
    /**
     * Initial per-person cost; a positive value is written into the field when the views are
     * built, otherwise the field starts empty.
     */
    private int averageCount = 0;

    public LocalePaymentDialog(Activity context,int averageCount) {
        super(context, R.style.gathering_online_cost_dialog);
        this.mActivity = context;
        this.averageCount = averageCount;
        setOwnerActivity(mActivity);
    }

    public interface DialogListener{
        void onDialogShow();
        void onDialogDismiss();
        void sendOnClick(String content);
        void cancelClick();

    }

    public void setDialogListener(DialogListener listener){
        mDialogListener = listener;
    }

    /**
     * Builds a ReplyCacheEntity whose image list is a new ArrayList copied from selImgList, so
     * later changes to the caller's list do not reach the cache; a null selImgList makes the
     * ArrayList constructor throw.
     */
    public ReplyCacheEntity setReplyCache(String replyContent, ArrayList<String> selImgList,boolean isUploading){
        ReplyCacheEntity replyCache = new ReplyCacheEntity();
        replyCache.setReplyContent(replyContent);
        ArrayList<String> mSelPictureList = new ArrayList<String>(selImgList);
        replyCache.setSelImgList(mSelPictureList);
        replyCache.setUploading(isUploading);
        return replyCache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.gathering_local_payment_layout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM; //设置位置
        // Full-width, wrap-content window at the bottom, resized when the keyboard opens and with
        // no dimming behind it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setDimAmount(0f);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Two separate instances of the same listener class handle opening and closing.
        setOnShowListener(new DialogOpenCloseListener());
        setOnDismissListener(new DialogOpenCloseListener());
        mAverageCostEditText = (EditText) findViewById(R.id.average_cost_edittext);

        mCancerTextView = (TextView) findViewById(R.id.cancer_TextView);
        mSendTextView = (TextView) findViewById(R.id.send_TextView);
        mCancerTextView.setOnClickListener(this);
        mSendTextView.setOnClickListener(this);
        mSendTextView.setEnabled(false);
        // The watcher and filter are registered before setRefundState, so a prefilled value passes
        // through both.
        mAverageCostEditText.addTextChangedListener(new EditTextChangeListener());
        mAverageCostEditText.setOnClickListener(this);
        // 限制小数点后的位数
        mAverageCostEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest is the current text and dend the end of the range being replaced. With
                // "12.34" (dot at index 2), typing at the end gives dend 5, and 5 - 2 = 3 >= 3, so
                // returning "" rejects the input; typing before the dot gives a negative
                // difference and is accepted.
                String lastInputContent = dest.toString();
                if (lastInputContent.contains(".")) {
                    int index = lastInputContent.indexOf(".");
                    if (dend - index >= mDecimalNumber + 1) {
                        return "";
                    }
                }
                // Null tells the framework to keep the source text unchanged.
                return null;
            }
        }});
        setRefundState(averageCount);

    }

    private class EditTextChangeListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the send state from the trimmed text after every edit: empty disables it;
            // unparsable text such as "." leaves count at 0 and disables it; "0.00" also disables
            // it.
            String mContent = mAverageCostEditText.getText().toString().trim();
            if(TextUtils.isEmpty(mContent)){
                mSendTextView.setEnabled(false);
            }else{
                double count = 0;
                try{
                    count= Double.valueOf(mContent);
                } catch (Exception e){
                    e.printStackTrace();
                }

                if( count > 0){
                    mSendTextView.setEnabled(true);
                }else {
                    mSendTextView.setEnabled(false);
                }
            }
        }
    }

    /**
     * 设置底部sendview是否可点击
     * @param isEnabled
     */
    public void setSendViewEnabled(Boolean isEnabled){
        // Both branches set the enabled flag and then choose a text colour by resource name,
        // color04 when enabled and color06 when disabled.
        if (isEnabled){
            mSendTextView.setEnabled(isEnabled);
            mSendTextView.setTextColor(ResUtil.getColor(mActivity,"ahlib_color04"));
        } else {
            mSendTextView.setEnabled(isEnabled);
            mSendTextView.setTextColor(ResUtil.getColor(mActivity,"ahlib_color06"));
        }
    }

    public String getEditTextContent(){
        // Returns an empty string before onCreate has built the views; otherwise returns the raw,
        // untrimmed text.
        return mAverageCostEditText == null ? "" : mAverageCostEditText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancer_TextView) {
            // The keyboard is hidden while the dialog still holds focus, because hideKeyBoard
            // reads the focused view's window token.
            hideKeyBoard();
            if(mDialogListener!= null){
                mDialogListener.cancelClick();
            }
            dismiss();

        }else if (i == R.id.send_TextView) {
            String mContent = mAverageCostEditText.getText().toString().trim();
            if(!TextUtils.isEmpty(mContent)){
                double count = 0;
                try{
                    // BigDecimal parsing rejects text such as "1e"; on failure count stays 0, so
                    // the toast below is shown.
                    BigDecimal bigDecimal = new BigDecimal(mContent);
                    count= bigDecimal.doubleValue();
                } catch (Exception e){
                    e.printStackTrace();
                }

                // Both bounds are exclusive: "2000" and "0" show the error toast, while "1999.99"
                // is accepted.
                if(count <= 0 || count >= 2000){
                    AHToastUtil.makeText(mActivity, 0,mActivity.getString(R.string.gathering_cost_count_error)).show();
                }else{
                    hideKeyBoard();
                    dismiss();
                    if(mDialogListener!= null){
                        // The listener receives the trimmed text as typed, while the activity
                        // receives the string form of the parsed BigDecimal.
                        mDialogListener.sendOnClick(mContent);
                    }

                    BigDecimal bigDecimal = new BigDecimal(mContent);
                    if(mActivity != null && mActivity instanceof CarFriendPublishGatheringActivity){
                        ((CarFriendPublishGatheringActivity)mActivity).setSelectCostType(2, bigDecimal.toString(), 2, 0);
                    }
                }
            }

        }
    }


    private class DialogOpenCloseListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

        @Override
        public void onShow(DialogInterface dialog) {
            // Opening shows the keyboard, notifies the listener, then moves the cursor to the end
            // of any prefilled text, e.g. after "35" the cursor is placed at 2.
            Context context = mActivity;
            if(context != null){
                showKeyBoard(mAverageCostEditText);
                if(mAverageCostEditText != null){
                    if(mDialogListener != null){
                        mDialogListener.onDialogShow();
                    }

                    String mContent = mAverageCostEditText.getText().toString();
                    if(!TextUtils.isEmpty(mContent)){
                        int length = mContent.length();
                        mAverageCostEditText.setSelection(length);
                    }
                }
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissal by cancel, send or back all pass through here, so the listener hears about
            // every close.
            if(mDialogListener != null){
                mDialogListener.onDialogDismiss();
            }
            hideKeyBoard();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("AUTOHOME", "--onWindowFocusChanged--hasFocus= " + hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, the field is refocused and the keyboard requested
            // again after 350 ms.
            mAverageCostEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAverageCostEditText.requestFocus();
                    showKeyBoard(mAverageCostEditText);
                }
            }, 350);
        }
    }
    public void hideKeyBoard(){
        try {
            // If nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and printed.
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showKeyBoard(View view){
        try {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While showing, back only dismisses, which triggers onDismiss and its listener call.
        if (isShowing()) {
            dismiss();
        } else
            super.onBackPressed();
    }

    public void setContentEditText(String conut){
        // The decimal filter also applies to text set here; passing null throws at setSelection.
        mAverageCostEditText.setText(conut);
        mAverageCostEditText.setSelection(conut.length());
    }

    private void setRefundState(int averageCount) {
        // Setting the text also runs the text watcher, which enables send again for a positive
        // value.
        if(averageCount > 0) {
            mSendTextView.setEnabled(true);
            mAverageCostEditText.setText(averageCount + "");
        }else {
            mSendTextView.setEnabled(false);
        }
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the initial press is checked; super still receives every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(mActivity, event)) {
                hideKeyBoard();
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Event coordinates are compared against the activity's decor view, widened on each side
        // by the window touch slop, so a press just past an edge still counts as inside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }


}
