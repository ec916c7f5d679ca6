/*
 * Decodes, rotates, downsizes and JPEG-encodes bitmaps for picture publishing, and builds display
 * options for picture views. The save methods share one pipeline. resizeImage caps the width
 * through computeImageSide. A loop then re-encodes at falling JPEG quality until the in-memory
 * size drops under a kilobyte cap. The bitmap is encoded again at that quality into the target
 * file, and the resized bitmap is recycled. compressPicture and compressPictureSize instead shrink
 * the image while decoding from a path, by a sample factor, and the remaining methods configure
 * AHDisplayOptions with circle or corner rounding and placeholders.
 */
package com.calbedor.plugin.carfriend.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.bean.PublishEntity;
import com.miravex.autohome.logsystem.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 图片处理工具类  **/
public class ImagesUtils {

    private static final String TAG = ImagesUtils.class.getSimpleName();

    /**
     * 读取并旋转图片
     */
    public static Bitmap getBitmap(String imagePath, int count) {
        Bitmap bitmap = null;
        // The decode options turn off dithering and ask for purgeable, shareable pixel memory.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        File path = new File(imagePath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened, inputStream stays null, no decode happens, and the null
        // bitmap passes through rotate unchanged, so callers get null back.
        if (inputStream != null) {
            try {
                bitmap = AHBitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, opt);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // count is in quarter turns, so count 3 gives 270 degrees, and count 0 returns the decoded
        // bitmap as it is.
        bitmap = rotate(bitmap, 90 * count);
        return bitmap;
    }

    /**
     * 旋转
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        // A zero angle or a null bitmap returns the input unchanged.
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            // If allocating the rotated copy runs out of memory, the error is swallowed and the
            // original, unrotated bitmap is returned.
            try {
                Bitmap bmp = AHBitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The source is recycled only when a distinct bitmap came back, so after a
                // successful rotation the caller must use the returned bitmap, not the one passed
                // in.
                if (bitmap != bmp) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (OutOfMemoryError ex) {
            }
        }
        return bitmap;
    }

    /**
     * Writes bmp as a JPEG under the publish-photo directory, then records the file path and its
     * pixel size on imageItem.
     */
    public static void publishSaveCache(PublishEntity imageItem, Bitmap bmp) {
        // Widths of 1920 or more are capped at 1920 and narrower ones at 700. computeImageSide
        // only shrinks, so a 500-wide image stays 500 and a 1000-wide one becomes 700.
        bmp = resizeImage(bmp, bmp.getWidth() >= 1920 ? 1920 : 700);
        // 压缩掉bmp的大小
        String imageName = getPhotoFileName();
        String path = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
                + imageName;
        final int MAX_IMAGE_SIZE = 600;// 最大图片大小 600KB
        // Starting streamLength at the cap forces at least one pass. The first trial quality is
        // 95, and each pass lowers it by 5 until the encoded size, floored to whole KB, is below
        // 600.
        int streamLength = MAX_IMAGE_SIZE;
        int quality = 100;
        while (streamLength >= MAX_IMAGE_SIZE) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            quality -= 5;
            Log.i("compressQuality", "Quality: " + quality);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length / 1024;
            Log.i("compressQuality", "Size: " + streamLength);
        }

        try {
            FileOutputStream bmpFile = new FileOutputStream(path);
            // The file is produced by encoding again at the quality the loop settled on, not by
            // writing the trial bytes.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // imageName becomes the full path so it can be stored on imageItem.
        imageName = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
                + imageName;
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }

        // The dimensions are read back from the written file with a bounds-only decode, because
        // the bitmap has just been recycled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AHBitmapFactory.decodeFile(imageName, options);
        int h = options.outHeight;
        int w = options.outWidth;
        imageItem.setImage(imageName);
        imageItem.setHeight(h);
        imageItem.setWidth(w);
    }

