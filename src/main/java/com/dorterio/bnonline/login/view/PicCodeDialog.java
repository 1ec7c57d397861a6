/*
 * Shows a full-screen, top-anchored dialog with a captcha image and a code input, and hands the
 * user's answer back through the listener. The image URL ends in a random string held in
 * randomStr; that string is replaced on each reload, and the current one is passed along with the
 * typed code, after which the dialog dismisses itself. Entry completes either from the input
 * widget's finished callback or from the button.
 */
package com.dorterio.bnonline.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.dorterio.bnonline.util.CommonUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicCodeDialog extends Dialog {
    private ImageView imageView;
    private PayPsdInputView customPwdWidget;
    private String randomStr;
    /**
     * Receives the random string that identified the shown image together with the code the user
     * typed.
     */
    public interface DialogCodeVerifyListener{
        void onFinishVerifyCode(String  randomStr,String code);
    }
    public PicCodeDialog(Activity context, final DialogCodeVerifyListener listener) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_pic);
        // Touching outside does not cancel, so a stray tap does not lose the input.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度铺满全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度铺满全屏
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        int margin = (int) (height*0.2);

        int width = (int) (display.getWidth()*0.8);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin=margin;
        params.gravity=Gravity.CENTER;

        getWindow().setAttributes(lp);

        imageView = (ImageView) findViewById(R.id.dialog_image);
        // Ten random characters appended to PIC_CODE_URL; set before the load so the string
        // reported later matches the image requested.
        randomStr = CommonUtil.getRandomString(10);
        Picasso.with(getContext()).load(ApiStores.PIC_CODE_URL + randomStr).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // On a failed load, picks a new string and retries once with fit(); this retry has
                // no callback, so a second failure is not retried.
                randomStr = CommonUtil.getRandomString(10);
                Picasso.with(getContext()).load(ApiStores.PIC_CODE_URL + randomStr).fit().into(imageView);
            }
        });
        customPwdWidget = (PayPsdInputView) findViewById(R.id.dialog_pwdEdit);
        customPwdWidget.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void onEqual(String psd) {

            }

            @Override
            public void inputFinished(String inputPsd) {
                // The listener may be null; then the dialog just closes without reporting.
                if (listener!=null){
                    listener.onFinishVerifyCode(randomStr,inputPsd);
                }
                dismiss();
            }
        });
        Button ok= (Button) findViewById(R.id.dialog_bt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Needs at least four characters: a three-character entry shows the toast and
                // leaves the dialog open.
                if (customPwdWidget.getText().toString().length()>3) {
                    if (listener != null) {
                        listener.onFinishVerifyCode(randomStr, customPwdWidget.getText().toString());
                    }
                    dismiss();
                }else{
                    Toast.makeText(getContext(),"请输入图形验证码",Toast.LENGTH_SHORT).show();
                }
                // Click tracking runs on both branches, whether or not the dialog closed.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Tapping the image loads a fresh one under a new string, so an earlier string no
                // longer pairs with what is shown.
                randomStr = CommonUtil.getRandomString(10);
                Picasso.with(getContext()).load(ApiStores.PIC_CODE_URL + randomStr).fit().into(imageView);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

}
