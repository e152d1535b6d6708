package cn.draritro.sdk;

/**
 * Ticks once a second on the code view, reposting itself until the countdown reaches zero.
 */
class CountdownRunnable2 implements Runnable {
    final LoginAcitivity activity;
    
    
    CountdownRunnable2(LoginAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The countdown is decremented before it is shown, so starting from 90 the first label
        // reads 89.
        this.activity.countdown--;
        if (this.activity.countdown <= 0) {
            // Reset to 90 for the next request, and the button is re-enabled.
            this.activity.countdown = 90;
            this.activity.smsCodeView.setCodeText("获取验证码");
            this.activity.smsCodeView.setCodeEnabled(true);
        } else {
            this.activity.smsCodeView.setCodeText(this.activity.countdown + "秒再获取");
            this.activity.smsCodeView.setCodeEnabled(false);
            this.activity.smsCodeView.view.postDelayed(this, 1000);
        }
    }

}