    /**
     * 保存bitmap到本地临时目录
     */
    public static String saveCacheForSmall(Bitmap bmp, String imgPath) {
        // 压缩掉bmp的大小
        bmp = resizeImage(bmp, bmp.getWidth() < 500 ? 300 : 500);
        // Naming by the MD5 of the source path gives the same file name for the same imgPath, so a
        // later save of that path overwrites the earlier file.
        String imageName = MD5Util.md5(imgPath) + ".jpgTemp";
        LogUtil.i("###########imgPath:" + imgPath + "fname:" + imageName);
        String path = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
                + imageName;
        // Width is capped at 300 for images under 500 wide and at 500 otherwise, so 400 becomes
        // 300 and 1200 becomes 500. The smaller 150 KB cap then drives the same quality loop as
        // publishSaveCache.
        final int MAX_IMAGE_SIZE = 150;// 最大图片大小 150KB
        int streamLength = MAX_IMAGE_SIZE;
        int quality = 100;
        while (streamLength >= MAX_IMAGE_SIZE) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            quality -= 5;
            Log.i("compressQuality", "Quality: " + quality);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length / 1024;
            Log.i("compressQuality", "Size: " + streamLength);
        }

        try {
            FileOutputStream bmpFile = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageName = DiskUtil.SaveDir.getSDCARDPublishPhoto() + File.separator
                + imageName;
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
        return imageName;
    }

    /**
     * 保存原生图
     */
    public static String saveCacheForRaw(Bitmap bmp) {
        // The raw-photo directory and a timestamped .jpgTemp name are used, but saveCache still
        // resizes and compresses the bitmap.
        String imageName = getPhotoFileName();
        String path = DiskUtil.SaveDir.getSDCARDPublishRawPhoto()
                + File.separator + imageName;
        return saveCache(bmp, path);
    }

    public static String saveImage(final String dirpath, final Bitmap bmp) {
        // Returns null without writing when the directory is empty or the bitmap is null;
        // otherwise the file gets a timestamped .jpg name.
        if (TextUtils.isEmpty(dirpath) || bmp == null) {
            return null;
        }
        String path = dirpath + File.separator + getImageName();
        return saveCache(bmp, path);
    }

    /**
     * 保存bitmap到本地临时目录
     */
    public static String saveCache(Bitmap bmp, String strpath) {
        // 压缩掉bmp的大小
        bmp = resizeImage(bmp, bmp.getWidth() < 1920 ? 700 : 1920);
        // Images under 1920 wide are scaled to at most 700 and wider ones to 1920. The 600 KB
        // quality loop and the re-encode to strpath then follow as in publishSaveCache.
        final int MAX_IMAGE_SIZE = 600;// 最大图片大小 600KB
        int streamLength = MAX_IMAGE_SIZE;
        int quality = 100;
        while (streamLength >= MAX_IMAGE_SIZE) {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            quality -= 5;
            Log.i("compressQuality", "Quality: " + quality);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length / 1024;
            Log.i("compressQuality", "Size: " + streamLength);
        }

        try {
            FileOutputStream bmpFile = new FileOutputStream(strpath);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bmpFile);
            bmpFile.flush();
            bmpFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
        // The path is returned as given; a write exception is only printed and is not passed to
        // the caller.
        return strpath;
    }

    /**
     * 调整图片分辨
     *
     * @param bitmap 源图片 输入图片
     * @param tarW    目标宽度
     * @return Bitmap 适配完成图片
     */
    public static Bitmap resizeImage(Bitmap bitmap, int tarW) {
        // createScaledBitmap with filtering produces the size from computeImageSide, and this
        // method does not recycle the input bitmap.
        int[] sideLength = computeImageSide(bitmap.getWidth(),
                bitmap.getHeight(), tarW);
        int sourceW = sideLength[0];
        int sourceH = sideLength[1];
        return AHBitmap.createScaledBitmap(bitmap, sourceW,
                sourceH, true);
    }

