/*
 * Builds the tab in the chat emoji panel that shows the user's collected emojis and sends the one
 * tapped. The constructor runs initData, which parses the emoji JSON stored in preferences and
 * picks out the type 2 list. It also drops local entries whose files are gone and puts an "add"
 * placeholder at index 0. obtainTabPager then builds a ViewPager in which each page is a
 * five-column GridView over one slice of that list, with a rect indicator and the last page
 * restored per user. Tapping the placeholder opens the add-emoji screen, and tapping any other
 * cell sends that emoji to mTargetId through RongYunSendMessageHelper.
 */
package com.calbedor.plugin.carfriend.rongyun.imkit.emoticon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.ImageView;

import com.calbedor.commonlib.view.AHRectFlowIndicator;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHUriUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendAddEmojiActivity;
import com.calbedor.plugin.carfriend.bean.CarFriendAHEmojiDataBean;
import com.calbedor.plugin.carfriend.rongyun.RongYunSendMessageHelper;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.ExtensionHistoryUtil;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardEmojiMsgBean;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.io.File;

/**
 * 用户收藏表情 tab
 */
public class AHUserCollectEmojiTab implements IEmoticonTab {

    public static final String TAG = AHUserCollectEmojiTab.class.getSimpleName();
    /**
     * Preference key holding the whole emoji JSON document; initData reads it and writes a default
     * document under it when it is empty.
     */
    public static final String LOCAL_EMOJI_KEY = "auto_home_emoji";
    /**
     * Suffix appended to the current user id to form the preference key for the last selected
     * page, so each user's page position is stored separately.
     */
    private static final String AH_USER_EMOJI = "ah_user_emoji";
    /**
     * Title that marks the placeholder entry initData keeps at index 0 of the collected list; both
     * the grid cell and the click handler test for it.
     */
    private static final String ADD_TAG = "add";
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private AHRectFlowIndicator mIndicator;
    /**
     * Items per page, set in initView from a resource or the fallback of 10; refresh divides by
     * it, which is safe only because refresh waits for the pager adapter that initView creates
     * after this is set.
     */
    private int mEmojiCountPerPage;

    /**
     * Replaced each time the pager instantiates a page, so it refers to the most recently built
     * grid, which with an offscreen limit of one can be a neighbour of the visible page.
     */
    private EmojiAdapter mEmojiAdapter;

    private EmojiPagerAdapter mEmojiPagerAdapter;

    private ViewPager mCurrentTagViewPager;

    /**
     * Raw JSON as read from preferences, or the default document when nothing was stored.
     */
    private String emojiData = "";
    /**
     * Parsed form of emojiData; initData may append a new type 2 list to it in memory.
     */
    private CarFriendAHEmojiDataBean mEmojiData;
    /**
     * The type 2 list whose bqlist backs every page and cell; after initData its entry at index 0
     * is the add placeholder, and it stays null only when parsing throws.
     */
    private CarFriendAHEmojiDataBean.ResultBean.ListBean mUserCollectEmoji;

    /**
     * Copied into each outgoing message at the moment a cell is tapped.
     */
    private String mTargetId = "";
    /**
     * Read in obtainTabPager and used as the prefix of the per-user page-position key.
     */
    private String mUserId;


    /**
     * The click handler reads mTargetId when an item is tapped, so changing it here redirects
     * later sends without rebuilding the pager.
     */
    public void setTargetId(String targetId) {
        this.mTargetId = targetId;
    }

