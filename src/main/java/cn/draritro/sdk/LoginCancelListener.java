/*
 * Cancels the given AsyncTask, allowing its running work to be interrupted, when the dialog this
 * listener is attached to is cancelled.
 */
package cn.draritro.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

class LoginCancelListener implements DialogInterface.OnCancelListener {
    final AsyncTask loginTask;
    
    
    LoginCancelListener(AsyncTask loginTask) {
        super();
        this.loginTask = loginTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.loginTask.cancel(true);
    }

}
