/*
 * Ticks the code button's countdown once a second, keeping the count in the activity's shared
 * countdownSeconds.
 */
package cn.draritro.sdk;

import android.widget.Button;

class CountdownRunnable implements Runnable {
    final AccountActivity activity;
    final Button button;

    CountdownRunnable(AccountActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    public void run() {
        // Each run decrements first, e.g. 90 shows "89秒再获取" and reposts itself after 1000 ms. At 0
        // the count resets to 90 and the button is enabled again, with no repost.
        activity.countdownSeconds--;
        if (activity.countdownSeconds <= 0) {
            activity.countdownSeconds = 90;
            button.setText("获取验证码");
            button.setClickable(true);
        } else {
            button.setText(activity.countdownSeconds + "秒再获取");
            button.setClickable(false);
            button.postDelayed(this, 1000);
        }
    }
}
