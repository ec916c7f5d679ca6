/*
 * Shows a circle's card page: the circle id, picture and name come from the launching intent's
 * query, and a QR code is built whose content carries two URL-encoded addresses and is drawn with
 * a centered logo. Both buttons render the card layout into a bitmap and write it as a PNG once
 * storage permission is granted; save then shows a toast with the result, and share opens a share
 * drawer on that file. The `file` field carries the result of the last write from
 * saveBitmap2SDCard to that toast and to openShareDrawer. Lifecycle events and activity results
 * are passed to the share drawer, and each resume records a page view with the circle id.
 */
package com.calbedor.plugin.carfriend.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.PageVisitTrace;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.carfriend.R;
import com.calbedor.plugin.carfriend.constant.CarFriendUmsParam;
import com.calbedor.plugin.carfriend.utils.ClickPvUtil;
import com.calbedor.plugin.carfriend.utils.ImagesUtils;
import com.calbedor.plugin.carfriend.utils.NumberFormatUtil;
import com.calbedor.plugin.carfriend.utils.PermissionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

@PageVisitTrace
public class CarFriendQRCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView qrCodeIcon;
    private AHPictureView carFriendIcon;
    /**
     * The image from the last save attempt, or null when that attempt failed; read after
     * saveBitmap by the result toast and by openShareDrawer.
     */
    private File file;
    /**
     * Static, so it is shared by all instances; each createQRCodeWithLogo call overwrites it with
     * a tenth of the requested size.
     */
    private static int IMAGE_HALFWIDTH = 50;
    private String qRContent = "";
    private String mCircleId, mCircleName, mCirclePic;
    private TextView carfriendName;
    private LinearLayout qrLayout;
    private Button saveQr, shareQrView;
    private AHCommonNavigationBar titleBarLayout;
    private String jumpUrl = "";
    private String shareUrl = "";
    private AHShareDrawer share_drawer;
    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * When the intent has no data URI, no view is bound and share_drawer stays null, so the
     * lifecycle forwarding below skips the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carfriend_code);
        Uri data = getIntent().getData();
        if (data != null) {
            mCircleId = data.getQueryParameter("circleid");
            mCirclePic = data.getQueryParameter("circlepic");
            mCircleName = data.getQueryParameter("circlename");
            try {
                // jumpUrl and shareUrl are appended as query values of qRContent. Both are
                // URL-encoded, so their '?' and '&' cannot split the outer query, and the circle id
                // is encoded in them, so it cannot add parameters to either.
                jumpUrl = "autohome://carfriend/carfansdetail?socialid=" + Uri.encode(mCircleId) + "&isenablechat=0";
                shareUrl = "https://club.m.calbedor.com.cn/cyq/details-" + Uri.encode(mCircleId) + ".html";
                // If encoding throws, an address not yet encoded keeps its raw form built above.
                jumpUrl = URLEncoder.encode(jumpUrl, "UTF-8");
                shareUrl = URLEncoder.encode(shareUrl, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After outer encoding, '=' becomes %3D and '&' becomes %26 inside each value, so the
            // QR text keeps exactly two top-level parameters, jumpurl and shareurl.
            qRContent = "http://comm.app.calbedor.com.cn/comm_v1.0.0/comm/qrcodeshare?jumpurl=" + jumpUrl + "&shareurl=" + shareUrl;
            ahShare = new AHShare(this);
            initView();
            initData();
        }
    }

    /**
     * Must run after initView, because it writes into the bound views. If QR creation fails,
     * createQRCodeWithLogo returns null and the image view is cleared.
     */
    private void initData() {
        Bitmap mBitmap = AHBitmapFactory.decodeResource(this.getResources(), R.drawable.qr_center_bg);
        Bitmap bitmap = createQRCodeWithLogo(qRContent, 800, mBitmap);
        qrCodeIcon.setImageBitmap(bitmap);//把生成的二维码显示在二维码展示控件上
        carFriendIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        carFriendIcon.setPictureUrl(mCirclePic);
        ImagesUtils.setCircleView(this,carFriendIcon,R.drawable.cf_default_icon);
        carfriendName.setText(mCircleName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (share_drawer != null) {
            share_drawer.onPause();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (share_drawer != null) {
            share_drawer.onNewIntent(intent);
        }
    }
    @Override
    @PageVisitTrace(isBegin = false)
    public void onResume() {
        super.onResume();
        if (share_drawer != null) {
            share_drawer.onResume();
        }

        // createQRPagePV assigns mBaseParams, so it has to run before those params are passed on
        // in the next call.
        createQRPagePV(mCircleId);
        endCurrentDataBeginPv(mBaseParams);
    }

    /**
     * The back icon only finishes the activity; both buttons go to onClick.
     */
    private void initView() {
        titleBarLayout = findViewById(R.id.title_bar);
        titleBarLayout.setLeftIcon(getResources().getDrawable(R.drawable.icon_back));
        titleBarLayout.setTitleText("圈子名片");
        qrLayout = findViewById(R.id.qr_layout);
        share_drawer = findViewById(R.id.share_drawer);
        carFriendIcon = findViewById(R.id.carfriend_icon);
        carfriendName = findViewById(R.id.carfriend_name);
        qrCodeIcon = findViewById(R.id.qrcode_icon);
        saveQr = findViewById(R.id.save_qr);
        shareQrView = findViewById(R.id.share_qrview);
        saveQr.setOnClickListener(this);
        shareQrView.setOnClickListener(this);
        titleBarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 保存图片到存储卡，并通知图库更新
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap, String imgName) {
        // An empty result means the name was rejected, there was no space or the write failed, and
        // then nothing is added to the media store.
        final String resultPath = saveBitmap2SDCard(bitmap, imgName);

        // 最后通知图库更新
        if (!TextUtils.isEmpty(resultPath)) {
            insertImageToContentProvider(resultPath);
        }
    }

    /**
     * isFromSave selects what follows a write: true shows a success or failure toast, decided by
     * whether `file` is set; false opens the share drawer, which does nothing when `file` is null.
     * If permissions are not all enabled, nothing is written and a toast asks the user to enable
     * them.
     */
    private void saveBitmapWithPermission(final Bitmap bitmap, final String imgName, final boolean isFromSave) {
        if (!PermissionUtil.requestReadWriteExternalPermission(new PermissionUtil.BasePluginPermissionCallback(this) {
            @Override
            protected void onPermissionGranted(List<String> permissionList) {
                if (isPermissionAllEnable()) {
                    saveBitmap(bitmap, imgName);
                    if (isFromSave) {
                        if (file != null) {
                            AHCustomToast.makeTextShow(CarFriendQRCodeActivity.this, 1, "保存成功");
                        } else {
                            AHCustomToast.makeTextShow(CarFriendQRCodeActivity.this, 1, "保存失败");
                        }
                    } else {
                        openShareDrawer();
                    }
                } else {
                    AHCustomToast.makeTextShow(getContext(), 0, "请打开权限后再试试");
                }
            }
        })) {

        }
    }

    /**
     * DATE_TAKEN and SIZE fall back to 0 when the file is missing. An exception from the insert is
     * caught and printed, so the saved file and the toast shown by the caller are not affected.
     */
    private void insertImageToContentProvider(String path) {
        final File that = new File(path);
        final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentValues values = new ContentValues(7);

        values.put(MediaStore.Images.ImageColumns.TITLE, "汽车之家");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "汽车之家");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, that.exists() ? that.lastModified() : 0);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, that.exists() ? that.length() : 0);
        try {
            ContentResolver cr = getContentResolver();
            if (cr != null) {
                cr.insert(STORAGE_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the written file's path, or an empty string when the name fails isSingleFileName,
     * storage has no space, or the write fails; in each of those cases `file` is set to null. Only
     * the no-space case shows a toast here.
     */
    private String saveBitmap2SDCard(Bitmap bitmap, String imgName) {

        String resultPath = "";
        if (!isSingleFileName(imgName)) {
            file = null;
            return resultPath;
        }
        // The name is already known to be a single path segment, so the file always lands directly
        // in the save directory.
        file = new File(DiskUtil.SaveDir.getSDCARD(), imgName);
        if (DiskUtil.sdCardHaveSpace()) {
            FileOutputStream fos = null;
            boolean saved = false;
            try {
                fos = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    fos.flush();
                    saved = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // A failed close means the PNG may be incomplete, so the save is treated
                        // as failed.
                        saved = false;
                        e.printStackTrace();
                    }
                }
            }
            // The bitmap is recycled whenever space was available, even if the write failed, so
            // callers must not draw it again; both callers pass a bitmap created fresh for the
            // click.
            bitmap.recycle();
            // A path is returned only when the image was written; otherwise file is cleared.
            if (saved) {
                resultPath = file.getPath();
            } else {
                file = null;
            }

        } else {
            file = null;
            AHCustomToast.makeTextShow(this, 2, "存储空间不足");
        }

        return resultPath;
    }

    /**
     * Accepts a bare name only: "12Qr_view.png" passes, while "a/b.png" fails because getName
     * gives "b.png", and empty, "." and ".." are rejected.
     */
    private static boolean isSingleFileName(String name) {
        return !TextUtils.isEmpty(name)
                && new File(name).getName().equals(name)
                && !".".equals(name)
                && !"..".equals(name);
    }


    /**
     * 保存到图库 显示提示框
     */
    private void saveQrView2ShowTip(Bitmap bitmap) {
        try {
            // For circle id 12 the name is "12Qr_view.png". Share uses the same name, so each save
            // or share overwrites the previous image.
            saveBitmapWithPermission(bitmap, mCircleId + "Qr_view" + ".png", true);
        } catch (Exception e) {
            AHCustomToast.makeTextShow(this, 1, "保存失败");
        }
    }

    /**
     * 生成带logo的二维码（logo默认在中心）
     *
     * @param QR_url 二维码地址
     * @param QR_WH  二维码大小
     * @param btm    logo图
     */
    public static Bitmap createQRCodeWithLogo(String QR_url, int QR_WH, Bitmap btm) {
        Bitmap bitmap = null;
        try {
            IMAGE_HALFWIDTH = QR_WH / 10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H lets a QR code be read with part of its modules covered. The logo hides
            // about 159 by 159 of 800 by 800 pixels, roughly 4 percent of the area.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 设置错误级别
            com.google.zxing.qrcode.QRCodeWriter writer = new QRCodeWriter(); // 声明一个二维码生成对象
            BitMatrix matrix = writer.encode(QR_url, BarcodeFormat.QR_CODE, QR_WH, QR_WH, hst);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int centerW = width / 2, centerH = height / 2;
            //处理logo图
            Matrix m = new Matrix();
            // The two axes are scaled on their own, so the logo's aspect ratio is not kept: a 200
            // by 100 logo gets sx 0.8 and sy 1.6, and both sides come out as 160.
            float sx = (float) 2 * IMAGE_HALFWIDTH / btm.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / btm.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            //将logo图按martix设置的信息缩放
            btm = AHBitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), m, false);
            int[] pixels = new int[QR_WH * QR_WH];

            for (int y = 0; y < QR_WH; y++) {
                for (int x = 0; x < QR_WH; x++) {

                    // The bounds are strict: with center 400 and half width 80, x runs from 321 to
                    // 479, so the logo is sampled at offsets 1 to 159.
                    if (x > centerW - IMAGE_HALFWIDTH && x < centerW + IMAGE_HALFWIDTH
                            && y > centerH - IMAGE_HALFWIDTH && y < centerH + IMAGE_HALFWIDTH) { //在图片位置显示logo
                        pixels[y * width + x] = btm.getPixel(x - centerW + IMAGE_HALFWIDTH, y - centerH + IMAGE_HALFWIDTH);
                    } else {
                        // Every pixel outside the logo box is opaque black for a set module and
                        // opaque white otherwise.
                        if (matrix.get(x, y)) {
                            pixels[y * QR_WH + x] = 0xff000000;
                        } else {
                            pixels[y * QR_WH + x] = 0xffffffff;
                        }
                    }
                }
            }
            // setPixels uses QR_WH as the row stride, matching the row-major layout the loop
            // filled.
            bitmap = AHBitmap.createBitmap(QR_WH, QR_WH, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WH, 0, 0, QR_WH, QR_WH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_qr:
                ClickPvUtil.clickActionPV(NumberFormatUtil.parseInt(mCircleId), 6);//二维码保存
                Bitmap bitmap = AHBitmap.createBitmap(qrLayout.getWidth(), qrLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                qrLayout.draw(canvas);
                saveQrView2ShowTip(bitmap);
                break;
            case R.id.share_qrview:
                // Only sharing needs the network; when it is down, nothing is recorded, drawn or
                // written.
                if (!NetUtil.CheckNetState()) {
                    AHCustomToast.makeTextShow(this, 0, getString(R.string.network_error));
                    return;
                }
                ClickPvUtil.clickActionPV(NumberFormatUtil.parseInt(mCircleId), 7);//二维码分享
                Bitmap bitmap2 = AHBitmap.createBitmap(qrLayout.getWidth(), qrLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(bitmap2);
                qrLayout.draw(canvas2);
                saveBitmapWithPermission(bitmap2, mCircleId + "Qr_view" + ".png", false);
                break;
        }
    }

    /**
     * Runs when a platform is chosen in the drawer and records a click event with the circle id
     * and a code for each platform; a platform not listed records nothing.
     */
    AHBaseShareDrawer.ShareClickInteceptor inteceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
        @Override
        public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean entity) {
            LogUtil.i("850share", "intercept---" + platform + "--entity=" + entity.title);
            switch (platform) {
                case Sina:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "0");
                    break;
                case Wechat:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "2");
                    break;
                case Wechatfriends:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "3");
                    break;
                case QQ:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "1");
                    break;
                case QQzone:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "5");
                    break;
                case Alipay:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "8");
                    break;
                case CarFriend:
                    ClickPvUtil.carFriendActivityShareTypePv("49", mCircleId, "9");
                    break;
            }
        }
    };
    private AHShare ahShare;
    /**
     * Only onComplete records an event, with the same platform codes the interceptor uses; start,
     * error and cancel are only logged.
     */
    AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
        @Override
        public void onStart(AHBaseShareDrawer.SharePlatform media) {
        }

        @Override
        public void onError(AHBaseShareDrawer.SharePlatform media, Throwable throwable) {
            Log.i("860share", "onError");
        }

        @Override
        public void onComplete(AHBaseShareDrawer.SharePlatform media) {
            Log.i("860share", "onComplete");
            switch (media) {
                case Sina:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "0");
                    break;
                case Wechat:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "2");
                    break;
                case Wechatfriends:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "3");
                    break;
                case QQ:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "1");
                    break;
                case QQzone:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "5");
                    break;
                case Alipay:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "8");
                    break;
                case CarFriend:
                    ClickPvUtil.carFriendShareSuccessPv("49", mCircleId + "", "0", "0", "9");
                    break;
            }
        }

        @Override
        public void onCancel(AHBaseShareDrawer.SharePlatform media) {
            Log.i("860share", "onCancel");
        }
    };

    /**
     * Does nothing unless the last save left an existing file. The file's absolute path is given
     * for both image values of the share info, and the platform list is reset before the drawer
     * opens.
     */
    private void openShareDrawer() {
        if (file != null && file.exists()) {
            ShareInfoBean shareInfoBean = new ShareInfoBean("", "", file.getAbsolutePath(), file.getAbsolutePath());
            shareInfoBean.setType(2);
            share_drawer.setShareInfo(shareInfoBean, inteceptor, callback);
            share_drawer.resetSharePlatform();
            share_drawer.openDrawer();
        }
    }

    /**
     * Stores the user id and circle id as the page's base params and sets the page label; onResume
     * then passes mBaseParams on.
     */
    private void createQRPagePV(String carfriendId) {
        CarFriendUmsParam carFriendUmsParam = new CarFriendUmsParam();
        carFriendUmsParam.put("userid", UmsAnalytics.getUserId() + "", 1);
        carFriendUmsParam.put("objectid", carfriendId, 2);

        mBaseParams = carFriendUmsParam;
        setPvLabel("cf_circle_v_card_page");
    }

    /**
     * Results reach the drawer only when it was bound, which requires the intent to have carried
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (share_drawer != null)
            share_drawer.onActivityResult(this, requestCode, resultCode, data);

        Log.d("860share", "onActivityResult");
    }

}
