/*
 * Shows a row of timed boxes in a RecyclerView, where each item is already claimed, ready to
 * claim, counting down, or still ahead of the current round. setData loads the items and the index
 * of the running round. onBindViewHolder picks each row's state from that index and the item's
 * isget flag, and records every bound countdown view and label by position. The countdown views
 * call back into onNextStart when a round ends, which moves the running index forward. onResume,
 * onPause and onRedGot then reach the recorded views through that index or a position, and clicks
 * are reported through OnItemClickedListener with the tapped position.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendRedActivity;
import com.calbedor.plugin.carfriend.bean.RedInfo;
import com.calbedor.plugin.carfriend.view.CountdownGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * @info   宝箱RecyclerView适配器
 */
public class BoxsesAdapter extends RecyclerView.Adapter<BoxsesAdapter.BoxItemHolder> implements CountdownGroupView.CountDownListener, View.OnClickListener{

    /**
     * The view lists are filled by adapter position on every bind, so entries are read back by
     * index as the adapter position.
     */
    private List<RedInfo> mlist=new ArrayList<>();
    private List<CountdownGroupView> viewList=new ArrayList<>();
    private List<TextView> viewListTv=new ArrayList<>();
    /**
     * Elapsed time of the running round; setData fills it from CarFriendRedActivity.mExpendedTime.
     */
    private int mExpendedTime;
    private int currentIndex;     //红包累计时长数组当前索引
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * External countdown view whose driver listener forwards time ticks to the running row; when
     * it is null no ticks are forwarded.
     */
    private CountdownGroupView driver;
    private String userId;

