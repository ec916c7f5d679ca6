/*
 * Backs a grid on the add-emoji screen. Each item is either an add tile (mime type "add") or an
 * image whose path is an http URL or a local file. Thumbnail size is computed once in the
 * constructor from the screen width. In edit mode, which is asked of the owning activity on every
 * bind, a radio shows whether the item is in recordSelected. Taps on an image item's radio area go
 * through Clicklistener to the listener from setClickListener, carrying the row position.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHUriUtil;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendAddEmojiActivity;
import com.calbedor.plugin.carfriend.bean.AddEmojiImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddEmojiSelectImagesAdapter extends ArrayListAdapter<AddEmojiImageBean> {

    private static final String TAG = AddEmojiSelectImagesAdapter.class.getSimpleName();
    public static final int APP_PAGE_SIZE = 12;
    /**
     * 记录选择的图片的地址
     */
    private java.util.List<AddEmojiImageBean> recordSelected = new ArrayList<AddEmojiImageBean>();
    private GridView gridview;
    private CarFriendAddEmojiActivity.CheckClicklistener mListener;
    private int length;
    private int mImageViewWith;
    private CarFriendAddEmojiActivity mActivity;


    public AddEmojiSelectImagesAdapter(CarFriendAddEmojiActivity context){
        super(context);
        mActivity = context;
        getImageViewWidth();
    }

    /**
     * Besides storing the grid, converts 70dp to pixels into length.
     */
    public void setGridview(GridView gridview) {
        this.gridview = gridview;
        length = ScreenUtils.dpToPxInt(mContext, 70);
    }

    /**
     * Holds the position captured at bind time; getView creates a new instance on each bind, so a
     * recycled row reports its current position.
     */
    public class Clicklistener implements View.OnClickListener {
        private int index = 0;

        public Clicklistener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click is logged and dropped.
            if (mListener == null) {
                LogUtil.e(TAG, "===没有设置单选按钮监听器===");
                return;
            }
            mListener.onClick(index);
        }
    }

    /**
     * 设置选择按钮的监听器
     */
    public void setClickListener(CarFriendAddEmojiActivity.CheckClicklistener l) {
        mListener = l;
    }

    public List<AddEmojiImageBean> getRecordSelected() {
        return recordSelected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddEmojiImageBean image = mList.get(position);
        ViewHolder holder;
        View row = convertView;
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(
                    R.layout.add_emoji_select_images_item, null);
            holder = new ViewHolder();
            holder.logo = (AHPictureView) row
                    .findViewById(R.id.imageView);

            holder.radio = (ImageView) row
                    .findViewById(R.id.radio_select);
            holder.radio_select_layout = (RelativeLayout) row
                    .findViewById(R.id.radio_select_layout);
            if (gridview != null) {

            }
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // Forces a square thumbnail of the computed side; skipped when that side came out as 0,
        // leaving the layout's own size.
        if (mImageViewWith!=0) {
            holder.logo.getLayoutParams().width = mImageViewWith;
            holder.logo.getLayoutParams().height = mImageViewWith;
        }

        // Selection uses List.contains, so matching follows AddEmojiImageBean's equals.
        if (mActivity.getIsEdit()) {
            holder.radio.setVisibility(View.VISIBLE);
            if (recordSelected.contains(image)) {
                holder.radio.setSelected(true);
            } else {
                holder.radio.setSelected(false);
            }
        } else {
            holder.radio.setVisibility(View.GONE);
        }
        // Add tile: the radio area's listener is removed and the radio hidden even in edit mode,
        // so a recycled view that held an image keeps no stale handler.
        if ("add".equals(image.getMimeType())) {
            holder.logo.setPictureResource(R.drawable.add_emoji_btn);
            holder.radio_select_layout.setOnClickListener(null);
            holder.radio_select_layout.setClickable(false);
            holder.logo.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.radio.setVisibility(View.GONE);
        } else {
            /*
             * 防止快速滑动时图片显示错误，每次将显示的tag改变
             */
            holder.logo.setTag(mList.get(position).getPath());

            // The error placeholder goes in first, so an empty path leaves it showing instead of
            // the previous row's picture.
            holder.logo.setPictureResource(R.drawable.rc_image_error);

            if (!TextUtils.isEmpty(image.getPath())) {
                // Paths starting with "http", which covers https as well, load as URLs; any other
                // path is wrapped as a file URI.
                if ((image.getPath()).startsWith("http")) {
                    holder.logo.setPictureUrl(image.getPath());
                } else {
                    holder.logo.setPictureURI(AHUriUtil.getUriForFile(new File(image.getPath())));
                }
            }

            holder.logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.radio_select_layout.setOnClickListener(new Clicklistener(position));

        }

        return row;
    }

    /**
     * Example: a screen 1080 px wide with 10 px spacing gives (1080 - 10 * 3) / 5 = 210 px per
     * side.
     */
    private void getImageViewWidth() {
        int space = (int) (mContext.getResources().getDimension(R.dimen.gridview_horizontalSpacing));
        mImageViewWith = (ScreenUtils.getScreenWidth(mContext) - space * 3) / 5;
    }

    static class ViewHolder {
        /**
         * 单选按钮
         */
        public ImageView radio;
        public RelativeLayout radio_select_layout;
        /**
         * 选择的图片
         */
        public AHPictureView logo;
    }

}
