/*
 * Opens a tapped chat image in a full-screen AHImageWatcher, paging through the conversation's
 * other image messages, and lets a long press save a picture to external storage. A chat list
 * calls the IShowListener from getIShowListener on a tap. That listener records the tapped message
 * and collects the visible thumbnail ImageViews. It then loads older image messages, adds the
 * tapped image, loads newer ones and finally shows the watcher. The state shared across these
 * steps is lists, messageList, currImageUri, isFirstTime and imgViews, and their order depends on
 * the two history callbacks running one after the other. resize re-lays out the watcher on pads
 * and foldables, using the page index kept by the page listener.
 */
package com.calbedor.plugin.carfriend.rongyun;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.img.AHImageWatcher;
import com.calbedor.mainlib.common.img.ImageWatcher;
import com.calbedor.mainlib.common.img.OnImagePageChangeListener;
import com.calbedor.mainlib.common.img.OnPictureLongPressListener;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.OptionsPopupDialog;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;

import io.rong.common.FileUtils;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 图片点击与保存图片的处理
 *
 */

public class DefaultPicturePressHandle {
    /**
     * The watcher page that is currently settled; resizeImageWatcher reopens the gallery at this
     * index.
     */
    private int imageUrlSelectedIndex;
    /**
     * 包括所有会话窗口中的图片
     */
    private ArrayList<String> lists = new ArrayList<>();

    /**
     * URI of the tapped image, local if present, otherwise remote; it is the start page passed to
     * show, which is skipped when it is null.
     */
    private Uri currImageUri;
    private AHImageWatcher vImageWatcher;
    private Context context;
    private ListView listView;

    public DefaultPicturePressHandle(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        // The constructor casts context to Activity, so it must be given an Activity or it throws
        // ClassCastException.
        vImageWatcher = AHImageWatcher.build((Activity) context).setOnPictureLongPressListener(pictureLongPressListener).setOnPageChangeListener(new OnImagePageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both offsets at zero mean the pager is at rest on a page, so only settled
                // positions are recorded.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    imageUrlSelectedIndex = position;
                }
            }

            @Override
            public void onPageSelected(int position, int size) {
                //完全滑过去
                imageUrlSelectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vImageWatcher.create();
    }

    public boolean handleBackPress() {
        // Returns true only when a watcher exists and it used the back press, such as by closing
        // an open gallery.
        return vImageWatcher != null && vImageWatcher.handleBackPressed();
    }

