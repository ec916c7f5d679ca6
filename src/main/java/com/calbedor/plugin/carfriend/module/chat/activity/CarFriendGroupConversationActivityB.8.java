package com.calbedor.plugin.carfriend.module.chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.rongyun.RongMessageItemLongClickActionManager;
import com.calbedor.plugin.carfriend.rongyun.fragment.ConversationFragment;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.rongyun.widget.provider.MessageItemLongClickAction;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.google.gson.Gson;
import io.rong.message.ImageMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Group conversation screen that adds a collect-emoji long-press action to messages and can show a
 * new car tag with a shortened title.
 */
@Deprecated
public class CarFriendGroupConversationActivityB extends BaseActivity {


    /**
     * May be null; every use in this class checks it first.
     */
    private ConversationFragment conversationFragment;
    /**
     * Both views may be null; the new car tag method checks each one before touching it.
     */
    private TextView mNewCar, titleTv;
    private String newCarName;
    private Uri uri;

    private MessageItemLongClickAction mLongClickAddFaceAction;

    public String title;

    /** 添加收藏表情的选项框监听器 */
    private void addCollectEmojiSelect() {
        List<MessageItemLongClickAction> clickActionList = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        // Without a shared action list there is nothing to register into, so no collect option is
        // added.
        if (clickActionList == null) {
            return;
        }
        // The manager list is shared through a singleton and outlives this activity. An earlier
        // registration with the same title is removed first so repeated calls do not stack
        // duplicate menu items. Only the last match is removed, because the loop runs backwards
        // and breaks. Null entries are skipped.
        if (clickActionList.size() > 0) {
            for (int i = clickActionList.size() - 1; i >= 0; i--) {
                if (clickActionList.get(i) != null && getString(R.string.collect_emoji_list_item_text).equals(clickActionList.get(i).title)) {
                    clickActionList.remove(i);
                    break;
                }
            }
        }

        // The title string is also the key used to find and remove an earlier registration above,
        // so both uses must read the same resource.
        mLongClickAddFaceAction = new MessageItemLongClickAction.Builder().title(getString(R.string.collect_emoji_list_item_text))
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        boolean isShowCollectItem = false;
                        // Only image messages can offer the collect option; every other content
                        // type returns false.
                        if (message.getContent() instanceof ImageMessage) {
                            // 已收藏过的图片不再显示收藏选项
                            String emojiString = SpHelper.getString("auto_home_emoji");
                            // An empty store is seeded with the default tabs and written back, so
                            // later reads and the collect action start from the same data.
                            if (TextUtils.isEmpty(emojiString)) {
                                emojiString = "{\n" +
                                        "    \"result\": {\n" +
                                        "        \"list\": [\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                        "                \"tabicontitle\": \"浮夸帝\",\n" +
                                        "                \"tabiconindex\": 1,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"fukua_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"fukua_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"fukua_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"fukua_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"fukua_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"fukua_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"fukua_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"fukua_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"fukua_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"fukua_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"fukua_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"fukua_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"fukua_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"fukua_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"fukua_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"fukua_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            },\n" +
                                        "            {\n" +
                                        "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                        "                \"tabicontitle\": \" XiaoMi\",\n" +
                                        "                \"tabiconindex\": 2,\n" +
                                        "                \"type\": 1,\n" +
                                        "                \"bqlist\": [\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                        "                        \"title\": \"xiaomi_01\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                        "                        \"title\": \"xiaomi_02\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                        "                        \"title\": \"xiaomi_03\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                        "                        \"title\": \"xiaomi_04\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                        "                        \"title\": \"xiaomi_05\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                        "                        \"title\": \"xiaomi_06\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                        "                        \"title\": \"xiaomi_07\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                        "                        \"title\": \"xiaomi_08\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                        "                        \"title\": \"xiaomi_09\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                        "                        \"title\": \"xiaomi_10\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                        "                        \"title\": \"xiaomi_11\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                        "                        \"title\": \"xiaomi_12\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                        "                        \"title\": \"xiaomi_13\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                        "                        \"title\": \"xiaomi_14\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                        "                        \"title\": \"xiaomi_15\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                        "                    },\n" +
                                        "                    {\n" +
                                        "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                        "                        \"title\": \"xiaomi_16\",\n" +
                                        "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                        "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                        "                    }\n" +
                                        "                ]\n" +
                                        "            }\n" +
                                        "        ]\n" +
                                        "    },\n" +
                                        "    \"returncode\": 0,\n" +
                                        "    \"message\": \"\"\n" +
                                        "}";
                                SpHelper.commitString("auto_home_emoji", emojiString);
                            }
                            try {
                                Gson gson = new Gson();
                                // A parse that yields null, or data without a result or list,
                                // leaves the collection tab unset, so the option is shown.
                                CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(emojiString, CarFriendAHEmojiDataBean.class);
                                CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;
                                if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                    int dataSize = mEmojiData.getResult().getList().size();
                                    // The first type 2 tab wins; any later one is ignored.
                                    for (int i = 0; i < dataSize; i++) {
                                        int type = mEmojiData.getResult().getList().get(i).getType();
                                        // Type 2 marks the user's own collection tab. The default
                                        // seed has only type 1 tabs, so until the first image is
                                        // collected no entry matches and the option is always
                                        // shown.
                                        if (type == 2) {
                                            mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                            break;
                                        }
                                    }
                                }
                                // A missing or empty collection tab means nothing is collected
                                // yet, so the option is shown.
                                if (mUserCollectEmoji != null && mUserCollectEmoji.getBqlist() != null && mUserCollectEmoji.getBqlist().size() > 0) {
                                    int emojiSize = mUserCollectEmoji.getBqlist().size();
                                    List<CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean> bqlistBeen = mUserCollectEmoji.getBqlist();
                                    // The instanceof check at the top of the filter guarantees
                                    // this cast holds.
                                    ImageMessage imageContent = (ImageMessage) message.getContent();
                                    boolean isContain = false;
                                    for (int i = 0; i < emojiSize; i++) {
                                        String title = bqlistBeen.get(i).getTitle();
                                        // The saved entry's title holds the media URL of the image
                                        // it was collected from (set when collecting), so matching
                                        // a title against this message's media URL is how an
                                        // already collected image is recognised. If the media URL
                                        // is null, the exception is caught below and the option is
                                        // hidden.
                                        if (!TextUtils.isEmpty(title) && title.equals(imageContent.getMediaUrl().toString())) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (isContain) {
                                        // The image is already collected, so the option is hidden.
                                        // The extension panel is not collapsed in this case.
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while parsing or reading the stored data hides the
                                // option rather than letting the exception escape the filter.
                                return false;
                            }
                            // This is a side effect inside the filter: the input extension panel
                            // collapses only when the collect option is about to be shown. Paths
                            // that hide the option leave the panel as it is.
                            if (conversationFragment != null) {
                                conversationFragment.collapseExtension();
                            }
                            isShowCollectItem = true;
                        }
                        return isShowCollectItem;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UIMessage message) {
                        // Without network, only a toast is shown and nothing is read or written.
                        if (!NetUtil.CheckNetState()) {
                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.network_disabled));
                        } else {
                            if (message.getContent() instanceof ImageMessage) {
                                // Collection runs only when this call returns true. The callback
                                // supplies this activity as context, the external storage read and
                                // write permissions, and the tip text.
                                if (PermissionUtil.requestPermissionNow(new PermissionUtil.PluginPermissionCallback() {
                                    @Override
                                    protected Context getContext() {
                                        return CarFriendGroupConversationActivityB.this;
                                    }

                                    @Override
                                    protected String[] requestPermission() {
                                        return new String[]{
                                                "android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        };
                                    }

                                    @Override
                                    protected String getPermissionTip() {
                                        return getString(R.string.cf_friend_permission_file_emo_tip);
                                    }
                                })) {
                                    ImageMessage imageContent = (ImageMessage) message.getContent();
                                    LogUtil.v("CollectEmoji", "CollectEmoji===ThumUri=" + String.valueOf(imageContent.getThumUri()) + ",LocalPath=" + String.valueOf(imageContent.getLocalPath())
                                            + ",LocalUri=" + String.valueOf(imageContent.getLocalUri()) + ",path=" + imageContent.getThumUri().getPath());
                                    // The decoded bitmap is used only to log its size; nothing
                                    // below reads it.
                                    Bitmap bitmap = AHBitmapFactory.decodeFile(imageContent.getThumUri().getPath());
                                    if (bitmap != null) {
                                        LogUtil.v("CollectEmoji", "CollectEmoji====width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                                    }
                                    Date date = new Date(System.currentTimeMillis());
                                    // The file name is the current time in milliseconds followed
                                    // by "_user_emoji.jpg", so collections made in different
                                    // milliseconds get distinct files.
                                    File saveFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), date.getTime() + "_user_emoji.jpg");
                                    // A leftover file with the same name is deleted so the
                                    // compress step writes a fresh file. The existence check that
                                    // follows then reflects only this attempt.
                                    if (saveFile.exists()) {
                                        saveFile.delete();
                                    }
                                    // The thumbnail path, not the full media, is the source
                                    // compressed into the new file. The entry saved below points
                                    // both its image and thumb URLs at this local file.
                                    boolean isCompress = ImagesUtils.compressPicture(imageContent.getThumUri().getPath(), saveFile.getAbsolutePath());
                                    // The compress result alone is not enough; the file must also
                                    // exist. Otherwise a failure toast is shown and nothing is
                                    // stored.
                                    if (saveFile.exists() && isCompress) {
                                        String emojiString = SpHelper.getString("auto_home_emoji");
                                        if (TextUtils.isEmpty(emojiString)) {
                                            // This seed must stay identical to the one in the
                                            // filter. Whichever path runs first on an empty store
                                            // writes it, and the other then parses it.
                                            emojiString = "{\n" +
                                                    "    \"result\": {\n" +
                                                    "        \"list\": [\n" +
                                                    "            {\n" +
                                                    "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                                                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                                                    "                \"tabiconindex\": 1,\n" +
                                                    "                \"type\": 1,\n" +
                                                    "                \"bqlist\": [\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                                                    "                        \"title\": \"fukua_01\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_01.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                                                    "                        \"title\": \"fukua_02\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_02.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                                                    "                        \"title\": \"fukua_03\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_03.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                                                    "                        \"title\": \"fukua_04\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_04.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                                                    "                        \"title\": \"fukua_05\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_05.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                                                    "                        \"title\": \"fukua_06\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_06.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                                                    "                        \"title\": \"fukua_07\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_07.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                                                    "                        \"title\": \"fukua_08\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_08.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                                                    "                        \"title\": \"fukua_09\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_09.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                                                    "                        \"title\": \"fukua_10\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_10.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                                                    "                        \"title\": \"fukua_11\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_11.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                                                    "                        \"title\": \"fukua_12\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_12.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                                                    "                        \"title\": \"fukua_13\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_13.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                                                    "                        \"title\": \"fukua_14\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_14.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                                                    "                        \"title\": \"fukua_15\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_15.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                                                    "                        \"title\": \"fukua_16\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/fukua_16.gif\"\n" +
                                                    "                    }\n" +
                                                    "                ]\n" +
                                                    "            },\n" +
                                                    "            {\n" +
                                                    "                \"tabicon\": \"http://img.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                                                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                                                    "                \"tabiconindex\": 2,\n" +
                                                    "                \"type\": 1,\n" +
                                                    "                \"bqlist\": [\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                                                    "                        \"title\": \"xiaomi_01\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                                                    "                        \"title\": \"xiaomi_02\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                                                    "                        \"title\": \"xiaomi_03\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                                                    "                        \"title\": \"xiaomi_04\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                                                    "                        \"title\": \"xiaomi_05\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                                                    "                        \"title\": \"xiaomi_06\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                                                    "                        \"title\": \"xiaomi_07\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                                                    "                        \"title\": \"xiaomi_08\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                                                    "                        \"title\": \"xiaomi_09\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                                                    "                        \"title\": \"xiaomi_10\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                                                    "                        \"title\": \"xiaomi_11\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                                                    "                        \"title\": \"xiaomi_12\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                                                    "                        \"title\": \"xiaomi_13\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                                                    "                        \"title\": \"xiaomi_14\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                                                    "                        \"title\": \"xiaomi_15\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                                                    "                    },\n" +
                                                    "                    {\n" +
                                                    "                        \"thumburl\": \"http://img.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                                                    "                        \"title\": \"xiaomi_16\",\n" +
                                                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                                                    "                        \"imageurl\": \"http://img.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                                                    "                    }\n" +
                                                    "                ]\n" +
                                                    "            }\n" +
                                                    "        ]\n" +
                                                    "    },\n" +
                                                    "    \"returncode\": 0,\n" +
                                                    "    \"message\": \"\"\n" +
                                                    "}";
                                            SpHelper.commitString("auto_home_emoji", emojiString);
                                        }
                                        Gson gson = new Gson();
                                        CarFriendAHEmojiDataBean mEmojiData = gson.fromJson(emojiString, CarFriendAHEmojiDataBean.class);
                                        CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji = null;
                                        if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                            int dataSize = mEmojiData.getResult().getList().size();
                                            for (int i = 0; i < dataSize; i++) {
                                                int type = mEmojiData.getResult().getList().get(i).getType();
                                                if (type == 2) {
                                                    // This is the same lookup as in the filter. The
                                                    // first type 2 tab receives the new entry.
                                                    mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                                                    break;
                                                }
                                            }
                                        }
                                        // On the first collection there is no type 2 tab yet. One
                                        // is created with tab index 3, after the seed tabs indexed
                                        // 1 and 2. It joins the parsed list only when that list
                                        // exists; otherwise the entry below reaches a tab that is
                                        // never written back.
                                        if (mUserCollectEmoji == null) {
                                            mUserCollectEmoji = new CarFriendAHEmojiDataBean.ResultBean.ListBean();
                                            mUserCollectEmoji.setType(2);
                                            mUserCollectEmoji.setTabiconindex(3);
                                            mUserCollectEmoji.setTabicontitle(getString(R.string.user_collect_emoji_title));
                                            // The same null guards as the lookup above protect the
                                            // list before the new tab is appended.
                                            if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
                                                mEmojiData.getResult().getList().add(mUserCollectEmoji);
                                            }
                                        }
                                        // The new entry's image and thumb point at the local
                                        // compressed file, not at the remote media.
                                        CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean bean = new CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean();
                                        bean.setImageurl(saveFile.getAbsolutePath());
                                        bean.setThumburl(saveFile.getAbsolutePath());

                                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                        // This pattern matches the timestamp format of the seed
                                        // entries, so all entries in the stored data share one
                                        // layout.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                        String timeStr = formatter.format(curDate);
                                        bean.setTimestamp(timeStr);
                                        Uri mediaUri = imageContent.getMediaUrl();
                                        // Without a media URL the entry cannot be matched later,
                                        // so a failure toast is shown and the data is not
                                        // persisted. The compressed file already written is left
                                        // on disk.
                                        if (mediaUri == null) {
                                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.collect_emoji_fail_text));
                                        } else {
                                            LogUtil.v("CollectEmoji", "CollectEmoji====MediaUrl=" + mediaUri.toString());
                                            // The media URL is stored as the title because the
                                            // filter matches on it. Changing either side means an
                                            // already collected image would offer the collect
                                            // option again.
                                            bean.setTitle(mediaUri.toString());
                                            mUserCollectEmoji.getBqlist().add(bean);
                                            Gson gson1 = new Gson();
                                            // The whole data bean, with the built-in tabs, the
                                            // collection tab and the new entry, is serialised and
                                            // written back under the same key. This replaces the
                                            // seed string, so the filter's next read sees the new
                                            // entry and hides the option for this image.
                                            String bqlistString = gson1.toJson(mEmojiData);
                                            SpHelper.commitString("auto_home_emoji", bqlistString);
                                            AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.collect_emoji_success_text));
                                            if (conversationFragment != null) {
                                                // This refresh makes the newly collected image
                                                // appear in the user's tab; it is skipped when no
                                                // fragment is attached.
                                                conversationFragment.refreshAHUserEmojiTab();
                                            }
                                        }
                                    } else {
                                        AHCustomToast.makeTextShow(CarFriendGroupConversationActivityB.this, 0, getString(R.string.collect_emoji_fail_text));
                                    }
                                }
                            }
                        }
                        // The click is always reported as handled, whether collection succeeded,
                        // failed, lacked network or was not an image.
                        return true;
                    }
                }).build();
        // Appending at index size puts the collect option last among the long-press actions.
        clickActionList.add(clickActionList.size(), mLongClickAddFaceAction); //添加到最后的位置
    }

    /**
     * Shows the new car tag and, when a name is set, puts a shortened form of it in the title
     * view. Each view is skipped if null.
     */
    public void setNewCarTagVisible() {
        if (mNewCar != null) {
            mNewCar.setVisibility(View.VISIBLE);
        }

        if (titleTv != null && !TextUtils.isEmpty(newCarName)) {
            // Names of 12 characters or fewer are shown whole. Longer ones keep their first 11
            // characters plus "...", so a 15-character name is displayed as 14 characters.
            titleTv.setText(newCarName.length() > 12 ? newCarName.substring(0, 11).concat("...") : newCarName);
        }
    }
}
