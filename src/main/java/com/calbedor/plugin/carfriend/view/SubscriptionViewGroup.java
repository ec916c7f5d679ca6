/*
 * Shows one subscription message as a card made of one large picture with a caption and up to four
 * small rows, each of which opens a link when tapped. init inflates the layout once, caches the
 * five picture and text slots and hides the four small rows. buildItemViews must then be called
 * with the item list: it fills slot 0 through showBigLayout and slots 1 to 4 through
 * showSmallLayout, which hides rows that have no data. The accountId and messageId that
 * buildItemViews stores are shared with ItemClickListener, which reports each tap with a 1-based
 * position and then routes the slot's link through jump.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.imkit.utilities.RongUtils;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.rongcloud.carFriend.bean.SubscriptionMessageRecyBean;

import java.util.List;

/**
 * 公众号消息列表：一个大图加最多四个小图
 */
public class SubscriptionViewGroup extends RelativeLayout {

    /**
     * Slot 0: the large picture and its caption. init gives the caption a mask background.
     */
    private AHPictureView imageView;
    private TextView textView;

    /**
     * Slots 1 to 4. Each row is looked up by its own layout id, and its picture and title are
     * searched inside that row, so all four rows can reuse the ids icon and text.
     */
    private AHPictureView icon1;
    private TextView text1;
    private View layout1;

    private AHPictureView icon2;
    private TextView text2;
    private View layout2;

    private AHPictureView icon3;
    private TextView text3;
    private View layout3;

    private AHPictureView icon4;
    private TextView text4;
    private View layout4;
    private int dp1;
    /**
     * Placeholders loaded once in init and reused on every bind: the big one for slot 0 and the
     * small one for rows 1 to 4.
     */
    private Drawable defaultDrawable;
    private Drawable defaultSmallDrawable;
    /**
     * Written on each buildItemViews call and read by ItemClickListener at tap time, so a tap
     * always reports the ids from the most recent bind.
     */
    private String accountId;
    private int messageId;

    /**
     * Every constructor runs init, so the child views exist before buildItemViews can be called.
     */
    public SubscriptionViewGroup(Context context) {
        super(context);
        init();
    }

    public SubscriptionViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing true for attachToRoot adds the layout's children straight to this
        // RelativeLayout, so the findViewById calls below search this view's own tree.
        LayoutInflater.from(getContext()).inflate(R.layout.car_friend_subscription_view_group, this, true);
        imageView = findViewById(R.id.icon_0);
        imageView.setAspectRatio(0.5f);
        textView = findViewById(R.id.text_0);
        textView.setBackground(new ColorDrawable(getResources().getColor(R.color.mask_bg)));

        layout1 = findViewById(R.id.layout_1);
        icon1 = layout1.findViewById(R.id.icon);
        text1 = layout1.findViewById(R.id.text);
        // Small rows start hidden. Only showSmallLayout makes a row visible, and only when that
        // row gets data.
        layout1.setVisibility(View.GONE);

        layout2 = findViewById(R.id.layout_2);
        icon2 = layout2.findViewById(R.id.icon);
        text2 = layout2.findViewById(R.id.text);
        layout2.setVisibility(View.GONE);

        layout3 = findViewById(R.id.layout_3);
        icon3 = layout3.findViewById(R.id.icon);
        text3 = layout3.findViewById(R.id.text);
        layout3.setVisibility(View.GONE);

        layout4 = findViewById(R.id.layout_4);
        icon4 = layout4.findViewById(R.id.icon);
        text4 = layout4.findViewById(R.id.text);
        layout4.setVisibility(View.GONE);

