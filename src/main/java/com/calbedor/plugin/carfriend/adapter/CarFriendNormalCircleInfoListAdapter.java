/*
 * Binds a list of circle posts to a ListView, inflating one of four row layouts chosen by each
 * bean's type field: 1 is text only, 2 has a nine-grid of images, 3 is a topic with cover image
 * and subtitle, and 4 is a footer. Each row's view holder is stored in the view's tag and reused
 * when a recycled view's tag matches the type; the three content rows share an author block filled
 * by handleUserInfoView. For an admin viewer, the more button opens one reused bottom sheet whose
 * confirm button toggles the post's pin state through a network request and then asks the owning
 * screen to refresh. bindCircleStatus must supply the circle id, admin flag and circle type before
 * a pin request is sent, because requestTop reads them at send time.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.view.BottomSheetDialog;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CircleDynamicBeanV2;
import com.calbedor.plugin.carfriend.bean.Result;
import com.calbedor.plugin.carfriend.fragment.CarFriendGroupDynamicFragment;
import com.calbedor.plugin.carfriend.servant.CarFriendCircleDynamicIsTopServant;
import com.calbedor.plugin.carfriend.utils.ClickUtils;
import com.calbedor.plugin.carfriend.utils.SchemeUtils;
import com.calbedor.plugin.carfriend.view.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adapter over CircleDynamicBeanV2 items held in the inherited mList; the row layout comes from
 * each bean's type, not from its position.
 */
