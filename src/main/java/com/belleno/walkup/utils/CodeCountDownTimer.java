/*
 * Drives a verification-code button through a countdown. While the timer runs, each tick keeps the
 * button disabled and grey and shows the remaining seconds. When the timer finishes, the button is
 * re-enabled with its request label and orange background.
 */
package com.belleno.walkup.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.belleno.walkup.R;

public class CodeCountDownTimer extends CountDownTimer {
    private Activity activity;
    private Button button;

    public CodeCountDownTimer(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 59,400 ms left shows as 59.
        button.setText(activity.getString(R.string.now_countdown,millisUntilFinished / 1000));
        button.setBackgroundResource(R.drawable.login_code_grey);
    }

    @Override
    public void onFinish() {
        button.setText(activity.getString(R.string.get_verification_code));
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.orange_5_shape);
    }
}
