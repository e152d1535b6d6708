package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * Cancels the running ChangePasswordTask when its progress dialog is cancelled. The cancelled task skips
 * onPostExecute, so no result is shown.
 */
final class ChangePasswordCancelListener implements DialogInterface.OnCancelListener {
    final ChangePasswordTask task;

    ChangePasswordCancelListener(ChangePasswordTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }

}
