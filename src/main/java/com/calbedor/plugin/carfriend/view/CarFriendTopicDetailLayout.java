/*
 * Shows a collapsible strip of topic cards at the top of a conversation screen. getTopCardInfoData
 * requests a list of ConversationTopBean and keeps a copy. setContainerData inflates one card per
 * bean into a horizontal scroll container, and setTopicTitleStyle fills a collapsed title row from
 * the first bean. Tapping the title row or the indicator switches between the expanded strip and
 * the collapsed row: the container parent's height is animated between two stored heights, and a
 * sticky CarFriendTopicShowBean is posted. Card edges are cached on the first scroll so exposure
 * events fire only as cards come fully into view. Clicks go to a browser, an intent, a live
 * fragment or the vote listener, depending on card type.
 */
package com.calbedor.plugin.carfriend.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendTopicShowBean;
import com.calbedor.plugin.carfriend.bean.ConversationTopBean;
import com.calbedor.plugin.carfriend.bean.NewCarVoteBean;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.module.chat.activity.CarFriendGroupConversationActivity;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.servant.ConversationTopInfoServant;
import com.calbedor.plugin.carfriend.utils.CarFriendConversationUriManager;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 话题描述详情UI控件
 */

public class CarFriendTopicDetailLayout extends LinearLayout {

    private static final String TAG = CarFriendTopicDetailLayout.class.getSimpleName();
    /**
     * Computed once, when the class loads, from the application context. The card widths in
     * setContainerData are derived from it, while resizeAllItem queries the screen width again
     * each time.
     */
    private static final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
    /**
     * Starts true. The hideTopicDetail(false) call in initView leaves it true, because
     * hideTopicDetail collapses only once a nonzero detail height is known, and no view has been
     * measured before the first layout.
     */
    public boolean isTopicDetailViewOpened = true;
    /**
     * Set to true only when a card of type 7 opens another page through its jumpurl in
     * onItemClicked. This class never clears it.
     */
    public boolean isJump2OtherPage;
    /**
     * True while an expand or collapse animation runs. The toggle listener and both show and hide
     * check it, so a tap during an animation does nothing. Each update listener clears it once the
     * animated value reaches its end value.
     */
    private boolean isTopicDetailViewAnimated = false;
    /**
     * Decided in setContainerData. It changes how the scroll listener shifts prePosition and
     * lastPosition, and it makes resizeAllItem use the full width.
     */
    private boolean isBigCard;//是否采用大的Card样式
    /**
     * Full height of the card container parent, the end point of the open animation.
     * setContainerData resets it to 100dp, and hideTopicDetail overwrites it with the measured
     * height when that is positive.
     */
    private int topicDetailMeasureHeight = 0;
    /**
     * Collapsed height, the end point of the close animation. setContainerData resets it to 30dp,
     * and show and hide replace it with the title row's measured height when that is positive.
     */
    private int topicTitleMeasureHeight = 0;
    /**
     * Highest card index reported as shown while scrolling right. It starts at -1 so that card 0
     * can qualify on the first right scroll.
     */
    private int lastPosition = -1;
    /**
     * Pixels per dp, set in initView. All dp-based sizes in setContainerData are multiples of it.
     */
    private int DP1;
    /**
     * Copy of the latest nonempty response. updateBuyStatus replaces entries in place, and the
     * toggle listener indexes it to report exposures.
     */
    private List<ConversationTopBean> mConversationTopBeanList = new ArrayList<>();
    private VoteClickListener mVoteClickListener;
    /**
     * Always element 0 of the latest response. It fills the collapsed title row and decides what
     * the action button does. It stays null until a nonempty response arrives.
     */
    private ConversationTopBean mFirstConversationTopBean;
    private ImageView mTopicViewIndicator;
    private View mTopicDetailTitleViewRoot;
    private TextView mTopicTitle;
    private LinearLayout mTopicContainer;
    private View mTopicContainerParent;
    private TextView mCarFriendAction;
    private NewCardListener mNewCardListener;
    private AHPictureView icon0;
    private AHPictureView icon1;
    private AHPictureView icon2;
    private OnTopicDetailVisibleListener mOnTopicDetailVisibleListener;
    private Context mContext;
    private ObservableHorizontalScrollView mHorizontalScrollView;
    private TextView tvTitleTag;
    private String carFriendRyId;
    private String chatId;
    private String mType;
    private String roomId;
    /**
     * Normalized target id from the last getTopCardInfoData call, with "0" used when the id is
     * empty. Every analytics event sends it.
     */
    private String targetId = "";
    /**
     * Lowest index reported so far on leftward scrolls. Integer.MAX_VALUE lets any index qualify
     * on the first left scroll.
     */
    private int prePosition = Integer.MAX_VALUE;
    private ConversationTopInfoServant conversationTopInfoServant;

    /**
     * Maps a child index to its {left, right} pixel edges inside the card container. It is filled
     * only while empty, on a scroll callback, and then reused by both scroll directions and by the
     * expand tap.
     */
    private Map<Integer, int[]> locations = new HashMap<>();

    /**
     * All three constructors finish in initView, so every inflation path gets the same child views
     * and listeners.
     */
    public CarFriendTopicDetailLayout(Context context) {
        super(context);
        initView(context);
    }

