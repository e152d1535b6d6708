package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * Cancels the running LoginInfoTask when its progress dialog is cancelled. The cancelled task skips
 * onPostExecute, so no result is shown.
 */
final class LoginInfoCancelListener implements DialogInterface.OnCancelListener {
    final LoginInfoTask task;

    LoginInfoCancelListener(LoginInfoTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }

}
