/*
 * Runs a one-at-a-time queue of question posts, exposed as a lazily built singleton through
 * getInstance. AddJob appends a FileUploader, and the job at the head first uploads its local
 * cover and gallery images, then submits the post as new or as an edit depending on its activity
 * id. Network callbacks never advance the queue themselves; they post messages to mhandler, whose
 * handleMessage updates the per-image status map and removes the head on success or failure before
 * starting the next job. The status map, the isImagError flag and a check on which job is at the
 * head together decide when all images are in and when a result belongs to a job no longer at the
 * head. Registered UploadListeners get finish, failure and progress callbacks.
 */
package com.calbedor.plugin.carfriend.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.bean.FileUploader;
import com.calbedor.plugin.carfriend.bean.PublishEntity;
import com.calbedor.plugin.carfriend.servant.PublishEditGatheringServant;
import com.calbedor.plugin.carfriend.servant.PublishGatheringServant;
import com.calbedor.plugin.carfriend.servant.UploadGatheringImgServant;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能：发表问答
 */

public class PublishAskUploadJobTools {

    private String TAG = PublishAskUploadJobTools.class.getSimpleName();
    public static String baseUrl = "https://ask.carforum.example/CommonInterface";
    /**
     * Message codes that handleMessage switches on; each value must stay distinct from the others.
     */
    private final int START_UPLOAD = 2; //开始上传
    private final int UPLOAD_SUCCESS = 3; //上传成功
    private final int UPLOAD_FAILURE = 4; //上传失败
    private final int TOAST_STRING = 5; //提示一个信息
    private final int REPLY_TOPIC_SUCCESS = 6; //评论成功回调
    private final int REPLY_TOPIC_FAILED = 12; //评论失败回调
    private final int CALLBACK_PUBLISH = 7;
    private final int UPLOAD_IMG_SUCCESS = 10; // 图片上传成功
    private final int UPLOAD_IMG_FAILED = 11; // 图片上传失败
    private final int SHOW_TOAST=8;//弹toast

    /**
     * Job queue: index 0 is the job being uploaded or published, and the rest wait. AddJob
     * appends, and jobSuccess or jobFailed removes the head.
     */
    private List<FileUploader> publishTopicList = new ArrayList<FileUploader>();
    private static PublishAskUploadJobTools sInstance = null;
    private List<FileUploader> replyTopicList = new ArrayList<FileUploader>();//评论队列
    /**
     * Copy-on-write list, so a listener that adds or removes itself while the list is being
     * iterated changes a new copy, not the one being walked.
     */
    private CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<UploadListener>();
    public static final int PUBLISH_ASK = 1;// 发表问答
    public static final int PUBLISH_EDITOR_ASK = 2;//编辑问答
    public static final int REPLY_ASK = 3;// 回答问答
    /**
     * Bundle key under which failure callbacks pass the server's error text to TOAST_STRING and
     * SHOW_TOAST.
     */
    private static final String ERROR_MESSAGE_KEY = "error_msg"; // 错误信息
    private static final String REPLY_TEXT_ANSWER_FAIL  = "发表答案失败，请再试";

    /**
     * Static and shared by all requests; built in getInstance and rebuilt by getQueue if it is
     * null.
     */
    private static AHRequestQueue queuePublishTopic;
    /**
     * Plugin context taken in init, used here only to show toasts.
     */
    private Context mcontext;
    /**
     * 标志位
     */
    private HashMap<Integer, Integer> publishTopic_StatusMap
            = new HashMap<Integer, Integer>();


    /**
     * Cleared at the start of each job by uploadCoverImg and uploadImg; while set, TOAST_STRING
     * toasts, progress updates and further image results are ignored.
     */
    private boolean isImagError = false; // 是否在上传图片中时出错,但多个图片可能有只有一个出错

