/*
 * Click handler that closes and clears the exit dialog, calls the static login callback with code
 * 2 and the current time as text, then finishes the login activity.
 */
package cn.draritro.sdk;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final LoginAcitivity activity;
    
    
    LogoutClickListener(LoginAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.exitDialog != null) {
            this.activity.exitDialog.dismiss();
            this.activity.exitDialog = null;
        }
        if (LoginAcitivity.loginCallback != null) {
            LoginAcitivity.loginCallback.callback(2, "",
                    "" + System.currentTimeMillis(), "", "登陆退出");
        }
        this.activity.finish();
    }

}
