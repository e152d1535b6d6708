/*
 * Drives the register view's fetch-code button. Each run lowers LoginAcitivity.countdownSeconds,
 * updates the button label and enabled state, and reposts itself on the root view one second
 * later. The counter lives on the activity, so every posted instance decrements the same value.
 */
package cn.draritro.sdk;

/**
 * Ticks once a second on the code view, reposting itself until the countdown reaches zero.
 */
class RegisterCountdownRunnable implements Runnable {
    final LoginAcitivity activity;
    
    
    RegisterCountdownRunnable(LoginAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The countdown is decremented before it is shown, so starting from 90 the first label
        // reads 89.
        this.activity.countdownSeconds--;
        if (this.activity.countdownSeconds <= 0) {
            // Reset to 90 for the next request, and the button is re-enabled.
            this.activity.countdownSeconds = 90;
            this.activity.registerView.setFetchCodeText("获取验证码");
            this.activity.registerView.setCodeEnabled(true);
        } else {
            this.activity.registerView.setFetchCodeText(this.activity.countdownSeconds + "秒再获取");
            this.activity.registerView.setCodeEnabled(false);
            // Reposting only in this branch ends the chain at zero. Starting from 90, labels step
            // from 89 down to 1, and the 90th run resets the counter and re-enables the button.
            this.activity.registerView.rootView.postDelayed(this, 1000);
        }
    }

}