    /**
     * A no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * every message below runs on that thread one at a time, in the order sent, with delayed
     * messages waiting out their delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case START_UPLOAD:
                    //--正在上传中---------
                    uploadStart(msg);
                    break;
                case UPLOAD_SUCCESS:
                    //--上传成功---------
                    jobSuccess(msg);
                    break;
                case UPLOAD_FAILURE:
                    //--上传失败---------
                    jobFailed(msg);
                    break;
                // Failure callbacks queue this just before their UPLOAD_IMG_FAILED, so the first
                // image error still shows its toast: the flag is only set when that later message
                // runs, and toasts after it are dropped.
                case TOAST_STRING:
                    //显示提示
                    if (!isImagError) {
                        String errorMsg = msg.getData().getString(ERROR_MESSAGE_KEY);
                        AHCustomToast.makeTextShow(mcontext, 0, errorMsg);
                    }
                    break;
                case SHOW_TOAST:
                    String errorMsg = msg.getData().getString(ERROR_MESSAGE_KEY);
                    // Toast style 0 is used when the text contains REPLY_TEXT_ANSWER_FAIL, and
                    // style 2 for any other text.
                    if (errorMsg.contains(REPLY_TEXT_ANSWER_FAIL)) {
                        AHCustomToast.makeTextShow(mcontext, 0, errorMsg);
                    } else {
                        AHCustomToast.makeTextShow(mcontext, 2, errorMsg);
                    }
                    break;
                // Forwarded as UPLOAD_SUCCESS carrying the same job object, so this job ends
                // through the same jobSuccess path.
                case REPLY_TOPIC_SUCCESS:
                    //评论话题帖子------暂时没有多图
                    Message successMSG = Message.obtain();
                    successMSG.what = UPLOAD_SUCCESS;
                    successMSG.obj = msg.obj;
                    mhandler.sendMessage(successMSG);
                    break;
                case UPLOAD_IMG_SUCCESS:
                    //--上传图片成功---------
                    uploadImgSuccess(msg);
                    break;
                case UPLOAD_IMG_FAILED:
                    //--上传图片失败---------
                    uploadImgFailed(msg);
                    break;
                // Handled exactly like UPLOAD_FAILURE.
                case REPLY_TOPIC_FAILED:
                    //--评论失败---------
                    jobFailed(msg);
                    break;
            }
        }
    };

    /**
     * Listeners are notified first, so they get the finished job's chat id before it leaves the
     * queue. The head is removed without checking msg.obj, then the next job starts; with an empty
     * queue startRunningPublishTopicJob does nothing.
     */
    private void jobSuccess(Message msg) {
        uploadSuccess(msg);
        if (publishTopicList.size() > 0) {
            publishTopicList.remove(0);
            publishTopic_StatusMap.clear();
        }
        // 继续处理队列中的下一个任务
        startRunningPublishTopicJob();
    }

    /**
     * Removes the head only when it is the very job the message carries, so a late or repeated
     * failure for a job that already left the queue cannot drop the job now at the head.
     */
    private void jobFailed(Message msg) {
        if (publishTopicList.size() > 0 && publishTopicList.get(0) == msg.obj) {
            publishTopicList.remove(0);
            publishTopic_StatusMap.clear();
            startRunningPublishTopicJob();
        }
    }

    /**
     * Marks one image as uploaded; key msg.arg1 is the gallery index, or -1 for the cover. Once no
     * entry is pending (-1) or failed (2), the post is submitted. Example: a cover plus two local
     * images start as {-1:-1, 0:-1, 1:-1}; the third success leaves {-1:1, 0:1, 1:1} and calls
     * publishTopic.
     */
    private void uploadImgSuccess(Message msg) {
        if (!isImagError && !publishTopicList.isEmpty() && publishTopicList.get(0) == msg.obj) {
            publishTopic_StatusMap.put(msg.arg1, 1);
            boolean isRun = true;
            LogUtil.v(TAG, "----判断是否可以发帖---------size=" + publishTopic_StatusMap.size() + "--" + (!publishTopic_StatusMap.containsValue(-1) && !publishTopic_StatusMap.containsValue(2)));
            for (int i = 0; i < publishTopic_StatusMap.size(); i++) {
                // -1待上传，2上传失败，1上传成功
                if (publishTopic_StatusMap.containsValue(-1) || publishTopic_StatusMap.containsValue(2)) {
                    // 有一个状态是待上传或上传失败，则不可以进行下一步
                    isRun = false;
                }
            }
            // 全部上传成功才可以进行下一步
            if (isRun) {
                LogUtil.v(TAG, "-开始发帖..................");
                FileUploader fileUploader = (FileUploader) msg.obj;
                publishTopic(fileUploader);
            }
        }

    }

