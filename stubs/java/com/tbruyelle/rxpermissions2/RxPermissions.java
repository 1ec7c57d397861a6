/*
 * Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions2.RxPermissions): answers from the
 * permissions the app holds (ContextCompat.checkSelfPermission); it does not ask the user.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

/** Permission checks as an Observable. */
public class RxPermissions {

    private final Context mContext;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mContext = activity;
    }

    /** Emits once, on subscribe: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    return false;
                }
            }
            return true;
        });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
