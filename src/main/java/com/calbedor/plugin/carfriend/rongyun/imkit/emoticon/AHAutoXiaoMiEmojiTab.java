/*
 * Builds one sticker tab of the chat extension's emoticon panel: a swipeable series of five-column
 * grids of thumbnails taken from a JSON catalogue. Tapping a thumbnail sends a custom emoji
 * message carrying the full image address to the current conversation target. The constructor
 * loads the catalogue text from SpHelper, seeding it with a built-in catalogue when nothing is
 * stored, parses it with Gson and keeps the list entry whose tabiconindex is 2 as the source of
 * the icon and stickers. obtainTabDrawable returns a bundled icon at once and later swaps in the
 * downloaded tab icon through RongExtension, while obtainTabPager records the current user id and
 * builds the ViewPager, whose pages are GridViews fed by EmojiAdapter slices. The slice size in
 * mEmojiCountPerPage and the inflater in mLayoutInflater are set in initView before the pager
 * adapter is installed, and the last viewed page is saved per user through ExtensionHistoryUtil
 * and restored on the next build.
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
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.imkit.RongExtension;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.ExtensionHistoryUtil;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

/**
 * Implements IEmoticonTab, so the extension asks it for a tab icon through obtainTabDrawable and
 * for the page view through obtainTabPager.
 */
public class AHAutoXiaoMiEmojiTab implements IEmoticonTab {
    public static final String TAG = AHAutoXiaoMiEmojiTab.class.getSimpleName();

    /**
     * SpHelper key under which the raw catalogue JSON is persisted; the constructor reads it and
     * writes the built-in catalogue under it when the stored value is empty.
     */
    private static final String LOCAL_EMOJI_KEY = "auto_home_emoji";

    /**
     * Conversation id placed on every outgoing emoji message; it is read at click time, so a later
     * setTargetId call changes where subsequent taps send.
     */
    private String mTargetId = "";
    /**
     * Used only for the screen measurement in getImageViewWidth, which the constructor calls right
     * after storing it.
     */
    private Activity mActivity;
    /**
     * Set in initView and read by both adapters when they inflate grids and cells, so it is null
     * until obtainTabPager has run.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Receives the delayed request to replace this tab's icon and supplies the view queue that
     * request is posted to.
     */
    private RongExtension mRongExtension;
    /**
     * Whole parsed catalogue; it may hold several tab entries, but only the one copied into
     * mAutoKaKaEmoji is displayed.
     */
    private CarFriendAHEmojiDataBean mEmojiData;
    /**
     * Raw catalogue JSON as read from preferences or, when nothing is stored, the built-in text.
     */
    private String emojiData = "";
    /**
     * Catalogue entry whose tabiconindex equals 2; it supplies the tab icon, the page count and
     * every thumbnail and image address, and stays null when no entry matches or parsing yields no
     * list.
     */
    private CarFriendAHEmojiDataBean.ResultBean.ListBean mAutoKaKaEmoji;
    /**
     * Suffix appended to the user id to form the ExtensionHistoryUtil key under which this tab's
     * last viewed page is kept.
     */
    private static final String AUTO_XIAO_MI = "auto_xiaomi_emoji";
    private IEmojiItemClickListener mOnItemClickListener;
    /**
     * Mirrors the last page index delivered by onPageSelected; it starts at 0 and is not reset
     * when the pager is rebuilt.
     */
    private int selected = 0;
    /**
     * Current user id from RongIMClient, refreshed every time obtainTabPager builds the view; it
     * prefixes the saved page key.
     */
    private String mUserId;