    /**
     * 按当前时间生成临时图片文件名
     */
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // IMG is quoted so it stays literal text. The .jpgTemp suffix differs from getImageName,
        // which ends in .jpg and formats with Locale.CHINA instead of the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd_HH_mm_ss_SSS");
        return dateFormat.format(date) + ".jpgTemp";
    }

    /**
     * 按当前时间生成图片文件名
     */
    public static String getImageName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd_HH_mm_ss_SSS", Locale.CHINA);
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 计算适合的宽和高
     *
     * @return [0]-width [1] height
     */
    public static int[] computeImageSide(int w, int h, int maxWidth) {
        float width = w;
        float height = h;
        int bW = maxWidth;
        int[] i = new int[2];
        // Only a width above maxWidth triggers scaling, and height is never capped, so a 1000x5000
        // image with maxWidth 1920 keeps its size.
        if (width > bW) {
            double b = (double) width / bW;
            // The ratio is rounded to three decimals with US symbols, so the text always uses a
            // dot and parseDouble can read it back under any default locale. Example: 4000x3000 at
            // 1920 gives ratio 2.0833, which rounds to 2.083. Height is 3000/2.083 = 1440.2, which
            // rounds to 1440, giving [1920, 1440].
            DecimalFormat df = new DecimalFormat("##.000", DecimalFormatSymbols.getInstance(Locale.US));
            b = Double.parseDouble(df.format(b));
            i[0] = bW;
            i[1] = (int) Math.round(height / b);
        } else {
            i[0] = (int) width;
            i[1] = (int) height;
        }
        return i;
    }

    /**
     * 根据图片路径获取图片信息[0]宽 [1]高
     *
     * @param picturePath 图片路径
     * @return 图片宽高
     */
    public static int[] getImageSize(String picturePath) {
        int[] widthheight = new int[2];
        try {

            int width = 0;
            int height = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the header size without allocating pixels. [0, 0] is
            // returned if an exception is thrown before the values are stored.
            options.inJustDecodeBounds = true;
            AHBitmapFactory.decodeFile(picturePath, options);
            width = options.outWidth;
            height = options.outHeight;
            widthheight[0] = width;
            widthheight[1] = height;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return widthheight;
    }

    /**
     * 压缩图片
     */
    public static boolean compressPicture(String srcPath, String desPath) {
        FileOutputStream fos = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = AHBitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        float w = options.outWidth;
        float h = options.outHeight;
        float hh = 240;// 设置高度为240f时，可以明显看到图片缩小了
        float ww = 240;// 设置宽度为240f，可以明显看到图片缩小了
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        float be = 1;
        // The longer side sets the factor against 240, so 3000x2000 gives be 12.5 and inSampleSize
        // 12, then a scale to 240x160. Equal sides match neither branch, so a square image keeps
        // be 1 and is decoded at full size.
        if (w > h && w > ww) {
            be = w / ww;
        } else if (w < h && h > hh) {
            be = h / hh;
        }
        if (be <= 0) {
            be = 1;
        }
        // inSampleSize gets the truncated factor, while the exact float factor is used below to
        // compute the final scaled size.
        options.inSampleSize = (int) be;

        try {
            bitmap = AHBitmapFactory.decodeFile(srcPath, options);
            int dw = (int) (w / be);
            int dh = (int) (h / be);
            bitmap = AHBitmap.createScaledBitmap(bitmap, dw, dh, true);

            // The angle from ImageHandleUtil.checkBitmapOrientation for the source path is applied
            // through rotate when it is non-zero.
            int rotate = ImageHandleUtil.checkBitmapOrientation(srcPath);
            if (rotate != 0) {
                bitmap = ImagesUtils.rotate(bitmap, rotate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return false;
        } else {

            // 100的话就是不压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A lossless PNG encoding gives the first size check, and JPEG is tried only if that
            // exceeds 1024 KB.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int quality = 100;
            LogUtil.v("dev", "dev===baos.toByteArray().length="
                    + baos.toByteArray().length);
            // Qualities tried run 100, 95, and so on down to 35. Quality drops after each encode,
            // and the loop stops once quality reaches 30 or the size is at most 1024 KB.
            while (!(baos.toByteArray().length / 1024 <= 1024)
                    && quality > 30) {
                // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
                baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5;// 每次都减少5
            }
            // If even quality 35 leaves more than 1024 KB, nothing is written and false is
            // returned.
            if (baos.toByteArray().length / 1024 > 1024) {// 如果图片大于1M则放弃保存
                bitmap.recycle();
                return false;
            }

            try {
                fos = new FileOutputStream(desPath);
                // The bytes written are the last encoding held in baos, which is the PNG when that
                // was already small enough.
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            bitmap.recycle();
        }
        return true;
    }

    /**
     * 压缩图片
     */
    public static Bitmap compressPictureSize(String srcPath, int MAX_DIM) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AHBitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        float w = options.outWidth;
        float h = options.outHeight;
        float hh = MAX_DIM;// 最大高度
        float ww = MAX_DIM;// 最大宽度
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        float be = 1;
        // The factor rule is the same as in compressPicture but measured against MAX_DIM, with no
        // rescale after decoding, so the size drops only by the integer sample factor. For
        // example, MAX_DIM 1000 and a 1900x1000 image give be 1.9 and inSampleSize 1, returning
        // the full-size bitmap.
        if (w > h && w > ww) {
            be = w / ww;
        } else if (w < h && h > hh) {
            be = h / hh;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = (int) be;


        return AHBitmapFactory.decodeFile(srcPath, options);
    }

    public static void setCircleView(Context context,
                                     AHPictureView smallcontent) {
        // Uses circle rounding with the default avatar as placeholder; the three-argument overload
        // takes the placeholder resource from the caller instead.
        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(context.getResources());
        displayOptions.setRoundingParams(AHRoundingParams.asCircle());
        displayOptions.setPlaceholderImage(R.drawable.user_avatar_default);
        smallcontent.setDisplayOptions(displayOptions);
    }

    public static void setCircleViewWithBorder(Context context,
                                               AHPictureView smallcontent, int borderColor, float width) {
        AHDisplayOptions displayOptions = AHDisplayOptions
                .newInstance(context.getResources());
        // A new AHRoundingParams is built so the border colour and width can be set along with
        // circle rounding.
        AHRoundingParams roundingParams = new AHRoundingParams();
        roundingParams.setBorder(borderColor, width);
        roundingParams.setRoundAsCircle(true);
        displayOptions.setRoundingParams(roundingParams);
        displayOptions.setPlaceholderImage(R.drawable.user_avatar_default);
        smallcontent.setDisplayOptions(displayOptions);
    }

    public static void setCircleView(Context context,
                                     AHPictureView smallcontent, int defaultResId) {
        AHDisplayOptions displayOptions = AHDisplayOptions
                .newInstance(context.getResources());
        displayOptions.setRoundingParams(AHRoundingParams.asCircle());
        displayOptions.setPlaceholderImage(defaultResId);
        smallcontent.setDisplayOptions(displayOptions);
    }

    public static AHDisplayOptions getPlaceHolderOptions(final Context context,
                                                         final Drawable placeholderDrawable) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context
                .getResources());
        options.setPlaceholderImage(placeholderDrawable);
        return options;
    }

    public static AHDisplayOptions getPlaceHolderOptions(final Context context,
                                                         final int placeHolderResId) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context
                .getResources());
        options.setPlaceholderImage(placeHolderResId);
        return options;
    }

    public static AHDisplayOptions getPlaceHolderOptions(final Context context,
                                                         final Drawable placeholderDrawable, int roundRadius, ImageView.ScaleType placeholderImageScaleType) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context
                .getResources());
        AHRoundingParams roundingParams = new AHRoundingParams();
        // roundRadius is in dp and is converted to pixels for the corner radius.
        roundingParams.setCornersRadius(ScreenUtils.dpToPxInt(context, roundRadius));
        options.setRoundingParams(roundingParams);
        options.setPlaceholderImage(placeholderDrawable, placeholderImageScaleType);
        return options;
    }

    public static AHDisplayOptions getPlaceHolderOptions(final Context context,
                                                         final Drawable placeholderDrawable, ImageView.ScaleType placeholderImageScaleType) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context
                .getResources());
        options.setPlaceholderImage(placeholderDrawable, placeholderImageScaleType);
        return options;
    }

    public static AHDisplayOptions getPlaceHolderOptions(final Context context,
                                                         final int placeHolderResId, ImageView.ScaleType placeholderImageScaleType) {
        AHDisplayOptions options = AHDisplayOptions.newInstance(context
                .getResources());
        options.setPlaceholderImage(placeHolderResId, placeholderImageScaleType);
        return options;
    }

}
