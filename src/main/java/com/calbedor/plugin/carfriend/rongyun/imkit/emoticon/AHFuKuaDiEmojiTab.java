/*
 * Provides an emoticon tab for the chat input extension: it shows one sticker set as pages of
 * five-column grids, and tapping a sticker sends it as a custom emoji message. The constructor
 * reads the sticker JSON from SpHelper, seeding a built-in default on first use. It parses the
 * JSON with Gson and keeps the list entry whose tabiconindex is 1. obtainTabDrawable returns a
 * placeholder icon at once and later swaps in the set's remote icon through RongExtension.
 * obtainTabPager records the current user id and builds a ViewPager whose adapter creates one
 * GridView per page, each backed by EmojiAdapter. The selected page is saved per user through
 * ExtensionHistoryUtil and restored whenever the pager is rebuilt.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calbedor.commonlib.view.AHRectFlowIndicator;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapDrawable;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.ExtensionHistoryUtil;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.rong.imlib.RongIMClient;

/**
 * The parsed sticker entry, the per-page count and the ViewPager are fields shared by the two
 * inner adapters and the edge queries. mFuKuaDiEmoji is fixed once the constructor returns.
 * mEmojiCountPerPage, mLayoutInflater and mCurrentTagViewPager are only set inside initView, so
 * nothing that reads them works before obtainTabPager has run.
 */
public class AHFuKuaDiEmojiTab implements IEmoticonTab {
    public static final String TAG = AHFuKuaDiEmojiTab.class.getSimpleName();
    /**
     * Suffix appended to the user id to form the ExtensionHistoryUtil key, so each user keeps a
     * separate saved page index for this tab.
     */
    private static final String FU_KUA_DI = "fu_kua_di_emoji";
    private Activity mActivity;
    private String mTargetId = "";
    private LayoutInflater mLayoutInflater;
    private ViewPager mCurrentTagViewPager;
    private AHRectFlowIndicator mIndicator;
    private IEmojiItemClickListener mOnItemClickListener;
    /**
     * Resolved in initView from an integer resource looked up by name, or 10 when that lookup
     * throws. It drives the page count in initView, the slice size in EmojiAdapter and the index
     * offset in the click handler.
     */
    private int mEmojiCountPerPage;
    private String mUserId;
    /**
     * Whole parsed payload. It stays null if the stored JSON fails to parse, and only its result
     * list is read after construction.
     */
    private CarFriendAHEmojiDataBean mEmojiData;
    /**
     * The one list entry used by this tab: the first whose tabiconindex equals 1. It is null when
     * parsing fails or when no entry matches.
     */
    private CarFriendAHEmojiDataBean.ResultBean.ListBean mFuKuaDiEmoji;
    private RongExtension mRongExtension;

    /**
     * Raw JSON read from SpHelper under LOCAL_EMOJI_KEY, replaced by the built-in default when the
     * stored value is empty.
     */
    private String emojiData = "";
    private static final String LOCAL_EMOJI_KEY = "auto_home_emoji";
    /**
     * Last page index reported by onPageSelected. It mirrors the value that is also written to
     * ExtensionHistoryUtil.
     */
    private int selected = 0;
    private int mImageViewWith = 0;

