/*
 * Drives the scan flow end to end. A QR code of a page link is drawn into a temp PNG, and its path
 * is set in the camera-image property. Home's left toolbar icon then starts ScanActivity, and a
 * successful decode must open WebViewActivity and vibrate for 200 ms. A second, near-black image
 * then checks the flash tip. The property is a JVM-wide system property, so it is cleared after
 * each test.
 */
package com.dorterio.bnonline.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner Home's scan icon opens; its camera sees the image the setting stub.camera.image names. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @After
    public void closeCamera() {
        System.clearProperty(QRCodeView.PROP_CAMERA_IMAGE);
    }

    @Test
    public void qrCodeLinkOpensThePageAndADarkFrameShowsTheFlashTip() throws Exception {
        String link = Backend.server().baseUrl() + "h5/activity/Spring.html";
        // This gives a 240×240 bit matrix; each true module is painted black (0x000000) and each
        // false one white.
        BitMatrix qr = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        System.setProperty(QRCodeView.PROP_CAMERA_IMAGE, png(240, (x, y) -> qr.get(x, y) ? 0x000000 : 0xFFFFFF));
        // Camera and storage permissions are granted on the application so the scanner's
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The toolbar icon is only clicked once it can be found after setup.
        Backend.loopUntil(() -> main.findViewById(R.id.toolbar_iv_left) != null);
        main.findViewById(R.id.toolbar_iv_left).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // The intent captured from the click is replayed into a new controller, since Robolectric
        // records started activities but does not launch them.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // Backend.follow answers the WebViewActivity that the scan screen led to; its args must be
        // the exact encoded link.
        WebViewActivity page = Backend.follow(scan);
        assertEquals(link, page.getIntent().getStringExtra("args"));
        // 200 is the vibration length in milliseconds, as recorded by the vibrator's shadow.
        assertEquals(200, shadowOf((Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Every pixel is 0x101010 (16 on each channel): a uniform dark 120-pixel frame with no
        // code to decode.
        System.setProperty(QRCodeView.PROP_CAMERA_IMAGE, png(120, (x, y) -> 0x101010));
        ScanActivity dark = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        ZBarView view = dark.findViewById(R.id.zbarview);
        String tip = dark.getString(R.string.scan_turn_flash);
        // endsWith lets the tip text hold other text before the flash hint.
        Backend.loopUntil(() -> view.getScanBoxView().getTipText().endsWith(tip));
    }

    /**
     * This callback supplies the RGB int for a pixel; png calls it once per pixel.
     */
    private interface Pixels {
        int rgb(int x, int y);
    }

    /** A square PNG in a temp file; its path. */
    private static String png(int size, Pixels pixels) throws Exception {
        // TYPE_INT_RGB has no alpha, so 0xRRGGBB values from the callback go straight into setRGB.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) image.setRGB(x, y, pixels.rgb(x, y));
        }
        File file = File.createTempFile("camera", ".png");
        // The temp file is removed when the JVM exits, not at the end of the test.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
