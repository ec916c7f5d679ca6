/*
 * Runs Runnables one at a time on a single background HandlerThread and hands HandleTask results
 * to the main thread. A HandleTask's run first executes on the background thread: it calls doTask,
 * keeps the result and posts itself to the front of the main queue. run then executes again on the
 * main thread, which it recognises by thread name, and calls onResult. The singleton is created on
 * first getInstance through the holder class.
 */
package com.calbedor.plugin.carfriend.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class AHBackgroundSingleHelper {

    private final Handler mMainHandler;
    private final Handler mHandler;
    private final String mainThreadName;

    public static AHBackgroundSingleHelper getInstance() {
        return Instance.mAHBackgroundSingleHelper;
    }

    private static class Instance {
        private static AHBackgroundSingleHelper mAHBackgroundSingleHelper = new AHBackgroundSingleHelper();
    }

    private AHBackgroundSingleHelper() {
        mMainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread("handle-thread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        // This is the name of the main looper's thread, where results are always posted.
        mainThreadName = Looper.getMainLooper().getThread().getName();
    }

    public void executeTask(Runnable runnable, long delayMillis) {
        try {
            mHandler.postDelayed(runnable, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void executeTask(Runnable runnable) {
        try {
            mHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void executeFrontTask(Runnable runnable) {
        try {
            // Puts the runnable ahead of everything already queued on the background thread.
            mHandler.postAtFrontOfQueue(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllTask() {
        // Clears only the background queue; results already posted to the main thread are still
        // delivered.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void cancelTask(Runnable runnable) {
        try {
            mHandler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void executeMainTask(HandleTask handleTask) {
        try {
            // Posting at the front means onResult runs before other messages already waiting on
            // the main thread.
            mMainHandler.postAtFrontOfQueue(handleTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isMainThread(String thread) {
        return mainThreadName != null && mainThreadName.equalsIgnoreCase(thread);
    }

    public boolean init() {
        // Compares the current thread's name with the literal main, without using mainThreadName.
        boolean isMain = "main".equalsIgnoreCase(Thread.currentThread().getName());
        return isMain;
    }

    public static abstract class HandleTask<T extends Object> implements Runnable {

        private T t;
        /**
         * Stays 0 until doTask succeeds; once it is 1, any later run off the main thread does
         * nothing.
         */
        private int times = 0;

        @Override
        public final void run() {
            final String tname = Thread.currentThread().getName();
            if (AHBackgroundSingleHelper.getInstance().isMainThread(tname)) {
                // If run is first invoked on the main thread, doTask is skipped and onResult
                // receives null.
                onResult(t);
            } else if(times <= 0){
                try {
                    T def = doTask();
                    t = def;
                    times ++;
                    AHBackgroundSingleHelper.getInstance().executeMainTask(this);
                }catch (Exception e){
                    // A throwing doTask leaves times at 0 and posts nothing, so onResult is not
                    // called and a repost retries the work.
                    e.printStackTrace();
                }
            }
        }

        protected void onResult(T t) {

        }

        protected abstract T doTask();
    }

}
