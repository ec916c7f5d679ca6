/*
 * Binds CarFriendCircleBean rows to one shared row layout, in a display mode fixed by the type
 * passed to the constructor. Types 1 and 2 show a circle card with a join-state button. Type 3
 * shows a card with a follow-state button and a fans line. Taps on that button go to the single
 * registered InviteClickListener, which receives the bean and the row position. updateItemStatus
 * and updateStatus repaint the button of one on-screen row in place, without rebinding the list.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriendCircleBean;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

public class CarFriendCircleSquareListAdapter extends ArrayListAdapter<CarFriendCircleBean> {

    /**
     * Display mode fixed at construction; getView compares it with the three constants below, and
     * any other value leaves a row with whatever the inflated layout or a recycled row last
     * showed.
     */
    private int mType;
    public static final int HOT_CIRCLE_TYPE = 1;
    public static final int SAME_SERIES_TYPE = 2;
    public static final int RECOMMEND_USER_TYPE = 3;

    /**
     * Only one listener is kept and setting it again replaces it; while it is null, taps on the
     * status button do nothing.
     */
    private InviteClickListener inviteClickListener;

    public CarFriendCircleSquareListAdapter(Activity context, int type) {
        super(context);
        mType = type;
    }

    public void setOnInviteClickListener(InviteClickListener l) {
        this.inviteClickListener = l;
    }

    /**
     * Out-of-range positions, including any position on an empty list, return a fresh empty bean
     * instead of throwing; getView does not use this and reads mList directly.
     */
    @Override
    public CarFriendCircleBean getItem(int pos) {
        if (pos >= 0 && pos < mList.size()) {
            return mList.get(pos);
        } else {
            return new CarFriendCircleBean();
        }
    }

    /**
     * Reuses the row through the ViewHolder kept in the view's tag, then rebinds every field from
     * the bean at position, because a recycled row still carries the previous row's text,
     * visibility and listener.
     */
    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.car_friend_recommend_circle_list_item, null);
            holder.circlePic = view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_pic);
            holder.authCarfriend=view.findViewById(R.id.auth_carfriend_iv);
            holder.circleName = view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_name);
            holder.circleMemberNumber = view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_member_number);
            holder.circleDescription = view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_description);
            holder.circleJoinStatus = view.findViewById(R.id.car_friend_recommend_circle_list_item_circle_join_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CarFriendCircleBean bean = mList.get(position);
        if (mType == HOT_CIRCLE_TYPE || mType == SAME_SERIES_TYPE) {
            String pic = bean.getCriclePic();
            // Authentic values 10 and 20 show the badge; any other value hides it, which also
            // clears a badge left on a recycled row.
            if(bean.getAuthentic()==10 || bean.getAuthentic()==20){
                holder.authCarfriend.setVisibility(View.VISIBLE);
            }else{
                holder.authCarfriend.setVisibility(View.GONE);
            }
            // An empty picture URL shows the default icon; otherwise the URL is loaded with center
            // crop. In both cases the view is then made round with the same default icon.
            if (TextUtils.isEmpty(pic)) {
                holder.circlePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cf_default_icon));
            } else {
                holder.circlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.circlePic.setPictureUrl(pic);
            }
            ImagesUtils.setCircleView(mContext, holder.circlePic, R.drawable.cf_default_icon);

            // Names longer than 10 characters keep their first 9 plus "...", so a 12-character
            // name shows 9 characters and the ellipsis, while a name of exactly 10 stays whole; a
            // null or empty name shows nothing.
            String name = TextUtils.isEmpty(bean.getCricleName()) ? "" : bean.getCricleName().length() > 10 ? bean.getCricleName().substring(0, 9).concat("...") : bean.getCricleName();
            holder.circleName.setText(name);
            String desc = TextUtils.isEmpty(bean.getExplain()) ? "" : bean.getExplain();
            holder.circleDescription.setText(desc);
            holder.circleMemberNumber.setVisibility(View.VISIBLE);
            // Member count followed by "人", so 356 becomes "356人".
            holder.circleMemberNumber.setText(String.valueOf(bean.getUserCount()).concat("人"));

            // The position is stored on the button so the click handler reads the row the button
            // belongs to now, not the one it was first bound to. The listener is cleared and the
            // button made non-clickable first, so only the join branch below, whose
            // setOnClickListener makes it clickable again, reacts to taps.
            holder.circleJoinStatus.setTag(position);
            holder.circleJoinStatus.setVisibility(View.VISIBLE);
            holder.circleJoinStatus.setOnClickListener(null);
            holder.circleJoinStatus.setClickable(false);

            //检测入圈状态
            if (bean.getUserState() == -1 ||
                    bean.getUserState() == 1 ||
                    bean.getUserState() == 2) {
                // Reached for user states -1, 1 and 2; this is the only state in this mode that
                // shows "加入" in the highlight colours and gets a click listener.
                holder.circleJoinStatus.setText("加入");
                holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
                holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
                holder.circleJoinStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inviteClickListener != null) {
                            // The position comes from the tag rather than from the enclosing
                            // getView call, so a recycled button reports its current row.
                            int position = (int) v.getTag();
                            inviteClickListener.onInviteClick(mList.get(position), position);
                        }
                    }
                });
            } else if(bean.getUserState()== 3){
                // No listener is set for states 3 and 10 or for other states. A recycled button
                // has its previous listener cleared before the state check.
                holder.circleJoinStatus.setText("审核中");
                holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
            } else if (bean.getUserState() == 10) {
                holder.circleJoinStatus.setText("已加入");
                holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
            }else{
                // Any state other than -1, 1, 2, 3 or 10 hides the button entirely; the colours
                // are still reset in case a later bind shows it.
                holder.circleJoinStatus.setVisibility(View.GONE);
                holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
            }
        } else if (mType == RECOMMEND_USER_TYPE) {
            // Same picture handling as the circle mode: default icon when the URL is empty,
            // center-cropped URL otherwise, then rounded.
            String pic = bean.getCriclePic();
            if (TextUtils.isEmpty(pic)) {
                holder.circlePic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cf_default_icon));
            } else {
                holder.circlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.circlePic.setPictureUrl(pic);
            }
            ImagesUtils.setCircleView(mContext, holder.circlePic, R.drawable.cf_default_icon);

            String name = TextUtils.isEmpty(bean.getCricleName()) ? "" : bean.getCricleName().length() > 10 ? bean.getCricleName().substring(0, 9).concat("...") : bean.getCricleName();
            holder.circleName.setText(name);
            StringBuilder sb = new StringBuilder();
            // Type label: an empty value gives just "圈子"; a value over 6 characters keeps its
            // first 6 plus "... 圈子"; otherwise two spaces and "圈子" are appended.
            String tag = (TextUtils.isEmpty(bean.getBbstype()) ? "圈子" :
                    bean.getBbstype().length() > 6 ? bean.getBbstype().substring(0,6).concat("... 圈子") : bean.getBbstype().concat("  圈子"));
            // The user count follows the label with no separator, then "  粉丝" and the formatted
            // active number; type "SUV", count 120 and active number 25000 give "SUV  圈子120
            // 粉丝2.5万". The trim below removes only outer whitespace.
            sb.append(tag).append(String.valueOf(bean.getUserCount())).append("  粉丝").append(calcFans(bean.getActivenNum()));

            holder.circleDescription.setText(sb.toString().trim());
            
            // This mode has no member-count line. The button is shown only when the bean's id
            // differs, ignoring case, from the current user id reported by UmsAnalytics; when they
            // match, the button is hidden.
            holder.circleMemberNumber.setVisibility(View.GONE);
            holder.circleJoinStatus.setTag(position);
            if (!bean.getCricleId().equalsIgnoreCase(String.valueOf(UmsAnalytics.getUserId()))) {
                holder.circleJoinStatus.setVisibility(View.VISIBLE);
                //检测关注状态
                if (bean.getUserState() == 0) {
                    // States 0 and 2 both show "关注" in the highlight colours, while 1 and 3 show
                    // their own labels in the muted colours. Any other state keeps the text and
                    // colours the button last had.
                    holder.circleJoinStatus.setText("关注");
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
                } else if (bean.getUserState() == 1) {
                    holder.circleJoinStatus.setText("已关注");
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
                } else if (bean.getUserState() == 2) {
                    holder.circleJoinStatus.setText("关注");
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
                } else if (bean.getUserState() == 3) {
                    holder.circleJoinStatus.setText("互相关注");
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
                }
                // Unlike the circle mode, the listener is attached for every state whenever the
                // button is visible.
                holder.circleJoinStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inviteClickListener != null) {
                            int position = (int) v.getTag();
                            inviteClickListener.onInviteClick(mList.get(position), position);
                        }
                    }
                });
            } else {
                holder.circleJoinStatus.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Repaints the status button of the row at adapter position pos with the given text in the
     * muted colours, and sets whether it can be clicked and focused. Only rows from the ListView's
     * first to last visible position are touched; a row off screen takes its look from its bean
     * when getView next binds it. The child index is pos minus the first visible position, so pos
     * 7 with first visible 5 is child 2.
     */
    public void updateItemStatus(final int pos, ListView lv, String text, boolean isClickable) {
        int firstPos = lv.getFirstVisiblePosition();
        int lastPos = lv.getLastVisiblePosition();
        if (pos < firstPos || pos > lastPos) {
            return;
        } else {
            View v = lv.getChildAt(pos - firstPos);
            // Child views without a ViewHolder tag are left unchanged.
            if(v.getTag() instanceof ViewHolder){
                ViewHolder holder = (ViewHolder) v.getTag();
                holder.circleJoinStatus.setText(text);
                holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
                holder.circleJoinStatus.setClickable(isClickable);
                holder.circleJoinStatus.setFocusable(isClickable);
            }
        }

    }

    /**
     * Works like updateItemStatus, except that isFollow picks the highlight colours when true and
     * the muted ones when false, and clickability is left as it was.
     */
    public void updateStatus(int pos, ListView lv, String text, boolean isFollow) {
        int firstPos = lv.getFirstVisiblePosition();
        int lastPos = lv.getLastVisiblePosition();

        if (pos < firstPos || pos > lastPos) {
            return;
        } else {
            View v = lv.getChildAt(pos - firstPos);
            if(v.getTag() instanceof ViewHolder){
                ViewHolder holder = (ViewHolder) v.getTag();
                holder.circleJoinStatus.setText(text);
                if (isFollow) {
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b9));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_a1));
                } else {
                    holder.circleJoinStatus.setTextColor(mContext.getResources().getColor(R.color.ahlib_color_b2));
                    holder.circleJoinStatus.setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_color_b8));
                }
            }
        }
    }

    /**
     * Numbers above 9999 are divided by 10000 and shown with one decimal plus "万" (25000 gives
     * "2.5万", 10000 gives "1.0万", 12345 gives "1.2万"). Values of 9999 and below, including
     * negatives, are shown as plain integers. The decimal separator follows the default locale.
     */
    private String calcFans(int number) {
        String str = null;
        if (number > 9999) {
            double num = number * 1.0 / 10000;
            str = String.format("%.1f", num).concat("万");
        } else {
            str = String.valueOf(number);
        }
        return str;
    }

    /**
     * Views are looked up once when the row is inflated and kept in the row's tag;
     * updateItemStatus and updateStatus also reach rows through it.
     */
    static class ViewHolder {
        AHPictureView circlePic;
        TextView circleName;
        TextView circleMemberNumber;
        TextView circleDescription;
        TextView circleJoinStatus;
        ImageView authCarfriend;
    }

    /**
     * Called with the bean and the adapter position when the status button of a row is tapped.
     */
    public interface InviteClickListener {
        void onInviteClick(CarFriendCircleBean circle, int position);
    }
}
