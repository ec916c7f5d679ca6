/*
 * Builds a bottom dialog of five number pickers in code and keeps one selected Calendar clamped
 * between the start and end times. The constructor parses that window and wires the buttons. show
 * sets the selection, then updatePickers narrows each picker's range according to the fields above
 * it. Every wheel change runs readPickers, which rebuilds the selection from all pickers and
 * clamps it, and then updatePickers again. The two option flags are read by show, readPickers and
 * updatePickers, so they apply from the next show or wheel change.
 */
package com.calbedor.plugin.carfriend.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择器: 年、月、日、时、分, 只能选在开始和结束时间之间.
 * 确定后把选中的时间("yyyy-MM-dd HH:mm", 不显示时分时为"yyyy-MM-dd")交给 ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * The window bounds and the time given to show all use this pattern; a string that does not
     * match is replaced by a fallback in parse.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler mHandler;
    /**
     * All three calendars start at the current time, so a bound that cannot be parsed keeps that
     * time.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private boolean mShowSpecificTime;
    private boolean mLoopExceptYear;

    /**
     * @param startDate 可选的最早时间 "yyyy-MM-dd HH:mm"
     * @param endDate   可选的最晚时间 "yyyy-MM-dd HH:mm"
     * @param isEndTime true 选的是结束(报名截止)时间, false 选的是开始时间; 决定标题
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate, boolean isEndTime) {
        mHandler = resultHandler;
        // parse falls back to the calendar's own time, so an unreadable start or end means now.
        mStart.setTime(parse(startDate, mStart));
        mEnd.setTime(parse(endDate, mEnd));
        // An end before the start shrinks the window to a single instant, so clamp still has one
        // valid value to return.
        if (mEnd.before(mStart)) {
            mEnd.setTime(mStart.getTime());
        }

        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", 0xFF666666);
        TextView title = barText(context, isEndTime ? "报名截止" : "开始时间", 0xFF222222);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, "确定", 0xFF2873FF);
        // All three bar items are 48dp tall; the title takes the remaining width between the two
        // buttons.
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        bar.addView(title, new LinearLayout.LayoutParams(0, (int) (48 * density), 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density)));
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // The pickers sit left to right in this order, each with an equal share of the width.
        mYear = picker(context, pickers);
        mMonth = picker(context, pickers);
        mDay = picker(context, pickers);
        mHour = picker(context, pickers);
        mMinute = picker(context, pickers);
        root.addView(pickers);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are read again so the result is exactly what is shown, clamped to
                // the window.
                readPickers();
                // With time hidden, only the date part is formatted.
                String pattern = mShowSpecificTime ? FORMAT : "yyyy-MM-dd";
                mHandler.handle(new SimpleDateFormat(pattern, Locale.CHINA).format(mSelected.getTime()));
                mDialog.dismiss();
            }
        });
    }

    private static TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private NumberPicker picker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change only by scrolling the wheel.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Values are shown with two digits, so 5 appears as 05.
                return String.format(Locale.CHINA, "%02d", value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The selection is updated first, because updatePickers builds every range from
                // it.
                readPickers();
                updatePickers();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private static java.util.Date parse(String time, Calendar fallback) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback.getTime();
        }
    }

    /**
     * The time the pickers show, kept between the start and the end. A day past the end of the
     * chosen month becomes the month's last day.
     */
    private void readPickers() {
        Calendar c = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so the selection compares with the bounds at
        // minute precision.
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // For example, day 31 read with month 2 in a non-leap year: the month's maximum is 28, so
        // the day becomes 28.
        c.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // When time is hidden, hour and minute are forced to 0 whatever the hidden pickers hold.
        c.set(Calendar.HOUR_OF_DAY, mShowSpecificTime ? mHour.getValue() : 0);
        c.set(Calendar.MINUTE, mShowSpecificTime ? mMinute.getValue() : 0);
        mSelected.setTime(c.getTime());
        // Clamping can move the selection back to the start or end, and the pickers then follow it
        // in updatePickers.
        clamp();
    }

    private void clamp() {
        if (mSelected.before(mStart)) {
            mSelected.setTime(mStart.getTime());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTime(mEnd.getTime());
        }
    }

    /**
     * Each picker offers only what lies between the start and the end for the fields above it.
     */
    private void updatePickers() {
        // Each flag holds only if every field above it matches too; e.g. startDay means the same
        // year, month and day as the start.
        boolean startYear = mSelected.get(Calendar.YEAR) == mStart.get(Calendar.YEAR);
        boolean endYear = mSelected.get(Calendar.YEAR) == mEnd.get(Calendar.YEAR);
        boolean startMonth = startYear && mSelected.get(Calendar.MONTH) == mStart.get(Calendar.MONTH);
        boolean endMonth = endYear && mSelected.get(Calendar.MONTH) == mEnd.get(Calendar.MONTH);
        boolean startDay = startMonth && mSelected.get(Calendar.DAY_OF_MONTH) == mStart.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && mSelected.get(Calendar.DAY_OF_MONTH) == mEnd.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && mSelected.get(Calendar.HOUR_OF_DAY) == mStart.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && mSelected.get(Calendar.HOUR_OF_DAY) == mEnd.get(Calendar.HOUR_OF_DAY);
        // The year wheel never wraps.
        setRange(mYear, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), mSelected.get(Calendar.YEAR), false);
        setRange(mMonth, startYear ? mStart.get(Calendar.MONTH) + 1 : 1, endYear ? mEnd.get(Calendar.MONTH) + 1 : 12,
                mSelected.get(Calendar.MONTH) + 1, mLoopExceptYear);
        setRange(mDay, startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH),
                mSelected.get(Calendar.DAY_OF_MONTH), mLoopExceptYear);
        // Hours run from 0 to 23 and minutes from 0 to 59 unless the selection shares its day or
        // hour with a bound.
        setRange(mHour, startDay ? mStart.get(Calendar.HOUR_OF_DAY) : 0, endDay ? mEnd.get(Calendar.HOUR_OF_DAY) : 23,
                mSelected.get(Calendar.HOUR_OF_DAY), mLoopExceptYear);
        setRange(mMinute, startHour ? mStart.get(Calendar.MINUTE) : 0, endHour ? mEnd.get(Calendar.MINUTE) : 59,
                mSelected.get(Calendar.MINUTE), mLoopExceptYear);
    }

    /**
     * The min is first lowered to cover both ranges, then the max is set, then the min is raised.
     * For example, from 1 to 12 to the new range 20 to 25: the min stays 1, the max becomes 25,
     * then the min becomes 20.
     */
    private static void setRange(NumberPicker picker, int min, int max, int value, boolean loop) {
        // The old range may lie wholly above or below the new one.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // The value is set once the range is final.
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        // Only the flag and the two pickers' visibility change here; the selection is rebuilt on
        // the next wheel change, show or confirm.
        mShowSpecificTime = show;
        mHour.setVisibility(show ? View.VISIBLE : View.GONE);
        mMinute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 月、日、时、分是否循环滚动; 年从不循环
     */
    public void setIsLoopExceptYear(boolean loop) {
        // The flag is read by updatePickers, so it applies from the next show or wheel change.
        mLoopExceptYear = loop;
    }

    /**
     * Opens at the given time ("yyyy-MM-dd HH:mm"), or at the start when it cannot be read.
     */
    public void show(String time) {
        mSelected.setTime(parse(time, mStart));
        // Without time, hour and minute are dropped before clamping, so the check is made against
        // midnight.
        if (!mShowSpecificTime) {
            mSelected.set(Calendar.HOUR_OF_DAY, 0);
            mSelected.set(Calendar.MINUTE, 0);
        }
        // Seconds and milliseconds are dropped so that a selection and a bound parsed to the same
        // minute are equal.
        mSelected.set(Calendar.SECOND, 0);
        mSelected.set(Calendar.MILLISECOND, 0);
        // Clamping comes before updatePickers because the ranges are built from the selection.
        clamp();
        updatePickers();
        mDialog.show();
        // resize runs after show, so the bottom full-width layout is applied to the dialog's
        // window as shown.
        resize();
    }

    /**
     * Spreads the dialog over the screen's width at its bottom, as after a change of orientation.
     */
    public void resize() {
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
