/*
 * Backs a ListView in which each row shows a group title, a more link and a horizontal
 * RecyclerView of up to ten circle cards. getView reuses row holders and creates a nested
 * RecycleViewAdapter only when the row view has none, sizing the cards from the screen width. On
 * every call it rebinds that adapter with the row's circles. RecycleViewHolder fills each card
 * and, on tap, opens either a group detail screen or a chat link through gotoChat. loadMoreData
 * appends pages while skipping known ids. resetSize drops the nested adapters on pad or foldable
 * devices so the next getView recomputes the card size.
 */
package com.calbedor.plugin.carfriend.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendGroupDetailActivity;
import com.calbedor.plugin.carfriend.bean.CircleSquareRecommendMainListBean;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.view.FixedRecycleView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子广场主页列表适配器
 *
 */
public class CarFriendCircleSquareMainListAdapter extends BaseAdapter {

    /**
     * Caps the number of cards per row in getItemCount. The nested data list still holds every
     * entry.
     */
    private static final int MAX_SIZE = 10;

    /**
     * This is the caller's list itself, not a copy. loadMoreData adds to it in place, and getList
     * returns the same instance.
     */
    private ArrayList<CircleSquareRecommendMainListBean> mList;

    private LayoutInflater mLayoutInflater;

    private Context mContext;
    /**
     * Recomputed whenever a row view gets a new nested adapter, then handed to that adapter. They
     * are shared by all rows.
     */
    private int mItemHeight, mItemWidth;

    /**
     * Keeps the list by reference and caches the inflater that getView and every nested adapter
     * use.
     */
    public CarFriendCircleSquareMainListAdapter(Context context, ArrayList<CircleSquareRecommendMainListBean> list) {
        if (context == null) {
            return;
        }
        mContext = context;
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            mList = null;
        }
        mList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged to see the
     * change.
     */
    public void setData(ArrayList<CircleSquareRecommendMainListBean> list) {
        mList = list;
    }

