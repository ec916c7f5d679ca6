/*
 * Supplies pages to a ViewPager from a nested list: each outer entry becomes one page with five
 * fixed slots, filled in order from that page's inner list of CircleSquareGroupCircleBean. Slots
 * start INVISIBLE and only the slots with a matching bean index are shown, so a page with three
 * beans keeps slots four and five hidden but still taking space. Tapping a filled slot passes the
 * bean's nature id to the optional OnItemClickListener. setData replaces the contents of the held
 * list in place, or adopts the new list when none is held.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.CircleSquareGroupCircleBean;

import java.util.ArrayList;
import java.util.List;

public class CircleSquareGroupCirclePageAdapter extends PagerAdapter {

    /**
     * The outer list holds the pages and each inner list holds the beans of one page. The
     * constructor stores the caller's reference, not a copy.
     */
    private List<List<CircleSquareGroupCircleBean>> mList;

    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;

    public CircleSquareGroupCirclePageAdapter(Context context, List<List<CircleSquareGroupCircleBean>> list) {
        this.mList = list;
        // With a null context the inflater stays null here and is created from the container in
        // instantiateItem.
        if (context != null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    /**
     * When a list is already held, it is cleared and refilled, so the list first passed to the
     * constructor is modified as well. A null or empty argument leaves it empty.
     */
    public void setData(List<List<CircleSquareGroupCircleBean>> newDatas) {
        if (null == mList) {
            mList = newDatas;
        } else {
            mList.clear();
            if (newDatas != null && !newDatas.isEmpty()) {
                this.mList.addAll(newDatas);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(container.getContext());
        }

        // Inflated with attachToRoot false. The page is added to the container further down.
        View view = mLayoutInflater.inflate(R.layout.circle_square_group_circle_item_layout, container, false);

        View itemOneView = view.findViewById(R.id.circle_square_group_circle_item_one);
        TextView itemOneName = (TextView) view.findViewById(R.id.circle_square_group_circle_item_one_name);
        AHPictureView itemOneIcon = (AHPictureView) view.findViewById(R.id.circle_square_group_circle_item_one_icon);
        View itemTwoView = view.findViewById(R.id.circle_square_group_circle_item_two);
        TextView itemTwoName = (TextView) view.findViewById(R.id.circle_square_group_circle_item_two_name);
        AHPictureView itemTwoIcon = (AHPictureView) view.findViewById(R.id.circle_square_group_circle_item_two_icon);
        View itemThreeView = view.findViewById(R.id.circle_square_group_circle_item_three);
        TextView itemThreeName = (TextView) view.findViewById(R.id.circle_square_group_circle_item_three_name);
        AHPictureView itemThreeIcon = (AHPictureView) view.findViewById(R.id.circle_square_group_circle_item_three_icon);
        View itemFourView = view.findViewById(R.id.circle_square_group_circle_item_four);
        TextView itemFourName = (TextView) view.findViewById(R.id.circle_square_group_circle_item_four_name);
        AHPictureView itemFourIcon = (AHPictureView) view.findViewById(R.id.circle_square_group_circle_item_four_icon);
        View itemFiveView = view.findViewById(R.id.circle_square_group_circle_item_five);
        TextView itemFiveName = (TextView) view.findViewById(R.id.circle_square_group_circle_item_five_name);
        AHPictureView itemFiveIcon = (AHPictureView) view.findViewById(R.id.circle_square_group_circle_item_five_icon);

        // All five slots are hidden first. INVISIBLE rather than GONE keeps each slot in its
        // place, so a short page does not stretch its remaining slots.
        itemOneView.setVisibility(View.INVISIBLE);
        itemTwoView.setVisibility(View.INVISIBLE);
        itemThreeView.setVisibility(View.INVISIBLE);
        itemFourView.setVisibility(View.INVISIBLE);
        itemFiveView.setVisibility(View.INVISIBLE);

        List<CircleSquareGroupCircleBean> list = getItem(position);
        // For an empty inner list no slot is shown, and the view is returned without being added
        // to the container.
        if (!list.isEmpty()) {
            // Only indexes 0 to 4 match a branch, so beans after the fifth are not shown. For
            // example, a page of six beans shows five.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    itemOneView.setVisibility(View.VISIBLE);
                    // A final copy is captured by the click listener. A null bean still makes the
                    // slot visible, but with the layout's own text and no click handler.
                    final CircleSquareGroupCircleBean bean = list.get(i);
                    if (bean != null) {
                        itemOneName.setText(bean.getName());
                        itemOneIcon.setPictureUrl(bean.getImgUrl());
                        itemOneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener field is read at click time, so a listener set
                                // after the pages were built is still used.
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(bean.getNatureId());
                                }
                            }
                        });
                    }
                }
                if (i == 1) {
                    itemTwoView.setVisibility(View.VISIBLE);
                    final CircleSquareGroupCircleBean bean = list.get(i);
                    if (bean != null) {
                        itemTwoName.setText(bean.getName());
                        itemTwoIcon.setPictureUrl(bean.getImgUrl());
                        itemTwoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(bean.getNatureId());
                                }
                            }
                        });
                    }
                }
                if (i == 2) {
                    itemThreeView.setVisibility(View.VISIBLE);
                    final CircleSquareGroupCircleBean bean = list.get(i);
                    if (bean != null) {
                        itemThreeName.setText(bean.getName());
                        itemThreeIcon.setPictureUrl(bean.getImgUrl());
                        itemThreeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(bean.getNatureId());
                                }
                            }
                        });
                    }
                }
                if (i == 3) {
                    itemFourView.setVisibility(View.VISIBLE);
                    final CircleSquareGroupCircleBean bean = list.get(i);
                    if (bean != null) {
                        itemFourName.setText(bean.getName());
                        itemFourIcon.setPictureUrl(bean.getImgUrl());
                        itemFourView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(bean.getNatureId());
                                }
                            }
                        });
                    }
                }
                if (i == 4) {
                    itemFiveView.setVisibility(View.VISIBLE);
                    final CircleSquareGroupCircleBean bean = list.get(i);
                    if (bean != null) {
                        itemFiveName.setText(bean.getName());
                        itemFiveIcon.setPictureUrl(bean.getImgUrl());
                        itemFiveView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(bean.getNatureId());
                                }
                            }
                        });
                    }
                }
            }
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key passed in is the view returned from instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);


    }

    /**
     * Returns an empty list when no pages are held. Otherwise, position indexes straight into the
     * outer list.
     */
    private List<CircleSquareGroupCircleBean> getItem(int position) {
        // 无数据时返回空列表
        if (mList == null || mList.isEmpty()) {
            return new ArrayList<>();
        }
        return mList.get(position);
    }

    public interface OnItemClickListener {
        /**
         * Receives the nature id of the tapped bean.
         */
        void onItemClick(String id);
    }
}