    public void setmOnItemClickedListener(OnItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getExpendedTime() {
        return mExpendedTime ;
    }

    public void setExpendedTime(int expendedTime) {
        this.mExpendedTime = expendedTime;
    }

    /**
     * Replaces the items in place, so the list object handed to holders keeps the same identity.
     * The elapsed time is read from CarFriendRedActivity.mExpendedTime rather than from the
     * mExpendedTime argument.
     */
    public void setData(List<RedInfo> list, String uid, int currentIndex, int mExpendedTime, CountdownGroupView driver) {
        this.mlist.clear();
        this.mlist.addAll(list);
        this.userId=uid;
        this.driver=driver;
        this.mExpendedTime = CarFriendRedActivity.mExpendedTime;
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public BoxItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box, parent, false);
        BoxItemHolder holder=new BoxItemHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(BoxItemHolder holder, int position) {
        // Clears any timer left on a recycled view before its state is chosen again.
        holder.countdown_view.resetTimer();
        // Records this row's views by position: a position already seen is overwritten with the
        // newly bound holder, otherwise the views are appended.
        if (position < viewList.size()) {
            viewList.set(position, holder.countdown_view);
            viewListTv.set(position, holder.tv_count);
        } else {
            viewList.add(holder.countdown_view);
            viewListTv.add(holder.tv_count);
        }
        // Drops any driver listener left from an earlier bind; only the running row gets the
        // driver hooked up below.
        holder.countdown_view.removeDriverListener();
        if (currentIndex == -1) {        //-1代表之前领取的结束
            // Every row is shown either as claimed (state 2 with its points) or as claimable
            // (state 1 with the claim label). An isget value other than "1" or "0" leaves the
            // state and text untouched.
            if ("1".equals(mlist.get(position).getIsget())) {
                holder.countdown_view.setStat(2);
                holder.tv_count.setText(mlist.get(position).getPoint() + "积分");
            } else if ("0".equals(mlist.get(position).getIsget())) {
                holder.countdown_view.setStat(1);
                holder.tv_count.setText("领取");
            }
        } else {
            if (position < currentIndex) {
                if ("1".equals(mlist.get(position).getIsget())) {
                    holder.countdown_view.setStat(2);
                    holder.tv_count.setText(mlist.get(position).getPoint() + "积分");
                } else if ("0".equals(mlist.get(position).getIsget())) {
                    holder.countdown_view.setStat(1);
                    holder.tv_count.setText("领取");
                }
                // When currentIndex equals the item count, all rows fall into this branch and only
                // the last one is given the elapsed time. For example, with 5 items and
                // currentIndex 5, only position 4 gets it.
                if (currentIndex == mlist.size() && position == (mlist.size() - 1)) {       //最后一个
                    holder.countdown_view.setExpendedTime(CarFriendRedActivity.mExpendedTime);
                }
            } else if (position == currentIndex) {
                if ("1".equals(mlist.get(position).getIsget())) {
                    holder.countdown_view.setStat(2);
                    holder.tv_count.setText(mlist.get(position).getPoint() + "积分");
                } else if ("0".equals(mlist.get(position).getIsget())) {
                    // The unclaimed running row enters state 0 and starts counting from the
                    // elapsed time already spent.
                    holder.countdown_view.setStat(0);
                    holder.countdown_view.onStart(CarFriendRedActivity.mExpendedTime);
                    if (null != driver) {
                        driver.removeDriverListener();
                        // The listener reads currentIndex when each tick arrives, so after
                        // onNextStart moves the index, the ticks reach the new running row's
                        // recorded view.
                        driver.setDriverListener(new CountdownGroupView.DriverListener() {
                            @Override
                            public void onDateUpdate(int time) {
                                viewList.get(currentIndex).onDateUpdate(time);
                            }
                        });
                    }
                }
            } else {
                // Rows after the running one enter state 3 and show their duration from getSecond:
                // 120 gives "2分钟", 90 gives "1分30秒", 45 gives "45秒". A non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                holder.countdown_view.setStat(3);
                if (Integer.valueOf(mlist.get(position).getSecond()) >= 60) {
                    if (Integer.valueOf(mlist.get(position).getSecond()) % 60 == 0) {
                        holder.tv_count.setText((Integer.valueOf(mlist.get(position).getSecond()) / 60) + "分钟");
                    } else {
                        holder.tv_count.setText((Integer.valueOf(mlist.get(position).getSecond()) / 60) + "分" + (Integer.valueOf(mlist.get(position).getSecond()) % 60) + "秒");
                    }
                } else {
                    holder.tv_count.setText(mlist.get(position).getSecond() + "秒");
                }
            }
        }
        // These position tags are what onClick reads back to report which row was tapped.
        holder.countdown_view.setTag(position);
        holder.tv_count.setTag(position);
        holder.box_item_iv.setTag(position);
        holder.countdown_view.setOnClickListener(this);
        holder.tv_count.setOnClickListener(this);
        holder.box_item_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag is set on all three clickable views in onBindViewHolder before their listener,
        // so the cast finds the bound position here.
        int position= (int) v.getTag();
        if (null != mOnItemClickedListener) {
            mOnItemClickedListener.onItemClicked(position,mlist,currentIndex);
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * 恢复倒计时
     */
    public void onResume() {
        // Resumes only the running row's view; nothing happens when currentIndex is -1 or points
        // past the recorded views.
        if (null!=viewList&&viewList.size()>0&&currentIndex!=-1&&currentIndex<viewList.size()) {
            viewList.get(currentIndex).onResume();
        }
    }

    /**
     * 暂停倒计时
     */
    public void onPause(){
        if (null!=viewList&&viewList.size()>0&&currentIndex!=-1&&currentIndex<viewList.size()) {
            viewList.get(currentIndex).onPause();
        }
        // When the index has moved one past the last recorded view, the last view is paused
        // instead. For example, 5 recorded views and currentIndex 5 pauses view 4.
        if (null!=viewList&&viewList.size()>0&&currentIndex!=-1&&currentIndex==viewList.size()) {
            viewList.get(currentIndex-1).onPause();
        }
    }

    /**
     * 开始下一轮
     */
    @Override
    public void onNextStart(int currentIndex) {
        // A CountdownGroupView reports that the round at currentIndex begins. For an index from 1
        // to one less than the number of recorded views, the previous row is paused and made
        // claimable (state 1), and the new row is set counting (state 0) and resumed. An index
        // equal to the number of recorded views is only stored, and any other index leaves the
        // state unchanged.
        if (null!=viewList&&viewList.size()>0&&currentIndex<viewList.size()&&currentIndex>0) {
            viewList.get(currentIndex - 1).onPause();
            viewList.get(currentIndex - 1).setStat(1);
            viewList.get(currentIndex).setStat(0);
            viewList.get(currentIndex).onResume();
            this.currentIndex=currentIndex;        //本地更新红包累计时长数组当前索引
        } else if(currentIndex==viewList.size()){
            this.currentIndex = currentIndex;
        }
    }

    @Override
    public void onItemClicked(List<RedInfo> mlist, int mCurrentIndex, int expendedTime) {

    }

    public class BoxItemHolder extends RecyclerView.ViewHolder {
        public CountdownGroupView countdown_view;
        public ImageView box_item_iv;
        public TextView tv_count;

        public BoxItemHolder(View itemView) {
            super(itemView);
            box_item_iv= (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_count= (TextView) itemView.findViewById(R.id.tv_count);
            countdown_view= (CountdownGroupView) itemView.findViewById(R.id.countdown_view);
            // Hands each countdown view the adapter's item list and the userId as they stand when
            // the holder is created; holders created before setData see a null userId.
            countdown_view.onInitialize(1,mlist,userId,true,true);
            // Registering the adapter is what routes each view's round change into onNextStart.
            countdown_view.setCountDownListener(BoxsesAdapter.this);
        }
    }

    public void onRedGot(int postion) {
        // Acts only once every item has a recorded view and label, so both lists line up with
        // mlist. A postion outside 0 to size-1 throws IndexOutOfBoundsException from the lists.
        if (null!=viewList&&null!=mlist&&viewList.size()==mlist.size()&&null!=viewListTv&&viewListTv.size()==viewList.size()) {
            viewList.get(postion).setStat(2);
            viewListTv.get(postion).setText(mlist.get(postion).getPoint() + "积分");
        }
    }

    /**
     * item项点击回调事件
     */
    public interface OnItemClickedListener {
        /**
         * Receives the tapped position, the adapter's own item list and the running index at click
         * time.
         */
        void onItemClicked(int postion, List<RedInfo> mList, int currentIndex);
    }

}