    /**
     * Pager created by initView; isSelectLast and isSelectFirst dereference it, so they require
     * obtainTabPager to have been called first.
     */
    private ViewPager mCurrentTagViewPager;
    /**
     * Rectangle indicator under the pager, kept in step with scrolling by the page change listener
     * in initView.
     */
    private AHRectFlowIndicator mIndicator;
    /**
     * Thumbnails per page, read from an integer resource in initView with 10 as the fallback; it
     * is 0 until then and must be positive because the page count divides by it.
     */
    private int mEmojiCountPerPage;
    /**
     * Cell width in pixels for a five-column row, computed once in the constructor from the screen
     * width; getImageViewWidth shows a worked value.
     */
    private int mImageViewWith = 0;

    /**
     * Measures the cell width, loads or seeds the catalogue, parses it and selects the entry to
     * display, in that order.
     */
    public AHAutoXiaoMiEmojiTab(Activity context, String targetId, RongExtension rongExtension) {
        this.mActivity = context;
        this.mTargetId = targetId;
        this.mRongExtension = rongExtension;
        // Depends on mActivity having been assigned above, because the measurement reads the
        // screen through it.
        getImageViewWidth();
        // TextUtils.isEmpty treats a null and an empty stored string alike, so either sends
        // construction into the seeding branch.
        emojiData = SpHelper.getString(LOCAL_EMOJI_KEY);
        if (TextUtils.isEmpty(emojiData)) {
            // Persists the built-in catalogue so later instances find stored text and skip this
            // branch; it lists two tab entries of sixteen stickers each, with tabiconindex 1 and
            // 2.
            SpHelper.commitString(LOCAL_EMOJI_KEY, "{\n" +
                    "    \"result\": {\n" +
                    "        \"list\": [\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://x.cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                    "                \"tabiconindex\": 1,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                    "                        \"title\": \"fukua_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                    "                        \"title\": \"fukua_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                    "                        \"title\": \"fukua_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                    "                        \"title\": \"fukua_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                    "                        \"title\": \"fukua_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                    "                        \"title\": \"fukua_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                    "                        \"title\": \"fukua_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                    "                        \"title\": \"fukua_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                    "                        \"title\": \"fukua_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                    "                        \"title\": \"fukua_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                    "                        \"title\": \"fukua_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                    "                        \"title\": \"fukua_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                    "                        \"title\": \"fukua_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                    "                        \"title\": \"fukua_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                    "                        \"title\": \"fukua_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                    "                        \"title\": \"fukua_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://x.cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                    "                \"tabiconindex\": 2,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                    "                        \"title\": \"xiaomi_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                    "                        \"title\": \"xiaomi_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                    "                        \"title\": \"xiaomi_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                    "                        \"title\": \"xiaomi_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                    "                        \"title\": \"xiaomi_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                    "                        \"title\": \"xiaomi_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                    "                        \"title\": \"xiaomi_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                    "                        \"title\": \"xiaomi_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                    "                        \"title\": \"xiaomi_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                    "                        \"title\": \"xiaomi_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                    "                        \"title\": \"xiaomi_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                    "                        \"title\": \"xiaomi_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                    "                        \"title\": \"xiaomi_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                    "                        \"title\": \"xiaomi_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                    "                        \"title\": \"xiaomi_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                    "                        \"title\": \"xiaomi_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"returncode\": 0,\n" +
                    "    \"message\": \"\"\n" +
                    "}");
            // The same catalogue text is also assigned to the in-memory field, so this first
            // construction parses exactly what was just committed instead of reading it back from
            // preferences.
            emojiData = "{\n" +
                    "    \"result\": {\n" +
                    "        \"list\": [\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://x.cdn.example/club/Content/cyh/tabicon_fukua.png\",\n" +
                    "                \"tabicontitle\": \"浮夸帝\",\n" +
                    "                \"tabiconindex\": 1,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_01.png\",\n" +
                    "                        \"title\": \"fukua_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_02.png\",\n" +
                    "                        \"title\": \"fukua_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_03.png\",\n" +
                    "                        \"title\": \"fukua_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_04.png\",\n" +
                    "                        \"title\": \"fukua_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_05.png\",\n" +
                    "                        \"title\": \"fukua_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_06.png\",\n" +
                    "                        \"title\": \"fukua_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_07.png\",\n" +
                    "                        \"title\": \"fukua_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_08.png\",\n" +
                    "                        \"title\": \"fukua_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_09.png\",\n" +
                    "                        \"title\": \"fukua_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_10.png\",\n" +
                    "                        \"title\": \"fukua_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_11.png\",\n" +
                    "                        \"title\": \"fukua_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_12.png\",\n" +
                    "                        \"title\": \"fukua_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_13.png\",\n" +
                    "                        \"title\": \"fukua_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_14.png\",\n" +
                    "                        \"title\": \"fukua_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_15.png\",\n" +
                    "                        \"title\": \"fukua_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/fukua_bqthumb_16.png\",\n" +
                    "                        \"title\": \"fukua_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/fukua_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"tabicon\": \"http://x.cdn.example/club/Content/cyh/tabicon_xiaomi.png\",\n" +
                    "                \"tabicontitle\": \" XiaoMi\",\n" +
                    "                \"tabiconindex\": 2,\n" +
                    "                \"type\": 1,\n" +
                    "                \"bqlist\": [\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_01.png\",\n" +
                    "                        \"title\": \"xiaomi_01\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_01.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_02.png\",\n" +
                    "                        \"title\": \"xiaomi_02\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_02.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_03.png\",\n" +
                    "                        \"title\": \"xiaomi_03\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_03.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_04.png\",\n" +
                    "                        \"title\": \"xiaomi_04\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_04.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_05.png\",\n" +
                    "                        \"title\": \"xiaomi_05\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_05.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_06.png\",\n" +
                    "                        \"title\": \"xiaomi_06\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_06.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_07.png\",\n" +
                    "                        \"title\": \"xiaomi_07\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_07.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_08.png\",\n" +
                    "                        \"title\": \"xiaomi_08\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_08.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_09.png\",\n" +
                    "                        \"title\": \"xiaomi_09\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_09.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_10.png\",\n" +
                    "                        \"title\": \"xiaomi_10\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_10.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_11.png\",\n" +
                    "                        \"title\": \"xiaomi_11\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_11.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_12.png\",\n" +
                    "                        \"title\": \"xiaomi_12\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_12.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_13.png\",\n" +
                    "                        \"title\": \"xiaomi_13\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_13.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_14.png\",\n" +
                    "                        \"title\": \"xiaomi_14\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_14.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_15.png\",\n" +
                    "                        \"title\": \"xiaomi_15\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_15.gif\"\n" +
                    "                    },\n" +
                    "                    {\n" +
                    "                        \"thumburl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_bqthumb_16.png\",\n" +
                    "                        \"title\": \"xiaomi_16\",\n" +
                    "                        \"timestamp\": \"2017-12-21 13:12:19\",\n" +
                    "                        \"imageurl\": \"http://x.cdn.example/club/Content/cyh/xiaomi_16.gif\"\n" +
                    "                    }\n" +
                    "                ]\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"returncode\": 0,\n" +
                    "    \"message\": \"\"\n" +
                    "}";
        }
        // Parsing runs on every construction, whether the text came from preferences or from the
        // seed; malformed stored text makes fromJson throw out of the constructor, while the JSON
        // literal null yields a null result that the check below handles.
        Gson gson = new Gson();
        mEmojiData = gson.fromJson(emojiData, CarFriendAHEmojiDataBean.class);
        // Each level is checked for null, so a catalogue missing its result or list leaves
        // mAutoKaKaEmoji null rather than failing here.
        if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
            // Linear search over the tab entries; the size is captured once since the list is not
            // changed during the loop.
            for (int i = 0, size = mEmojiData.getResult().getList().size(); i < size; i++) {
                // Selection is by the tabiconindex value, not by list position; with the seeded
                // catalogue the match is the second entry, at position 1.
                if (mEmojiData.getResult().getList().get(i).getTabiconindex() == 2) {
                    mAutoKaKaEmoji = mEmojiData.getResult().getList().get(i);
                    // Stopping at the first match means that if several entries share tabiconindex
                    // 2, the earliest one in the list is used.
                    break;
                }
            }
        }
    }

    /**
     * Because the click handler reads the field on each tap, a new target takes effect for the
     * next sticker sent without rebuilding the pager.
     */
    public void setTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }

    public void setOnItemClickListener(IEmojiItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    /**
     * Returns the bundled rc_tab_emoji drawable synchronously and, when an entry was selected,
     * starts an asynchronous download of its tab icon; on success the extension is asked to
     * replace this tab's icon with the downloaded bitmap.
     */
    @Override
    public Drawable obtainTabDrawable(Context context) {
        if (mAutoKaKaEmoji != null) {
            // AHPictureHelper loads the bitmap from the entry's tabicon address; the callback may
            // arrive after this method has already returned the bundled icon.
            AHPictureHelper.getInstance().loadBitmap(mAutoKaKaEmoji.getTabicon(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    // Wraps the decoded bitmap in the project's drawable type so RongExtension can
                    // display it as a tab icon.
                    final Drawable drawable = new AHBitmapDrawable(bitmap);
                    if (drawable != null) {
                        // Posting through the extension view queues the refresh on that view's UI
                        // message queue with a 50 millisecond delay, so the icon swap runs on the
                        // UI thread whatever thread delivered the bitmap.
                        mRongExtension.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Passes this tab instance so the extension knows which tab's icon
                                // to replace.
                                mRongExtension.refreshEmoticonTabIcon(AHAutoXiaoMiEmojiTab.this, drawable);
                            }
                        }, 50);
                    }
                }

                // A failed download leaves the bundled icon returned below on the tab.
                @Override
                public void onFailure(String imageUrl, Throwable ex) {

                }
            });
        }
        // This bundled icon is what the tab shows until the posted refresh runs, and it stays when
        // no entry was selected or the download fails.
        return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
    }

    /**
     * Reads the signed-in user's id before building the view because initView uses it to restore
     * and save the remembered page; each call builds a fresh view hierarchy and pager adapter.
     */
    @Override
    public View obtainTabPager(Context context) {
        mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    /**
     * Selecting the tab needs no work here; the pager keeps its own current page.
     */
    @Override
    public void onTableSelected(int i) {

    }

    /**
     * Builds the pager view: works out how many pages the thumbnails need, styles the indicator,
     * installs the pager adapter and page listener, then restores the saved page and sizes the
     * indicator to match.
     */
    private View initView(final Context context) {
        // mAutoKaKaEmoji may be null here when the constructor found no tabiconindex 2 entry.
        final int mTabImageCount = mAutoKaKaEmoji == null ? 0 : mAutoKaKaEmoji.getBqlist().size();
        // Looks the per-page count up by resource name in the context's own package rather than
        // through a compiled resource id.
        try {
            // getIdentifier returns 0 for a missing resource and getInteger then throws
            // Resources.NotFoundException, which the catch turns into the default.
            mEmojiCountPerPage = context.getResources().getInteger(context.getResources().getIdentifier("ah_extension_emoji_count_per_page", "integer", context.getPackageName()));
        } catch (Exception e) {
            // Fallback of ten thumbnails per page, which is two rows of the five columns set in
            // instantiateItem.
            mEmojiCountPerPage = 10;
        }
        // Ceiling division: with 16 thumbnails and 10 per page, 16 / 10 is 1 and 16 % 10 is 6,
        // which is nonzero, so 2 pages; 20 thumbnails give exactly 2 pages and 0 thumbnails give 0
        // pages.
        int tabAdapterCount = mTabImageCount / mEmojiCountPerPage + (mTabImageCount % mEmojiCountPerPage != 0 ? 1 : 0);
        // Inflated without a parent, so the root gets no layout parameters from a container at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_pager, null);
        mCurrentTagViewPager = view.findViewById(R.id.rc_view_pager);
        mIndicator = view.findViewById(R.id.indicator);
        // Active and inactive rectangles share the same 10 by 3 dp size with no gap, so the
        // current page is marked only by colour.
        mIndicator.setActiveRectHeightDP(3.0f);
        mIndicator.setActiveRectWidthDP(10.0f);
        mIndicator.setInactiveRectHeightDP(3.0f);
        mIndicator.setInactiveRectWidthDP(10.0f);
        mIndicator.setRectSeparationDP(0.0f);
        // Colour for the current page's rectangle; the normal colour on the next line fills the
        // others.
        mIndicator.setActiveColor(Color.parseColor("#7E8DA6"));
        mIndicator.setNormalColor(Color.parseColor("#E6EBF5"));


        // Stored in the field because the adapters inflate with it when the pager later
        // instantiates pages.
        mLayoutInflater = LayoutInflater.from(context);

        // Created after mEmojiCountPerPage and mLayoutInflater are set, since the adapter reads
        // both when it instantiates pages.
        mCurrentTagViewPager.setAdapter(new EmojiPagerAdapter(tabAdapterCount));
        mCurrentTagViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwards the fractional offset so the indicator's highlight slides between
                // rectangles during a swipe rather than jumping on release.
                if (mIndicator != null)
                    mIndicator.setCurrentIndex(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the page under a key made of the user id plus a suffix, so each signed-in
                // user gets a separate remembered page; a null user id becomes the text null in
                // the key.
                ExtensionHistoryUtil.setEmojiPosition(context, mUserId + AUTO_XIAO_MI, position);
                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current one alive, so at most three grids exist at
        // once.
        mCurrentTagViewPager.setOffscreenPageLimit(1);
        // Restores the last saved page; ViewPager clamps an out-of-range value to the last page,
        // so a saved 3 with 2 pages lands on page 1.
        int position = ExtensionHistoryUtil.getEmojiPosition(context, mUserId + AUTO_XIAO_MI);
        mCurrentTagViewPager.setCurrentItem(position);

        // Sized with the same page count the pager adapter was given, so rectangles and pages
        // match one to one.
        mIndicator.setCount(tabAdapterCount);
        // With no thumbnails the indicator is hidden entirely, which also covers the case of no
        // selected catalogue entry.
        mIndicator.setVisibility(tabAdapterCount == 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Splits the screen width into five equal cells after removing four 16 dp gaps and two 10 dp
     * margins; on a 1080-pixel screen where 16 dp is 48 pixels and 10 dp is 30, that is (1080 -
     * 192 - 60) / 5 = 828 / 5, truncated to 165 pixels.
     */
    private void getImageViewWidth() {
        int screenWidth = ScreenUtils.getScreenWidth(mActivity);
        int internalSpace = ScreenUtils.dpToPxInt(mActivity, 16.0f);
        int sidesSpace = ScreenUtils.dpToPxInt(mActivity, 10.0f);
        // Integer division drops the remainder, so the five cells can fall up to four pixels short
        // of filling the row.
        mImageViewWith = (screenWidth - internalSpace * 4 - sidesSpace * 2) / 5;
    }

    // 已经选择最后一个
    public boolean isSelectLast() {
        // Compares the pager's current page with the adapter's last index; with zero pages the
        // last index is -1 while the current item is 0, so the method returns false.
        int itemCount = mCurrentTagViewPager.getAdapter().getCount();
        int itemIndex = mCurrentTagViewPager.getCurrentItem();
        int lastItemIndex = itemCount - 1;
        if (lastItemIndex == itemIndex) {
            return true;
        }
        return false;
    }

    // 已经选择第一个
    public boolean isSelectFirst() {
        // True on page 0, which is also what the pager reports when it has no pages at all.
        int itemIndex = mCurrentTagViewPager.getCurrentItem();
        if (itemIndex == 0) {
            return true;
        }
        return false;
    }

    /**
     * Grid adapter for one page: it covers a contiguous run of bqlist that starts at index and is
     * at most mEmojiCountPerPage long.
     */
    private class EmojiAdapter extends BaseAdapter {

        /**
         * Number of cells on this page, never more than the per-page count.
         */
        int count;
        /**
         * Position in bqlist of this page's first cell.
         */
        int index;
        /**
         * Page number this adapter belongs to; cell lookups use index instead.
         */
        int viewPageIndex;

        public EmojiAdapter(int index, int mTabImageCount, int viewPageIndex) {
            // The last page gets only the remainder: with 16 thumbnails and 10 per page, page 1
            // starts at 10 and gets min(10, 16 - 10) = 6 cells.
            this.count = Math.min(mEmojiCountPerPage, mTabImageCount - index);
            this.index = index;
            this.viewPageIndex = viewPageIndex;
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * The page's click handler looks stickers up by cell position, so no item object or stable
         * id is supplied here or by getItemId.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses the cell view through its ViewHolder and points the picture view at the thumbnail
         * for bqlist position index + i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            // First use of this cell: inflate the item layout once and cache the picture view in
            // the tag so later reuse skips findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();

                // Inflated with no parent, so the GridView supplies the cell's layout parameters
                // when it adds the view.
                view = mLayoutInflater.inflate(R.layout.ah_ext_emoji_item, null);
                viewHolder.emojiIV = view.findViewById(R.id.ah_ext_emoji_item_iv);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {
                // Cell 2 on a page starting at 10 shows the thumbnail of bqlist item 12; any
                // exception from the lookup or the load is printed and the cell is still returned.
                viewHolder.emojiIV.setPictureUrl(mAutoKaKaEmoji.getBqlist().get(index + i).getThumburl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Supplies one GridView page per slice of the selected entry's thumbnails; the page count is
     * fixed when the adapter is constructed in initView.
     */
    private class EmojiPagerAdapter extends PagerAdapter {

        int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Start offset of this page in bqlist, captured as final for the click listener below;
            // page 1 with 10 per page starts at 10.
            final int currentPosition = mEmojiCountPerPage * position;
            // Each page inflates a fresh grid; grids are not reused between pages.
            GridView gridView = (GridView) mLayoutInflater.inflate(R.layout.ah_ext_emoji_grid_view, null);
            // The column count is fixed at five, so the per-page count decides the rows, ten
            // giving two rows.
            gridView.setNumColumns(5);
            // Passes the start offset and the total thumbnail count so the adapter can trim the
            // final page.
            gridView.setAdapter(new EmojiAdapter(mEmojiCountPerPage * position, mAutoKaKaEmoji.getBqlist().size(), position));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // A new message bean is built per tap, with the target id as it stands at that
                    // moment and the literal type "1".
                    AHCustomCardEmojiMsgBean emojiMsgBean = new AHCustomCardEmojiMsgBean();
                    emojiMsgBean.setTargetId(mTargetId);
                    emojiMsgBean.setType("1");

                    // Sends the full image address rather than the thumbnail: tapping cell 3 on
                    // page 1 with 10 per page sends the imageurl of item 13.
                    emojiMsgBean.setImageUrl(mAutoKaKaEmoji.getBqlist().get(currentPosition + position).getImageurl());
                    RongYunSendMessageHelper.sendEmojiMessage(emojiMsgBean);
                }
            });

            // The pager adapter contract requires the page to be added to the container here;
            // returning the view itself lets isViewFromObject compare by identity.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged instead of keeping existing grids.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, since instantiateItem returns the GridView it added.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the grid that instantiateItem added, so pages beyond the offscreen limit
            // leave the container.
            View layout = (View) object;
            container.removeView(layout);
        }
    }

    /**
     * Per-cell cache of the picture view, stored as the cell view's tag by EmojiAdapter.
     */
    private class ViewHolder {
        AHPictureView emojiIV;
    }
}
