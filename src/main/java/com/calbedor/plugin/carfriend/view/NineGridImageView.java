/*
 * Lays out up to nine image URLs as a grid of rounded picture cells inside a vertical
 * LinearLayout, with one larger cell when the list has a single image. setList stores the lists
 * and derives cell sizes and layout params from MAX_WIDTH, then initView rebuilds the child rows.
 * While MAX_WIDTH is still 0, the first onMeasure fills it from the screen width and replays
 * setList, so cells built before then are replaced. A tap reports the cell's position, size,
 * screen location and the second list to the OnItemClickListener.
 */
package com.calbedor.plugin.carfriend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView extends LinearLayout{
    /**
     * Pixel width that all cell sizes are derived from; 0 means not yet known, and while it is 0
     * setList computes no sizes.
     */
    public int MAX_WIDTH = 0;
    /**
     * Corner radius of 4dp in pixels, converted once when the class loads, using the application
     * context.
     */
    private static final int ROUND = ScreenUtils.dpToPxInt( AHBaseApplication.getContext(),4);

    private Context context;

    private ArrayList<String> imagesList;
    /**
     * Never displayed; only handed to the click listener in place of imagesList.
     */
    private ArrayList<String> bigList;

    /**
     * These four params are rebuilt by initImageLayoutParams on each setList call made with a
     * positive MAX_WIDTH.
     */
    private LayoutParams onePicPara;
    private LayoutParams moreParaColumnFirst;
    private LayoutParams morePara;
    private LayoutParams rowPara;

    private OnItemClickListener mOnItemClickListener;
    /**
     * 长度 单位为Pixel
     **/

    private int oneImageWidth = 0;
    private int oneImageHeight = 0;
    private int moreImageWidth = 0;
    private int moreImageHeight = 0;

    private int imagePadding = 0;

    /**
     * initView sets this to 2 for exactly four images and to 3 otherwise; createImageView and the
     * row offset math read it, so it must be set before the cells are created.
     */
    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数

    public NineGridImageView(Context context) {
        super(context);
        init(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    private void init(Context context){
        this.context = context ;
        // 3dp gap, used both between cells in a row and between rows.
        imagePadding = ScreenUtils.dpToPxInt(context, 3);
    }

    /**
     * A null or empty list returns early and leaves the previous lists and child views in place.
     */
    public void setList(ArrayList<String> imagesList, ArrayList<String> bigList) throws IllegalArgumentException {
        if (null == imagesList || imagesList.isEmpty()) {
            return;
        }
        this.imagesList = imagesList;
        this.bigList = bigList;

        if(MAX_WIDTH > 0){
            // Example with MAX_WIDTH 1080 and padding 9px, 40dp 120px: (1080 - 18 - 120) / 3 = 314
            // wide, 314 * 3 / 4 = 235 high; the single image is then 314 * 2 + 9 = 637 wide and
            // 637 * 166 / 222 = 476 high.
            moreImageWidth = (MAX_WIDTH - imagePadding*2 - ScreenUtils.dpToPxInt(context,40)) / 3;
            moreImageHeight = moreImageWidth *3/4;
            oneImageWidth = moreImageWidth *2 + ScreenUtils.dpToPxInt(context, 3);
            oneImageHeight = oneImageWidth *166/222;
            initImageLayoutParams();
        }

        // Runs even when MAX_WIDTH is 0, so initView can trigger the measure pass that fills it.
        initView();
    }

    /**
     * The replayed setList runs before super.onMeasure, so the newly added rows are measured in
     * this same pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(MAX_WIDTH == 0){
            int width = ScreenUtils.getScreenWidth(context);
            if(width > 0){
                MAX_WIDTH = width;
                if(imagesList != null && imagesList.size() > 0){
                    setList(imagesList,bigList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the spec size only in EXACTLY mode; because result starts at 0, AT_MOST gives min(0,
     * size) = 0 and UNSPECIFIED also gives 0.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Only morePara has a left margin, so the first cell in each row sits flush with the edge and
     * later cells are spaced by imagePadding.
     */
    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;
        onePicPara = new LayoutParams(oneImageWidth, oneImageHeight);
        moreParaColumnFirst = new LayoutParams(moreImageWidth, moreImageHeight);
        morePara = new LayoutParams(moreImageWidth, moreImageHeight);
        morePara.setMargins(imagePadding, 0, 0, 0);
        rowPara = new LayoutParams(match, wrap);
    }


    private void initView() {

        setOrientation(VERTICAL);
        // Clearing first makes repeated setList calls replace the grid instead of appending to it.
        removeAllViews();

        if(MAX_WIDTH == 0){
            // Forces onMeasure to run; the width passed here is not what MAX_WIDTH receives, since
            // onMeasure takes the screen width and then rebuilds the grid through setList.
            measure(MeasureSpec.makeMeasureSpec(984, MeasureSpec.EXACTLY), 0);
        } else {
            if (imagesList == null || imagesList.size() == 0) {
                return;
            }
            // 只有一张图片的情况，直接显示，不再做九宫格处理
            if (imagesList.size() == 1) {
                // The single image uses onePicPara and the larger one-image size, not a grid cell.
                addView(createImageView(0, false));
            } else {
                // 多张图片时，显示为n列， 总共九格
                int allCount = imagesList.size() <= 9 ? imagesList.size() : 9;

                // 当只有四张照片时显示 2 * 2
                if (allCount == 4) {
                    MAX_PER_ROW_COUNT = 2;
                } else {
                    MAX_PER_ROW_COUNT = 3;
                }
                // Ceiling division: 5 images at 3 per row give 5 / 3 + 1 = 2 rows, and 4 images at
                // 2 per row give 2 rows.
                int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
                for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setLayoutParams(rowPara);
                    if (rowCursor != 0) {
                        rowLayout.setPadding(0, imagePadding, 0, 0);
                    }
                    // Remainder for the last row, or a full row when it divides evenly: 5 images
                    // leave 2 cells, 6 leave 3.
                    int columnCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT : allCount
                            % MAX_PER_ROW_COUNT;
                    // 非最后一行时按每行最大数显示
                    if (rowCursor != rowCount - 1) {
                        columnCount = MAX_PER_ROW_COUNT;
                    }
                    addView(rowLayout);
                    // Positions continue across rows, so with 3 per row the second row holds
                    // positions 3, 4 and 5.
                    int rowOffset = rowCursor * MAX_PER_ROW_COUNT;
                    for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                        int position = columnCursor + rowOffset;
                        rowLayout.addView(createImageView(position, true));
                    }
                }

            }
        }
    }

    private View createImageView(int position, boolean isMultiImage) {
        // Indexes the full list; with more than nine entries only positions 0 to 8 are ever
        // requested.
        String url = imagesList.get(position);
        AHPictureView imageView = new AHPictureView(context);
        // The placeholder is stretched with FIT_XY while the loaded picture is center-cropped.
        AHDisplayOptions options = ImagesUtils.getPlaceHolderOptions(context, R.drawable.logo_640_320, ImageView.ScaleType.FIT_XY);
        options.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP);

        int width = 0;
        int height = 0;

        if (isMultiImage) {
            // Positions that are multiples of the row count start a new row, so they take the
            // params without a left margin.
            imageView.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst : morePara);
            width = moreImageWidth;
            height = moreImageHeight;
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(oneImageWidth);
            imageView.setMaxHeight(oneImageHeight);
            imageView.setLayoutParams(onePicPara);
            width = oneImageWidth;
            height = oneImageHeight;
        }

        options.setRoundingParams(getRoundingParams(position));
        // The id comes from the URL's hash, so repeated URLs give cells the same id.
        imageView.setId(url.hashCode());
        // The listener keeps this cell's position and size as they were when the cell was built.
        imageView.setOnClickListener(new ImageOnClickListener(position, width, height));
        imageView.setDisplayOptions(options);
        imageView.setPictureUrl(url, width, height);

        return imageView;
    }

    /**
     * Rounds the outer corners of the grid depending on the image count and position.
     */
    private AHRoundingParams getRoundingParams(int position) {
        // Radii are chosen from the full list size, not the capped cell count, so a list of ten or
        // more matches the nine-or-more branch and rounds positions 0, 2, 6 and 8 of the 3x3 grid;
        // positions no branch names keep no rounding.
        AHRoundingParams roundingParams = new AHRoundingParams();
        int len = imagesList.size();
        // imagesList is non-null here because createImageView has already read from it.
        if (!CollectionUtils.isEmpty(imagesList)) {
            if (len == 1) {
                roundingParams.setCornersRadii(ROUND, ROUND, ROUND, ROUND);
            } else if(len == 4) {
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if (position == 1) {
                    roundingParams.setCornersRadii(0, ROUND, 0, 0);
                } else if (position == 2) {
                    roundingParams.setCornersRadii(0, 0, 0, ROUND);
                } else {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                }
            } else if(len == 5) {
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if(position == 2) {
                    roundingParams.setCornersRadii(0, ROUND, ROUND, 0);
                } else if(position == 3) {
                    roundingParams.setCornersRadii(0, 0, 0, ROUND);
                } else if (position == 4) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                }
            } else if(len == 6) {
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if(position == 2) {
                    roundingParams.setCornersRadii(0, ROUND, 0, 0);
                } else if(position == 3) {
                    roundingParams.setCornersRadii(0, 0, 0, ROUND);
                } else if (position == 5) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                }
            } else if(len == 7) {
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if(position == 2) {
                    roundingParams.setCornersRadii(0, ROUND, 0, 0);
                } else if(position == 5) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                } else if (position == 6) {
                    roundingParams.setCornersRadii(0, 0, ROUND, ROUND);
                }
            } else if(len == 8) {
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if(position == 2) {
                    roundingParams.setCornersRadii(0, ROUND, 0, 0);
                } else if(position == 5) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                } else if (position == 6) {
                    roundingParams.setCornersRadii(0, 0, 0, ROUND);
                } else if (position == 7) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                }

            } else if(len >= 9) {

                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, 0);
                } else if(position == 2) {
                    roundingParams.setCornersRadii(0, ROUND, 0, 0);
                } else if(position == 6) {
                    roundingParams.setCornersRadii(0, 0, 0, ROUND);
                } else if (position == 8) {
                    roundingParams.setCornersRadii(0, 0, ROUND, 0);
                }
            } else {
                // Reached only for two or three images, which form a single row, so only the first
                // and last cells get rounded corners.
                if (position == 0) {
                    roundingParams.setCornersRadii(ROUND, 0, 0, ROUND);
                } else if (position == len - 1) {
                    roundingParams.setCornersRadii(0, ROUND, ROUND, 0);
                }
            }

        }
        return roundingParams;
    }


    /**
     * Click handler holding one cell's position and pixel size for the callback.
     */
    private class ImageOnClickListener implements OnClickListener {

        private int position;
        private int imageWidth;
        private int imageHeight;

        public ImageOnClickListener(int position, int imageWidth, int imageHeight) {
            this.position = position;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null && view != null) {
                int location[] = new int[2];
                // The location is read at tap time, so it reflects where the cell is on screen at
                // that moment.
                view.getLocationOnScreen(location);
                // Passes bigList, which is whatever the last setList call received, possibly null.
                mOnItemClickListener.onItemClick(view, bigList, imageWidth,imageHeight, location[0], location[1], position);
            }
        }
    }

    /**
     * Callback that receives the tapped view, the list passed as bigList, the cell size, the
     * screen coordinates and the index.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, List<String> imagesList, int imageWidth,int imageHeight,int locationX, int locationY, int position);
    }

    public void reCalculateItemWidth(){
        // Only resets the width; the cell sizes stay as they are until the next setList call
        // recomputes them.
        MAX_WIDTH = ScreenUtils.getScreenWidth(context);
    }
}
