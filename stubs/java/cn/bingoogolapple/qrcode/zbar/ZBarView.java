/*
 * Stand-in for BGAQRCode-Android's ZBar scanner view (cn.bingoogolapple.qrcode.zbar.ZBarView); the
 * work is in QRCodeView.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