    private void uploadImgFailed(Message msg) {
        // The first image failure sets isImagError. After that, later image results, their toasts
        // and progress updates are ignored until the next job's upload resets the flag. Results
        // of a job that is no longer the head are ignored too.
        if (!isImagError && !publishTopicList.isEmpty() && publishTopicList.get(0) == msg.obj) {
            isImagError = true;
            FileUploader fileUploader = (FileUploader) msg.obj;
            publishTopic_StatusMap.put(msg.arg1, 2);
            // Pending progress messages for this job are dropped.
            mhandler.removeMessages(START_UPLOAD);
            Message message = mhandler.obtainMessage();
            message.what = UPLOAD_FAILURE;
            message.obj = fileUploader;
            // After three seconds jobFailed drops this job and starts the next one; isImagError
            // stays set until that next job begins its uploads.
            mhandler.sendMessageDelayed(message, 3000);
        }

    }

    /**
     * Builds the single instance, its request queue and its context on the first call; later calls
     * return the same object. The first caller's thread also owns mhandler.
     */
    public static PublishAskUploadJobTools getInstance() {
        if (sInstance == null) {
            sInstance = new PublishAskUploadJobTools();
            queuePublishTopic = new AHRequestQueue(false);
            sInstance.init();
        }
        return sInstance;

    }

    /**
     * 开始进行提交问答
     */
    private void startRunningPublishTopicJob() {

        // Does nothing on an empty queue. The cover upload is started before the gallery, and both
        // mark their entries pending in the status map before their requests go out, which is what
        // holds publishing back.
        if (publishTopicList != null && !publishTopicList.isEmpty()) {

            FileUploader publishTopicLoader = publishTopicList.get(0);

            LogUtil.e(TAG, "-------uploadFile--title--" + publishTopicLoader.getTitle());

            uploadCoverImg(publishTopicLoader);

            PublishEntity publishEntity = publishTopicLoader.getPublishEntity();
            ArrayList<String> imageList = publishEntity.getSelectImgs();
            // Entries beginning with http are already remote and need no upload; count holds them,
            // so size > count means at least one local file. Example: one http entry and one local
            // path give size 2 and count 1, so the gallery is uploaded.
            int size = imageList.size();
            int count = 0;
            boolean isHasImage = false;
            for (int i = 0; i < size; i++) {
                if (imageList.get(i).startsWith("http") || imageList.get(i).startsWith("https")) {
                    count++;
                }
            }

            if (size > count) {
                isHasImage = true;
            }
            if (isHasImage) {
                uploadImg(publishTopicLoader);
                // Submits at once only if no entry is pending or failed; otherwise
                // uploadImgSuccess submits after the last image arrives.
                if (!publishTopic_StatusMap.containsValue(-1) && !publishTopic_StatusMap.containsValue(2)) {
                    LogUtil.e(TAG, "-开始发表问答...只添加新文字没有添加新图片...............");
                    publishTopic(publishTopicLoader);
                }
            } else if (!publishTopic_StatusMap.containsValue(-1)) {
                //仅仅文字版
                publishTopic(publishTopicLoader);
            }
        }
    }


    /**
     * 向后台提交问答
     *
     */
    public void AddJob(FileUploader job) {
        // Starts work only when the queue was empty; a job added behind a running one waits until
        // jobSuccess or jobFailed reaches it.
        if (publishTopicList.isEmpty()) {
            publishTopicList.add(job);
            startRunningPublishTopicJob();
        } else {
            publishTopicList.add(job);
        }
    }

    //未替换图片提交
    private boolean checkObjUrl(PublishEntity newPublish) {
        boolean isError = false;
        // No cover is no image left to replace, as uploadCoverImg treats it.
        if (!TextUtils.isEmpty(newPublish.getCoverImg()) && !newPublish.getCoverImg().startsWith("http") && !newPublish.getCoverImg().startsWith("https")) {
            isError = true;
        }
        if (!isError) {
            ArrayList<String> select = newPublish.getSelectImgs();
            // Stops at the first local entry, so isError ends true; each remote entry before it
            // leaves it false. Example: a remote entry followed by a local one gives true.
            for (int i = 0; i < select.size(); i++) {
                if (!select.get(i).startsWith("http") && !select.get(i).startsWith("https")) {
                    isError = true;
                    break;
                }
                isError = false;
            }
        }
        LogUtils.d(TAG, "-------------checkObjUrl---------------" + isError);
        return isError;
    }

