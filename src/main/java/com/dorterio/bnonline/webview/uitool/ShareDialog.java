/*
 * Bottom sheet dialog that shares a web page to WeChat friends or Moments through ShareSDK.
 * setShareContent must be called before a button is tapped, since share reads the stored URL,
 * title, text and image URL at that moment. A tap dismisses the dialog, loads the image with
 * Picasso, then shares. The platform listener toasts the result on the UI thread and posts a
 * ShareEvent on EventBus for other components.
 */
package com.dorterio.bnonline.webview.uitool;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.push.Logger;
import com.dorterio.bnonline.util.ToastUtil;
import com.dorterio.bnonline.webview.model.ShareEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 分享框
 **/
public class ShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ShareDialog";

    private int mLayoutId;
    private String mText;
    private String mTitle;
    private String mCurUrl;
    private String mImageUrl;
    private Activity mActivity;
    /** Picasso holds its target weakly: kept here until the image arrives. */
    private Target mTarget;

    /**
     * The layout passed here must contain the three share and cancel view ids that onCreate looks
     * up; if one is missing, findViewById returns null and setting its listener fails.
     */
    public ShareDialog(@NonNull Activity context, int themeResId, int layoutId) {
        super(context, themeResId);
        setOwnerActivity(context);
        this.mActivity = context;
        mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside also closes the dialog without sharing.
        setCanceledOnTouchOutside(true);
        setContentView(mLayoutId);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismiss comes first for every button; cancel has no case, so it only closes the dialog
        // and is still tracked below.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                share(Wechat.NAME);
                break;
            case R.id.tv_share_wechat_moments:
                share(WechatMoments.NAME);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getBitmap(String url, OnLoadImageFinish callBackFunction) {
        Logger.d(TAG, "getBitmap: ");
        // Assigning the new Target to mTarget inside the call keeps a strong reference before
        // Picasso starts the load; a second share replaces it.
        Picasso.with(mActivity).load(url).into(mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Logger.d(TAG, "onBitmapLoaded: ");
                callBackFunction.onFinish(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // The share goes on without the picture.
                Logger.e(TAG, "onBitmapFailed: ");
                callBackFunction.onFinish(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Logger.d(TAG, "onPrepareLoad: ");
            }
        });
    }

    private interface OnLoadImageFinish {
        void onFinish(Bitmap bitmap);
    }

    private void share(String platformName) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(mTitle);
        shareParams.setText(mText);
        shareParams.setUrl(mCurUrl);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is attached before the share is issued in the image callback, so it is in
        // place for the result.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String message = getContext().getString(R.string.share_complete);
                toastShow(message);
                postShareEvent(platform, true, null);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String message = getContext().getString(R.string.share_error);
                toastShow(message);
                // Failure and cancel both report success false with the toasted message as the
                // reason; complete reports no reason.
                postShareEvent(platform, false, message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                String message = getContext().getString(R.string.share_cancel);
                toastShow(message);
                postShareEvent(platform, false, message);
            }
        });
        // The share waits for the image: platform.share runs only inside this callback. The image
        // is scaled to 200x200 whatever its aspect ratio; a failed image is left out.
        getBitmap(mImageUrl, bitmap -> {
            if (bitmap != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                shareParams.setImageData(thumb);
            }
            platform.share(shareParams);
        });
    }

    /**
     * @method 发出分享事件
     */
    private void postShareEvent(Platform platform, boolean isSuccess, String failReason) {
        ShareEvent shareEvent;
        // Maps the platform to its localized label; any other platform type throws instead of
        // posting.
        if (platform instanceof Wechat) {
            String shareTo = getContext().getString(R.string.share_to_wechat);
            shareEvent = new ShareEvent(shareTo, isSuccess, failReason);
        } else if (platform instanceof WechatMoments) {
            String shareTo = getContext().getString(R.string.share_to_wechat_moments);
            shareEvent = new ShareEvent(shareTo, isSuccess, failReason);
        } else {
            throw new IllegalArgumentException("Invalid platform: " + platform.getName());
        }
        // Posted to whatever is registered on the default bus; this class doesn't subscribe
        // itself.
        EventBus.getDefault().post(shareEvent);
    }

    private void toastShow(String text) {
        // Posts the toast to the activity's UI thread, so it works whichever thread the ShareSDK
        // callback arrives on.
        mActivity.runOnUiThread(() -> ToastUtil.toastShow(mActivity, text));
    }

    /**
     * Only stores the values; nothing is shared until a button is tapped, so calling it again
     * before then changes what gets shared.
     */
    public void setShareContent(String url, String title, String text, String imageUrl) {
        mCurUrl = url;
        mTitle = title;
        mText = text;
        mImageUrl = imageUrl;
    }

    @Override
    public void show() {
        // The layout is adjusted after super.show, once the content view from onCreate is in
        // place.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Removing the decor padding lets the full-width, bottom-anchored dialog reach the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }
}
