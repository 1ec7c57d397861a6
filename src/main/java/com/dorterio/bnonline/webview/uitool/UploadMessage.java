package com.dorterio.bnonline.webview.uitool;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the WebView's pending file-chooser callback and builds the picker intent for it. The
 * result must come back through onActivityResult, which always answers the callback (null when
 * nothing was picked), otherwise the page's file input stays blocked.
 */
public class UploadMessage {

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    /**
     * Callback of the Lollipop+ chooser; a still pending callback is answered with null first.
     */
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        cancel();
        mUploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * Callback of the pre-Lollipop chooser; a still pending callback is answered with null first.
     */
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        cancel();
        mUploadMessage = uploadMessage;
    }

    public Intent openImageChooserActivity(String[] acceptTypes) {
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!TextUtils.isEmpty(type)) {
                    types.add(type);
                }
            }
        }
        Intent intent = openImageChooserActivity(types.size() == 1 ? types.get(0) : null);
        if (types.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        return intent;
    }

    /**
     * A GET_CONTENT picker for the given MIME type, any type when it is empty.
     */
    public Intent openImageChooserActivity(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        return intent;
    }

    /**
     * Hands the picked file(s) to the pending callback: the Uri(s) on RESULT_OK, null otherwise.
     */
    public void onActivityResult(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        if (mUploadMessageAboveL != null) {
            mUploadMessageAboveL.onReceiveValue(results);
            mUploadMessageAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(results == null ? null : results[0]);
            mUploadMessage = null;
        }
    }

    private void cancel() {
        onActivityResult(Activity.RESULT_CANCELED, null);
    }
}