        setBackground(getResources().getDrawable(R.drawable.car_friend_subscription_item_bg1));
        dp1 = RongUtils.dip2px(1);
        defaultDrawable = getContext().getResources().getDrawable(R.drawable.subcription_default_big);
        defaultSmallDrawable = getContext().getResources().getDrawable(R.drawable.subcription_default_small);
    }

    /**
     * The ids are stored before the empty check. Null or empty input hides the whole card.
     * Otherwise all five slots are visited, so rows left over from an earlier, longer bind get
     * hidden. Items after the fifth are ignored.
     */
    public final void buildItemViews(List<SubscriptionMessageRecyBean> items, String accountId, int messageId) {
        this.accountId = accountId;
        this.messageId = messageId;
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        int size = items.size();
        // With three items, count is 3. Slot 0 gets item 0, slots 1 and 2 get items 1 and 2, and
        // slots 3 and 4 receive null and are set GONE.
        int count = Math.min(5, size);
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                showBigLayout(items.get(0));
            } else {
                showSmallLayout(i < count ? items.get(i) : null, i);
            }
        }
        // This is needed because an earlier empty bind may have left the card GONE.
        setVisibility(VISIBLE);
    }

    /**
     * A null item returns early and leaves slot 0 showing whatever it was bound to before. The tap
     * listener goes on the picture only, with position 0, which is reported as 1.
     */
    private void showBigLayout(final SubscriptionMessageRecyBean data) {
        if (data == null) {
            return;
        }
        // FIT_XY is set again on every bind, so the placeholder fills the frame even if an earlier
        // successful load switched the view to CENTER_CROP.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDisplayOptions(ImagesUtils.getPlaceHolderOptions(getContext(), defaultDrawable));
        imageView.setPictureUrl(data.getSubcriptionMessageImageUrl());
        imageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onStart(Uri uri, View view) {
                super.onStart(uri, view);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                // The view switches to CENTER_CROP only once a real picture arrives. On failure
                // the callback does nothing, so the stretched placeholder stays.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            public void onFailure(Uri uri, View view, Throwable throwable) {

            }
        });
        textView.setText(data.getSubcriptionMessageText());
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        ItemClickListener listener = new ItemClickListener();
        listener.setPosition(0);
        listener.setUrl(data.getSubcriptionMessageUrl());
        imageView.setOnClickListener(listener);
    }

    /**
     * Positions outside 1 to 4 return without touching anything. A null item, or a missing picture
     * view, hides the row. Otherwise the row gets the same placeholder and scale-type handling as
     * slot 0.
     */
    private void showSmallLayout(final SubscriptionMessageRecyBean data, int position) {
        View smallLayout = getLayoutByPosition(position);
        if (smallLayout == null) {
            return;
        }
        if (data == null) {
            smallLayout.setVisibility(GONE);
            return;
        }
        // This final local shadows the imageView field, so the load callbacks below change the
        // small picture and not the large one.
        final AHPictureView imageView = getImageViewByPosition(position);
        if (imageView == null) {
            smallLayout.setVisibility(GONE);
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDisplayOptions(ImagesUtils.getPlaceHolderOptions(getContext(), defaultSmallDrawable));
        imageView.setPictureUrl(data.getSubcriptionMessageImageUrl());
        imageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onStart(Uri uri, View view) {
                super.onStart(uri, view);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            public void onFailure(Uri uri, View view, Throwable throwable) {

            }
        });
        TextView textView = getTextViewByPosition(position);
        if (textView != null) {
            textView.setText(data.getSubcriptionMessageText());
        }
        ItemClickListener listener = new ItemClickListener();
        listener.setPosition(position);
        listener.setUrl(data.getSubcriptionMessageUrl());

        // Unlike slot 0, the whole row takes the tap here, not only the picture.
        smallLayout.setOnClickListener(listener);
        smallLayout.setVisibility(VISIBLE);
    }

    /**
     * Maps positions 1 to 4 to the cached rows. Any other value, including 0, gives null, which
     * showSmallLayout treats as nothing to show.
     */
    private View getLayoutByPosition(int position) {
        View layout = null;
        switch (position) {
            case 1:
                layout = layout1;
                break;
            case 2:
                layout = layout2;
                break;
            case 3:
                layout = layout3;
                break;
            case 4:
                layout = layout4;
                break;
            default:
                break;
        }
        return layout;
    }

    /**
     * Uses the same 1 to 4 mapping for the row pictures. A null result makes showSmallLayout hide
     * the row.
     */
    private AHPictureView getImageViewByPosition(int position) {
        AHPictureView imageView = null;
        switch (position) {
            case 1:
                imageView = icon1;
                break;
            case 2:
                imageView = icon2;
                break;
            case 3:
                imageView = icon3;
                break;
            case 4:
                imageView = icon4;
                break;
            default:
                break;
        }
        return imageView;
    }

    /**
     * Uses the same mapping for the row titles. A null result only leaves the title unset.
     */
    private TextView getTextViewByPosition(int position) {
        TextView textView = null;
        switch (position) {
            case 1:
                textView = text1;
                break;
            case 2:
                textView = text2;
                break;
            case 3:
                textView = text3;
                break;
            case 4:
                textView = text4;
                break;
            default:
                break;
        }
        return textView;
    }

    /**
     * Carries the slot index and link that were fixed when the slot was bound. onClick adds 1 to
     * the index, so slots are reported as 1 to 5. An exception from the report or from jump is
     * printed and swallowed, so the tap does not crash.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        private String schema;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setUrl(String schema) {
            this.schema = schema;
        }

        @Override
        public void onClick(View v) {
            try {
                ClickPvUtil.subscriptionItemClicked(accountId, messageId, position + 1);
                jump(getContext(), schema);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void jump(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            CommBrowserActivity.invoke(context, url);
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (url.startsWith("rn://")) {
            sb.append("autohome://rninsidebrowser?url=").append(Uri.encode(url));
        }
        if (url.startsWith("autohome://")) {
            sb.append(url);
        }
        // The two prefixes cannot both match, so at most one append happened. Any other scheme
        // leaves the builder empty, and the tap does nothing.
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(sb.toString()));
        IntentHelper.invokeActivity(context, intent);
    }
}
