/*
 * Renders image chat messages as a thumbnail with an upload percentage label. newView inflates the
 * row, keeps its child views in a ViewHolder tag and records the minimum short-side size. bindView
 * later reads that holder, shows the thumbnail URI, then loads the thumbnail bitmap asynchronously
 * and resizes the image view from the bitmap's real dimensions. The holder's thumbUri ties each
 * asynchronous result to the row's current binding. updateProgress refreshes only the percentage
 * label of a row that is already bound.
 */
package com.calbedor.plugin.carfriend.rongyun.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.rongyun.RongContext;
import com.calbedor.plugin.carfriend.rongyun.model.ProviderTag;
import com.calbedor.plugin.carfriend.rongyun.model.UIMessage;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    private final static String TAG = "ImageMessageItemProvider";
    /**
     * Holds 120 dp in pixels, for example 360 at density 3. It is written in newView, so the
     * sizing in bindView relies on newView having run first; one value is shared by all rows of
     * this provider.
     */
    private float minShortSideSize;

    @Override
    public View newView(final Context context, ViewGroup group) {
        minShortSideSize = ScreenUtils.dpToPx(context, 120);
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_msg);
        holder.img = (AHPictureView) view.findViewById(R.id.rc_img);
        // The placeholder is a fixed logo drawn with FIT_XY while loading; the loaded image itself
        // is center-cropped, as set on the next line.
        AHDisplayOptions placeHolderOptions = ImagesUtils.getPlaceHolderOptions(context, context.getResources().getDrawable(R.drawable.logo_640_320), 4, ImageView.ScaleType.FIT_XY);
        placeHolderOptions.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.img.setDisplayOptions(placeHolderOptions);


        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {

    }

    @Override
    public void bindView(View v, final int position, final ImageMessage content, final UIMessage message, String pageType) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        // The full media URL is stored as a view tag under its own key, but only when the content,
        // the underlying message and the URL are all present.
        if (content != null && message.getMessage() != null) {
            Uri uri = content.getMediaUrl();
            if (uri != null) {
                String path = uri.toString();
                holder.img.setTag(R.id.rc_img_msg_tag, path);
            }
        }

        v.setBackgroundResource(R.drawable.carfri_message_list_item);

        // The view shows the thumbnail URI directly; the separate bitmap load below is used only
        // to read the bitmap's width and height.
        holder.img.setPictureURI(content.getThumUri());

        final String thumbUri = content.getThumUri().toString();
        // Remembered on the holder so that a late callback for an earlier message on a recycled
        // row can be recognized.
        holder.thumbUri = thumbUri;
        AHPictureHelper.getInstance().loadBitmap(thumbUri, new BitmapLoadListener() {
            @Override
            public void onSuccess(String s, Bitmap bitmap) {
                // Drops the result if the row was rebound to a different thumbnail while the
                // bitmap was loading.
                if (!thumbUri.equals(holder.thumbUri))
                    return;
                try {


                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();
                    // scale up when either side is not larger than the minimum short side
                    if (width <= minShortSideSize || height <= minShortSideSize) {
                        // Worked examples with a 360 px minimum: a 200x100 bitmap has scale 2 and
                        // becomes 360x180; a 1000x50 bitmap gives 360x18, raised to the 100 px
                        // floor; a 100x300 bitmap becomes 120x360. One branch below always
                        // replaces both starting values of 100.
                        int calculateWidth = 100;
                        int calculateHeight = 100;
                        float scale = width / height;
                        // A scale above 1 means landscape, so the width is pinned to the minimum
                        // and the height follows the ratio. Square and portrait images take the
                        // other branch and pin the height instead, so a square becomes 360x360.
                        if (scale > 1) {
                            calculateWidth = (int) minShortSideSize;
                            calculateHeight = (int) (minShortSideSize / scale);
                            if (calculateHeight < 100)
                                calculateHeight = 100;

                        } else {
                            calculateHeight = (int) minShortSideSize;
                            calculateWidth = (int) (minShortSideSize * scale);
                            if (calculateWidth < 100)
                                calculateWidth = 100;
                        }


                        ViewGroup.LayoutParams userParams = holder.img.getLayoutParams();
                        userParams.height = calculateHeight;
                        userParams.width = calculateWidth;
                        holder.img.setLayoutParams(userParams);
                    } else {

                        // Both sides already exceed the minimum, so the view takes the bitmap's
                        // pixel size unchanged; for example, 400x800 stays 400x800.
                        ViewGroup.LayoutParams userParams = holder.img.getLayoutParams();
                        userParams.height = (int) height;
                        userParams.width = (int) width;
                        holder.img.setLayoutParams(userParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // On a failed load, the view keeps its current size.
            @Override
            public void onFailure(String s, Throwable throwable) {

            }
        });


        int progress = message.getProgress();
        Message.SentStatus status = message.getSentStatus();
        // The percentage shows only while the message is sending and below 100; for example,
        // progress 42 shows "42%". Any other status hides the label.
        if (Message.SentStatus.SENDING.equals(status) && progress < 100) {
            holder.message.setText(progress+"%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        // The summary is a fixed localized string, whatever the image content is.
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_image));
    }

    /**
     * Applies the same progress rule as bindView to refresh a visible row without rebinding it. It
     * returns silently if the view, its holder tag or the message is missing.
     */
    public void updateProgress(View v, UIMessage message) {
        if (v == null || v.getTag() == null || message == null)
            return;
        ViewHolder holder = (ViewHolder) v.getTag();
        int progress = message.getProgress();
        Message.SentStatus status = message.getSentStatus();
        if (Message.SentStatus.SENDING.equals(status) && progress < 100) {
            holder.message.setText(progress+"%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views together with the thumbnail URI last bound to that row.
     */
    private static class ViewHolder {
        TextView message;
        AHPictureView img;
        String thumbUri;
    }
}