    public final void resize(Activity activity) {
        // Only pads and foldables are handled; on other devices, or with a missing or finishing
        // activity, this does nothing.
        if (activity == null || activity.isFinishing() || (!AHPadAdaptUtil.isFoldable(activity) && !AHPadAdaptUtil.isPad(activity))) {
            return;
        }
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                ViewGroup viewGroup = (ViewGroup) decorView.findViewById(android.R.id.content);
                if (viewGroup != null) {
                    int count = viewGroup.getChildCount();
                    // Looks for the ImageWatcher among the content view's direct children and
                    // resizes only the first one found; exceptions are printed and ignored.
                    for (int index = 0; index < count; index++) {
                        View child = viewGroup.getChildAt(index);
                        if (child instanceof ImageWatcher) {
                            ImageWatcher target = (ImageWatcher) child;
                            resizeImageWatcher(activity, target);
                            return;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets the watcher to the full current screen size; if the gallery is open, it shows it again
     * at the saved page so that the new size is laid out.
     */
    private void resizeImageWatcher(Activity activity, ImageWatcher target) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(activity);
        layoutParams.height = ScreenUtils.getScreenHeight(activity);
        target.setLayoutParams(layoutParams);

        //如果正在显示那么重新加载，以触发重新绘制和布局等
        if (vImageWatcher.isShown()) {
            target.show(lists, imageUrlSelectedIndex);
        }
    }

    private OnPictureLongPressListener pictureLongPressListener = new OnPictureLongPressListener() {
        @Override
        public void onPictureLongPress(View v, String openUrl, int pos) {
            // Any page's long press goes to the save flow with that page's url.
            savePictureToLocal(openUrl);
        }

    };

    private void savePictureToLocal(String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }
        final File targetFile;
        // The "http" prefix check already matches https urls; those are looked up in the picture
        // cache, and a null result is handled later in savePicture.
        if (openUrl.startsWith("http") || openUrl.startsWith("https")) {
            targetFile = AHPictureHelper.getInstance().getFromCache(openUrl);
        } else {
            targetFile = new File(openUrl.startsWith("file") ? Uri.parse(openUrl).getPath() : openUrl);
        }

        String[] cs = {context.getString(R.string.rc_save_picture)};
        OptionsPopupDialog.newInstance(context, cs)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        // The dialog has one option, so index 0 is the only choice that saves.
                        if (which == 0) {
                            savePictureWithPermission(targetFile);
                        }
                    }
                })
                .show();
    }

    private void savePictureWithPermission(File targetFile) {
        // Saving happens only in the grant callback, and only if every requested permission is
        // enabled; otherwise a toast asks the user to enable them. The boolean the request returns
        // is not acted on.
        if (!PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(context, R.string.cf_friend_permission_file_save_tip) {
            @Override
            protected void onPermissionGranted(List<String> permissions) {
                if (isPermissionAllEnable()) {
                    savePicture(targetFile);
                } else {
                    AHCustomToast.makeTextShow(context, 0, "请打开权限后再试试");
                }
            }
        })) {
            //此处不做处理
        }
    }

    private void savePicture(File targetFile) {
        // The target folder is the resource-named path under the external storage root, and it is
        // created on first use.
        File dPicFile = Environment.getExternalStorageDirectory();
        String filePath = context.getString(R.string.rc_image_default_saved_path);
        File fileP = new File(dPicFile, filePath);
        if (!fileP.exists()) {
            fileP.mkdirs();
        }

        File tempPicFile = targetFile;
        if (null != tempPicFile) {
            // The file name is the current time in milliseconds plus ".jpg", so two saves in the
            // same millisecond would use the same name.
            String fileName = System.currentTimeMillis() + ".jpg";
            FileUtils.copyFile(tempPicFile, fileP.getPath() + File.separator, fileName);
            // Copy success is judged only by whether the destination file exists afterwards.
            if (!new File(fileP, fileName).exists()) {
                Toast.makeText(context, context.getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning the new file makes it visible to the media store; a toast then shows the
            // full saved path.
            MediaScannerConnection.scanFile(context, new String[]{fileP.getPath() + File.separator + fileName}, null, null);

            Toast.makeText(context, String.format(context.getString(R.string.rc_save_picture_at), fileP.getPath() + File.separator + fileName), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.rc_src_file_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * View tag key; findImageViewByTag reads the image view's tag under it to exclude gif
     * thumbnails.
     */
    public static final int IMAGE_TAG = R.id.chat_img_tag;

    public interface IShowListener {
        /**
         * Called by the chat list with the tapped image message and its thumbnail view.
         */
        public void clickShow(Message message, ImageView imageView);
    }

    /**
     * The tapped message's content, type, id and target id, stored so that the asynchronous
     * history callbacks can use them.
     */
    private ImageMessage mCurrentImageMessage;
    private Conversation.ConversationType conversationType;
    private int mCurrentMessageId;
    private String mTargetId;
    private ArrayList<Integer> messageList = new ArrayList<>();
    /**
     * The maximum number of image messages fetched in each direction, so the gallery holds at most
     * 100 older images, the tapped one and 100 newer images.
     */
    private static final int IMAGE_MESSAGE_COUNT = 100;
    /**
     * True from a tap until the first older-direction result arrives, so that the callbacks can
     * tell the first pass from the second.
     */
    private boolean isFirstTime = false;

    private IShowListener iShowListener = new IShowListener() {
        @Override
        public void clickShow(Message message, ImageView imageView) {
            // The cast requires the tapped message's content to be an ImageMessage.
            mCurrentImageMessage = (ImageMessage) message.getContent();
            conversationType = message.getConversationType();
            mCurrentMessageId = message.getMessageId();
            mTargetId = message.getTargetId();
            // The visible thumbnails are collected before loading, so show can animate from the
            // view that was tapped.
            updateItemStatus(listView);

            // The previous gallery is discarded, because each tap rebuilds the lists from scratch.
            lists.clear();
            messageList.clear();
            isFirstTime = true;
            getConversationImageUris(imageView, mCurrentMessageId, RongCommonDefine.GetMessageDirection.FRONT);
        }
    };

    public IShowListener getIShowListener() {
        return iShowListener;
    }

    /**
     * 获取会话中的图片URI
     *
     * @param mMessageID
     * @param direction
     */
    private void getConversationImageUris(final ImageView imageView, final int mMessageID, final RongCommonDefine.GetMessageDirection direction) {
        // Without a conversation type and target id there is nothing to query, and the gallery is
        // not opened.
        if (conversationType == null || TextUtils.isEmpty(mTargetId)) {
            return;
        }
        // History is filtered by the "RC:ImgMsg" object name and anchored at mMessageID, so the
        // anchor message is not part of the batch.
        RongIMClient.getInstance().getHistoryMessages(conversationType, mTargetId, "RC:ImgMsg",
                mMessageID, IMAGE_MESSAGE_COUNT, direction, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messages != null) {
                            // 往前加载时将集合reverse
                            if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                                Collections.reverse(messages);
                            }
                            for (int i = 0; i < messages.size(); i++) {
                                Message message = messages.get(i);
                                if (message.getContent() instanceof ImageMessage) {
                                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                                    //防止img为空
                                    Uri imageUri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
                                    // Image messages with neither a local nor a remote uri are
                                    // skipped and get no entry in either list.
                                    if (null == imageUri) {
                                        continue;
                                    }
                                    lists.add(imageUri.toString());
                                    messageList.add(message.getMessageId());
                                }
                            }
                        }

                        // First pass: append the tapped image after the older images, then query
                        // newer ones from the same id. The second call lands in the else branch,
                        // giving lists the order older images, tapped image, newer images.
                        if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
                            // 将刚点击的图片加入列表，再往后加载
                            currImageUri = mCurrentImageMessage.getLocalUri() == null ? mCurrentImageMessage.getRemoteUri() : mCurrentImageMessage.getLocalUri();
                            if (null != currImageUri) {
                                lists.add(currImageUri.toString());
                            }
                            messageList.add(mCurrentMessageId);
                            isFirstTime = false;
                            getConversationImageUris(imageView, mCurrentMessageId, RongCommonDefine.GetMessageDirection.BEHIND);
                            LogUtil.e("chents", "---获取图片--FRONT=");
                        } else {
                            // With nothing collected, for example when there are no images and the
                            // tapped one has no uri, the gallery is not shown.
                            if (lists.size() <= 0) {
                                return;
                            }

                            LogUtil.e("chents", "---获取图片--lists.size() > 0");
                            //到了加载完毕
                            isFirstTime = false;
                            try {
                                if (null != vImageWatcher && null != currImageUri) {
                                    // The visible thumbnails are passed as source views, and
                                    // currImageUri picks the page the gallery opens on.
                                    vImageWatcher.show(imageView, imgViews, currImageUri.toString(), lists);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // 往前加载失败时继续往后加载
                        if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
                            currImageUri = mCurrentImageMessage.getLocalUri() == null ? mCurrentImageMessage.getRemoteUri() : mCurrentImageMessage.getLocalUri();
                            if (null != currImageUri) {
                                lists.add(currImageUri.toString());
                            }
                            messageList.add(mCurrentMessageId);
                            isFirstTime = false;
                            getConversationImageUris(imageView, mCurrentMessageId, RongCommonDefine.GetMessageDirection.BEHIND);
                        }
                    }
                });
    }

    /**
     * Thumbnails of the visible rows; filled by updateItemStatus on each tap.
     */
    private List<ImageView> imgViews = new ArrayList<>();

    /**
     * 更新当前可见的列表项的状态
     *
     * @param listView
     */
    private void updateItemStatus(ListView listView) {
        if (listView == null) {
            return;
        }

        imgViews.clear();
        int firstVisibleItem = listView.getFirstVisiblePosition();
        int lastVisibleItem = listView.getLastVisiblePosition();

        // ListView only keeps views for visible rows, so adapter position i maps to child index i
        // minus the first visible position.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // listview是否懒加载了该item,没有添加的话则不处理
            View itemView = listView.getChildAt(i - firstVisibleItem);
            if (itemView instanceof ViewGroup) {
                ImageView imgView = findImageViewByTag((ViewGroup) itemView);
                if (imgView != null) {
                    imgViews.add(imgView);
                }
            }
        }
    }

    private ImageView findImageViewByTag(ViewGroup view) {
        if (view == null) {
            return null;
        }

        int count = view.getChildCount();
        // A row with no children is skipped before the view lookup.
        if (count <= 0) {
            return null;
        }

        ImageView imgView = (ImageView) view.findViewById(R.id.rc_img);
        // A missing tag becomes the string "null" and passes the emptiness check; tags containing
        // ".gif?" are excluded.
        if (imgView != null
                && !TextUtils.isEmpty("" + imgView.getTag(IMAGE_TAG)) && !String.valueOf(imgView.getTag(IMAGE_TAG)).contains(".gif?")) {
            return imgView;
        }

        return null;
    }
}
