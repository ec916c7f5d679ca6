/*
 * Lists blacklisted users with avatar and name. In edit mode each row also has a radio reflecting
 * a separate selection list that is matched by user id. setSelectRecoder toggles an entry only
 * while edit mode is on, and deleteItem removes every list item whose id is selected; the
 * selection itself is kept until selectClear. Neither delete method calls notifyDataSetChanged, so
 * removals show only after a later refresh.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.app.Activity;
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

public class BlackChildListAdapter extends ArrayListAdapter<CarFriend> {

    private static final String TAG = BlackChildListAdapter.class.getSimpleName();
    private boolean isEdit = false;
    private List<CarFriend> selectBean = new ArrayList<CarFriend>();
    private LayoutInflater mInflater;

    public BlackChildListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarFriend item = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_friend_black_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset before the edit check so a recycled row never keeps an earlier check or
        // visibility.
        viewHolder.checkSwitch.setVisibility(View.GONE);
        viewHolder.checkSwitch.setChecked(false);
        if (isEdit) {
            viewHolder.checkSwitch.setVisibility(View.VISIBLE);
            // Matched by userId rather than object identity, so a different instance of the same
            // user still shows as checked.
            for (int i = 0; i < selectBean.size(); i++) {
                int selectId = selectBean.get(i).getUserId();
                if (selectId == item.getUserId()) {
                    viewHolder.checkSwitch.setChecked(true);
                    break;
                }
            }
        }

        viewHolder.userHead.setPictureUrl(item.getUserPic());
        ImagesUtils.setCircleView(mContext, viewHolder.userHead);
        // A null or empty name shows as blank; any other name is trimmed.
        viewHolder.userName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName().trim());
        return convertView;
    }

    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Toggle: if the selection is [7], tapping user 7 empties it and tapping user 9 gives [7, 9].
     * Outside edit mode the call does nothing and nothing is redrawn.
     */
    public void setSelectRecoder(CarFriend bean) {
        if (isEdit) {
            boolean isAdd = false;
            for (int i = 0; i < selectBean.size(); i++) {
                int selectItemId = selectBean.get(i).getUserId();
                if (bean.getUserId() == selectItemId) {
                    isAdd = true;
                    selectBean.remove(i);
                    break;
                }
            }
            if (!isAdd) {
                selectBean.add(bean);
            }
            notifyDataSetChanged();
        }
    }

    public void selectClear() {
        selectBean.clear();
    }

    /**
     * Compares the member bean's getUserid against each CarFriend's getUserId and removes matches
     * from the list returned by getList().
     */
    public void deleteOneItem(MembersListBean.ResultBean.ListBean bean) {
        int deleteId = bean.getUserid();
        for (int j = 0; j < getCount(); j++) {
            int userId = ((CarFriend) getItem(j)).getUserId();
            if (deleteId == userId) {
                this.getList().remove(j);
            }
        }
    }

    /**
     * For each selected id the whole list is scanned, with getCount() re-read on every pass. The
     * j-- re-checks the index that a removal shifted down. For example, with ids [3, 3, 5] and 3
     * selected, removing index 0 puts j back to 0, so the second 3 is removed too.
     */
    public void deleteItem() {
        for (int i = 0; i < selectBean.size(); i++) {
            int selectId = selectBean.get(i).getUserId();
            for (int j = 0; j < getCount(); j++) {
                int userId = ((CarFriend) getItem(j)).getUserId();
                if (selectId == userId) {
                    this.getList().remove(j--);
                }
            }
        }
    }

    public int getSelectBeanListCount() {
        return selectBean.size();
    }

    public List<CarFriend> getSelectBeanList() {
        return selectBean;
    }

    private static class ViewHolder {
        public AHPictureView userHead;
        public RadioButton checkSwitch;
        public TextView userName;
        public TextView userCar;

        public ViewHolder(View view) {
            checkSwitch = (RadioButton) view.findViewById(R.id.member_item_check_switch_iv);
            userHead = (AHPictureView) view.findViewById(R.id.user_head);
            userName = (TextView) view.findViewById(R.id.user_name);
        }
    }

}
