/*
 * Tests the circle QR card screen under Robolectric's native graphics mode, so the code drawn into
 * the image view has real pixels that ZXing can read back. Each test resets the host, then opens
 * the screen by class with a data URI that carries circleid and circlename, and circlepic in the
 * first test only. It then taps the save and share buttons and checks the toast, the written file
 * and the share drawer. The second test makes the write fail by putting a directory where the PNG
 * would go.
 */
package com.calbedor.plugin.carfriend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.carfriend.Host;
import com.calbedor.plugin.carfriend.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The circle's card with its QR code. Its URI is not in the checkout: the screen is started
 * with the query keys it reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarFriendQRCodeActivityTest {

    @Test
    public void drawsTheCirclesCodeSavesAndSharesIt() throws Exception {
        // Each test starts the host itself, which resets the backend, the chat server and the
        // signed-in user and closes any screens left open by the previous test.
        Host.start();
        // The builder encodes each query value, so the Chinese name and the picture URL reach the
        // screen as whole parameters.
        Uri data = new Uri.Builder().scheme("autohome").authority("carfriend").appendQueryParameter("circleid", "2001")
                .appendQueryParameter("circlepic", "https://img.example/c/2001.jpg")
                .appendQueryParameter("circlename", "北京自驾游车友圈").build();
        // Host.open sets the package, resolves the component through the package manager and runs
        // the activity through setup, so it is resumed when this returns.
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendQRCodeActivity.class).setData(data));
        // texts() collects only visible text views, so this shows that the name from the query is
        // on screen.
        assertTrue(Host.texts(activity.getWindow().getDecorView()).contains("北京自驾游车友圈"));

        // The code read back leads to the circle's page.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrcode_icon)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // QRCodeReader throws if no code is found, so reaching the assertion already shows the
        // bitmap holds a readable code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The jumpurl and shareurl values are each passed through Uri.encode, so their own ? and &
        // stay inside the parameter values and the expected string matches the decoded text
        // exactly.
        assertEquals("http://comm.app.calbedor.com.cn/comm_v1.0.0/comm/qrcodeshare?jumpurl="
                + Uri.encode("autohome://carfriend/carfansdetail?socialid=2001&isenablechat=0") + "&shareurl=" + Uri.encode("https://club.m.calbedor.com.cn/cyq/details-2001.html"), text);

        // Storage permissions are granted before the tap, so saving does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save_qr).performClick();
        // The toast comes after work off the main thread, so the test waits for it rather than
        // checking right away.
        Host.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The file name is the circle id followed by Qr_view.png, so circle 2001 gives
        // 2001Qr_view.png in the SD card save folder.
        File saved = new File(DiskUtil.SaveDir.getSDCARD(), "2001Qr_view.png");
        // length() returns 0 for a missing file, so this single check covers both that the file
        // exists and that it is not empty.
        assertTrue(saved.length() > 0);

        // Sharing opens the host's share drawer on the saved card.
        View drawer = activity.findViewById(R.id.share_drawer);
        activity.findViewById(R.id.share_qrview).performClick();
        // The drawer shows only after the main thread has run, so its visibility is awaited.
        Host.await(() -> drawer.getVisibility() == View.VISIBLE);
        Host.findText(drawer, "微信好友").performClick();
        // Tapping a share target hides the drawer right away, with no wait.
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void aCardThatCannotBeWrittenIsReportedAsNotSaved() throws Exception {
        Host.start();
        // A folder already stands where the card would be written.
        assertTrue(new File(DiskUtil.SaveDir.getSDCARD(), "2001Qr_view.png").mkdirs());
        Uri data = new Uri.Builder().scheme("autohome").authority("carfriend").appendQueryParameter("circleid", "2001")
                .appendQueryParameter("circlename", "北京自驾游车友圈").build();
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CarFriendQRCodeActivity.class).setData(data));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save_qr).performClick();
        // The test waits for any toast and then compares the text, so a wrong message fails with
        // its text shown instead of timing out.
        Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
