/*
 * Decodes image files into bitmaps, turns them upright from their EXIF orientation, and prepares
 * images for publishing on a two-thread pool. setImagePathForPublish records the path in the
 * shared TASK set and hands it to an ImageHandleRunnable. The runnable calls
 * getRawBitmapForPublishTopic, which writes a small image and the cached copies through
 * ImagesUtils and fills in the PublishEntity. The runnable then sets the entity's compressedStatus
 * from which files exist, and removes the path from TASK. Because getRawBitmapForPublishTopic is a
 * synchronized static method, the two pool threads still process one image at a time through it.
 */
package com.calbedor.plugin.carfriend.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calbedor.commontools.android.concurrent.AHExecutors;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.carfriend.bean.PublishEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 图片操作的工具类
 */
public class ImageHandleUtil {

    private final static String TAG = ImageHandleUtil.class.getSimpleName();
    /**
     * Two worker threads, although the synchronized publish method lets only one of them decode at
     * a time.
     */
    private static ExecutorService threadPool = AHExecutors.newFixedThreadPool(2);
    /**
     * Holds the paths that are queued or running. It is a synchronized set because the caller
     * thread adds to it while pool threads remove from it.
     */
    public static final Set<String> TASK = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Decodes the file at full size without rotating it. It returns null when the file is missing,
     * the read fails or memory runs out.
     */
    public static Bitmap getRawBitmap(String imgurl){
        Bitmap bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        File file = new File(imgurl);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            if(fs != null) {
                bm = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(OutOfMemoryError Oom){
            Oom.printStackTrace();
        } finally{
            // The stream is closed whether or not decoding succeeded.
            if(fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bm;
    }


    public static Bitmap rotate(int degrees, Bitmap bm){

        Bitmap tem = bm;
        int rotate = degrees;
        // A non-zero angle with a bitmap rotates about the image centre. Any other input returns
        // null rather than the input, so callers only pass non-zero angles.
        if (rotate != 0 && bm != null) {
            Matrix m = new Matrix();
            m.setRotate(rotate, (float) bm.getWidth() / 2,
                    (float) bm.getHeight() / 2);
            try {
                tem = AHBitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), m, true);
                if(bm!=null)
                    bm.recycle();
                if (bm != tem) {
                    bm.recycle();
                    System.gc();
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }else{
            tem = null;
        }

        return tem;
    }

    /**
     * A path already in TASK is skipped, so repeated calls for an image that is still pending
     * submit no second task.
     */
    public  static  void setImagePathForPublish(String imagePath,int rotateCount,int degrees,PublishEntity entity){
        if(!TASK.contains(imagePath)){
            TASK.add(imagePath);
            threadPool.submit(new ImageHandleRunnable(imagePath,rotateCount,degrees,entity));
        }
    }

    /**
     * 生成原图，大小图
     */
    public synchronized static  Bitmap getRawBitmapForPublishTopic(String imgurl,PublishEntity entity){

        // The returned bitmap belongs to the caller, which must recycle it. A photo already in the
        // publish photo directory serves as its own small image, and its decoded bitmap is
        // returned. Any other photo gets a small copy saved, and the bitmap returned is decoded
        // from that copy.
        Bitmap bm = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        File file = new File(imgurl);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            if(fs != null) {
                bm = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
                // If the EXIF read throws, the catch below returns the unrotated bitmap and the
                // entity is left unchanged.
                int rotate = checkBitmapOrientation(imgurl);
                if(rotate!=0){
                    // Example: EXIF ROTATE_90 gives 90 here, and rotate() returns a new bitmap
                    // with width and height swapped.
                    bm = rotate(rotate,bm);
                }
                if(imgurl.startsWith(String.valueOf(DiskUtil.SaveDir.getSDCARDPublishPhoto()))) {

                    entity.setSmallImg(imgurl);
                }else{
                    String smallPath = ImagesUtils.saveCacheForSmall(bm,imgurl);
                    entity.setSmallImg(smallPath);
                    // The full-size bitmap is freed before the small file is decoded, so both are
                    // not held in memory at once.
                    if(!bm.isRecycled()){
                        bm.recycle();
                    }

                    File smallFile = new File(smallPath);
                    FileInputStream smallFs = null;
                    try {
                        smallFs = new FileInputStream(smallFile);
                        if(smallFs!=null) {
                            // From here on, bm is the small image, and that is what the method
                            // returns.
                            bm = AHBitmapFactory.decodeFileDescriptor(smallFs.getFD(), null, opt);
                        }
                        // The source is decoded again independently for publishSaveCache, and that
                        // bitmap is recycled right after use.
                        Bitmap rawBm = ImagesUtils.getBitmap(imgurl,0);
                        ImagesUtils.publishSaveCache(entity,rawBm);
                        if(!rawBm.isRecycled()){
                            rawBm.recycle();
                        }
                        // the source file is only removed when it lives in the raw photo cache
                        if(file!=null && file.exists()&& file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())){
                            file.delete();
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally{
                        if(smallFs!=null) {
                            try {
                                smallFs.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }


    /**
     * Carries the publish arguments to a pool thread. Each instance handles exactly one path.
     */
    private static class ImageHandleRunnable  implements Runnable{

        private final  String imagePath;

        private final  int rotateCount;

        private final  int degrees;

        private final PublishEntity entity;

        public ImageHandleRunnable(String imagePath,int rotateCount,int degrees,PublishEntity entity){
            this.imagePath = imagePath;
            this.rotateCount = rotateCount;
            this.degrees = degrees;
            this.entity = entity;
        }

        @Override
        public void run() {
            try{
                // Status is COMPRESSING while running, COMPRESS_OK only when both the small and
                // compressed files exist on disk, and UNCOMPRESS otherwise or on any exception.
                entity.compressedStatus = PublishEntity.COMPRESSING;
                Bitmap bm = getRawBitmapForPublishTopic(imagePath,entity);
                // If decoding failed, bm is null and this throws; the catch below then clears the
                // task and sets the status to UNCOMPRESS.
                if(!bm.isRecycled()){
                    bm.recycle();
                }

                // The status depends on the files actually on disk, not on the bitmap returned
                // above.
                boolean isSmallImageExist = ImageHandleUtil.isFileExistByPath(entity.getSmallImg());
                boolean isCompImageExist = ImageHandleUtil.isFileExistByPath(entity.getImage());
                if(isSmallImageExist&&isCompImageExist) {
                    entity.compressedStatus = PublishEntity.COMPRESS_OK;
                }else{
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                }

                // Removing the path lets a later setImagePathForPublish call process the same
                // image again.
                TASK.remove(imagePath);

            }catch(Throwable e){
                LogUtil.v(TAG,"====压缩图片出现异常!!!!" );
                TASK.remove(imagePath);
                entity.compressedStatus = PublishEntity.UNCOMPRESS;

            }
        }

    }


    /**
     * Returns true only for an existing regular file, so a directory gives false. A null path
     * makes the File constructor throw NullPointerException, which the runnable's catch turns into
     * UNCOMPRESS.
     */
    public static boolean isFileExistByPath(String filePath){

        File file = new File(filePath);
        if(file.exists() && file.isFile()){
            return  true;
        }
        return  false;
    }

    /**
     * Unlike rotate(), a zero angle or a null bitmap returns the input unchanged. postRotate turns
     * the image about its origin, and createBitmap places the result within the new bounds. The
     * source is recycled only when a new bitmap was created, and on OutOfMemoryError the original
     * is returned.
     */
    public static Bitmap getRotateBitmap(int rotate, Bitmap bm){
        Bitmap tem = bm;
        if (rotate != 0 && bm != null) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            try {
                tem = AHBitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), m, true);
                if (bm != tem) {
                    if(bm!=null)
                        bm.recycle();
                    bm = tem;
                    System.gc();
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }

        return bm;

    }

    /**
     * Recycles the bitmap despite the method name. It does nothing for null or an already recycled
     * bitmap.
     */
    public static void cacheBitmap(Bitmap bm) {
        if(bm != null && !bm.isRecycled()) {
            bm.recycle();
            System.gc();
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. Flipped orientations and
     * a missing tag give 0. An IOException from reading the file propagates to the caller.
     */
    public static int checkBitmapOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int dg = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                dg = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                dg = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                dg = 270;
                break;
        }
        return dg;
    }
}
