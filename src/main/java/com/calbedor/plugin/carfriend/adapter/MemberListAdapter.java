/*
 * Shows circle members with avatar, a shortened name, the first car, a role badge and a last-talk
 * time, and supports an edit mode for choosing members. In edit mode, setSelectRecoder toggles
 * members in selectBean by user id, and getView checks the switch of each row whose id is
 * selected. Only role-0 members get a visible switch. The delete methods remove list entries
 * matching a given id or the selected ids; they do not refresh the view themselves.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CarFriend;
import com.calbedor.plugin.carfriend.bean.MembersListBean;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends ArrayListAdapter<CarFriend> {
    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Toggled through setEditState; it decides whether switches can show and whether
     * setSelectRecoder has any effect.
     */
    private boolean isEdit = false; // 是否为编辑状态
    /**
     * Selected members, matched by user id rather than by object identity. getSelectBeanList
     * returns this same list.
     */
    public List<CarFriend> selectBean = new ArrayList<CarFriend>();
    private static final String TAG = MemberListAdapter.class.getSimpleName();

    public MemberListAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarFriend item = mList.get(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.car_friend_members_list_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the switch on every bind, because a recycled row may carry a visible or checked
        // switch from another member.
        viewHolder.checkSwitch.setVisibility(View.GONE);
        viewHolder.checkSwitch.setChecked(false);
        if (isEdit) {
            if (item.getUserRole() == 0) {
                viewHolder.checkSwitch.setVisibility(View.VISIBLE);
            }
            // A row is checked if any selected entry has its user id and that entry's role is
            // neither 1 nor 2, so managers and owners never show as checked.
            for (int i = 0; i < selectBean.size(); i++) {
                int selectId = selectBean.get(i).getUserId();
                int role = selectBean.get(i).getUserRole();
                if (selectId == item.getUserId() && role != 1
                        && role != 2) {
                    viewHolder.checkSwitch.setChecked(true);
                    break;
                }
            }
        }
        viewHolder.userHead.setPictureUrl(item.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userHead);
        String userNickname = "";
        if (TextUtils.isEmpty(item.getName())) {
            userNickname = "";
        } else {
            userNickname = item.getName().trim();
            // Names longer than 7 characters are cut to 7 and end in "...", so a 10-character name
            // shows its first 7 characters and then "...".
            if (userNickname.length() > 7) {
                userNickname = userNickname.substring(0, 7).concat("...");
            }
        }
        viewHolder.userName.setText(userNickname);
        String carName = item.getAuthCar();
        if (TextUtils.isEmpty(carName)) {
            viewHolder.userCar.setVisibility(View.GONE);
        } else {
            // Shows only the first of the comma-separated cars.
            String[] car = carName.split(",");
            viewHolder.userCar.setText(car[0]);
            viewHolder.userCar.setVisibility(View.VISIBLE);
        }

        if (item.getUserRole() == 2) {
            viewHolder.userRole.setVisibility(View.VISIBLE);
            viewHolder.userRole.setText("圈主");
            viewHolder.userRole.setTextColor(Color.parseColor("#2873ff"));
            viewHolder.userRole.setBackgroundResource(R.drawable.friend_car_item_tab_bg);
        } else if (item.getUserRole() == 1) {
            viewHolder.userRole.setVisibility(View.VISIBLE);
            viewHolder.userRole.setText("管理员");
            viewHolder.userRole.setTextColor(Color.parseColor("#f9712c"));
            viewHolder.userRole.setBackgroundResource(R.drawable.friend_car_item_manager_bg);
        } else {
            viewHolder.userRole.setVisibility(View.GONE);
        }

        String lastTalkTime = item.getEndTime();
        viewHolder.lastTalkTime.setText(TextUtils.isEmpty(lastTalkTime) ? "" : lastTalkTime);
        return convertView;
    }

    public void setEditState(boolean boo) {
        isEdit = boo;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * 设置选中记录
     */
    public void setSelectRecoder(CarFriend bean) {

        // Outside edit mode the call does nothing. Inside it, a bean whose user id is already
        // selected is removed, and otherwise it is added; the list is then redrawn.
        if (isEdit) {
            boolean isAdd = false;// 是否需要remove点击对象
            for (int i = 0; i < selectBean.size(); i++) {
                int selectItemId = selectBean.get(i).getUserId();
                if (bean.getUserId() == selectItemId) {
                    isAdd = true;// 数组中已有该id,删除该id
                    selectBean.remove(i);
                    break;
                }
            }
            if (!isAdd) {
                selectBean.add(bean);// 数组中无该id,添加该id
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the selection without calling notifyDataSetChanged, so checked switches stay until
     * the next redraw.
     */
    public void selectClear() {
        selectBean.clear();
    }

    /**
     * 删除数据
     */
    public void deleteOneItem(MembersListBean.ResultBean.ListBean bean) {
        // Matches on the list bean's userid against each row's user id and removes the matches
        // from getList().
        int deleteId = bean.getUserid();
        for (int j = 0; j < getCount(); j++) {
            int userId = ((CarFriend) getItem(j)).getUserId();
            if (deleteId == userId) {
                getList().remove(j);
            }
        }
    }

    /**
     * 删除选中的数据
     */
    public void deleteItem() {
        // For each selected id, walks the list and removes every row with that id; j-- keeps the
        // index on the element that slid into the removed slot. For example, removing index 3
        // moves the old index 4 to 3, and the next pass reads 3 again.
        for (int i = 0; i < selectBean.size(); i++) {
            int selectid = selectBean.get(i).getUserId();
            for (int j = 0; j < getCount(); j++) {
                int userId = ((CarFriend) getItem(j)).getUserId();
                if (selectid == userId) {
                    getList().remove(j--);
                }
            }
        }
    }

    /**
     * 获取选中数据的数量
     */
    public int getSelectBeanListCount() {
        return selectBean.size();
    }

    public List<CarFriend> getSelectBeanList() {
        return selectBean;
    }

    /**
     * Looks up the row's child views once, when the row is inflated.
     */
    private static class ViewHolder {
        public RadioButton checkSwitch;
        public AHPictureView userHead;
        public TextView userName;
        public TextView userCar;
        public TextView userRole;
        public TextView lastTalkTime;

        public ViewHolder(View view) {
            checkSwitch = (RadioButton) view.findViewById(R.id.member_item_check_switch_iv);
            userHead = (AHPictureView) view.findViewById(R.id.user_head);
            userName = (TextView) view.findViewById(R.id.user_name);
            userCar = (TextView) view.findViewById(R.id.user_car);
            userRole = (TextView) view.findViewById(R.id.user_role_tv);
            lastTalkTime = (TextView) view.findViewById(R.id.last_talk_time);
        }
    }
}
