package com.dorterio.bnonline.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from places without an MvpActivity.
 */
public class ToastUtil {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
