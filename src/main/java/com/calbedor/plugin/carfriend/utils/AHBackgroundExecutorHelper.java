/*
 * Runs TaskCallback work on a two-thread pool and hands each result back through a Handler. Each
 * callback's run executes twice: on a pool thread it calls doTask, stores the result and posts
 * itself to mainHandler; on the handler's thread it calls onSucceed with the stored result. The
 * two passes are told apart by thread name, compared with the name recorded when the singleton was
 * built.
 */
package com.calbedor.plugin.carfriend.utils;

import android.os.Handler;

import com.calbedor.commontools.android.concurrent.AHExecutors;

import java.util.concurrent.ExecutorService;

public class AHBackgroundExecutorHelper {

    private Handler mainHandler;
    private final String threadName;
    private final ExecutorService executorService;

    private AHBackgroundExecutorHelper(){
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that first call must come from a Looper thread, and that thread's name becomes
        // threadName.
        mainHandler = new Handler();
        threadName = Thread.currentThread().getName();
        executorService = AHExecutors.newFixedThreadPool(2);
    }

    private static class Instance {
        private static AHBackgroundExecutorHelper helper = new AHBackgroundExecutorHelper();
    }

    public static AHBackgroundExecutorHelper getInstance() {
        return Instance.helper;
    }

    public void exit(){
        if(mainHandler != null){
            // Only pending deliveries on the handler are dropped; tasks already handed to the pool
            // still run doTask.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private String getThreadName(){
        return threadName;
    }

    public <T extends Object> void executeTask(TaskCallback<T> taskCallback) {
        if (taskCallback != null && executorService != null) {
            try {
                executorService.submit(taskCallback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private <T extends Object> void executeTaskFinished(TaskCallback<T> taskCallback) {
        if (mainHandler != null && taskCallback != null) {
            mainHandler.post(taskCallback);
        }
    }

    public static abstract class TaskCallback<T extends Object> implements Runnable{

        private T t;
        private boolean executeTask = false;

        private void setData(T t){
            this.t = t;
        }

        protected abstract T doTask();

        public void onSucceed(T t) {

        }

        @Override
        public final void run() {
            final String tname = Thread.currentThread().getName();
            if (tname.equalsIgnoreCase(AHBackgroundExecutorHelper.getInstance().getThreadName())) {
                onSucceed(t);
            } else if(!executeTask){
                //执行任务，结束后触发mainHandler
                try {
                    T def = doTask();
                    setData(def);
                    // The flag stops a second doTask if run is called again off the handler
                    // thread.
                    executeTask = true;
                    AHBackgroundExecutorHelper.getInstance().executeTaskFinished(this);
                }catch (Exception e){
                    // When doTask throws, nothing is posted and onSucceed is never called.
                    e.printStackTrace();
                }
            }
        }
    }

}