    public CarFriendTopicDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CarFriendTopicDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        DP1 = RongUtils.dip2px(1);
        // attachToRoot is true, so the inflated views become children of this LinearLayout. The
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.topic_conversation_top_description_layout, this, true);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.topic_conversation_detail_info_bg_new);
        mTopicDetailTitleViewRoot = findViewById(R.id.topic_detail_title_layout);
        mTopicDetailTitleViewRoot.setOnClickListener(mTopicOnClick);
        mTopicTitle = findViewById(R.id.tv_topic_detail_title);
        mTopicContainer = findViewById(R.id.topic_container);
        mTopicContainerParent = findViewById(R.id.topic_container_parent);
        tvTitleTag = findViewById(R.id.tv_topic_detail_title_tag);
        icon0 = findViewById(R.id.rc_top_detail_title_icon0);
        icon1 = findViewById(R.id.rc_top_detail_title_icon1);
        icon2 = findViewById(R.id.rc_top_detail_title_icon2);
        mCarFriendAction = findViewById(R.id.car_friend_action);
        // The action button acts on the first bean. A type 7 card without a targeturl goes to the
        // vote listener, and one with a targeturl goes through SchemeUtils. A type 1 card opens
        // the live fragment. Any other type opens an http(s) jumpurl in the browser, or else fires
        // an intent built from the jumpurl.
        mCarFriendAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsParams umsParams = new UmsParams();

                UmsAnalytics.postEventWithParams("cf_circle_card_go_on", umsParams);

                // Reads mFirstConversationTopBean, which is assigned only when a nonempty response
                // arrives in getTopCardInfoData.
                if (mFirstConversationTopBean.getCardtype() == 7) {
                    if (TextUtils.isEmpty(mFirstConversationTopBean.getTargeturl())) {
                        if (mVoteClickListener != null) {
                            mVoteClickListener.onClick(mFirstConversationTopBean);
                        }
                    } else {
                        SchemeUtils.invoke(mContext, mFirstConversationTopBean.getTargeturl());
                    }
                } else if (mFirstConversationTopBean.getCardtype() == 1) {
                    showLiveFragment(mFirstConversationTopBean.getJumpurl());
                } else {
                    // The "http" prefix test alone already matches "https" URLs. Anything without
                    // that prefix is parsed as a URI and handed to IntentHelper.
                    if (mFirstConversationTopBean.getJumpurl().startsWith("https")
                            || mFirstConversationTopBean.getJumpurl().startsWith("http")) {
                        CommBrowserActivity.invoke(getContext(), mFirstConversationTopBean.getJumpurl());
                    } else {
                        Intent intent = new Intent();
                        if (mFirstConversationTopBean.getCardtype() == 4) {
                            // For type 4 the suffix is appended as raw text, so "x?a=1" becomes
                            // "x?a=1&animationtype=1". An empty jumpurl becomes an empty URI.
                            intent.setData(Uri.parse(TextUtils.isEmpty(mFirstConversationTopBean.getJumpurl()) ? "" : mFirstConversationTopBean.getJumpurl().concat("&animationtype=1")));
                        } else {
                            intent.setData(Uri.parse(mFirstConversationTopBean.getJumpurl()));
                        }
                        IntentHelper.invokeActivity(getContext(), intent);
                    }
                }
            }
        });
        mTopicViewIndicator = findViewById(R.id.topic_conversation_detail_indicator);
        mTopicViewIndicator.setOnClickListener(mTopicOnClick);
        // The view is still unmeasured at this point, so this call takes no effect beyond passing
        // its guard. The state stays "opened".
        hideTopicDetail(false);
        // The title row stays hidden until a collapse makes it visible.
        mTopicDetailTitleViewRoot.setVisibility(View.GONE);
        mHorizontalScrollView = (ObservableHorizontalScrollView) findViewById(R.id.topic_card_container);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips the child layout pass entirely when neither the bounds changed nor a layout was
        // requested. When the pass does run, it always passes changed as true to the superclass.
        if (changed || isLayoutRequested()) {
            super.onLayout(true, l, t, r, b);
        }
    }

    public void setPageType(String type) {
        mType = type;
    }

    public void setRyId(String ryId) {
        carFriendRyId = ryId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Posts the sticky event before the guard, so it is posted even when the view is already open
     * or animating. It then animates the container from the title height up to the detail height
     * over 300ms with deceleration, fading the cards in.
     */
    public void showTopicDetail() {
        EventBus.getDefault().postSticky(new CarFriendTopicShowBean(false));
        if (!isTopicDetailViewOpened && !isTopicDetailViewAnimated) {
            // A positive measured height replaces the stored one. Otherwise the previous value, or
            // the 30dp default, stays in use.
            if (mTopicDetailTitleViewRoot.getMeasuredHeight() > 0) {
                topicTitleMeasureHeight = mTopicDetailTitleViewRoot.getMeasuredHeight();
            }
            // The flag is flipped before start, because mAnimator's start callback reads it to
            // hide the title row and show the scroll view.
            isTopicDetailViewOpened = true;
            isTopicDetailViewAnimated = true;
            // The title row is made transparent at once, so it does not show while mAnimator hides
            // it.
            ViewCompat.setAlpha(mTopicDetailTitleViewRoot, 0f);
            ValueAnimator animator = ValueAnimator.ofInt(topicTitleMeasureHeight, topicDetailMeasureHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int animatedValue = (int) animation.getAnimatedValue();
                    // Progress as a fraction of the height range. Example: with a title height of
                    // 90px, a detail height of 300px and a value of 195, the result is
                    // (195-90)/210 = 0.5, so the cards are half opaque.
                    float percent = (animatedValue - topicTitleMeasureHeight) * 1.0f
                            / (topicDetailMeasureHeight - topicTitleMeasureHeight);
                    ViewCompat.setAlpha(mTopicContainer, percent);
                    setTopicContainerHeight(animatedValue);
                    // Completion is detected by the value equalling the end value, which the
                    // animator's final frame delivers. Only then is the guard released and the
                    // arrow switched.
                    if (animatedValue == topicDetailMeasureHeight) {
                        isTopicDetailViewAnimated = false;
                        mTopicViewIndicator.setImageResource(R.drawable.icon_arrow_up);
                    }
                }

            });
            animator.addListener(mAnimator);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Writes the height into the container parent's existing layout params. setLayoutParams then
     * requests a new layout, so each animation frame resizes the view.
     */
    private void setTopicContainerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTopicContainerParent.getLayoutParams();
        layoutParams.height = height;
        mTopicContainerParent.setLayoutParams(layoutParams);
    }

    /**
     * Hide top card view
     *
     * @param isAnimation true means use animator, false unnecessary use animator
     */
    public void hideTopicDetail(boolean isAnimation) {
        // Collapses only from the open, idle state. Both heights are captured while the cards are
        // still laid out, because they become the start and end points of the animation.
        if (isTopicDetailViewOpened && !isTopicDetailViewAnimated) {
            if (mTopicDetailTitleViewRoot.getMeasuredHeight() > 0) {
                topicTitleMeasureHeight = mTopicDetailTitleViewRoot.getMeasuredHeight();
            }
            if (mTopicContainerParent.getMeasuredHeight() > 0) {
                topicDetailMeasureHeight = mTopicContainerParent.getMeasuredHeight();
            }
            // While no detail height is known, the whole collapse is skipped and the state stays
            // "opened".
            if (topicDetailMeasureHeight != 0) {
                // The title row is made visible before any animation, so it can fade in while the
                // cards shrink.
                mTopicDetailTitleViewRoot.setVisibility(View.VISIBLE);
                isTopicDetailViewOpened = false;
                // The immediate path sets the final state in one step: title row opaque, arrow
                // down, title styled and container height zero.
                if (!isAnimation) {
                    ViewCompat.setAlpha(mTopicDetailTitleViewRoot, 1f);
                    mTopicViewIndicator.setImageResource(R.drawable.icon_arrow_down);
                    setTopicTitleStyle(mFirstConversationTopBean);
                    setTopicContainerHeight(0);
                    isTopicDetailViewAnimated = false;
                } else {
                    isTopicDetailViewAnimated = true;
                    ValueAnimator animator = ValueAnimator.ofInt(topicDetailMeasureHeight, topicTitleMeasureHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            final int animatedValue = (int) animation.getAnimatedValue();
                            float percent = (animatedValue - topicTitleMeasureHeight) * 1.0f
                                    / (topicDetailMeasureHeight - topicTitleMeasureHeight);
                            // The cards fade at half the height ratio, clamped to 0..1. At the
                            // start the ratio is 1, giving alpha 0.5, and it falls to 0. Meanwhile
                            // the title alpha, 1 - percent, rises from 0 to 1.
                            float alpha = percent * 0.5f;
                            alpha = alpha > 1 ? 1 : alpha < 0 ? 0 : alpha;
                            ViewCompat.setAlpha(mTopicContainer, alpha);
                            ViewCompat.setAlpha(mTopicDetailTitleViewRoot, 1f - percent);
                            setTopicContainerHeight(animatedValue);
                            // On the last frame the guard is released and the title row is filled
                            // from the first bean.
                            if (animatedValue == topicTitleMeasureHeight) {
                                mTopicViewIndicator.setImageResource(R.drawable.icon_arrow_down);
                                isTopicDetailViewAnimated = false;
                                setTopicTitleStyle(mFirstConversationTopBean);
                            }
                        }
                    });
                    animator.addListener(mAnimator);
                    // Closing runs in 200ms with acceleration, against 300ms with deceleration for
                    // opening.
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.setDuration(200);
                    animator.start();
                }
            }
        }
    }

    /**
     * top card底下的tab样式
     */
    private static Drawable getTitleTabBackground(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        int radius = RongUtils.dip2px(4);
        gd.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
        return gd;
    }

    /**
     * TopicCard title顶部样式
     */
    private static int getTopicTitleBackground(int cardType) {
        // Returns a fixed color for each known card type. Unlisted types keep 0, a fully
        // transparent ARGB value, so their tag has no visible fill.
        int color = 0;
        switch (cardType) {
            case 0:
                color = Color.parseColor("#45C186");
                break;
            case 6:
                color = Color.parseColor("#F9712C");
                break;
            case 4:
            case 7:
                color = Color.parseColor("#9987BB");
                break;
            case 1:
            case 2:
            case 1100:
            case 3:
            case 5:
            case 8:
                color = Color.parseColor("#2873FF");
                break;
            case 9:
                color = Color.parseColor("#479ABE");
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * 直播标签小圆点
     */
    private static Drawable getCardLiveTagDot(Resources resources) {
        // Bounds of 4dp by 4dp must be set, because setCompoundDrawables draws a drawable at its
        // own bounds rather than its intrinsic size.
        Drawable drawable = resources.getDrawable(R.drawable.car_icon_dot_live);
        int dip4 = RongUtils.dip2px(4);
        drawable.setBounds(0, 0, dip4, dip4);
        return drawable;
    }

    /**
     * A null bean leaves the row untouched. The tag shows only when cardname is nonempty, except
     * for type 1, which always shows the fixed live text with a dot and a fixed color.
     */
    private void setTopicTitleStyle(ConversationTopBean bean) {
        if (bean != null) {
            mTopicTitle.setText(bean.getTitle());
            tvTitleTag.setVisibility(TextUtils.isEmpty(bean.getCardname()) ? View.GONE : View.VISIBLE);
            tvTitleTag.setText(bean.getCardname());
            // Color.parseColor throws IllegalArgumentException on a malformed rbgcolor from the
            // server. The catch keeps that from escaping, so the tag keeps its previous background
            // and the action setup below still runs.
            try {
                if (bean.getCardtype() == 1) {
                    tvTitleTag.setVisibility(View.VISIBLE);
                    tvTitleTag.setText("直播中");
                    tvTitleTag.setCompoundDrawables(getCardLiveTagDot(getResources()), null, null, null);
                    int titleTagBackground = Color.parseColor("#FE4A3B");
                    tvTitleTag.setBackground(getTitleTabBackground(titleTagBackground));
                } else {
                    // A server-supplied rbgcolor takes precedence over the per-type default color.
                    if (TextUtils.isEmpty(bean.getRbgcolor())) {
                        int bgColor = getTopicTitleBackground(bean.getCardtype());
                        tvTitleTag.setBackground(getTitleTabBackground(bgColor));
                    } else {
                        int rbgcolor = Color.parseColor(bean.getRbgcolor());
                        tvTitleTag.setBackground(getTitleTabBackground(rbgcolor));
                    }
                    tvTitleTag.setCompoundDrawables(null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCarFriendAction(bean, mCarFriendAction, icon0, icon1, icon2);
        }

    }

    /**
     * When collectword is nonempty and a button is passed, all three avatars are hidden and the
     * button is labelled. Otherwise the button, if any, is hidden and the avatars are filled. The
     * card ViewHolder passes a null button, so cards always take the avatar branch.
     */
    private void setCarFriendAction(ConversationTopBean bean, TextView carFriendAction, AHPictureView icon0, AHPictureView icon1, AHPictureView icon2) {
        if (!TextUtils.isEmpty(bean.getCollectword()) && carFriendAction != null) {
            setHeadimgsGone(icon0);
            setHeadimgsGone(icon1);
            setHeadimgsGone(icon2);
            if (carFriendAction != null) {
                if (bean.getCardtype() == 7) {
                    // A hasvote of 1 means the user has already voted. The button is greyed and
                    // relabelled, and its click listener is removed.
                    boolean isSaleIntent = bean.getHasvote() == 1;
                    carFriendAction.setText(isSaleIntent ? "已想买" : "想买");
                    carFriendAction.setTextColor(Color.parseColor(isSaleIntent ? "#989CAB" : "#FFFFFF"));
                    carFriendAction.setBackgroundResource(isSaleIntent ? R.drawable.grey_car_friend_action : R.drawable.blue_car_friend_action);
                    if (isSaleIntent) {
                        carFriendAction.setOnClickListener(null);
                    }
                } else {
                    carFriendAction.setTextColor(Color.parseColor("#FFFFFF"));
                    carFriendAction.setBackgroundResource(R.drawable.blue_car_friend_action);
                    carFriendAction.setText(bean.getCollectword());
                }
            }
        } else {
            if (carFriendAction != null) {
                carFriendAction.setVisibility(View.GONE);
            }
            userHeadimgs(bean, icon0, icon1, icon2);
        }
    }

    /**
     * Null-tolerant, because callers may pass views that were not found.
     */
    private static void setHeadimgsGone(AHPictureView icon1) {
        if (icon1 != null) {
            icon1.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three avatars, then shows one for each of the first three headimgs entries.
     * Entries beyond three are ignored. Example: two URLs make icon0 and icon1 visible and leave
     * icon2 gone. An empty URL still shows a circle-styled avatar with no picture set.
     */
    private void userHeadimgs(ConversationTopBean bean, AHPictureView icon0, AHPictureView icon1, AHPictureView icon2) {
        setHeadimgsGone(icon0);
        setHeadimgsGone(icon1);
        setHeadimgsGone(icon2);

        int size = 0;
        if (bean.getHeadimgs() != null) {
            size = bean.getHeadimgs().size();
        }
        if (size > 0) {
            icon0.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getHeadimgs().get(0))) {
                ImagesUtils.setCircleView(mContext, icon0);
            } else {
                icon0.setPictureUrl(bean.getHeadimgs().get(0));
                ImagesUtils.setCircleView(mContext, icon0);
            }
            icon1.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            if (size > 1) {
                if (TextUtils.isEmpty(bean.getHeadimgs().get(1))) {
                    ImagesUtils.setCircleView(mContext, icon1);
                } else {
                    icon1.setPictureUrl(bean.getHeadimgs().get(1));
                    ImagesUtils.setCircleView(mContext, icon1);
                }
            }
            icon2.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
            if (size > 2) {
                if (TextUtils.isEmpty(bean.getHeadimgs().get(2))) {
                    ImagesUtils.setCircleView(mContext, icon2);
                } else {
                    icon2.setPictureUrl(bean.getHeadimgs().get(2));
                    ImagesUtils.setCircleView(mContext, icon2);
                }
            }
        }
    }

    /**
     * Sends one analytics event per toggle of the card strip. The close and open taps use
     * different event names but the same objectid and typeid values.
     */
    private void clickTopicPV(String carFriendRyId, String mType, boolean isClose) {
        CarFriendUmsParam umsParam = new CarFriendUmsParam();
        umsParam.put("objectid", carFriendRyId, 1);
        umsParam.put("typeid", mType, 2);
        if (isClose) {
            UmsAnalytics.postEventWithParams("cf_circle_chat_topic_close", umsParam);
        } else {
            UmsAnalytics.postEventWithParams("cf_circle_chat_topic", umsParam);
        }
    }

    /**
     * 通讯录 上部card点击参数
     *
     * @param cardtype 瀑布流cardtype
     */
    private void clickTopCardPV(int cardtype, String objid, String roomId) {
        // Nothing is sent when the page type was never set.
        if (!TextUtils.isEmpty(mType)) {
            String typeid = getClickTopCardPVType();
            String classid = getClickTopCardPVClassId(cardtype);
            // An empty object id is sent as "0".
            objid = TextUtils.isEmpty(objid) ? "0" : objid;
            CarFriendUmsParam umsParam = new CarFriendUmsParam();
            umsParam.put("typeid", typeid, 1);
            umsParam.put("classid", classid, 2);
            umsParam.put("objectid", objid, 3);
            // The room id is sent as "0" when it is missing or when the page maps to typeid "0".
            umsParam.put("roomid", TextUtils.isEmpty(roomId) || "0".equals(typeid) ? "0" : roomId, 4);
            if (TextUtils.isEmpty(chatId)) {
                // The field itself is overwritten with "0", so every later showPv call also sends
                // "0".
                chatId = "0";
            }
            umsParam.put("chatid", chatId, 5);
            umsParam.put("qzid", TextUtils.isEmpty(carFriendRyId) ? "" : carFriendRyId, 6);
            umsParam.put("targetid", targetId, 7);
            UmsAnalytics.postEventWithParams("cf_circle_chat_page_top", umsParam);
        }
    }

    // 将cardType映射为统计用的classId
    private String getClickTopCardPVClassId(int cardtype) {
        // Maps card types to analytics class ids. Example: cardtype 4 gives "2", and cardtype 7,
        // which has no case, passes through as "7".
        String classid;
        switch (cardtype) {
            case 1:
                classid = "6";
                break;
            case 2:
                classid = "1";
                break;
            case 3:
                classid = "5";
                break;
            case 4:
                classid = "2";
                break;
            case 5:
                classid = "3";
                break;
            default:
                classid = String.valueOf(cardtype);
                break;
        }
        return classid;
    }

    // 将页面类型映射为统计用的typeid
    private String getClickTopCardPVType() {
        // Maps the page type to an analytics type id. "8" is reported as "1", any value without a
        // case yields an empty string, and the listed values pass through unchanged.
        String typeid = "";
        switch (mType) {
            case "1100":
                typeid = "1100";
                break;
            case "8":
            case "1":
                typeid = "1";
                break;
            case "2":
                typeid = "2";
                break;
            case "3":
                typeid = "3";
                break;
            case "4":
                typeid = "4";
                break;
            case "6":
                typeid = "6";
                break;
            case "7":
                typeid = "7";
                break;
            case "0":
                typeid = "0";
                break;
            default:
                break;
        }
        return typeid;
    }

    /**
     * Exposure event for one card. It uses the same typeid and classid mapping as clickTopCardPV
     * and sends the current room, chat, circle and target ids.
     */
    private void showPv(ConversationTopBean item) {
        if (item != null) {
            ClickPvUtil.conversationTopCardShow(getClickTopCardPVType(),
                    getClickTopCardPVClassId(item.getCardtype()), String.valueOf(item.getObjid()), roomId, chatId, carFriendRyId, targetId);
        }
    }

    /**
     * Subscription conversations return early, with no request and no visibility change. The
     * servant is created once and reused, and onDetachedFromWindow cancels it. Empty ids become
     * "0", and targetId is stored before the request so that analytics can use it.
     */
    public void getTopCardInfoData(String tId, String tType, String ryId, String sId) {
        if (CarFriendConversationUriManager.isSubscriptionConversation(tType, ryId)) {
            return;
        }
        if (conversationTopInfoServant == null) {
            conversationTopInfoServant = new ConversationTopInfoServant();
        }
        tId = TextUtils.isEmpty(tId) ? "0" : tId;
        tType = TextUtils.isEmpty(tType) ? "0" : tType;
        targetId = tId;
        conversationTopInfoServant.getRequestParams(tId, tType, ryId, sId, new ResponseListener<List<ConversationTopBean>>() {
            @Override
            public void onReceiveData(List<ConversationTopBean> data, EDataFrom eDataFrom, Object o) {
                // A nonempty list replaces the cached copy, rebuilds the cards, styles the title
                // from the first bean, shows the view and reports true. A null or empty list hides
                // the view and reports false, as a failure does.
                if (data != null && !data.isEmpty()) {
                    //赋值
                    mConversationTopBeanList.clear();
                    mConversationTopBeanList.addAll(data);

                    setContainerData(data); // 赋值瀑布流

                    if (data != null && !data.isEmpty()) {
                        mFirstConversationTopBean = data.get(0);
                        setTopicTitleStyle(mFirstConversationTopBean);
                        setVisibility(View.VISIBLE);
                        // Only forwards the visibility result to the registered listener. This
                        // class changes no margin itself.
                        adjustListViewTopMargin(true);
                    } else {
                        setVisibility(View.GONE);
                        adjustListViewTopMargin(false);
                    }
                } else {
                    setVisibility(View.GONE);
                    adjustListViewTopMargin(false);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                setVisibility(View.GONE);
                adjustListViewTopMargin(false);
            }
        });
    }

    /**
     * Tells the new-card listener whether the first bean has a new card, then discards every old
     * card view. The height defaults are reset here, so animations have usable heights before any
     * measurement.
     */
    private void setContainerData(final List<ConversationTopBean> data) {
        if (data != null && !data.isEmpty()) {
            if (mNewCardListener != null) {
                mNewCardListener.newCard(data.get(0).isHaveNewCard());
            }
            mTopicContainer.removeAllViews();
            final int size = data.size();
            topicDetailMeasureHeight = DP1 * 100;
            topicTitleMeasureHeight = DP1 * 30;

            boolean isTogether = false;
            // 遍历所有数据 是否存在为2的展示样式
            for (int i = 0; i < size; i++) {
                ConversationTopBean entity = data.get(i);
                // The full-width layout is used for multiple cards when at least one of them has
                // showtype 2.
                if (entity != null && data.size() > 1 && entity.getShowtype() == 2) {
                    isTogether = true;
                }
            }
            isBigCard = true;
            int width;
            // Example: on a 1080px-wide screen with a DP1 of 3, one card is 1080 - 120 = 960px
            // wide. Small cards are 160dp, which is 480px.
            if (size == 1) { // 只有一项时铺满
                width = SCREEN_WIDTH - 20 * 2 * DP1;
            } else {
                if (isTogether) { // 多项且其中有展示样式为2的项 铺满
                    width = SCREEN_WIDTH - 20 * 2 * DP1;
                } else { // 小卡片
                    isBigCard = false;
                    width = 80 * 2 * DP1;
                }
            }

            int resLayout;
            // A 3dp right margin separates the cards. The last card gets none.
            int offset = DP1 * 3;
            for (int i = 0; i < size; i++) {
                final ConversationTopBean entity = data.get(i);
                // Type 7 cards use the small new-car layout for showtype 1 and the large one
                // otherwise. All other types use the regular card layout.
                if (entity.getCardtype() == 7) {
                    if (entity.getShowtype() == 1) {// 小的view
                        resLayout = R.layout.conversation_top_detail_item_small_item;
                    } else {
                        // 大的view
                        resLayout = R.layout.conversation_top_detail_item_new_car;
                    }
                } else {// 正常卡片
                    resLayout = R.layout.conversation_top_detail_item;
                }
                final View view = View.inflate(getContext(), resLayout, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                if (size > 1 && i < size - 1) {
                    layoutParams.rightMargin = offset;
                }
                mTopicContainer.addView(view, layoutParams);
                if (entity.getCardtype() == 7) {
                    if (entity.getShowtype() == 1) {
                        new NewCarSmallViewHolder(view).setData(entity);
                    } else {
                        // size == 1 is passed as minSize, so a lone new-car card always uses its
                        // big variant.
                        new NewCarViewHolder(view).setData(entity, size == 1);
                    }
                } else {
                    new ViewHolder(view).setData(entity, i);
                }
                // The bean is stored as the view's tag, and the click listener reads it back
                // instead of capturing the loop variable.
                view.setTag(entity);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v != null && v.getTag() != null) {
                            ConversationTopBean conversationTopBean = (ConversationTopBean) v.getTag();
                            onItemClicked(conversationTopBean);
                        }
                    }
                });
            }
            mHorizontalScrollView.smoothScrollTo(1, 0);
            if (mHorizontalScrollView != null) {
                // The listener captures this call's data list and reports at most one card per
                // scroll callback. locations is filled from the container's children only while it
                // is empty.
                mHorizontalScrollView.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableHorizontalScrollView scrollView,
                                                int x, int y, int oldx, int oldy) {
                        try {
                            if (locations.isEmpty()) {
                                View view1 = scrollView.getChildAt(0);
                                if (view1 instanceof LinearLayout) {
                                    LinearLayout innerview = (LinearLayout) view1;
                                    int count = innerview.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        // 查找位置坐标
                                        View childAt1 = mTopicContainer.getChildAt(i);
                                        int[] location = new int[2];
                                        location[0] = childAt1.getLeft();
                                        location[1] = childAt1.getRight();
                                        // Card 0's left edge is raised from 0 to 1. At a scrollX
                                        // of 1, as set by smoothScrollTo(1, 0), the card still
                                        // passes the left >= start test.
                                        if (i == 0 && location[0] == 0) {
                                            location[0] = 1;
                                        }
                                        locations.put(i, location);
                                    }
                                }
                            }
                            Set<Integer> integers = locations.keySet();
                            int count = integers.size();
                            // Scrolling right reports the first card that lies wholly within
                            // [scrollX, scrollX + screen width] and has an index above
                            // lastPosition. Example with 480px cards, 9px gaps and a 1080px screen
                            // at scrollX 500: card 1 starts at 489 and fails, while card 2 spans
                            // 978..1458 and is reported if lastPosition < 2.
                            if (x > oldx) {
                                // 向右滑动
                                int start = scrollView.getScrollX();
                                int end = scrollView.getScrollX() + ScreenUtils.getScreenWidth(mContext);
                                for (int i = 0; i < count; i++) {
                                    int[] ints = locations.get(i);
                                    if (ints[0] >= start && ints[1] <= end && lastPosition < i) {
                                        ConversationTopBean item = data.get(i);
                                        showPv(item);
                                        lastPosition = i;
                                        // With small cards, prePosition is set one index lower, so
                                        // a later left scroll can report the card just before this
                                        // one.
                                        if (isBigCard) {
                                            prePosition = i;
                                        } else {
                                            prePosition = i - 1;
                                        }
                                        break;
                                    }
                                }

                            } else {
                                // 向左滑动
                                int start = scrollView.getScrollX() - ScreenUtils.dpToPxInt(mContext, 20);
                                int end = scrollView.getScrollX() + ScreenUtils.getScreenWidth(mContext);
                                // Scanning runs from the last index down. It reports the highest
                                // fully visible card below prePosition, then moves lastPosition to
                                // match, shifted by one for small cards.
                                for (int i = count - 1; i >= 0; i--) {
                                    int[] ints = locations.get(i);
                                    if (ints[0] >= start && ints[1] <= end && prePosition > i) {
                                        LogUtil.e("LYF", "current position " + i);
                                        ConversationTopBean item = data.get(i);
                                        showPv(item);
                                        if (isBigCard) {
                                            lastPosition = i;
                                        } else {
                                            lastPosition = i + 1;
                                        }
                                        prePosition = i;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * Recomputes the width of every existing card. A single card, or any big layout, gets the
     * screen width minus 30dp. Two cards share the width minus 35dp, and more cards get 160dp
     * each. Example with a 1080px screen at 3px per dp: 990px, or (1080-105)/2 = 487px for two
     * cards.
     */
    public final void resizeAllItem() {
        int itemWidth;
        if (mTopicContainer != null) {
            final int childCount = mTopicContainer.getChildCount();
            if (childCount == 0) {
                return;
            }
            final int num = ScreenUtils.dpToPxInt(getContext(), 1);
            if (childCount == 1 || isBigCard) {
                itemWidth = ScreenUtils.getScreenWidth(getContext()) - 30 * num;
            } else if (childCount == 2) {
                itemWidth = (ScreenUtils.getScreenWidth(getContext()) - 35 * num) / 2;
            } else {
                itemWidth = 80 * 2 * num;
            }

            for (int i = 0; i < childCount; i++) {
                View child = mTopicContainer.getChildAt(i);
                // The cast holds because setContainerData adds every child with
                // LinearLayout.LayoutParams.
                LinearLayout.LayoutParams lpt = (LinearLayout.LayoutParams) child.getLayoutParams();
                lpt.width = itemWidth;
                child.setLayoutParams(lpt);
            }
        }
    }

    
    /**
     * Binds the small type 7 card: category, index, vote count and a buy button whose label and
     * alpha reflect hasvote.
     */
    private class NewCarSmallViewHolder {
        private TextView newCarHot;
        private TextView newCarHotCount;
        private TextView newCarHotSaleIntent;
        private TextView newCarHotAction;

        public NewCarSmallViewHolder(View itemView) {
            newCarHot = itemView.findViewById(R.id.new_car_hot);
            newCarHotCount = itemView.findViewById(R.id.new_car_hot_count);
            newCarHotSaleIntent = itemView.findViewById(R.id.new_car_sale_intent);
            newCarHotAction = itemView.findViewById(R.id.new_car_action);
        }

        public void setData(final ConversationTopBean entity) {
            newCarHot.setText(entity.getCatagory());
            newCarHotCount.setText(entity.getZhishu());
            // partnum is concatenated with a fixed suffix, so a null partnum shows as the text
            // "null".
            newCarHotSaleIntent.setText(entity.getPartnum() + "已想买");
            newCarHotAction.setText(entity.getHasvote() == 1 ? "已想买" : "想买");
            newCarHotAction.setTextColor(Color.parseColor(entity.getHasvote() == 1 ? "#80FFFFFF" : "#FFFFFF"));
            newCarHotAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy-click event is sent only before voting. The target URL or the vote
                    // listener runs whether or not the user has voted.
                    if (entity.getHasvote() != 1) {
                        ClickPvUtil.newCarBuyClick(getClickTopCardPVType(), getClickTopCardPVClassId(entity.getCardtype()), String.valueOf(entity.getObjid()), roomId, chatId, carFriendRyId, targetId);
                    }
                    if (TextUtils.isEmpty(entity.getTargeturl())) {
                        if (mVoteClickListener != null) {
                            mVoteClickListener.onClick(entity);
                        }
                    } else {
                        SchemeUtils.invoke(mContext, entity.getTargeturl());
                    }
                }
            });
        }
    }

    /**
     * Binds the large type 7 card. Depending on minSize and showtype, it shows either a big panel
     * with vote rows or a compact buy row, both sharing one background image.
     */
    private class NewCarViewHolder {
        private TextView title;
        private TextView rank;
        private TextView rankScore;
        private View bigView;
        private LinearLayout bigContainer;
        private TextView bigBuy;
        private TextView bigPeople;
        private View smallView;
        private TextView smallBuy;
        private AHPictureView iconBg;

        public NewCarViewHolder(View itemView) {
            iconBg = itemView.findViewById(R.id.top_detail_new_car_bg);
            iconBg.setScaleType(ImageView.ScaleType.FIT_XY);
            title = itemView.findViewById(R.id.top_detail_new_car_title);
            rank = itemView.findViewById(R.id.top_detail_new_car_rank);
            rankScore = itemView.findViewById(R.id.top_detail_new_car_rank_score);
            bigView = itemView.findViewById(R.id.top_detail_new_car_big_view);
            bigContainer = itemView.findViewById(R.id.top_detail_new_car_big_container);
            bigBuy = itemView.findViewById(R.id.top_detail_new_car_big_view_buy);
            bigPeople = itemView.findViewById(R.id.top_detail_new_car_big_view_people);
            smallView = itemView.findViewById(R.id.top_detail_new_car_small_view);
            smallBuy = itemView.findViewById(R.id.top_detail_new_car_small_view_buy);
        }

        public void setData(final ConversationTopBean entity, boolean minSize) {
            if (entity != null) {
                title.setText(entity.getCatagory());
                final String zhishu = entity.getZhishu();
                // When the index ends in "万", that last character is drawn at 36px, since
                // TextAppearanceSpan sizes are in pixels. The rest of the text keeps the view's
                // own size.
                if (zhishu.endsWith("万")) {
                    SpannableStringBuilder sbr = new SpannableStringBuilder(zhishu);
                    sbr.setSpan(new TextAppearanceSpan(null, android.graphics.Typeface.NORMAL, 36, null, null)
                            , zhishu.length() - 1
                            , zhishu.length()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rankScore.setText(sbr);
                } else {
                    rankScore.setText(entity.getZhishu());
                }
                rankScore.setTypeface(FontsUtil.getAlternateBoldFont());
                if (TextUtils.isEmpty(entity.getExplain())) {
                    // INVISIBLE rather than GONE keeps the rank's space in the layout when there
                    // is no explain text.
                    rank.setVisibility(View.INVISIBLE);
                } else {
                    rank.setVisibility(View.VISIBLE);
                    rank.setText(entity.getExplain());
                }
                bigPeople.setText(entity.getPartnum());
                // The big panel prefers cover image 1, then cover image 0, then backgroundimg. A
                // null cover list leaves the image unchanged here, while the compact variant falls
                // back to backgroundimg.
                if (minSize || entity.getShowtype() == 2) {
                    bigView.setVisibility(View.VISIBLE);
                    smallView.setVisibility(View.GONE);
                    // 1 为大图 0为小图
                    final List<String> coverimg = entity.getCoverimg();
                    if (coverimg != null) {
                        if (coverimg.size() >= 2) {
                            iconBg.setPictureUrl(coverimg.get(1));
                        } else {
                            if (coverimg.size() == 1) {
                                iconBg.setPictureUrl(coverimg.get(0));
                            } else {
                                iconBg.setPictureUrl(entity.getBackgroundimg());
                            }
                        }
                    }
                } else {
                    bigView.setVisibility(View.GONE);
                    smallView.setVisibility(View.VISIBLE);
                    final List<String> coverimg = entity.getCoverimg();
                    if (coverimg != null && !coverimg.isEmpty()) {
                        iconBg.setPictureUrl(coverimg.get(0));
                    } else {
                        iconBg.setPictureUrl(entity.getBackgroundimg());
                    }
                }

                bigBuy.setText(entity.getHasvote() == 1 ? "已想买" : "想买");
                bigBuy.setTextColor(Color.parseColor(entity.getHasvote() == 1 ? "#80FFFFFF" : "#FFFFFF"));
                // The big-panel and compact buy clicks behave the same: an event only before
                // voting, then the target URL or the vote listener.
                bigView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getHasvote() != 1) {
                            ClickPvUtil.newCarBuyClick(getClickTopCardPVType(), getClickTopCardPVClassId(entity.getCardtype()), String.valueOf(entity.getObjid()), roomId, chatId, carFriendRyId, targetId);
                        }
                        if (TextUtils.isEmpty(entity.getTargeturl())) {
                            if (mVoteClickListener != null) {
                                mVoteClickListener.onClick(entity);
                            }
                        } else {
                            SchemeUtils.invoke(mContext, entity.getTargeturl());
                        }
                    }
                });
                smallBuy.setText(entity.getHasvote() == 1 ? "已想买" : "想买");
                smallBuy.setTextColor(Color.parseColor(entity.getHasvote() == 1 ? "#80FFFFFF" : "#FFFFFF"));
                smallBuy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getHasvote() != 1) {
                            ClickPvUtil.newCarBuyClick(getClickTopCardPVType(), getClickTopCardPVClassId(entity.getCardtype()), String.valueOf(entity.getObjid()), roomId, chatId, carFriendRyId, targetId);
                        }
                        if (TextUtils.isEmpty(entity.getTargeturl())) {
                            if (mVoteClickListener != null) {
                                mVoteClickListener.onClick(entity);
                            }
                        } else {
                            SchemeUtils.invoke(mContext, entity.getTargeturl());
                        }

                    }
                });
                // Vote rows are appended to a freshly inflated container, since setContainerData
                // inflates new card views on every rebuild.
                setDetailInfo(entity.getVotelist(), bigContainer);
            }

        }
    }

    /**
     * Binds a regular card: background, title, member count with an arrow, and either a live tag
     * or the avatar row.
     */
    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvTitleTag;
        private TextView tvMember;
        private View iconLayout;
        private AHPictureView icon0;
        private AHPictureView icon1;
        private AHPictureView icon2;
        private View iconArrow;
        private AHPictureView iconBg;

        public ViewHolder(View itemView) {
            tvTitle = itemView.findViewById(R.id.tv_top_detail_title);
            tvTitleTag = itemView.findViewById(R.id.tv_top_detail_title_tag);
            tvMember = itemView.findViewById(R.id.tv_top_detail_member);
            iconLayout = itemView.findViewById(R.id.rc_top_detail_icon);
            icon0 = itemView.findViewById(R.id.rc_top_detail_icon0);
            icon1 = itemView.findViewById(R.id.rc_top_detail_icon1);
            icon2 = itemView.findViewById(R.id.rc_top_detail_icon2);
            iconArrow = itemView.findViewById(R.id.iv_top_detail_arrow);
            iconBg = itemView.findViewById(R.id.tv_top_detail_bg);
            iconBg.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void setData(final ConversationTopBean entity, final int position) {
            if (entity != null) {
                iconBg.setPictureUrl(entity.getBackgroundimg());
                tvTitle.setText(entity.getTitle());
                tvMember.setText(entity.getPartnum());
                // An empty partnum hides both the member text and the arrow. Otherwise the arrow
                // shows only when a jumpurl exists.
                if (TextUtils.isEmpty(entity.getPartnum())) {
                    iconArrow.setVisibility(View.GONE);
                    tvMember.setVisibility(View.GONE);
                } else {
                    iconArrow.setVisibility(TextUtils.isEmpty(entity.getJumpurl()) ? View.GONE : View.VISIBLE);
                    tvMember.setVisibility(View.VISIBLE);
                }
                // Live cards, type 1, swap the avatar row for the fixed live tag.
                if (entity.getCardtype() == 1) {
                    iconLayout.setVisibility(View.GONE);
                    tvTitleTag.setVisibility(View.VISIBLE);
                    tvTitleTag.setText("直播中");
                    tvTitleTag.setCompoundDrawables(getCardLiveTagDot(tvTitleTag.getResources()), null, null, null);
                    try {
                        int titleTagBackground = Color.parseColor("#FE4A3B");
                        tvTitleTag.setBackground(getTitleTabBackground(titleTagBackground));
                    } catch (Exception e) {
                    }
                } else {
                    iconLayout.setVisibility(View.VISIBLE);
                    tvTitleTag.setVisibility(View.GONE);
                    // The action button argument is null, so setCarFriendAction takes its avatar
                    // branch.
                    setCarFriendAction(entity, null, icon0, icon1, icon2);
                }

            }
        }
    }

    /**
     * Ignored while an animation runs. Opening expands the strip, sends the open event and reports
     * exposure for each cached card inside the widened window. Closing posts the sticky true
     * event, collapses with animation and sends the close event.
     */
    private View.OnClickListener mTopicOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isTopicDetailViewAnimated) {
                if (!isTopicDetailViewOpened) {
                    showTopicDetail();
                    clickTopicPV(carFriendRyId, mType, false);
                    try {
                        if (mHorizontalScrollView != null && locations != null && mConversationTopBeanList != null) {
                            int start = mHorizontalScrollView.getScrollX() - ScreenUtils.dpToPxInt(mContext, 20);
                            int end = mHorizontalScrollView.getScrollX() + ScreenUtils.getScreenWidth(mContext);
                            Set<Integer> integers = locations.keySet();
                            int count = integers.size();
                            for (int i = 0; i < count; i++) {
                                int[] ints = locations.get(i);
                                // Unlike the scroll listener, this check ignores lastPosition and
                                // prePosition, so every fully visible card is reported on each
                                // expand. While locations is still empty, nothing is reported.
                                if (ints[0] >= start && ints[1] <= end) {
                                    ConversationTopBean item = mConversationTopBeanList.get(i);
                                    showPv(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    EventBus.getDefault().postSticky(new CarFriendTopicShowBean(true));
                    hideTopicDetail(true);
                    clickTopicPV(carFriendRyId, mType, true);
                }
            }
        }
    };

    /**
     * Shared by both animations. It reads isTopicDetailViewOpened, which is flipped before each
     * animation starts. On open it hides the title row and shows the scroll view at the start. On
     * close it hides the scroll view at the end.
     */
    private Animator.AnimatorListener mAnimator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (isTopicDetailViewOpened) {
                mTopicDetailTitleViewRoot.setVisibility(View.GONE);
                mHorizontalScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isTopicDetailViewOpened) {
                mTopicDetailTitleViewRoot.setVisibility(View.GONE);
            } else {
                mHorizontalScrollView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * The cast succeeds only when the host context is that conversation activity. Otherwise the
     * ClassCastException is caught and printed, and nothing opens.
     */
    private void showLiveFragment(String jumpurl) {
        try {
            ((CarFriendGroupConversationActivity) getContext()).loadLiveFragment(jumpurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adjustListViewTopMargin(boolean isVisibility) {
        if (mOnTopicDetailVisibleListener != null) {
            mOnTopicDetailVisibleListener.onResult(isVisibility);
        }
    }

    /**
     * In the collapsed state a tap only expands the strip. In the expanded state it sends the
     * click event and then opens the jumpurl like the action button does, except that type 7 is
     * not sent to the vote listener here. An empty jumpurl sends the event only.
     */
    private void onItemClicked(ConversationTopBean entity) {
        if (entity != null) {
            if (!isTopicDetailViewOpened) {
                showTopicDetail();
            } else {
                clickTopCardPV(entity.getCardtype(), String.valueOf(entity.getObjid()), roomId);
                if (!TextUtils.isEmpty(entity.getJumpurl())) {
                    if (entity.getCardtype() == 1) {
                        showLiveFragment(entity.getJumpurl());
                    } else {
                        if (entity.getJumpurl().startsWith("https") || entity.getJumpurl().startsWith("http")) {
                            CommBrowserActivity.invoke(getContext(), entity.getJumpurl());
                        } else {
                            Intent intent = new Intent();
                            if (entity.getCardtype() == 4) {
                                intent.setData(Uri.parse(TextUtils.isEmpty(entity.getJumpurl()) ? "" : entity.getJumpurl().concat("&animationtype=1")));
                            } else {
                                intent.setData(Uri.parse(entity.getJumpurl()));
                            }
                            IntentHelper.invokeActivity(getContext(), intent);
                        }
                        if (entity.getCardtype() == 7) {
                            isJump2OtherPage = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any pending request from getTopCardInfoData once the view leaves the window.
        super.onDetachedFromWindow();
        if (conversationTopInfoServant != null) {
            conversationTopInfoServant.cancel();
        }
    }

    public void setOnTopicDetailVisibleListener(OnTopicDetailVisibleListener onTopicDetailVisibleListener) {
        this.mOnTopicDetailVisibleListener = onTopicDetailVisibleListener;
    }

    /**
     * Adds one row per vote with its name and a progress bar of ratio * 60 + 40, truncated to int.
     * Ratio 0 gives 40 and ratio 1 gives 100. Example: "0.25" gives 15, so the progress is 55.
     */
    private void setDetailInfo(List<NewCarVoteBean> votelist, LinearLayout container) {
        if (votelist != null && !votelist.isEmpty() && container != null) {
            for (int i = 0; i < votelist.size(); i++) {
                NewCarVoteBean newCarVoteBean = votelist.get(i);
                View view = View.inflate(getContext(), R.layout.conversation_top_detail_item_new_car_item, null);
                TextView name = view.findViewById(R.id.topic_detail_new_car_item_info_name);
                ProgressBar score = view.findViewById(R.id.topic_detail_new_car_item_info_score);
                name.setText(newCarVoteBean.getVoteName());

                int progress = (int) (NumberFormatUtil.parseDouble(newCarVoteBean.getVoteRatio()) * 60.0);
                LogUtil.v(TAG, "vote progress " + progress + " " + newCarVoteBean.getVoteRatio());
                score.setProgress(progress + 40);
                container.addView(view);
            }
        }
    }

    public void setOnVoteClickListener(VoteClickListener voteClickListener) {
        mVoteClickListener = voteClickListener;
    }

    public void setOnNewCardListener(NewCardListener newCardListener) {
        mNewCardListener = newCardListener;
    }

    /**
     * 想买状态更新
     */
    public void updateBuyStatus(ConversationTopBean newcar) {
        if (newcar != null && mConversationTopBeanList != null && !mConversationTopBeanList.isEmpty()) {
            int objId = newcar.getObjid();
            int index = -1;
            for (int i = 0; i < mConversationTopBeanList.size(); i++) {
                ConversationTopBean conversationTopBean = mConversationTopBeanList.get(i);
                if (conversationTopBean.getObjid() == objId) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mConversationTopBeanList.set(index, newcar);
            }
            setContainerData(mConversationTopBeanList);
            if (newcar.getCardtype() == 7 && mFirstConversationTopBean.getObjid() == objId) {
                boolean isSaleIntent = newcar.getHasvote() == 1;
                mFirstConversationTopBean.setHasvote(newcar.getHasvote());
                mCarFriendAction.setText(isSaleIntent ? "已想买" : "想买");
                mCarFriendAction.setTextColor(Color.parseColor(isSaleIntent ? "#989CAB" : "#FFFFFF"));
                mCarFriendAction.setBackgroundResource(isSaleIntent ? R.drawable.grey_car_friend_action : R.drawable.blue_car_friend_action);
                if (isSaleIntent) {
                    mCarFriendAction.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * Receives true when a nonempty card list is shown, and false when the list is empty or the
     * request fails.
     */
    public interface OnTopicDetailVisibleListener {
        void onResult(boolean isVisibility);
    }

    /**
     * Called for vote actions on type 7 cards that have no targeturl.
     */
    public interface VoteClickListener {
        void onClick(ConversationTopBean entity);
    }

    /**
     * Receives the first bean's new-card flag each time the cards are rebuilt.
     */
    public interface NewCardListener {
        void newCard(boolean value);
    }
}
