/*
 * Backs a member list for picking whom to mention, where an item whose userId is -1 stands for
 * mentioning everyone and shows the remaining mention count. setAtNum stores that count and drops
 * the everyone entry when the count is zero. getView draws each member's avatar, name, first car
 * and role badge. Members collected through getSelectBeanList can be taken out of the list with
 * deleteItem, and the selection reset with selectClear.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

public class CarFriAtListMemberListAdapter extends ArrayListAdapter<CarFriend> {
    private final static String TAG = CarFriAtListMemberListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private List<CarFriend> selectBean = new ArrayList<>();
    private Activity mContext;
    /**
     * Remaining count as text, shown on the everyone row; null or empty shows nothing after the
     * prefix is skipped.
     */
    private String atNum;
    public CarFriAtListMemberListAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 给adapter设置艾特人次数，初始化列表（艾特人次数为0时隐藏艾特所有人）
     * @param atNum
     */
    public void setAtNum(String atNum) {
        this.atNum = atNum;
        // Only a count that parses to exactly 0 removes the first item with userId -1, and it runs
        // against mList as currently loaded. "3" keeps the entry, and a non-numeric string is
        // caught and logged, leaving the list as is. The list is refreshed in every case.
        try {
            if(!TextUtils.isEmpty(atNum)) {
                if(Integer.valueOf(atNum) == 0) {
                    int ownerIndex = -1;
                    for (int x = 0; x < mList.size(); x++) {
                        CarFriend carFriend = mList.get(x);
                        if(carFriend.getUserId() == -1) {
                            ownerIndex = x;
                            break;
                        }
                    }
                    if(ownerIndex != -1) {
                        mList.remove(ownerIndex);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final CarFriend item = mList.get(position);
        ViewHolder viewHolder = null;
        // Reuses the holder stored in the tag of a recycled row and inflates a new one only when
        // no view is passed in.
        if(view == null) {
            view = mInflater.inflate(R.layout.car_friend_chat_members_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if(item.getUserId() == -1) {   //艾特所有人
            viewHolder.userHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.at_all_listitem_icon));
            viewHolder.atNum.setVisibility(View.VISIBLE);
            viewHolder.atNum.setText(TextUtils.isEmpty(atNum) ? "" : "剩余" + atNum + "次");
        } else {    //非艾特所有人
            // Each branch sets the count label's visibility, so a recycled row never keeps the
            // everyone row's count.
            viewHolder.atNum.setVisibility(View.GONE);
            viewHolder.userHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_avatar_default));
            viewHolder.userHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.userHead.setPictureUrl(item.getUserPic());
        }
        ImagesUtils.setCircleView(mContext, viewHolder.userHead);
        viewHolder.userName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName().trim());
        //auth_car
        String auth_car = item.getAuthCar();
        if (TextUtils.isEmpty(auth_car)) {
            viewHolder.userCar.setVisibility(View.GONE);
        } else {
            // Only the first comma-separated entry is shown, e.g. "A,B" shows "A"; an empty value
            // hides the label.
            String[] auth_cars = auth_car.split(",");
            viewHolder.userCar.setText(auth_cars[0]);
            viewHolder.userCar.setVisibility(View.VISIBLE);
        }

        if (2 == item.getUserRole()) { // 2圈主
            viewHolder.groupStatus.setVisibility(View.VISIBLE);
            viewHolder.groupStatus.setText("圈主");
            viewHolder.groupStatus.setTextColor(Color.parseColor("#2873ff"));
            viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_tab_bg);
        } else if (1 == item.getUserRole()) { //1是管理员
            viewHolder.groupStatus.setVisibility(View.VISIBLE);
            viewHolder.groupStatus.setText("管理员");
            viewHolder.groupStatus.setTextColor(Color.parseColor("#f9712c"));
            viewHolder.groupStatus.setBackgroundResource(R.drawable.friend_car_item_manager_bg);
        } else {    //其他为普通成员
            viewHolder.groupStatus.setVisibility(View.GONE);
        }

        return view;
    }

    private static class ViewHolder {
        public TextView userName;
        public AHPictureView userHead;
        public TextView groupStatus;
        public TextView userCar;
        public TextView atNum;
        public ViewHolder(View view) {
            userHead = (AHPictureView) view.findViewById(R.id.user_head);
            groupStatus = (TextView) view.findViewById(R.id.group_status);
            userName = (TextView) view.findViewById(R.id.user_name);
            userCar = (TextView) view.findViewById(R.id.user_car);
            atNum = (TextView) view.findViewById(R.id.at_num_tv);
        }
    }

    /**
     * For each selected member, removes list items with the same userId, matching by id rather
     * than by object. The list view is not notified here.
     */
    public void deleteItem() {
        for (int i = 0; i < selectBean.size(); i++) {
            int selectid = selectBean.get(i).getUserId();
            for (int j = 0; j < this.getCount(); j++) {
                int userId = getItem(j).getUserId();
                if (selectid == userId) {
                    getList().remove(j);
                }
            }
        }
    }

    /**
     * Returns the selection list itself rather than a copy, so what callers add to it is what
     * deleteItem removes.
     */
    public List<CarFriend> getSelectBeanList() {
        return selectBean;
    }

    /**
     * Empties the selection without touching the member list.
     */
    public void selectClear() {
        selectBean.clear();
    }
}
