/*
 * Turns a button into a countdown: it starts itself when built, shows the whole seconds left and
 * keeps the button disabled on each tick, then restores the resend text and enables it on finish.
 */
package com.dorterio.bnonline.login.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.dorterio.bnonline.R;

public class Countdown extends CountDownTimer {
    private Button mButton;
    private Context mContext;
    public Countdown(long millisInFuture, long countDownInterval, Button bt) {
        super(millisInFuture, countDownInterval);
        mButton = bt;
        mContext=mButton.getContext();
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 4500 ms left shows "4s".
        String time = millisUntilFinished / 1000 + "s";
        mButton.setText(time);
        mButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        mButton.setText(mContext.getResources().getString(R.string.send_sendregcode_again));
        mButton.setEnabled(true);
    }
}
