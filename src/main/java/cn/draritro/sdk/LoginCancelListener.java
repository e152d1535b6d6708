package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * cancel(true) may interrupt the running login request. The cancelled task skips onPostExecute, so
 * no result callback fires.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginTask2 loginTask;
    
    
    LoginCancelListener(LoginTask2 loginTask) {
        super();
        this.loginTask = loginTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.loginTask.cancel(true);
    }

}
