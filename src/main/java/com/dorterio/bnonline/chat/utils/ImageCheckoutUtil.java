/*
 * Bitmap helpers: one reports the bytes a Bitmap occupies, the other reads an image file fully
 * into memory and decodes it at reduced resolution.
 */
package com.dorterio.bnonline.chat.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageCheckoutUtil {

    @SuppressLint("NewApi")
    public static int getImageSize(Bitmap bitmap) {

        // Older releases lack getByteCount, so the size is computed as row bytes times height; for
        // a 100x50 ARGB_8888 bitmap this gives 400 x 50 = 20000 bytes.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return bitmap.getByteCount();
        }
    }

    /*
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // The argument is a file path, and both streams close even when reading fails.
        try (FileInputStream fis = new FileInputStream(url);
             BufferedInputStream bin = new BufferedInputStream(fis)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 2];
            int len = 0;
            while ((len = bin.read(buff)) > 0) {
                baos.write(buff, 0, len);
                baos.flush();
            }
            baos.close();
            byte[] data = baos.toByteArray();
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A sample size above 1 makes the decoder skip pixels, which yields a smaller bitmap.
            option.inSampleSize = 3;
            return BitmapFactory.decodeByteArray(data, 0, data.length, option);
        } catch (IOException e) {
            // Read failures return null, and so does undecodable data.
            e.printStackTrace();
            return null;
        }
    }
}
