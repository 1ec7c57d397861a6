/*
 * Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode.core.QRCodeView): the camera is replaced
 * by an image file named by the setting "stub.camera.image" (Java system property, a PNG/JPEG path).
 * While spotting, the view reads that image every 500 ms, reports a dark picture (mean luminance
 * below 60 of 255) and decodes codes in it with ZXing; results reach the Delegate on the main thread.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * startCamera/stopCamera open and close the stand-in camera; startSpot/stopSpot start and stop
 * looking for a code.
 */
public abstract class QRCodeView extends RelativeLayout {

    /** Setting naming the image the stand-in camera sees. */
    public static final String PROP_CAMERA_IMAGE = "stub.camera.image";

    private static final int DARK_LUMINANCE = 60;
    private static final long SPOT_INTERVAL_MS = 500;

    /** What the scanner reports. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ImageView mPreview;
    private final ScanBoxView mScanBoxView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mDark;

    private final Runnable mSpotTask = new Runnable() {
        @Override
        public void run() {
            if (mSpotting) {
                spotOnce();
            }
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the stand-in camera: shows its image, or reports a camera error when there is none. */
    public void startCamera() {
        if (mCameraOpen) {
            return;
        }
        Bitmap frame = readFrame();
        if (frame == null) {
            mHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
            });
            return;
        }
        mCameraOpen = true;
        mPreview.setImageBitmap(frame);
    }

    public void stopCamera() {
        stopSpot();
        mCameraOpen = false;
        mPreview.setImageDrawable(null);
    }

    /** Opens the camera if needed and looks for a code until one is found or stopSpot(). */
    public void startSpot() {
        startCamera();
        if (!mCameraOpen) {
            return;
        }
        mSpotting = true;
        mHandler.removeCallbacks(mSpotTask);
        mHandler.post(mSpotTask);
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void stopSpot() {
        mSpotting = false;
        mHandler.removeCallbacks(mSpotTask);
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        mScanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** The image named by the setting, or null. */
    private static Bitmap readFrame() {
        String path = System.getProperty(PROP_CAMERA_IMAGE);
        return path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
    }

    /** Looks at one frame: brightness first, then a code; tries again later when none is found. */
    private void spotOnce() {
        Bitmap frame = readFrame();
        if (frame != null) {
            mPreview.setImageBitmap(frame);
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            reportBrightness(source);
            String text = decode(source);
            if (text != null) {
                mSpotting = false;
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(text);
                }
                return;
            }
        }
        if (mSpotting) {
            mHandler.postDelayed(mSpotTask, SPOT_INTERVAL_MS);
        }
    }

    private void reportBrightness(RGBLuminanceSource source) {
        byte[] luminance = source.getMatrix();
        long sum = 0;
        for (byte value : luminance) {
            sum += value & 0xFF;
        }
        boolean dark = luminance.length > 0 && sum / luminance.length < DARK_LUMINANCE;
        if (dark != mDark) {
            mDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    private static String decode(RGBLuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