    /**
     * Needs a non-null current list. Ids are compared only against the existing entries: with
     * existing ids a and b and a new page b, c, only c is appended. Two equal ids within the same
     * new page are both added, because oldIds is not updated in the loop.
     */
    public void loadMoreData(List<CircleSquareRecommendMainListBean> list) {
        ArrayList<String> oldIds = new ArrayList<>();
        for (CircleSquareRecommendMainListBean oldBean : mList) {
            oldIds.add(oldBean.getId());
        }
        for (CircleSquareRecommendMainListBean newBean : list) {
            if (!oldIds.contains(newBean.getId())) {
                mList.add(newBean);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<CircleSquareRecommendMainListBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CircleSquareRecommendMainListBean getItem(int position) {
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.car_friend_circle_square_main_list_item, null);
            viewHolder.groupName = convertView.findViewById(R.id.circle_square_item_group_name);
            viewHolder.moreCircle = convertView.findViewById(R.id.circle_square_item_group_more_circle);
            viewHolder.recyclerView = convertView.findViewById(R.id.recycler_view);
            // Cards scroll sideways. Nested scrolling is turned off so the inner list does not
            // join the outer scroll.
            viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(convertView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CircleSquareRecommendMainListBean bean = getItem(position);
        viewHolder.groupName.setText(bean.getTitle());
        RecycleViewAdapter adapter = (RecycleViewAdapter) viewHolder.recyclerView.getAdapter();
        System.out.println("----------------position: " + position + "----adapter: " + adapter);
        // The adapter is created only on a fresh row view or after resetSize cleared it. For
        // example, on a 1080 px screen at density 3, 50 dp is 150 px. The width is then (1080 -
        // 150) / 3 = 310 px, and the height is 310 * 16 / 9 = 551 px after truncation.
        if (adapter == null) {
            mItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 50)) / 3F);
            mItemHeight = (int) (mItemWidth * 16 / 9f);
            adapter = new RecycleViewAdapter(mLayoutInflater);
            adapter.setMinSize(mItemWidth, mItemHeight);
            viewHolder.recyclerView.setAdapter(adapter);
        }
        // Runs on every bind, so a reused row shows this row's circles and id and not those of the
        // previous row.
        adapter.setDataSource(bean.getItems(), bean.getId());

        viewHolder.moreCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    try {
                        // This reports the more link with an empty second id and 0 as the last
                        // argument. Card taps pass 1.
                        ClickPvUtil.firstZtClick(bean.getId(), "", 0);
                        // The whole RN link is URL-encoded so its ? and & stay inside the url
                        // parameter of the outer link. The title is encoded first so its own
                        // characters stay inside the title parameter; the id goes in unencoded.
                        String query = "rn://Club_Carfriend/CFCircleList?id=" + bean.getId() + "&title=" + Uri.encode(bean.getTitle());
                        String url = "autohome://rninsidebrowser?url=" + URLEncoder.encode(query, "utf-8");
                        IntentHelper.startActivity(mContext, new Intent().setData(Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 主列表条目的视图容器
     *
     */
    static class ViewHolder {
        /**
         * Stored as the row's tag by getView. resetSize recognises rows by this type.
         */
        TextView groupName;
        TextView moreCircle;
        FixedRecycleView recyclerView;
    }

    /**
     * There is one per row view. It keeps its own list, which is refilled on every bind, and a
     * card size that it reads when card views are created.
     */
    private static class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

        private List<CircleSquareRecommendMainListBean.CircleDetail> dataSource;

        private LayoutInflater mLayoutInflater;

        private int minWidth, minHeight;

        private String circleId;

        private RecycleViewAdapter(LayoutInflater mLayoutInflater) {
            this.mLayoutInflater = mLayoutInflater;
        }

        /**
         * Refills the same list instance and then notifies. The incoming list must not be null,
         * because addAll would throw.
         */
        private void setDataSource(List<CircleSquareRecommendMainListBean.CircleDetail> list, String circleId) {
            if (this.dataSource == null) {
                this.dataSource = new ArrayList<>();
            } else {
                this.dataSource.clear();
            }
            this.dataSource.addAll(list);
            this.circleId = circleId;
            notifyDataSetChanged();
        }

        /**
         * Only cards created after this call use the new size, because onCreateViewHolder reads
         * it. That is why resetSize replaces adapters rather than resizing the existing ones.
         */
        private void setMinSize(int minWidth, int minHeight) {
            this.minHeight = minHeight;
            this.minWidth = minWidth;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View root = mLayoutInflater.inflate(R.layout.circle_square_group_circle_item_view, viewGroup, false);
            // Each card gets a fixed pixel size plus an 8 dp right margin, which spaces the cards
            // in the horizontal list.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(minWidth, minHeight);
            params.rightMargin = ScreenUtils.dpToPxInt(viewGroup.getContext(), 8);
            root.setLayoutParams(params);
            System.out.println("--------------onCreateViewHolder: " + minWidth + "----" + minHeight);
            return new RecycleViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecycleViewHolder recycleViewHolder, int i) {
            CircleSquareRecommendMainListBean.CircleDetail bean = getBean(i);
            recycleViewHolder.bindView(bean, circleId, i, minWidth, minHeight);
            System.out.println("--------------onBindViewHolder: " + i + "----" + minWidth + "------" + minHeight);
        }

        @Override
        public int getItemCount() {
            // With 14 circles, only the first 10 cards are shown.
            return dataSource == null ? 0 : Math.min(dataSource.size(), MAX_SIZE);
        }

        /**
         * Returns null out of range. bindView then leaves the card as it was.
         */
        private CircleSquareRecommendMainListBean.CircleDetail getBean(int position) {
            if (dataSource == null || position < 0 || position >= dataSource.size()) {
                return null;
            }
            return dataSource.get(position);
        }
    }

    /**
     * Holds one card. Its tap listener is set once and reads the bound circle from the root's tag,
     * so a recycled holder always opens the circle it currently shows. circleId is likewise
     * replaced on each bind.
     */
    private static class RecycleViewHolder extends RecyclerView.ViewHolder {

        Context context;

        AHPictureView circleBgImgOne;
        TextView circleLabelOne;
        AHPictureView circleCoverImgOne;
        TextView circleNameOne;
        TextView circleMemberCountOne;
        CircleSquareChatContentView speakInfoOne;
        View root;
        String circleId;

        private RecycleViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View root) {
            circleBgImgOne = root.findViewById(R.id.circle_square_group_circle_item_bg);
            circleLabelOne = root.findViewById(R.id.circle_square_group_circle_item_label);
            circleLabelOne.setTypeface(FontsUtil.getCondensedBoldFont());
            circleCoverImgOne = root.findViewById(R.id.circle_square_group_circle_item_cover_img);
            circleNameOne = root.findViewById(R.id.circle_square_group_circle_item_circle_name);
            circleMemberCountOne = root.findViewById(R.id.circle_square_group_circle_item_member_count);
            circleMemberCountOne.setTypeface(FontsUtil.getCondensedBoldFont());
            circleMemberCountOne.setAlpha(0.7f);
            speakInfoOne = root.findViewById(R.id.circle_square_group_circle_item_speak_info);
            this.root = root;
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CircleSquareRecommendMainListBean.CircleDetail bean = (CircleSquareRecommendMainListBean.CircleDetail) v.getTag();
                        gotoChat(v.getContext(), bean);
                        // The id reported matches the one gotoChat uses: cyhId when the target
                        // type is "0", and targetId otherwise.
                        ClickPvUtil.firstZtClick(circleId, bean.getTargetType().equals("0") ? bean.getCyhId() : bean.getTargetId(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * A null bean leaves the card as it was bound before. Traits longer than four characters
         * are cut, so ABCDEFG shows as ABCD, and the background is chosen from the cut text. A
         * member count of 128 is shown as 128人.
         */
        private void bindView(CircleSquareRecommendMainListBean.CircleDetail bean, String circleId, int position, int minWidth, int minHeight) {
            if (bean != null) {
                this.circleId = circleId;
                circleBgImgOne.setPictureUrl(bean.getBackgroundImg(), minWidth, minHeight);
                if (TextUtils.isEmpty(bean.getTraits())) {
                    circleLabelOne.setVisibility(View.INVISIBLE);
                } else {
                    circleLabelOne.setVisibility(View.VISIBLE);
                    String text = bean.getTraits().length() > 4 ? bean.getTraits().substring(0, 4) : bean.getTraits();
                    circleLabelOne.setText(text);
                    setLabelBackground(circleLabelOne, text);
                }
                circleCoverImgOne.setPictureUrl(bean.getCoverImg());
                circleCoverImgOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImagesUtils.setCircleView(circleCoverImgOne.getContext(), circleCoverImgOne, R.drawable.cf_default_icon);
                circleNameOne.setText(bean.getTitle());
                String memberCount = bean.getMemberCount();
                circleMemberCountOne.setText(String.format("%s人", memberCount));
                // Speak info appears only on the first card. Other positions clear it, so a holder
                // recycled from position 0 does not keep the old content.
                if (position == 0) {
                    speakInfoOne.setVisibility(View.VISIBLE);
                    speakInfoOne.setData(bean.getSpeakStrs());
                } else {
                    speakInfoOne.setVisibility(View.GONE);
                    speakInfoOne.setData(null);
                }
                root.setTag(bean);
            }
        }
    }

    /**
     * Five fixed labels each get their own background, and any other text falls back to bg6. All
     * five labels are within the four-character cut that bindView applies.
     */
    private static void setLabelBackground(TextView tv, String text) {
        if (text.equals("团购")) {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg);
        } else if (text.equals("活动")) {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg5);
        } else if (text.equals("火爆")) {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg2);
        } else if (text.equals("妹子多")) {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg3);
        } else if (text.equals("认证")) {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg4);
        } else {
            tv.setBackgroundResource(R.drawable.cf_square_tag_bg6);
        }
    }

    /**
     * A target type of "0", in any case, opens the group detail screen with the cyh id and chat
     * enabled. Any other type builds a group conversation link with targetId and targetType
     * inserted unencoded.
     */
    private static void gotoChat(Context context, CircleSquareRecommendMainListBean.CircleDetail bean) {
        if (context == null || bean == null) {
            return;
        }
        if (bean.getTargetType().equalsIgnoreCase("0")) {
            Intent intent = new Intent(context, CarFriendGroupDetailActivity.class);
            intent.putExtra("socialid", bean.getCyhId());
            intent.putExtra("isenablechat", true);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            String url = "autohome://carfriend/flashchatconversation/group?targetId=" + bean.getTargetId() + "&targetType=" + bean.getTargetType();
            intent.setData(Uri.parse(url));
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * Does nothing except on pad or foldable devices. It clears the nested adapter of each row
     * currently attached to the ListView, then notifies, so getView builds a new adapter with a
     * width taken from the current screen width.
     */
    public final void resetSize(Context context, ListView listView) {
        if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = listView.getChildAt(i);
                if (childView != null && childView.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) childView.getTag();
                    holder.recyclerView.setAdapter(null);
                }
            }
            notifyDataSetChanged();
        }
    }
}
