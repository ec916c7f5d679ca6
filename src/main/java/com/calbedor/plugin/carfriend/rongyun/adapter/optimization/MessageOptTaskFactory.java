/*
 * Runs row work in two phases across one static worker thread and the thread that called init.
 * executeTask queues a task on the worker, where doTask runs. The task then re-posts itself to the
 * front of the calling thread's queue, where onFinished runs. BaseOptTask keeps a volatile state
 * that run() reads to pick the phase, and it also checks the current thread's name, so each phase
 * runs only on its intended thread. init must be called before tasks are queued, and destroy
 * empties both queues and quits the worker.
 */
package com.calbedor.plugin.carfriend.rongyun.adapter.optimization;

import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * UI 任务管理
 */
public class MessageOptTaskFactory {

    private static Handler mMainHandler;
    private static Handler mHandler;
    private static HandlerThread mHandlerThread;
    private static final String THREAD_NAME = "ui-task-h";
    /**
     * init replaces this with the calling thread's name; run() compares against it to recognise
     * the finishing thread.
     */
    private static String THREAD_MAIN = "main";
    public static boolean FRESCO_ANIM_OPEN = true;

    public static void init(){
        // Any earlier worker is shut down first, so repeated init calls do not leave threads
        // running.
        destroy();
        synchronized (MessageOptTaskFactory.class){
            mHandlerThread = new HandlerThread(THREAD_NAME);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            // The no-argument Handler binds to the calling thread's Looper, so init must run on a
            // thread that has one.
            mMainHandler = new Handler();
            // Outside debug builds the flag is always forced back to true.
            if(!FRESCO_ANIM_OPEN && !AHClientConfig.getInstance().isDebug()){
                FRESCO_ANIM_OPEN = true;
            }
            THREAD_MAIN = Thread.currentThread().getName();
        }
    }

    public static void destroy(){
        synchronized (MessageOptTaskFactory.class){
            if(mMainHandler != null){
                mMainHandler.removeCallbacksAndMessages(null);
            }
            try {
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if(mHandlerThread != null) {
                    mHandlerThread.quit();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    static void executeTask(OptTask task){
        if(mHandler != null) {
            if (mMainHandler != null) {
                // A pending finish for this task is removed first. If the worker step had already
                // completed (state TYPE_TASK), the task is cancelled, then onPrepareUI sets
                // TYPE_PREPARE and it is queued again, so the next worker run repeats doTask.
                mMainHandler.removeCallbacks(task);
            }
            if (OptTask.TYPE_TASK == task.getTypeTask()) {
                task.onCancel();
            }
            task.onPrepareUI();
            mHandler.post(task);
        }
    }

    static void executeTaskInit(OptTask task){
        if(mHandler != null && task.getTypeTask() == OptTask.TYPE_NONE) {
            // The task goes to the front of the queue so initialisation runs ahead of bind work
            // already waiting. Only tasks still in TYPE_NONE qualify.
            mHandler.postAtFrontOfQueue(task);
        }
    }

    /**
     * 抽象任务
     */
    public interface OptTask extends Runnable{

        /**
         * The values are distinct bits: 0, 1, 2, 4 and 8.
         */
        int TYPE_NONE = 0;//空白
        int TYPE_PREPARE = 1;//UI
        int TYPE_TASK = 1 << 1;
        int TYPE_FINISHED = 1 << 2;
        int TYPE_TASK_CANCEL = 1 << 3; //取消

        /**
         * 任务线程执行
         */
        void onInitTask();

        void onPrepareUI();

        void doTask();

        /**
         * 主线程执行
         */
        void onFinished();

        void onCancel();

        int getTypeTask();
    }

    public static class BaseOptTask implements OptTask{

        /**
         * Declared volatile because it is written on the worker thread and read on the finishing
         * thread.
         */
        private volatile int taskType = 0;

        private int messageId;

        @Override
        public void onInitTask() {

        }

        @Override
        public void onPrepareUI() {
            taskType = OptTask.TYPE_PREPARE;
        }

        @Override
        public void doTask() {
            taskType = OptTask.TYPE_TASK;
        }

        @Override
        public void onFinished() {
            taskType = OptTask.TYPE_FINISHED;
        }

        @Override
        public void onCancel() {
            taskType = OptTask.TYPE_TASK_CANCEL;
        }

        @Override
        public final int getTypeTask() {
            return taskType;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public int getMessageId() {
            return messageId;
        }

        protected void onError(Throwable ex) {

        }

        @Override
        public final void run() {
            try {
                String name = Thread.currentThread().getName();
                int task = getTypeTask();
                if(task == OptTask.TYPE_NONE || OptTask.TYPE_PREPARE == task){
                    if(THREAD_NAME.equalsIgnoreCase(name)) {
                        // A new task runs only onInitTask. The base class leaves the state at
                        // TYPE_NONE afterwards.
                        if(task == OptTask.TYPE_NONE) {
                            onInitTask();
                        }else {
                            doTask();
                            // The task is re-posted only if doTask left the state at TYPE_TASK. A
                            // subclass that sets another state skips the finish step.
                            if (mMainHandler != null && OptTask.TYPE_TASK == getTypeTask()) {
                                mMainHandler.postAtFrontOfQueue(this);
                            }
                        }
                    }
                }else if(OptTask.TYPE_TASK == task){
                    // If the task runs on any other thread, it is dropped silently.
                    if(THREAD_MAIN.equalsIgnoreCase(name)) {
                        onFinished();
                    }
                }
            }catch (Exception e){
                // Exceptions from every phase go to onError, which does nothing by default.
                onError(e);
            }
        }
    }

}
