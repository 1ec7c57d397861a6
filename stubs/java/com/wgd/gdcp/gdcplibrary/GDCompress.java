/*
 * Stand-in for GDCompress (com.wgd.gdcp.gdcplibrary.GDCompress): compresses an image file on a
 * worker thread (scaled so its longer side is at most 1280 px, re-encoded as JPEG at quality 60),
 * writes the result to the target path and reports on the main thread.
 */
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creating one starts the compression. The target may be the source path (compressed in place);
 * when the re-encoded image is not smaller the source bytes are kept.
 */
public class GDCompress {

    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_DECODE = 2;
    public static final int ERROR_WRITE = 3;

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final String mSourcePath;
    private final String mTargetPath;
    private final GDCompressImageListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GDCompress(Context context, String sourcePath, String targetPath, GDCompressImageListener listener) {
        mSourcePath = sourcePath;
        mTargetPath = targetPath;
        mListener = listener;
        new Thread(this::compress, "GDCompress").start();
    }

    private void compress() {
        File source = new File(mSourcePath);
        if (!source.isFile()) {
            error(ERROR_NOT_FOUND, "No such file: " + mSourcePath);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mSourcePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            error(ERROR_DECODE, "Not an image: " + mSourcePath);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mSourcePath, options);
        if (bitmap == null) {
            error(ERROR_DECODE, "Cannot decode: " + mSourcePath);
            return;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, encoded);
        boolean smaller = encoded.size() > 0 && encoded.size() < source.length();
        boolean samePath = source.getAbsoluteFile().equals(new File(mTargetPath).getAbsoluteFile());
        try {
            if (smaller) {
                write(encoded.toByteArray());
            } else if (!samePath) {
                write(read(source));
            }
        } catch (IOException e) {
            error(ERROR_WRITE, "Cannot write " + mTargetPath + ": " + e.getMessage());
            return;
        }
        mMainHandler.post(() -> mListener.OnSuccess(mTargetPath));
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                data.write(buffer, 0, n);
            }
        }
        return data.toByteArray();
    }

    private void write(byte[] data) throws IOException {
        File target = new File(mTargetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
        }
    }

    private void error(int code, String message) {
        mMainHandler.post(() -> mListener.OnError(code, message));
    }
}