public class CarFriendNormalCircleInfoListAdapter extends ArrayListAdapter<CircleDynamicBeanV2> {
    /**
     * Receives image taps from type 2 rows; while null, those taps are ignored.
     */
    private ImageItemClickListener mImageItemClickListener;
    /**
     * Set by onConfigChange and never cleared here, so once set, every later type 2 bind
     * recalculates grid item widths before setting the images.
     */
    private boolean isConfigChanged;
    /**
     * Called after a successful pin or unpin so the owner can reload the list.
     */
    private CarFriendGroupDynamicFragment.RefreshDataCallBack refreshDataCallBack;
    /**
     * Circle id sent with every pin request; stays null until bindCircleStatus is called.
     */
    private String circleId;
    /**
     * Whether the current viewer may pin; it decides the more button's visibility on every content
     * row.
     */
    private boolean isAdmin;
    /**
     * Holds the most recent pin request so a new one can cancel it first.
     */
    private CarFriendCircleDynamicIsTopServant topServant;
    /**
     * Created on the first more tap and reused for all later taps, together with tvConfirm.
     */
    private BottomSheetDialog bottomSheetDialog;
    private String circleType;
    /**
     * Confirm button inside the sheet; its text and click listener are rewritten each time the
     * sheet opens.
     */
    private TextView tvConfirm;
    public CarFriendNormalCircleInfoListAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Types 1 to 4 are in use, and ListView needs every type below this count, so 5 is the
        // smallest count that admits type 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report -1, ListView's ignored view type, so they never join a
        // recycling pool.
        if (mList == null || mList.isEmpty() || position < 0 || position >= mList.size()) {
            return -1;
        }
        // The bean's type is used directly as the view type; only the values 1 to 4 get a layout
        // in getView.
        return mList.get(position).type;
    }

    @Override
    public int getCount() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View returnView;
        // Positions past the end of the list get an empty placeholder View instead of a row.
        if (mList != null && position < mList.size()) {
            final CircleDynamicBeanV2 bean = mList.get(position);
            int boradcastCardType = getItemViewType(position);

            // Only the holder that matches this row's type gets set; the others stay null and
            // their bind blocks are skipped.
            ViewHolder viewHolder = null;
            TextViewHolder mTextViewHolder = null;
            TopicViewHolder mTopicViewHolder = null;
            FooterViewHolder mFooterViewHodler = null;

            // Fresh row: inflate the layout for the type, look up its views once, and keep the
            // holder in the tag for later reuse.
            if (convertView == null) {
                if (boradcastCardType == 1) {
                    mTextViewHolder = new TextViewHolder();
                    // Inflated with a null parent, so the layout's root layout params are not
                    // resolved against the list.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.car_friend_normal_circle_info_list_text_item, null);
                    mTextViewHolder.title = (TextView) convertView.findViewById(R.id.normal_circle_info_list_head_title);
                    mTextViewHolder.isTop = (TextView) convertView.findViewById(R.id.normal_circle_info_bottom_top);
                    mTextViewHolder.divider = (View) convertView.findViewById(R.id.normal_circle_info_bottom_divider);
                    mTextViewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    mTextViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    mTextViewHolder.tvUserType = (TextView) convertView.findViewById(R.id.tvUserType);
                    mTextViewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    mTextViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    mTextViewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
                    mTextViewHolder.cfUserInfoView = (View) convertView.findViewById(R.id.cfUserInfoView);
                    convertView.setTag(mTextViewHolder);

                } else if (boradcastCardType == 2) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.car_friend_normal_circle_info_list_item, null);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.normal_circle_info_list_head_title);
                    viewHolder.imgContainer = (NineGridImageView) convertView.findViewById(R.id.normal_circle_info_list_image_container);
                    viewHolder.isTop = (TextView) convertView.findViewById(R.id.normal_circle_info_bottom_top);
                    viewHolder.divider = (View) convertView.findViewById(R.id.normal_circle_info_bottom_divider);
                    viewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    viewHolder.tvUserType = (TextView) convertView.findViewById(R.id.tvUserType);
                    viewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
                    viewHolder.cfUserInfoView = (View) convertView.findViewById(R.id.cfUserInfoView);
                    convertView.setTag(viewHolder);

                } else if (boradcastCardType == 3) {
                    mTopicViewHolder = new TopicViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.car_friend_normal_circle_info_list_topic_item, null);
                    mTopicViewHolder.title = (TextView) convertView.findViewById(R.id.normal_circle_info_list_head_title);
                    mTopicViewHolder.img = (AHPictureView) convertView.findViewById(R.id.normal_circle_info_topic_img);
                    mTopicViewHolder.subTitle = (TextView) convertView.findViewById(R.id.normal_circle_info_topic_subTitle);
                    mTopicViewHolder.isTop = (TextView) convertView.findViewById(R.id.normal_circle_info_bottom_top);
                    mTopicViewHolder.divider = (View) convertView.findViewById(R.id.normal_circle_info_bottom_divider);
                    mTopicViewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    mTopicViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                    mTopicViewHolder.tvUserType = (TextView) convertView.findViewById(R.id.tvUserType);
                    mTopicViewHolder.ivUser = (AHPictureView) convertView.findViewById(R.id.ivUser);
                    mTopicViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    mTopicViewHolder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
                    mTopicViewHolder.cfUserInfoView = (View) convertView.findViewById(R.id.cfUserInfoView);
                    convertView.setTag(mTopicViewHolder);
                } else if (boradcastCardType == 4) {
                    mFooterViewHodler = new FooterViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.car_friend_normal_circle_info_list_footer, null);
                    mFooterViewHodler.container = (View) convertView.findViewById(R.id.normal_circle_info_footer_container);
                    convertView.setTag(mFooterViewHodler);
                }
            } else {
                // Recycled row: the holder is taken only if the tag's class matches the type. If
                // it does not, the holder stays null and the row keeps whatever it showed before.
                if (boradcastCardType == 1) {
                    if (convertView.getTag() instanceof TextViewHolder) {
                        mTextViewHolder = (TextViewHolder) convertView.getTag();
                    }

                } else if (boradcastCardType == 2) {
                    if (convertView.getTag() instanceof ViewHolder) {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                } else if (boradcastCardType == 3) {
                    if (convertView.getTag() instanceof TopicViewHolder) {
                        mTopicViewHolder = (TopicViewHolder) convertView.getTag();
                    }
                } else if (boradcastCardType == 4) {
                    if (convertView.getTag() instanceof FooterViewHolder) {
                        mFooterViewHodler = (FooterViewHolder) convertView.getTag();
                    }
                }
            }

            if (boradcastCardType == 1) {
                if (mTextViewHolder != null) {
                    mTextViewHolder.title.setText(bean.title);
                    mTextViewHolder.divider.setVisibility(View.VISIBLE);
                    mTextViewHolder.tvTime.setText(bean.time);
                    // The listener is replaced on every bind so it captures this row's bean rather
                    // than the one previously bound to the recycled view.
                    mTextViewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isDoubleClick(v)) {
                                handleTopButtonClick(String.valueOf(bean.infoid), bean.topType);
                            }
                        }
                    });
                    // The author block is hidden when the bean has no userInfo, because
                    // handleUserInfoView dereferences it.
                    if (bean.userInfo != null) {
                        handleUserInfoView(bean, mTextViewHolder);
                    } else {
                        mTextViewHolder.cfUserInfoView.setVisibility(View.GONE);
                    }
                }
            } else if (boradcastCardType == 2) {
                if (viewHolder != null) {
                    // An empty title collapses its view, so the image grid moves up to the top of
                    // the row.
                    if (!TextUtils.isEmpty(bean.title)) {
                        viewHolder.title.setVisibility(View.VISIBLE);
                        viewHolder.title.setText(bean.title);
                    } else {
                        viewHolder.title.setVisibility(View.GONE);
                    }
                    // The grid is hidden only when both the icon list and the big image list are
                    // empty; one non-empty list is enough to show it.
                    if (CollectionUtils.isEmpty(bean.getIconList())&&CollectionUtils.isEmpty(bean.bigList)){
                        viewHolder.imgContainer.setVisibility(View.GONE);
                    }else {
                        viewHolder.imgContainer.setVisibility(View.VISIBLE);
                    }
                    // After a configuration change the grid's item widths are recomputed before
                    // the new lists are set, so the images lay out at the new width.
                    if (isConfigChanged) {
                        viewHolder.imgContainer.reCalculateItemWidth();
                    }
                    // The lists are handed over even when the grid is hidden, so a later bind
                    // never shows stale images.
                    viewHolder.imgContainer.setList(bean.getIconList(),bean.bigList);
                    viewHolder.imgContainer.setOnItemClickListener(
                            new NineGridImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View imgView,
                                                        List<String> list,
                                                        int imgWidth,
                                                        int imgHeight,
                                                        int imageLeftVisitableWidth,
                                                        int imageRightHiddenWidth,
                                                        int position) {
                                    if (mImageItemClickListener != null) {
                                        // The public listener takes an ArrayList, so a tap from
                                        // any other List type is dropped instead of being copied.
                                        if(!(list instanceof ArrayList)){
                                            return;
                                        }
                                        ArrayList<String> urlList=(ArrayList<String>)list;
                                        mImageItemClickListener.onClick(imgView, urlList, imgWidth,imgHeight,imageLeftVisitableWidth, imageRightHiddenWidth,position);
                                    }
                                }
                            }
                    );
                    viewHolder.tvTime.setText(bean.time);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                    viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isDoubleClick(v)) {
                                handleTopButtonClick(String.valueOf(bean.infoid), bean.topType);
                            }
                        }
                    });
                    if (bean.userInfo != null) {
                        handleUserInfoView(bean, viewHolder);
                    } else {
                        viewHolder.cfUserInfoView.setVisibility(View.GONE);
                    }
                }

            } else if (boradcastCardType == 3) {
                if (mTopicViewHolder != null) {
                    // Topic rows show the bean's content as the main title and its title as the
                    // subtitle, each hidden when empty.
                    if (!TextUtils.isEmpty(bean.content)) {
                        mTopicViewHolder.title.setVisibility(View.VISIBLE);
                        mTopicViewHolder.title.setText(bean.content);
                    } else {
                        mTopicViewHolder.title.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.title)) {
                        mTopicViewHolder.subTitle.setVisibility(View.VISIBLE);
                        mTopicViewHolder.subTitle.setText(bean.title);
                    } else {
                        mTopicViewHolder.subTitle.setVisibility(View.GONE);
                    }
                    // The cover image URL is set on every bind, so a recycled topic row never
                    // keeps the previous cover.
                    mTopicViewHolder.img.setPictureUrl(bean.coverimg);
                    mTopicViewHolder.tvTime.setText(bean.time);
                    // The divider is made visible again on every bind, because a footer below may
                    // have hidden it on this recycled view.
                    mTopicViewHolder.divider.setVisibility(View.VISIBLE);
                    mTopicViewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isDoubleClick(v)) {
                                handleTopButtonClick(String.valueOf(bean.infoid), bean.topType);
                            }
                        }
                    });
                    if (bean.userInfo != null) {
                        handleUserInfoView(bean, mTopicViewHolder);
                    } else {
                        mTopicViewHolder.cfUserInfoView.setVisibility(View.GONE);
                    }
                }

            }

            // The footer hides the divider of the item shown right above it
            if (boradcastCardType == 4) {
                // The row above the footer is looked up among the visible children, which works
                // only if getListView returns the list showing this adapter.
                if (getListView() != null) {
                    // Child index is the absolute position minus the first visible position.
                    // Example: first visible 10, footer at 14, so index 3 is position 13. If that
                    // row is scrolled off, the index falls outside the children, getChildAt
                    // returns null, and nothing changes.
                    View child = getListView().getChildAt(position - 1 - getListView().getFirstVisiblePosition());
                    if (child != null) {
                        Object obj = child.getTag();
                        if (obj instanceof TextViewHolder) {
                            TextViewHolder holder = (TextViewHolder) obj;
                            holder.divider.setVisibility(View.GONE);
                        } else if (obj instanceof TopicViewHolder) {
                            ((TopicViewHolder) obj).divider.setVisibility(View.GONE);
                        } else if (obj instanceof ViewHolder) {
                            ((ViewHolder) obj).divider.setVisibility(View.GONE);
                        }
                    }
                }
            }
            returnView = convertView;
        } else {
            // Placeholder for positions past the end of the list, so getView does not return null
            // for them.
            returnView = new View(mContext);
        }
        return returnView;
    }

    @SuppressLint("SetTextI18n")
    private void handleUserInfoView(CircleDynamicBeanV2 bean, BaseViewHolder mTextViewHolder) {
        // Name, pin marker and role badge are reset first, so values from the bean previously
        // bound to this recycled row cannot carry over.
        initUserInfoView(mTextViewHolder);
        mTextViewHolder.ivUser.setPictureUrl(bean.userInfo.headImage);
        setCircleView(mTextViewHolder);
        // The more button follows the viewer's admin flag from bindCircleStatus, not the author's
        // role.
        mTextViewHolder.ivMore.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        // For an admin author, role 1 gets the first label, the bkg2 background and color_0055FF;
        // any other admin role gets the second label, bkg1 and color_FF6600.
        if (bean.userInfo.isAdmin()) {
            mTextViewHolder.tvUserType.setText(bean.userInfo.role == 1 ? "管理员" : "圈主");
            mTextViewHolder.tvUserType.setBackgroundResource(bean.userInfo.role == 1 ? R.drawable.car_friend_owner_type_bkg2 : R.drawable.car_friend_owner_type_bkg1);
            mTextViewHolder.tvUserType.setTextColor(bean.userInfo.role == 1 ? mContext.getResources().getColor(R.color.color_0055FF) : mContext.getResources().getColor(R.color.color_FF6600));
            mTextViewHolder.tvUserType.setVisibility(View.VISIBLE);
        } else {
            mTextViewHolder.tvUserType.setVisibility(View.GONE);
        }
        // Avatar, name and badge each get a new listener that opens the same user detail page.
        mTextViewHolder.ivUser.setOnClickListener(getJumpListener(bean));
        mTextViewHolder.tvName.setOnClickListener(getJumpListener(bean));
        mTextViewHolder.tvUserType.setOnClickListener(getJumpListener(bean));
        // The pin marker follows the post's own pinned state, independent of the viewer.
        mTextViewHolder.isTop.setVisibility(bean.isTop() ? View.VISIBLE : View.GONE);
        mTextViewHolder.tvName.setText(bean.userInfo.userName + "");
    }

    @NotNull
    private View.OnClickListener getJumpListener(CircleDynamicBeanV2 bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric userId.
                // The catch prints it, so the tap just does nothing.
                try {
                    if (!ClickUtils.isDoubleClick(v)) {
                        SchemeUtils.invokeUserDetailInfo(mContext, Integer.parseInt(bean.userInfo.userId), bean.userInfo.userName, "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void setCircleView(BaseViewHolder mTextViewHolder) {
        if (mTextViewHolder != null&& mTextViewHolder.ivUser != null) {
            // New display options are built on each bind: a circular crop with the default avatar
            // as placeholder.
            AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources());
            options.setRoundingParams(AHRoundingParams.asCircle());
            options.setPlaceholderImage(R.drawable.user_avatar_default);
            mTextViewHolder.ivUser.setDisplayOptions(options);
        }
    }

    private void initUserInfoView(BaseViewHolder mTextViewHolder) {
        mTextViewHolder.cfUserInfoView.setVisibility(View.VISIBLE);
        mTextViewHolder.tvName.setText("");
        mTextViewHolder.isTop.setVisibility(View.GONE);
        mTextViewHolder.tvUserType.setText("");
        mTextViewHolder.tvUserType.setVisibility(View.GONE);
    }


    /**
     * Callback for image taps; the sizes and position are passed on unchanged from
     * NineGridImageView's callback.
     */
    public static interface ImageItemClickListener {
        void onClick(View imgView,
                     ArrayList<String> list,
                     int imgWidth,
                     int imgHeight,
                     int imageLeftVisitableWidth,
                     int imageRightHiddenWidth,
                     int position);
    }

    /**
     * The callback is kept and invoked once after each successful pin or unpin.
     */
    public void setRefreshDataCallback(CarFriendGroupDynamicFragment.RefreshDataCallBack refreshDataCallBack) {
        this.refreshDataCallBack = refreshDataCallBack;
    }


    public void setOnImageItemClickListener(ImageItemClickListener imageItemClickListener) {
        this.mImageItemClickListener = imageItemClickListener;
    }

    /**
     * Only sets the flag; the recalculation happens in later type 2 binds inside getView.
     */
    public void onConfigChange() {
        isConfigChanged = true;
    }

    private void handleTopButtonClick(String infoId, int type) {
        // The analytics event is posted on every more tap, before the sheet opens.
        UmsAnalytics.postEvent("cf_circle_dynamic_more_action");
        // The sheet and its layout are built once; tvConfirm is assigned only here, so it is
        // non-null on every later open.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_circle_top, null);
            tvConfirm = view.findViewById(R.id.tvConfirm);
            bottomSheetDialog.setCustomeView(view);
        }
        // A post with type 1 is treated as pinned and gets the unpin label; any other value gets
        // the pin label, matching the toggle in requestTop.
        tvConfirm.setText(type == 1 ? "取消置顶" : "置顶");
        // The confirm listener is replaced on each open, so it acts on the infoId and type of the
        // row just tapped.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline: a network error toast is shown and the sheet closes, and no request is
                // made.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(mContext,
                            Toast.LENGTH_SHORT,
                            mContext.getResources().getString(R.string.network_error));
                    dismissDialog();
                    return;
                }
                if (!ClickUtils.isDoubleClick(v)) {
                    requestTop(infoId, type);
                }
            }
        });
        // If the sheet is already open, it is dismissed and then shown again with the new label.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog.show();
    }

    /**
     * Values are read when the request is sent, so calling this again later changes the circle
     * used by the next pin.
     */
    public void bindCircleStatus(String circleId, boolean isAdmin, String mCircleType) {
        this.circleId = circleId;
        this.isAdmin = isAdmin;
        this.circleType = mCircleType;
    }


    private void requestTop(String infoId, int type) {
        // A pending earlier request is cancelled so only the latest pin toggle reports back.
        if (topServant != null) {
            topServant.cancel();
        }
        // Toggle: a pinned item (1) gets unpinned (0), anything else gets pinned (1)
        type = type == 1 ? 0 : 1;
        // A final copy is needed because type is reassigned, and the anonymous listener can
        // capture only effectively final locals.
        final int finalType = type;
        topServant = new CarFriendCircleDynamicIsTopServant();
        topServant.getRequestParams(
                circleId,
                infoId,
                type,
                circleType,
                new ResponseListener<Result<String>>() {
                    @Override
                    public void onFailure(AHError error, Object o) {
                        // The error's own message is shown if it is non-empty; otherwise a generic
                        // failure text. Either way the sheet closes.
                        super.onFailure(error, o);
                        String errorMsg = "操作失败";
                        if (error != null && !TextUtils.isEmpty(error.errorMsg)) {
                            errorMsg = error.errorMsg;
                        }
                        AHCustomToast.makeTextShow(mContext, Toast.LENGTH_SHORT, errorMsg);
                        dismissDialog();
                    }

                    @Override
                    public void onReceiveData(Result<String> stringResult, EDataFrom eDataFrom, Object o) {
                        // Return code 0 means success: toast, refresh callback, then close. Any
                        // other code shows the server message, or the generic text if it is empty,
                        // and closes the sheet without refreshing.
                        if (stringResult.returncode == 0) {
                            AHCustomToast.makeTextShow(mContext, Toast.LENGTH_SHORT, finalType == 1 ? "置顶成功" : "取消置顶成功"
                            );
                            if (refreshDataCallBack != null) {
                                refreshDataCallBack.refresh();
                            }
                            dismissDialog();
                        } else {
                            AHCustomToast.makeTextShow(mContext,
                                    Toast.LENGTH_SHORT,
                                    TextUtils.isEmpty(stringResult.message) ? "操作失败" : stringResult.message
                            );
                            dismissDialog();
                        }
                    }
                }
        );
    }

    /**
     * Dismisses only when the sheet exists and is showing, so a callback that arrives after it was
     * closed does nothing.
     */
    private void dismissDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * The footer holder only marks the tag as a footer's; getView binds no data to it.
     */
    private static class FooterViewHolder {
        private View container;
    }

    /**
     * Topic row: the title shows the bean's content, the subtitle shows its title, and img shows
     * its cover.
     */
    private static class TopicViewHolder extends BaseViewHolder {
        private TextView title;
        private AHPictureView img;
        private TextView subTitle;
        private View divider;

        private TopicViewHolder() {
        }
    }


    /**
     * Image row: an optional title above a nine-grid of the bean's icon and big image lists.
     */
    private static class ViewHolder extends BaseViewHolder {
        private TextView title;
        private NineGridImageView imgContainer;
        private View divider;

        private ViewHolder() {
        }
    }

    /**
     * Text-only row with a title and the shared author block.
     */
    private static class TextViewHolder extends BaseViewHolder {
        private TextView title;
        private View divider;

        private TextViewHolder() {
        }
    }

    /**
     * Author block views shared by all three content layouts, so handleUserInfoView, setCircleView
     * and initUserInfoView can bind any of them.
     */
    private static class BaseViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvUserType;
        TextView isTop;
        ImageView ivMore;
        AHPictureView ivUser;
        View cfUserInfoView;
    }


}
