/*
 * Backs a draggable image grid on the publish screen. Each PublishEntity is one square cell: an
 * image value of "-1" marks the add-picture cell, and any other value shows a remote URL or a
 * local file thumbnail with a close button. Through DragGridBaseAdapter, reorderItems moves an
 * entry within the shared list and reports the new order to IUpdateGridViewItemListener, while
 * setHideItem blanks the cell being dragged. The close button removes its entry and reports the
 * upload url and position to the same listener. Local originals without a small image also go
 * through compressPicture each time their cell is drawn.
 */
package com.calbedor.plugin.carfriend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHUriUtil;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.activity.CarFriendPublishGatheringActivity;
import com.calbedor.plugin.carfriend.bean.PublishEntity;
import com.calbedor.plugin.carfriend.utils.ImageHandleUtil;
import com.calbedor.plugin.carfriend.view.EqualRatioImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

    /**
     * A value of -1 means no cell is hidden.
     */
    private int mHidePosition = -1;
    private List<PublishEntity> imageList;
    /**
     * Only stored and returned through isAdd and setAdd.
     */
    private boolean isAdd = false;
    private IUpdateGridViewItemListener updateGridViewItemListener;
    private int width = 0;
    private int itemHorizontalSpacing = 0;
    private Context context;
    private LayoutInflater mInflater;

    public List<PublishEntity> getImageList() {
        return imageList;
    }

    /**
     * The caller's list reference is kept, so removals and reorders made here change the caller's
     * list.
     */
    public DragAdapter(CarFriendPublishGatheringActivity context, List<PublishEntity> imageList, IUpdateGridViewItemListener iupdateGridViewItemListener) {
        this.imageList = imageList;
        updateGridViewItemListener = iupdateGridViewItemListener;
        mInflater = LayoutInflater.from(context);
        itemHorizontalSpacing = (int) ScreenUtils.dpToPx(context, 5);
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public PublishEntity getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so state such as the
        // hidden visibility never carries over to another position.
        View view = mInflater.inflate(R.layout.publish_ask_griditem, null);
        // Cell side = (screen width − 30dp + 3 × 5dp) / 4. For example, a 1080px screen at density
        // 3 gives 1080 − 90 + 45 = 1035, and 1035 / 4 = 258px square.
        width = ScreenUtils.getScreenWidth(parent.getContext()) - (int) ScreenUtils.dpToPx(parent.getContext(), 30);
        width += itemHorizontalSpacing * 3;
        view.setLayoutParams(new AbsListView.LayoutParams(width / 4, width / 4));

        final EqualRatioImageView mImageView = (EqualRatioImageView) view.findViewById(R.id.item_image);
        final ImageView close = (ImageView) view.findViewById(R.id.close);
        final TextView itemImageCover = (TextView) view.findViewById(R.id.item_image_cover);

        final PublishEntity itemEntity = imageList.get(position);

        // The "-1" entry is drawn as the add-picture cell, with no close button.
        if ("-1".equals(itemEntity.getImage())) {
            mImageView.setPictureResource(R.drawable.icon_default_upload_image);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            close.setVisibility(View.GONE);
        } else {
            view.setBackgroundResource(0);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Local file thumbnails are requested at 180dp square.
            int dp180 = ScreenUtils.dpToPxInt(context, 180);
            ImageInfo imageInfo = new ImageInfo(dp180, dp180);
            // Uses the small image when present, and otherwise the original image path.
            if (TextUtils.isEmpty(itemEntity.getSmallImg())) {
                String imagePath = itemEntity.getImage();
                if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
                    mImageView.setPictureUrl(imagePath);
                } else {
                    // If building the URI throws, the trace is printed and the cell shows no
                    // picture, but compression below still runs.
                    try {
                        mImageView.setPictureURI(AHUriUtil.getUriForFile(new File(imagePath)), imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    compressPicture(itemEntity);
                }
            } else {
                String imagePath = itemEntity.getSmallImg();
                if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
                    mImageView.setPictureUrl(imagePath);
                } else {
                    try {
                        mImageView.setPictureURI(AHUriUtil.getUriForFile(new File(itemEntity.getSmallImg())), imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            close.setVisibility(View.VISIBLE);
        }

        // Leaves an empty slot where the dragged cell was, while its floating copy is moved.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this cell was drawn. The listener then receives
                // the removed entity's upload url.
                imageList.remove(position);
                updateGridViewItemListener.updateItem(itemEntity.getUploadUrl(), position);
            }
        });
        return view;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Adjacent swaps carry the element from oldPosition to newPosition, shifting those in
        // between by one. For example, old 0 and new 2 on [A,B,C] gives [B,A,C] and then [B,C,A].
        // The set call then writes A into the slot that already holds it.
        PublishEntity temp = imageList.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(imageList, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(imageList, i, i - 1);
            }
        }
        imageList.set(newPosition, temp);

        updateGridViewItemListener.updateItemPosition(imageList);
    }

    @Override
    public void setHideItem(final int hidePosition) {
        mHidePosition = hidePosition;
        // Redraws the grid so that the new hidden position takes effect.
        notifyDataSetChanged();
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void compressPicture(PublishEntity entity) {
        // The upload url is set to the original path, and type is set to 1, before the path is
        // handed to ImageHandleUtil.
        entity.setUploadUrl(entity.getImage());
        entity.setType(1);
        ImageHandleUtil.setImagePathForPublish(entity.getImage(), 0, 90, entity);
    }

    public interface IUpdateGridViewItemListener {
        /**
         * Receives the whole list after a drag reorder.
         */
        void updateItemPosition(List<PublishEntity> list);

        /**
         * Receives the removed entry's upload url and the position it held.
         */
        void updateItem(String url, int position);
    }
}