    /**
     * 向后台提交
     *
     * @param job
     */
    private void publishTopic(final FileUploader job) {
        PublishEntity entity = job.getPublishEntity();
        //检查图片的Url
        if (checkObjUrl(entity)) {
            Message message = mhandler.obtainMessage();
            message.what = UPLOAD_FAILURE;
            message.obj = job;
            mhandler.sendMessage(message);
            callBackFaildFinash(job);
        } else
            //等于0说明是新建，否则就是编辑
            if (entity.getActivityid() == 0) {
                PublishGatheringServant publishAskServant = new PublishGatheringServant();
                publishAskServant.getRequestParams(getQueue(), entity, new ResponseListener<String>() {
                    @Override
                    public void onReceiveData(String result, EDataFrom eDataFrom, Object tag) {
                        LogUtil.d(TAG, "-publishGathering-------result-" + result);
                        // The create response is read as two numbers joined by a dash, activity id
                        // first: "123-456" gives activity 123 and chat 456. Both are stored on the
                        // entity so uploadSuccess can report the chat id.
                        String[] ss = result.split("-");
                        int actId = Integer.valueOf(ss[0]);
                        int chatId = Integer.valueOf(ss[1]);
                        job.getPublishEntity().setActivityid(actId);
                        job.getPublishEntity().setChatId(chatId);
                        Message msg = Message.obtain();
                        msg.what = UPLOAD_SUCCESS;
                        msg.arg1 = actId;
                        msg.obj = job;
                        mhandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        LogUtil.d(TAG, "-publishGathering-------onFailure-" + error.errorMsg);
                        // Listeners hear of the failure directly; the toast is queued before
                        // UPLOAD_FAILURE, so it shows before the queue moves on.
                        callBackFaildFinash(job);
                        Message msg = mhandler.obtainMessage();
                        msg.what = TOAST_STRING;
                        msg.obj = job;
                        Bundle bundle = new Bundle();
                        bundle.putString(ERROR_MESSAGE_KEY, error.errorMsg);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);

                        Message sendMessage = mhandler.obtainMessage();
                        sendMessage.what = UPLOAD_FAILURE;
                        sendMessage.obj = job;
                        mhandler.sendMessage(sendMessage);
                    }
                });
            } else {
                PublishEditGatheringServant publishAskEditServant = new PublishEditGatheringServant();
                publishAskEditServant.getRequestParams(getQueue(), entity, new ResponseListener<Integer>() {
                    @Override
                    public void onReceiveData(Integer result, EDataFrom eDataFrom, Object tag) {
                        LogUtil.d(TAG, "-publishEditGathering-------result-" + result);
                        // An edit returns only the activity id; the chat id stays as it was, and
                        // uploadSuccess reports that one.
                        job.getPublishEntity().setActivityid(result);
                        Message msg = Message.obtain();
                        msg.what = UPLOAD_SUCCESS;
                        msg.arg1 = result;
                        msg.obj = job;
                        mhandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        LogUtil.d(TAG, "-publishEditGathering-------onFailure-" + error.errorMsg);
                        callBackFaildFinash(job);
                        Message msg = mhandler.obtainMessage();
                        msg.what = TOAST_STRING;
                        msg.obj = job;
                        Bundle bundle = new Bundle();
                        bundle.putString(ERROR_MESSAGE_KEY, error.errorMsg);
                        msg.setData(bundle);
                        mhandler.sendMessage(msg);
                        Message sendMessage = mhandler.obtainMessage();
                        sendMessage.what = UPLOAD_FAILURE;
                        sendMessage.obj = job;
                        mhandler.sendMessage(sendMessage);
                    }
                });
            }
    }


    /**
     * 上传封面图
     */

    private void uploadCoverImg(final FileUploader job) {
        // Clears the error flag left by the previous job; startRunningPublishTopicJob calls this
        // first for every job.
        isImagError = false;
        final PublishEntity publishEntity = job.getPublishEntity();
        final String coverImg = publishEntity.getCoverImg();
        // Only a non-empty cover that is a local path is uploaded; an empty or remote cover leaves
        // the status map untouched.
        if (!TextUtils.isEmpty(coverImg)
                && !coverImg.startsWith("http")
                && !coverImg.startsWith("https")) {
            // The cover uses key -1 in the status map, apart from gallery indexes 0 and up; the
            // value -1 means pending, 1 uploaded and 2 failed.
            publishTopic_StatusMap.put(-1, -1);
            UploadGatheringImgServant uploadImgServant = new UploadGatheringImgServant();
            uploadImgServant.setAntiHijackEnable(false);//为true则防止帖子关键信息被运营商劫持
            uploadImgServant.setRetryPolicyEnable(false);//不重新设置失败和连接超时
            uploadImgServant.getRequestParams(getQueue(), coverImg, new ResponseListener<Result<String>>() {
                @Override
                public void onReceiveData(Result<String> result, EDataFrom eDataFrom, Object tag) {
                    Message msg = mhandler.obtainMessage();
                    msg.arg1 = -1;
                    LogUtil.v(TAG, "-finalI--1----uploadCoverImg-----result-" + result.getResult());
                    // Return code 0 posts a success message. Any other code posts a failure
                    // message for this entry.
                    if (result.returncode == 0) {
                        // Replacing the local path with the returned value lets checkObjUrl pass
                        // for the cover at publish time.
                        publishEntity.setCoverImg(result.getResult());
                        msg.what = UPLOAD_IMG_SUCCESS;
                        msg.obj = job;
                        mhandler.sendMessage(msg);
                    } else {
                        // A nonzero return code queues no TOAST_STRING, so unlike onFailure it
                        // shows no toast.
                        callBackFaildFinash(job);
                        msg.what = UPLOAD_IMG_FAILED;
                        msg.obj = job;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    LogUtil.v(TAG, "-finalI--1----uploadCoverImg error-----msg-" + error.errorMsg);
                    callBackFaildFinash(job);
                    // The toast is queued ahead of UPLOAD_IMG_FAILED so it still shows. arg1 is
                    // not set on the failure message, so the status map records the failure under
                    // key 0; the job fails either way.
                    Message mesg = mhandler.obtainMessage();
                    mesg.what = TOAST_STRING;
                    mesg.obj = job;
                    Bundle bundle = new Bundle();
                    bundle.putString(ERROR_MESSAGE_KEY, error.errorMsg);
                    mesg.setData(bundle);
                    mhandler.sendMessage(mesg);
                    Message msg = mhandler.obtainMessage();
                    msg.obj = job;
                    msg.what = UPLOAD_IMG_FAILED;
                    mhandler.sendMessage(msg);
                }
            });
        }

    }


    /**
     * 上传多张图
     *
     * @param job
     */
    private int index = 0;

    /**
     * Starts one request per local gallery image, all at once; each result carries its list index
     * in arg1 so uploadImgSuccess marks the right entry.
     */
    private void uploadImg(final FileUploader job) {
        isImagError = false;
        index = 0;
        final int total = job.getPublishEntity().getSelectImgs().size();
        for (int i = 0; i < total; i++) {
            String entity = job.getPublishEntity().getSelectImgs().get(i);
            final int finalI = i;
            if (!entity.startsWith("http") && !entity.startsWith("https")) {
                    // Marked pending before the request goes out, so startRunningPublishTopicJob
                    // sees it and does not publish early.
                    publishTopic_StatusMap.put(finalI, -1);
                    UploadGatheringImgServant uploadImgServant = new UploadGatheringImgServant();
                    uploadImgServant.setAntiHijackEnable(false);//为true则防止帖子关键信息被运营商劫持
                    uploadImgServant.setRetryPolicyEnable(false);//不重新设置失败和连接超时
                    uploadImgServant.getRequestParams(getQueue(), entity, new ResponseListener<Result<String>>() {
                        @Override
                        public void onReceiveData(Result<String> result, EDataFrom eDataFrom, Object tag) {
                            Message msg = mhandler.obtainMessage();
                            msg.arg1 = finalI;
                            LogUtil.v(TAG, "-finalI-" + finalI + "----uploadImg-----result-" + result.getResult());
                            if (result.returncode == 0) {
                                // The returned value replaces the local path at the same index, so
                                // the list order is kept and checkObjUrl later passes for this
                                // entry.
                                job.getPublishEntity().getSelectImgs().set(finalI, result.getResult());
                                index++;
                                LogUtil.v(TAG, "-current-" + index + "----total-" + total);
                                msg.what = UPLOAD_IMG_SUCCESS;
                                msg.obj = job;
                                mhandler.sendMessage(msg);
                            } else {
                                // Listeners are told of the failure for each failed image; only
                                // the first failure handled by uploadImgFailed goes on to fail the
                                // job.
                                callBackFaildFinash(job);
                                msg.what = UPLOAD_IMG_FAILED;
                                msg.obj = job;
                                mhandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object tag) {
                            super.onFailure(error, tag);
                            LogUtil.v(TAG, "-finalI-" + finalI + "----error-----msg-" + error.errorMsg);
                            callBackFaildFinash(job);
                            Message mesg = mhandler.obtainMessage();
                            mesg.what = TOAST_STRING;
                            mesg.obj = job;
                            Bundle bundle = new Bundle();
                            bundle.putString(ERROR_MESSAGE_KEY, error.errorMsg);
                            mesg.setData(bundle);
                            mhandler.sendMessage(mesg);
                            Message msg = mhandler.obtainMessage();
                            msg.obj = job;
                            msg.what = UPLOAD_IMG_FAILED;
                            mhandler.sendMessage(msg);
                        }
                    });
                }
        }

    }

    /**
     * Every upload and post goes through this one shared queue.
     */
    private AHRequestQueue getQueue() {
        if (queuePublishTopic == null) {
            queuePublishTopic = new AHRequestQueue(false);
        }
        return queuePublishTopic;
    }

    /**
     * Called once from getInstance; takes the plugin context used for toasts.
     */
    private void init() {
        mcontext = PluginContext.getInstance().getContext();
    }

    /**
     * onUploadFinish reports both success and failure, with the chat id as a string; onUploading
     * receives a whole percent as text.
     */
    public interface UploadListener {

        /**
         * 发表结束回调
         *
         * @param chatId 主题id
         */
        void onUploadFinish(String chatId, boolean success);

        void onUploadStart(int ss);

        void onUploading(String percent);
    }


    /**
     * Null and already-added listeners are ignored, so each listener is called once per event.
     */
    public void addReceive(UploadListener obj) {
        if (obj != null && !listeners.contains(obj)) {
            listeners.add(obj);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeReceive(UploadListener obj) {
        if (listeners != null && listeners.contains(obj)) {
            listeners.remove(obj);
        }
    }

    /**
     * 发布成功,直接发通知
     *
     * @param msg
     */
    private void uploadSuccess(Message msg) {
        FileUploader fileUploader = (FileUploader) msg.obj;
        try {
            int chatId = fileUploader.getPublishEntity().getChatId();
            if (listeners != null &&
                    listeners.size() > 0) {
                Iterator<UploadListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    UploadListener listener = iterator.next();
                    listener.onUploadFinish(String.valueOf(chatId), true);
                }
            }
        } catch (ConcurrentModificationException e1) {
            LogUtil.e(TAG, "------exception---" + e1.toString());
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 正在上传中
     *
     * @param msg
     */
    private void uploadStart(Message msg) {
        // Progress is arg1 out of arg2 as a whole percent: 3 of 4 gives "75". With arg2 at 0 the
        // double division does not throw; the cast gives Integer.MAX_VALUE for a positive arg1 and
        // 0 for an arg1 of 0.
        if (!isImagError) {
            int nowProgress = msg.arg1;
            int totalProgress = msg.arg2;
            double d = ((double) nowProgress / totalProgress) * 100d;
            if (listeners != null &&
                    listeners.size() > 0) {
                for (UploadListener listener : listeners) {
                    listener.onUploading("" + (int) d);
                }
            }
        }
    }


    /**
     * 通知类型 id 和失败的需求
     */
    private void callBackFaildFinash(FileUploader fileUploader) {
        // Reports failure to every listener with the entity's current chat id, which a new post
        // only receives from the server on success.
        int topicId = fileUploader.getPublishEntity().getChatId();
        for (int i = 0; i < listeners.size(); i++) {
            UploadListener listener = listeners.get(i);
            listener.onUploadFinish(String.valueOf(topicId), false);
        }
    }
}