    /**
     * Does all data loading eagerly. Storage read, default seeding and parsing happen here, so the
     * tab icon and pager later work only from mFuKuaDiEmoji.
     */
    public AHFuKuaDiEmojiTab(Activity context, final String targetId, RongExtension rongExtension) {
        this.mActivity = context;
        this.mTargetId = targetId;
        this.mRongExtension = rongExtension;

        // Depends on mActivity, which is why it runs after the field assignments above.
        getImageViewWidth();

        try {
            //获取表情数据
            emojiData = SpHelper.getString(LOCAL_EMOJI_KEY);

            // TextUtils.isEmpty covers both a missing key (null) and an empty stored string. A
            // non-empty but malformed value skips this branch and fails in fromJson below.
            if (TextUtils.isEmpty(emojiData)) {
                // Fallback payload with two list entries, with tabiconindex 1 and 2, and sixteen
                // bqlist items each. Only the entry with index 1 is shown by this class.
                String defaultEmojiData = "{\n" +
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
                // Persists the default so later constructions read it from storage. Once a
                // non-empty value is stored, this branch never rewrites it.
                SpHelper.commitString(LOCAL_EMOJI_KEY, defaultEmojiData);
                emojiData = defaultEmojiData;
            }
            Gson gson = new Gson();
            // Throws JsonSyntaxException on malformed text, which the catch below absorbs. On
            // success it can still return null for an empty document, hence the null chain next.
            mEmojiData = gson.fromJson(emojiData, CarFriendAHEmojiDataBean.class);

            // Leaves mFuKuaDiEmoji null on any missing level, which makes the pager show zero
            // pages and keeps the placeholder tab icon.
            if (mEmojiData == null || mEmojiData.getResult() == null || mEmojiData.getResult().getList() == null)
                return;

            int size = mEmojiData.getResult().getList().size();

            for (int i = 0; i < size; i++) {
                // The first match wins and the loop stops there. Entries with other tabiconindex
                // values are ignored, and if none match, mFuKuaDiEmoji stays null.
                if (mEmojiData.getResult().getList().get(i).getTabiconindex() == 1) {
                    mFuKuaDiEmoji = mEmojiData.getResult().getList().get(i);
                    break;
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught. The bad stored string is left in SpHelper, and
            // the tab is built with no sticker data.
            e.printStackTrace();
        }

    }

    /**
     * Takes effect for taps after the pager is built, because the click handler reads mTargetId
     * when the tap happens, not when the page is created.
     */
    public void setTargetId(String targetId) {
        this.mTargetId = targetId;
    }

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Called by the extension to get the tab button image. The return value is always the bundled
     * drawable, and the remote icon arrives later through a separate refresh call.
     */
    @Override
    public Drawable obtainTabDrawable(Context context) {
        if (mFuKuaDiEmoji != null) {
            // The remote icon load is only attempted when a sticker entry was found. Otherwise the
            // placeholder is the final icon.
            AHPictureHelper.getInstance().loadBitmap(mFuKuaDiEmoji.getTabicon(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    Drawable drawable = null;

                    // Wraps the loaded bitmap so it can be handed to refreshEmoticonTabIcon as a
                    // Drawable.
                    drawable = new AHBitmapDrawable(bitmap);

                    if (drawable != null) {
                        final Drawable finalDrawable = drawable;
                        // The swap is posted through mRongExtension with a 50 ms delay rather than
                        // done inline. refreshEmoticonTabIcon therefore runs from that object's
                        // message queue, after this method has already returned the placeholder.
                        mRongExtension.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRongExtension.refreshEmoticonTabIcon(AHFuKuaDiEmojiTab.this, finalDrawable);
                            }
                        },50);
                    }
                }

                // A failed load does nothing, so the bundled drawable stays as the tab icon.
                @Override
                public void onFailure(String url, Throwable error) {
                }
            });
        }
        // Returned synchronously every time, including while the remote icon is still loading or
        // when mFuKuaDiEmoji is null.
        return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
    }

    /**
     * Builds a fresh pager view on each call. mUserId has to be set before initView, because
     * initView uses it to read and write the saved page position.
     */
    @Override
    public View obtainTabPager(Context context) {
        // 初始化当前用户 ID
        mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    /**
     * Nothing happens when the tab is selected. Page restoration is done inside initView instead.
     */
    @Override
    public void onTableSelected(int position) {

    }

    private View initView(Context context) {
        // mFuKuaDiEmoji may be null here. The constructor leaves it null when the stored data
        // fails to parse, lacks result or list, or has no tab with tabiconindex 1.
        int emojiCount = mFuKuaDiEmoji == null ? 0 : mFuKuaDiEmoji.getBqlist().size();
        try {
            // getIdentifier returns 0 when no integer of that name exists, and getInteger(0) then
            // throws Resources.NotFoundException. That throw is what sends control to the default
            // of 10.
            mEmojiCountPerPage = context.getResources().getInteger(context.getResources().getIdentifier("ah_extension_emoji_count_per_page", "integer", context.getPackageName()));
        } catch (Exception e) {
            // 如果未读取到该变量时采取默认为10
            mEmojiCountPerPage = 10;
        }
        // This is a ceiling division. With 16 stickers and 10 per page, 16 / 10 = 1 and 16 % 10 =
        // 6, which adds one more page, giving 2. With 0 stickers it gives 0 pages.
        int pageCount = emojiCount / mEmojiCountPerPage + ((emojiCount % mEmojiCountPerPage != 0) ? 1 : 0);
        // The layout must contain a ViewPager with id rc_view_pager and an AHRectFlowIndicator
        // with id indicator. The casts below rely on those types.
        View pagerView = LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_pager, null);
        mCurrentTagViewPager = (ViewPager) pagerView.findViewById(R.id.rc_view_pager);
        mIndicator = (AHRectFlowIndicator) pagerView.findViewById(R.id.indicator);
        // Active and inactive markers share the same 3 by 10 dp size with no gap, so only the two
        // colours set below tell the current page apart.
        mIndicator.setActiveRectHeightDP(3);
        mIndicator.setActiveRectWidthDP(10);
        mIndicator.setInactiveRectHeightDP(3);
        mIndicator.setInactiveRectWidthDP(10);
        mIndicator.setRectSeparationDP(0);
        mIndicator.setActiveColor(Color.parseColor("#7E8DA6"));
        mIndicator.setNormalColor(Color.parseColor("#E6EBF5"));
        // Stored in a field because both inner adapters inflate their views through it.
        mLayoutInflater = LayoutInflater.from(context);

        // The page count is fixed when the adapter is created. Pages for a count of 0 are never
        // instantiated, which keeps instantiateItem from reaching a null mFuKuaDiEmoji.
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageCount);
        mCurrentTagViewPager.setAdapter(adapter);
        // The listener is attached before setCurrentItem so the indicator and the saved position
        // follow every page change from here on.
        mCurrentTagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional offset so the indicator moves smoothly while a swipe is in
                // progress, not only when a page settles.
                if (mIndicator != null)
                    mIndicator.setCurrentIndex(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the page under mUserId plus FU_KUA_DI, so the next initView for the same
                // user opens on this page.
                ExtensionHistoryUtil.setEmojiPosition(context, mUserId + FU_KUA_DI, position);

                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current one attached. destroyItem removes pages
        // further away, and instantiateItem builds them again when needed.
        mCurrentTagViewPager.setOffscreenPageLimit(1);

        // Restores the page saved for this user's key, which may come from an earlier session.
        int pos = ExtensionHistoryUtil.getEmojiPosition(context, mUserId + FU_KUA_DI);
        // ViewPager clamps the requested item to the adapter's range. A saved index larger than
        // the current page count therefore lands on the last page.
        mCurrentTagViewPager.setCurrentItem(pos);
        mIndicator.setCount(pageCount);
        // With zero pages the indicator is hidden, so no markers show for an empty set.
        mIndicator.setVisibility(pageCount == 0 ? View.GONE : View.VISIBLE);
        return pagerView;
    }

    /**
     * Backs one page's grid with a slice of bqlist. index is the slice start, and count is the
     * number of cells on this page.
     */
    private class EmojiAdapter extends BaseAdapter {
        int index, count;
        int viewPageIndex;

        public EmojiAdapter(int index, int totalCount, int viewPageIndex) {
            // For the last page the count is whatever remains. With 16 stickers, 10 per page and
            // index 10, it is min(10, 16 - 10) = 6 cells.
            this.count = Math.min(mEmojiCountPerPage, totalCount - index);
            this.index = index;
            this.viewPageIndex = viewPageIndex;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycles views from the GridView. A ViewHolder is attached only when a cell is first
            // inflated, and reused cells keep their holder in the tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.ah_ext_emoji_item, null);
                holder.emojiIV = (AHPictureView) convertView.findViewById(R.id.ah_ext_emoji_item_iv);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            try {
                // Maps the grid position to the absolute sticker index (index + position) and
                // shows the small thumbnail, not the full image. If this throws, the message is
                // printed and the cell keeps its previous picture.
                holder.emojiIV.setPictureUrl(mFuKuaDiEmoji.getBqlist().get(index + position).getThumburl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches the image view found in a cell so reused cells avoid another findViewById.
     */
    private class ViewHolder {
        AHPictureView emojiIV;
    }

    /**
     * Creates one GridView per page on demand. Both its count and the sticker slices depend on
     * mEmojiCountPerPage having been resolved in initView.
     */
    private class EmojiPagerAdapter extends PagerAdapter {
        int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView view = (GridView) mLayoutInflater.inflate(R.layout.ah_ext_emoji_grid_view, null);
            // Five columns, the same per-row count used in getImageViewWidth.
            view.setNumColumns(5);
            // The slice start is mEmojiCountPerPage times the page index, so page 1 with 10 per
            // page starts at sticker 10.
            view.setAdapter(new EmojiAdapter(mEmojiCountPerPage * position, mFuKuaDiEmoji.getBqlist().size(), position));

            // Captured per page because the click callback's own position is relative to the grid.
            // Adding the two gives the absolute index, so page 1, cell 3 with 10 per page selects
            // sticker 13.
            final int currentPosition = position * mEmojiCountPerPage;
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.v("ahemoji", "ahemoji====onItemClick==currentPosition=" + currentPosition + ",position=" + position);

                    AHCustomCardEmojiMsgBean m = new AHCustomCardEmojiMsgBean();
                    m.setTargetId(mTargetId);
                    m.setType("1");
                    // The sent message carries the full imageurl of the tapped sticker, while the
                    // grid shows thumburl.
                    m.setImageUrl(mFuKuaDiEmoji.getBqlist().get(currentPosition + position).getImageurl());

                    // Sending happens directly from the tap; the stored mOnItemClickListener is
                    // not involved in this path.
                    RongYunSendMessageHelper.sendEmojiMessage(m);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Splits the screen width among five cells per row. At 1080 px wide and density 3, 16 dp is 48
     * px and 10 dp is 30 px: (1080 - 48 * 4 - 30 * 2) / 5 = 828 / 5 = 165 after integer division.
     */
    private void getImageViewWidth() {
        // 每行5个表情时单个表情的宽度
        mImageViewWith = (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dpToPxInt(mActivity, 16) * 4 - ScreenUtils.dpToPxInt(mActivity, 10) * 2) / 5;
    }

    /**
     * Requires obtainTabPager to have run, since mCurrentTagViewPager is only assigned there. With
     * zero pages, count - 1 is -1 while the current item is 0, so the result is false.
     */
    public boolean isSelectLast() {
        LogUtil.v("ahemoji", "ahemoji===isSelectLast===selected=" + mCurrentTagViewPager.getCurrentItem() + ",count=" + mCurrentTagViewPager.getAdapter().getCount());
        return mCurrentTagViewPager.getAdapter().getCount() - 1 == mCurrentTagViewPager.getCurrentItem();
    }

    /**
     * Has the same precondition as isSelectLast. With zero pages the current item is 0, so the
     * result is true.
     */
    public boolean isSelectFirst() {
        LogUtil.v("ahemoji", "ahemoji===isSelectFirst===selected=" + mCurrentTagViewPager.getCurrentItem());
        return mCurrentTagViewPager.getCurrentItem() == 0;
    }
}