    private IEmojiItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private int selected = 0;

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ah_user_collect_tab_emoji);
    }

    @Override
    public View obtainTabPager(Context context) {
        // Must be read before initView runs, because both the page listener and the initial
        // position lookup build their preference key from mUserId.
        mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    @Override
    public void onTableSelected(int position) {
    }

    /**
     * mActivity is assigned before initData because initData uses it for the localized tab title;
     * data is parsed here at construction, while views are built later in obtainTabPager.
     */
    public AHUserCollectEmojiTab(Activity activity, String targetId) {
        this.mActivity = activity;
        this.mTargetId = targetId;
        initData();
    }

    /**
     * Returns null when no collected list exists. Otherwise it inflates the pager layout, sizes
     * the pages, styles the indicator, wires page tracking and restores the saved page.
     */
    private View initView(final Context context) {
        View rootView = null;
        if (mUserCollectEmoji == null) return rootView;
        int emojiListSize = mUserCollectEmoji.getBqlist().size();
        Resources resources = context.getResources();
        int emojiCountPerPage;
        try {
            // Looks the count up by resource name; if no such integer exists, getIdentifier yields
            // 0 and getInteger throws, so the fallback of 10 applies.
            emojiCountPerPage = resources.getInteger(resources.getIdentifier("ah_extension_emoji_count_per_page", "integer", context.getPackageName()));
        } catch (Exception e) {
            emojiCountPerPage = 10;
        }
        mEmojiCountPerPage = emojiCountPerPage;
        // Ceiling division: with 10 per page and 12 entries (11 collected plus the add
        // placeholder), 12 / 10 = 1 and the remainder 2 adds one more page, giving 2; 20 entries
        // give exactly 2 and 0 entries give 0.
        final int emojiPageCount = emojiListSize / emojiCountPerPage + (emojiListSize % emojiCountPerPage != 0 ? 1 : 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.rc_ext_emoji_pager, null);
        mCurrentTagViewPager = (ViewPager) rootView.findViewById(R.id.rc_view_pager);
        mIndicator = (AHRectFlowIndicator) rootView.findViewById(R.id.indicator);
        // The indicator is drawn as 10 by 3 dp bars with no gap between them.
        mIndicator.setActiveRectHeightDP(3);
        mIndicator.setActiveRectWidthDP(10);
        mIndicator.setInactiveRectHeightDP(3);
        mIndicator.setInactiveRectWidthDP(10);
        mIndicator.setRectSeparationDP(0);
        mIndicator.setActiveColor(Color.parseColor("#7E8DA6"));
        mIndicator.setNormalColor(Color.parseColor("#E6EBF5"));
        // The indicator is only shown when there is more than one page to switch between.
        if (emojiPageCount > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        mLayoutInflater = LayoutInflater.from(context);

        mEmojiPagerAdapter = new EmojiPagerAdapter(emojiPageCount);
        mCurrentTagViewPager.setAdapter(mEmojiPagerAdapter);
        mCurrentTagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional scroll offset so the active bar follows the finger during
                // a drag, not just after a page settles.
                if (mIndicator != null) {
                    mIndicator.setCurrentIndex(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Saved on every page change under the per-user key, so reopening the tab returns
                // to the same page.
                ExtensionHistoryUtil.setEmojiPosition(context, mUserId + AH_USER_EMOJI, position);
                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keeps one page on each side of the current one alive, so at most three grids, each with
        // its own EmojiAdapter, exist at once.
        mCurrentTagViewPager.setOffscreenPageLimit(1);
        int position = ExtensionHistoryUtil.getEmojiPosition(context, mUserId + AH_USER_EMOJI);
        // Restores the saved page; ViewPager clamps a value beyond its page count to the last
        // page, so a saved 3 with 2 pages shows page 1.
        mCurrentTagViewPager.setCurrentItem(position);
        mIndicator.setCount(emojiPageCount);
        // This call decides the final visibility and overrides the check above: the indicator is
        // shown whenever there is at least one page and hidden only when there are none.
        mIndicator.setVisibility(emojiPageCount == 0 ? View.GONE : View.VISIBLE);

        return rootView;
    }

    /**
     * Recomputes the page count after other code has changed bqlist, updates indicator visibility
     * and rebuilds the pages. It does nothing until initView has created the pager adapter, which
     * also guarantees mEmojiCountPerPage is nonzero.
     */
    public void refresh() {
        if (mEmojiPagerAdapter != null && mUserCollectEmoji != null && mUserCollectEmoji.getBqlist() != null) {
            int emojiListSize = mUserCollectEmoji.getBqlist().size();
            final int emojiPageCount = emojiListSize / mEmojiCountPerPage + (emojiListSize % mEmojiCountPerPage != 0 ? 1 : 0);
            if (emojiPageCount > 1) {
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
            // The count is written straight into the adapter; since getItemPosition returns
            // POSITION_NONE, notifyDataSetChanged then destroys and re-instantiates every live
            // page with fresh adapters over the current list.
            mEmojiPagerAdapter.count = emojiPageCount;
            mEmojiPagerAdapter.notifyDataSetChanged();
        }

    }

    private void onIndicatorChanged(int pre, int cur) {
    }

    private void getImageViewWidth() {
    }

    /**
     * Compares the current page with the last index; with zero pages the last index is -1, so it
     * returns false. Needs initView to have run, since the pager is created there.
     */
    public boolean isSelectLast() {
        return (mCurrentTagViewPager.getAdapter().getCount() - 1) == mCurrentTagViewPager.getCurrentItem();
    }

    /**
     * True on page 0, which is also the current item when there are no pages.
     */
    public boolean isSelectFirst(){
        return mCurrentTagViewPager.getCurrentItem()==0;
    }

    /**
     * Caches the image view of a recycled grid cell so getView does not search the layout again.
     */
    private class ViewHolder {
        AHPictureView emojiIV;
    }

    /**
     * Emoji pager adapter 5列显示(固定)
     */
    public class EmojiPagerAdapter extends PagerAdapter {

        /**
         * Page count; left package-visible so refresh can overwrite it before notifying.
         */
        int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * Builds one page: a grid over the slice of bqlist that starts at page number times items
         * per page, with a click handler that maps a cell back to its list entry.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LogUtil.v("qiao", "qiao===EmojiPagerAdapter===instantiateItem===");
            GridView view = (GridView) mLayoutInflater.inflate(R.layout.ah_ext_emoji_grid_view, null);
            // Column count is fixed at five regardless of the per-page count; with 10 per page, a
            // full page is two rows.
            view.setNumColumns(5);
            // Page 1 with 10 per page gets an adapter starting at list index 10 over the full list
            // size.
            mEmojiAdapter = new EmojiAdapter(mEmojiCountPerPage * position, mUserCollectEmoji.getBqlist().size(), position);
            view.setAdapter(mEmojiAdapter);
            final int currentViewPaerPosition = position;
            // List index of this page's first entry; adding the tapped cell's position gives the
            // entry, e.g. page 1, cell 3 is index 13 with 10 per page.
            final int currentPosition = position * mEmojiCountPerPage;
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder can only sit at page 0, cell 0. The title check means a list
                    // whose first entry is a real emoji is sent normally. The placeholder opens
                    // the add-emoji screen instead of sending anything.
                    if (position == 0 && currentViewPaerPosition == 0&& ADD_TAG.equals(mUserCollectEmoji.getBqlist().get(position).getTitle())) {
                        Intent intent = new Intent(mActivity, CarFriendAddEmojiActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        LogUtil.v("qiao", "qiao====onItemClick==currentPosition=" + currentPosition + ",position=" + position);
                        // The message carries the current target id, the type string "2" and the
                        // entry's full image URL, not its thumbnail.
                        AHCustomCardEmojiMsgBean mAHCustomCardEmojiMsgBean = new AHCustomCardEmojiMsgBean();
                        mAHCustomCardEmojiMsgBean.setTargetId(mTargetId);
                        mAHCustomCardEmojiMsgBean.setType("2");
                        mAHCustomCardEmojiMsgBean.setImageUrl(mUserCollectEmoji.getBqlist().get(currentPosition + position).getImageurl());
                        //判断，是本地的还是url
                        if(mUserCollectEmoji.getBqlist().get(currentPosition + position).getImageurl().startsWith("http")){
                            RongYunSendMessageHelper.sendEmojiMessage(mAHCustomCardEmojiMsgBean);
                        }else{
                            RongYunSendMessageHelper.sendUserEmoji(mAHCustomCardEmojiMsgBean);
                        }
                    }
                }
            });
            // The grid itself is the page key, which is why isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces the pager to rebuild all live pages on
            // notifyDataSetChanged, so slices stay aligned after entries are added or removed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the grid that instantiateItem added; the object passed in is that same view.
            View layout = (View) object;
            container.removeView(layout);
        }
    }

    /**
     * Emoji Adapter
     */
    public class EmojiAdapter extends BaseAdapter {
        /**
         * count is the number of cells on this page, index is the list index of its first cell and
         * viewPageIndex is the page number.
         */
        int count;
        int index;
        int viewPageIndex;

        public EmojiAdapter(int from, int total, int viewPageIndex) {
            // The last page may be partial: with 12 entries and 10 per page, page 1 gets min(10,
            // 12 - 10) = 2 cells.
            this.count = Math.min(mEmojiCountPerPage, total - from);
            this.index = from;
            this.viewPageIndex = viewPageIndex;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Cells are resolved through index and the shared list rather than through getItem or
            // item ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new cell only when the grid has none to recycle; a recycled cell keeps
            // its holder in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.ah_ext_emoji_item, null);
                holder.emojiIV = (AHPictureView) convertView.findViewById(R.id.ah_ext_emoji_item_iv);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads get(position) rather than get(index + position); the two match here because
            // this branch can only hold on page 0, where index is 0.
            if (position == 0 && viewPageIndex == 0&& ADD_TAG.equals(mUserCollectEmoji.getBqlist().get(position).getTitle())) {
                // The placeholder cell gets a white background and the add button image, centred
                // without scaling up.
                holder.emojiIV.setBackgroundResource(R.drawable.rc_plugin_white_bg);
                holder.emojiIV.setPictureUrl("drawable://1593966592");
                holder.emojiIV.setPictureResource(R.drawable.add_emoji_btn);
                holder.emojiIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                try {
                    // Reset on every normal cell because a recycled view may still carry
                    // CENTER_INSIDE from the placeholder cell.
                    holder.emojiIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Uses the thumbnail URL for display; the full image URL is only used when
                    // sending.
                    String imgUrl = mUserCollectEmoji.getBqlist().get(index + position).getThumburl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Remote thumbnails load by URL; anything else is treated as a local file
                        // path and turned into a Uri via AHUriUtil.
                        if(imgUrl.startsWith("http")){
                            holder.emojiIV.setPictureUrl(imgUrl);
                        }else{
                            holder.emojiIV.setPictureURI(AHUriUtil.getUriForFile(new File(imgUrl)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return convertView;
        }
    }

    /**
     * Returns the adapter of the most recently instantiated page, or null before any page has been
     * built.
     */
    public EmojiAdapter getEmojiAdapter() {
        return this.mEmojiAdapter;
    }

    /**
     * Loads the stored JSON, seeding a default when empty, then finds or creates the type 2 list.
     * It drops entries whose local thumbnail file is missing and makes sure the add placeholder is
     * first; all later view code relies on that shape.
     */
    public void initData() {
            // An empty result leads to the default document below.
            emojiData = SpHelper.getString(LOCAL_EMOJI_KEY);
            if (TextUtils.isEmpty(emojiData)) {
                // The default document holds only lists of type 1, so on a first run no collected
                // list is found and one is created further down.
                String emojiData1 = "{\n" +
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
                // Written back before parsing so later reads find the same document.
                SpHelper.commitString(LOCAL_EMOJI_KEY, emojiData1);
                emojiData = emojiData1;
            }
        Gson gson = new Gson();
        try {
            // A parse error returns early, leaving mUserCollectEmoji null, so initView then
            // returns null and no pager is built.
            mEmojiData = gson.fromJson(emojiData, CarFriendAHEmojiDataBean.class);
        }catch (Exception e){
            return;
        }
        if (mEmojiData != null && mEmojiData.getResult() != null && mEmojiData.getResult().getList() != null) {
            int typeListSize = mEmojiData.getResult().getList().size();
            for (int i = 0; i < typeListSize; i++) {
                // Only the first list with type 2 is used; any later type 2 lists are ignored.
                if (mEmojiData.getResult().getList().get(i).getType() == 2) {
                    mUserCollectEmoji = mEmojiData.getResult().getList().get(i);
                    break;
                }
            }
        }
        //判断，当mUserCollectEmoji不存在时，进行初始化
        if (mUserCollectEmoji == null) {
            // Creates an empty collected list with type 2, tab index 3 and the localized title,
            // and appends it to the parsed data in memory only; nothing here writes it back to
            // preferences.
            mUserCollectEmoji = new CarFriendAHEmojiDataBean.ResultBean.ListBean();
            mUserCollectEmoji.setType(2);
            mUserCollectEmoji.setTabiconindex(3);
            mUserCollectEmoji.setTabicontitle(mActivity.getString(R.string.user_collect_emoji_title));
            mEmojiData.getResult().getList().add(mUserCollectEmoji);
        }else{
            //判断，自定义文件是否存在
            int length = mUserCollectEmoji.getBqlist().size();
            // Walks the list while removing from it, so length and i are adjusted on each removal
            // to keep the loop bounds right.
            for(int i=0;i<length;i++){
                String thumbUrl = mUserCollectEmoji.getBqlist().get(i).getThumburl();
                // Only non-empty thumbnails without the "http" prefix are checked as file paths;
                // remote and empty entries are always kept.
                if(!TextUtils.isEmpty(thumbUrl) && !mUserCollectEmoji.getBqlist().get(i).getThumburl().startsWith("http")){
                    File file = new File(mUserCollectEmoji.getBqlist().get(i).getThumburl());
                    if(file!=null && !file.exists()){
                        mUserCollectEmoji.getBqlist().remove(i);
                        // After a removal the next entry shifts into slot i, so stepping i back
                        // makes the loop test it. For [a, missing b, c], b is removed at 1, i goes
                        // to 0 then 1, and c is checked at 1 with length now 2.
                        i--;
                        length--;
                    }
                }
            }
        }

        // Inserts the placeholder when the list is empty or its first title is not "add", so it
        // appears exactly once at index 0. A freshly created list becomes just [add], which gives
        // one page.
        if (mUserCollectEmoji.getBqlist().size() == 0 || !ADD_TAG.equals(mUserCollectEmoji.getBqlist().get(0).getTitle())) {
            CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean addBqll = new CarFriendAHEmojiDataBean.ResultBean.ListBean.BqlistBean();
            addBqll.setTitle(ADD_TAG);
            mUserCollectEmoji.getBqlist().add(0, addBqll);
        }
    }
}
