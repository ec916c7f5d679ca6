/*
 * A RelativeLayout that counts elapsed seconds across an ordered list of timed segments (each
 * RedInfo gives a length in seconds and an isget flag). It shows a mm:ss countdown to the end of
 * the current segment and a claim label once segments complete. The host calls onInitialize after
 * the child views exist, then the lifecycle methods, which load and save the elapsed total through
 * SpHelper under the static key CarFriendRedActivity.catchKey; the static mExpendedTime and
 * mRedList are shared with that activity. In self-drive mode a java.util.Timer ticks once a
 * second; otherwise onDateUpdate supplies the time. UI work from the timer thread is posted
 * through mHandler.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendRedActivity;
import com.calbedor.plugin.carfriend.bean.RedInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownGroupView extends RelativeLayout {

    /**
     * Callbacks to the host: onNextStart carries the segment index after an advance, and
     * onItemClicked carries the list, current index and elapsed seconds when the icon or count
     * text is tapped.
     */
    public interface CountDownListener{
        void onNextStart(int curindex);
        void onItemClicked(List<RedInfo> timeSegmentation, int curIndex, int curExpendedTime);
    }
    private Timer mTimer;
    private CountDownListener countDownListener;
    private DriverListener driverListener;
    /**
     * Total seconds of every segment up to and including the last claimed one, filled in by
     * refreshTimeSegmentation.
     */
    private int alreadyUseTime = 0;
    /**
     * Elapsed seconds across all segments; the timer, the SpHelper loads and the host setters all
     * write it.
     */
    private int catchExpendedTime = 0;
    private TextView mTvCount;
    private ProgressBar mPbProgress;
    private ImageView mIvIcon;
    private int mBussinessType;
    private String mUserId;
    private String mCurrentDay;
    /**
     * -1 until an index has been computed; a value equal to the list size means every segment has
     * run out.
     */
    private int mCurrentSegmentationIndex=-1;
    /**
     * Sum of all segment lengths; reaching it finishes the countdown.
     */
    private int mMaxCount;
    /**
     * Same list object as the activity's static mRedList, read when the view is constructed; the
     * list passed to onInitialize is not stored.
     */
    private List<RedInfo> mTimeSegmentation = CarFriendRedActivity.mRedList;
    private boolean isSingleSegmentation=false;
    /**
     * Last value given to setStat; only 0 and 1 let playCountingDownView update the text.
     */
    private int currentStat=-1;
    /**
     * Bound to the looper of the thread that constructs the view, so posted runnables run there
     * rather than on the Timer thread.
     */
    private Handler mHandler=new Handler();
    public boolean haveInitialized = false;
    /**
     * When false, no timer runs and time advances only through onDateUpdate.
     */
    private boolean isSelfDiveMode=true;

    public String getUserId() {
        return mUserId;
    }

    /**
     * Only replaces the elapsed total; nothing is redrawn until countView runs.
     */
    public void setExpendedTime(int expendedTime){
        this.catchExpendedTime = expendedTime;
    }
    public CountdownGroupView(Context context) {
        super(context);
    }

    public CountdownGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setCountDownListener(CountDownListener countDownListener){
        this.countDownListener=countDownListener;
    }
    public void setDriverListener(DriverListener driverListener){
        this.driverListener=driverListener;
    }

    public void removeDriverListener(){
        this.driverListener = null;
    }

    /**
     * Builds the day part of the storage keys as year-month-day with no zero padding;
     * Calendar.MONTH is zero-based, so January gives 0.
     */
    private void initData() {
        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        StringBuffer stringBuffer=new StringBuffer();
        mCurrentDay = stringBuffer
                .append(String.valueOf(year))
                .append("-")
                .append(String.valueOf(month))
                .append("-")
                .append(String.valueOf(day)).toString();
    }

    private void initView() {
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mIvIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countDownListener!=null){
                    countDownListener.onItemClicked(mTimeSegmentation, mCurrentSegmentationIndex, catchExpendedTime);
                }
            }
        });
        mTvCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(countDownListener!=null){
                    countDownListener.onItemClicked(mTimeSegmentation, mCurrentSegmentationIndex, catchExpendedTime);
                }
            }
        });
    }

    /**
     * Must run before the lifecycle methods, because it resolves the child views, the day string,
     * mMaxCount and catchKey that they rely on.
     */
    public void onInitialize(int bussType, List<RedInfo> timeSegmentation, String userId, boolean isSingleSegmentation,boolean isSelfDiveMode) {
        if (timeSegmentation == null || timeSegmentation.size() == 0)
            throw new RuntimeException("time segmentation list can not be empty!");
        haveInitialized = true;
        this.isSelfDiveMode = isSelfDiveMode;
        this.isSingleSegmentation=isSingleSegmentation;
        // Stops any timer from an earlier initialization so that two tasks never increment the
        // same counter.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        // findViewById needs the tv_count and iv_icon children to be inflated already, or the
        // listener setup fails on null.
        initView();
        initData();
        // mMaxCount is added to rather than reset, and the sum runs over mTimeSegmentation, not
        // the timeSegmentation argument.
        for (RedInfo s : mTimeSegmentation) {
            mMaxCount += Integer.valueOf(s.getSecond());
        }
        if(UserHelper.isLogin()){
            mUserId = String.valueOf(UserHelper.getUser().getUserId());
        }else{
            mUserId = "0";
        }
        mBussinessType = bussType;
        StringBuffer sb = new StringBuffer();
        // Key is day + user id + business type, with "0" as the user id when logged out.
        CarFriendRedActivity.catchKey = sb.append(mCurrentDay).append(mUserId).append(mBussinessType).toString();

        // Key used by a logged-out session on the same day, read so its time can carry over after
        // login.
        String unLoginKey = mCurrentDay + 0 + mBussinessType;
        int unloginTime = SpHelper.getInt(unLoginKey,0);
        // For a logged-in user the first positive source wins: the stored value, then the total up
        // to the last claimed segment, then the logged-out time. Example: stored 0, no segment
        // claimed, logged-out 45 gives 45, which is saved under the user's key.
        if(UserHelper.isLogin()){
            int loginUseTime = SpHelper.getInt(CarFriendRedActivity.catchKey, 0);
            int getRedTime = getCatchExpendedTime(mTimeSegmentation);
            if(loginUseTime==0&&getRedTime>0){
                loginUseTime += getRedTime;
            }

            if(loginUseTime==0&&unloginTime>0){
                loginUseTime += unloginTime;
            }
            if(loginUseTime>0) {
                catchExpendedTime = loginUseTime;
                CarFriendRedActivity.mExpendedTime = catchExpendedTime;
                SpHelper.commitInt(CarFriendRedActivity.catchKey, catchExpendedTime);
            }
        }
    }


    /**
     * Moves elapsed time from a logged-out key to the current user's key and folds in the claimed
     * segments' total; the arguments are not read.
     */
    public void refreshTimeSegmentation(List<RedInfo> timeSegmentation,String userId){
        if(UserHelper.isLogin()){
            mUserId = String.valueOf(UserHelper.getUser().getUserId());
        }else{
            mUserId = "0";
        }

        if(CarFriendRedActivity.catchKey==null||TextUtils.isEmpty(mCurrentDay)){
            return;
        }
        // Stripping the day leaves user id + type. Only a short remainder such as "0" + a
        // one-digit type passes; a logged-in id makes it longer and the method returns early.
        String userAndType = CarFriendRedActivity.catchKey.replace(mCurrentDay,"");
        if(userAndType.length()>2){
            return;
        }

        catchExpendedTime = SpHelper.getInt(CarFriendRedActivity.catchKey, 0);
        alreadyUseTime = getCatchExpendedTime(mTimeSegmentation);
        if (catchExpendedTime > 0) {
            // The old key is zeroed so the same seconds are not carried over again.
            SpHelper.commitInt(CarFriendRedActivity.catchKey, 0);
        }
        catchExpendedTime = alreadyUseTime + catchExpendedTime;
        CarFriendRedActivity.mExpendedTime=catchExpendedTime;
        StringBuffer sb = new StringBuffer();
        CarFriendRedActivity.catchKey = sb.append(mCurrentDay).append(mUserId).append(mBussinessType).toString();

        SpHelper.commitInt(CarFriendRedActivity.catchKey, catchExpendedTime);
    }
    /**
     * Finds the last claimed segment (isget "1") and sums lengths from the first segment through
     * it. Example: lengths 60, 120, 300 with flags 1, 1, 0 give 180; with no claimed segment the
     * result is 0.
     */
    private int getCatchExpendedTime(List<RedInfo> timeSegmentation){
        int expendedTime = 0;
        for(int i=timeSegmentation.size()-1;i>=0;i--){
            if("1".equals(timeSegmentation.get(i).getIsget())){
                for(int j=0;j<=i;j++){
                    expendedTime += Integer.valueOf(timeSegmentation.get(j).getSecond());
                }
                break;
            }
        }
        return expendedTime;
    }
    /**重新设置定时器*/
    public void resetTimer(){
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
    /**
     * 0 shows the counting style, 1 the claim label, 2 the claimed label and 3 a blank text; icon
     * and background changes apply only in single-segment mode.
     */
    public void setStat(int stat) {
        if(mTvCount!=null){
            currentStat=stat;
            switch (currentStat) {
                case 0:
                    if(isSingleSegmentation){
                        mIvIcon.setBackgroundResource(R.drawable.box_icon);
                    }
                    if(isSingleSegmentation){
                        mTvCount.setBackgroundResource(R.drawable.timer_blue_bg);
                    }
                    break;
                case 1:
                    if(isSingleSegmentation){
                        mIvIcon.setBackgroundResource(R.drawable.box_not_get);
                    }
                    if(isSingleSegmentation){
                        mTvCount.setBackgroundResource(R.drawable.timer_yellow_bg);
                    }
                    mTvCount.setText("领取");
                    break;
                case 2:
                    if(isSingleSegmentation){
                        mIvIcon.setBackgroundResource(R.drawable.box_got);
                        mTvCount.setBackgroundResource(R.drawable.timer_gray_bg);
                        mTvCount.setText("110积分");
                    }
                    break;
                case 3:
                    if(isSingleSegmentation){
                        mIvIcon.setBackgroundResource(R.drawable.box_icon);
                    }
                    if(isSingleSegmentation){
                        mTvCount.setBackgroundResource(R.drawable.timer_blue_bg);
                    }
                    mTvCount.setText("");
                    break;
            }
        }
    }
    public void onCreate() {
        getCountInfo();
        playTimer();
    }
    /**
     * With no timer running, the larger of the host's value and the local total is kept, so a
     * stale smaller value never rewinds the count.
     */
    public void onStart(int mExpendedTime) {
        if(mTimer==null){
            if(mExpendedTime>catchExpendedTime){
                catchExpendedTime=mExpendedTime;
            }
            CarFriendRedActivity.mExpendedTime=catchExpendedTime;
        }
        getCurrentSegmentationIndex();
        playTimer();
    }

    /**
     * Returns the elapsed seconds so the host can keep them; nothing is persisted here, unlike
     * onPause.
     */
    public int onStop() {
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        return catchExpendedTime;
    }

    /**
     * Skipped until initView has run (mTvCount still null); otherwise it reloads the persisted
     * total and restarts the timer.
     */
    public void onResume() {
        if(mTvCount!=null){
            getCountInfo();
            playTimer();
        }
    }

    /**
     * Saves the shared total before stopping the timer; returns 0 if the view was never
     * initialized.
     */
    public int onPause() {
        if(mTvCount==null){
            return 0;
        }
        setCountInfo();
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        return catchExpendedTime;
    }
    public void onDateUpdate(int expendedTime){
        this.catchExpendedTime = expendedTime;
        countView();
    }
    /**
     * mTimer is assigned before the finished check, so a second call does nothing while it is
     * non-null, even when no task was scheduled.
     */
    private void playTimer() {
        if(isSelfDiveMode){
            if(mTimer == null) {
                mTimer =new Timer();
                if (catchExpendedTime >= mMaxCount) {
                    playCountFinishedView();
                } else {
                    // Runs on the Timer's background thread: each tick adds one second, publishes
                    // it to the activity and the driver listener, then redraws.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            catchExpendedTime++;
                            CarFriendRedActivity.mExpendedTime = catchExpendedTime;
                            if(driverListener!=null){
                                driverListener.onDateUpdate(catchExpendedTime);
                            }
                            countView();
                        }

                    };
                    // First tick fires immediately, then once every 1000 ms.
                    mTimer.schedule(timerTask, 0, 1000);
                }
            }
        }else{
            countView();
        }
    }

    /**
     * Works out which state to draw from the elapsed total; it runs on the Timer thread or on the
     * caller's thread, and only posted runnables touch views.
     */
    private void countView() {
        Timer timer = mTimer;
        if (catchExpendedTime >= mMaxCount) {
            if(timer!=null){
                timer.cancel();
                mTimer =null;
            }
            playCountFinishedView();
        } else if (mCurrentSegmentationIndex != -1) {
            if(mCurrentSegmentationIndex>=mTimeSegmentation.size()){
                if(timer!=null){
                    timer.cancel();
                    mTimer =null;
                }
                mCurrentSegmentationIndex =mTimeSegmentation.size();
                playCountFinishedView();
            }else {
                // Progress inside the current segment: subtract the lengths of all earlier
                // segments. Example: lengths 60, 120 at index 1 with 90 elapsed give numerator 30,
                // denominator 120, progress 25.0 and a 90-second countdown.
                int denominator = Integer.valueOf(mTimeSegmentation.get(mCurrentSegmentationIndex).getSecond());
                int numerator = catchExpendedTime;
                for (int i = 0; i < mCurrentSegmentationIndex; i++) {
                    numerator -= Integer.valueOf(mTimeSegmentation.get(i).getSecond());
                }
                float progress = ((float) (numerator * 100)) / denominator;
                // Whole-second ticks make the numerator reach the denominator exactly, which is
                // when the index advances.
                if (progress == 100) {
                    mCurrentSegmentationIndex++;
                    if (countDownListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the index when the runnable executes, not when it was
                                // posted.
                                countDownListener.onNextStart(mCurrentSegmentationIndex);
                            }
                        });
                    }
                    if(!isSingleSegmentation) {
                        playCountingDownView((int) progress, denominator - numerator);
                    }
                } else {
                    playCountingDownView((int) progress, denominator - numerator);
                }
            }
        }
    }
    /**
     * Posts the text update to the handler's thread; only stats 0 and 1 change anything.
     */
    private void playCountingDownView(final int progress, final int countDown) {
        if(currentStat==0){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Splits seconds into zero-padded minutes and seconds. Example: 125 gives
                    // "02:05"; minutes above 9 are not padded, so 754 gives "12:34".
                    int m = countDown/60;
                    int s = countDown%60;

                    StringBuffer tmp = new StringBuffer();
                    if(m>9){
                        if (s>9) {
                            tmp.append(m).append(":").append(s);
                        }else{
                            tmp.append(m).append(":0").append(s);
                        }
                    }else {
                        if (s>9) {
                            tmp.append("0").append(m).append(":").append(s);
                        }else{
                            tmp.append("0").append(m).append(":0").append(s);
                        }
                    }
                    boolean haveNotGet = false;
                    // Any earlier segment with isget "0" means a reward is waiting, which in
                    // multi-segment mode replaces the countdown with the claim label.
                    for(int i=0;i<mCurrentSegmentationIndex;i++){
                        if("0".equals(mTimeSegmentation.get(i).getIsget())){
                            haveNotGet = true;
                            break;
                        }
                    }
                    if(haveNotGet&&!isSingleSegmentation) {
                        mTvCount.setText("领取");

                        if(isSingleSegmentation){
                            mIvIcon.setBackgroundResource(R.drawable.box_not_get);
                        }
                        if(isSingleSegmentation){
                            mTvCount.setBackgroundResource(R.drawable.timer_yellow_bg);
                        }
                    }else{
                        mTvCount.setText(tmp.toString());

                        if(isSingleSegmentation){
                            mTvCount.setBackgroundResource(R.drawable.timer_blue_bg);
                        }
                    }
                    if (mPbProgress != null) {
                        mPbProgress.setProgress(progress);
                    }
                }
            });
        }else if(currentStat==1&&mHandler!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTvCount.setText("领取");

                    if(isSingleSegmentation){
                        mIvIcon.setBackgroundResource(R.drawable.box_not_get);
                    }

                }
            });
        }
    }

    /**
     * Single-segment mode moves one step and stops at the list size; multi-segment mode jumps
     * straight to the size. Either way the host is told and the claim label is shown.
     */
    private void playCountFinishedView() {
        if(mCurrentSegmentationIndex !=mTimeSegmentation.size()) {
            mCurrentSegmentationIndex++;
        }
        if(!isSingleSegmentation) {
            mCurrentSegmentationIndex = mTimeSegmentation.size();
        }
        if(countDownListener!=null&&mHandler!=null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    countDownListener.onNextStart(mCurrentSegmentationIndex);
                }
            });

        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isSingleSegmentation){
                    mTvCount.setBackgroundResource(R.drawable.timer_yellow_bg);
                }
                mTvCount.setText("领取");
                if(isSingleSegmentation){
                    mIvIcon.setBackgroundResource(R.drawable.box_not_get);
                }
                if (mPbProgress != null) {
                    mPbProgress.setProgress(100);
                }
            }
        });
    }


    private void setCountInfo(){
        // A zero total is never written, so it cannot overwrite a stored value.
        if(CarFriendRedActivity.mExpendedTime != 0) {
            SpHelper.commitInt(CarFriendRedActivity.catchKey, CarFriendRedActivity.mExpendedTime);
        }
    }

    /**
     * Restores the persisted total, then recomputes the segment index from it.
     */
    private void getCountInfo(){
        catchExpendedTime =SpHelper.getInt(CarFriendRedActivity.catchKey,0);
        getCurrentSegmentationIndex();
    }

    /**
     * Picks the first segment whose cumulative end exceeds the elapsed time. Example: lengths 60,
     * 120 give index 0 for 59, 1 for 60 and 2 (the list size) for 180 or more; an empty list
     * leaves the index unchanged.
     */
    private void getCurrentSegmentationIndex(){
        int tmp = 0;
        for(int i=0;i<mTimeSegmentation.size();i++){
            tmp += Integer.valueOf(mTimeSegmentation.get(i).getSecond());
            if(catchExpendedTime <tmp){
                mCurrentSegmentationIndex =i;
                break;
            }else if(i==mTimeSegmentation.size()-1 && catchExpendedTime >=tmp){
                mCurrentSegmentationIndex =mTimeSegmentation.size();
            }
        }
    }

    /**
     * Receives each timer tick's elapsed total in self-drive mode.
     */
    public interface DriverListener{
        void onDateUpdate(int expendTime);
    }

}
