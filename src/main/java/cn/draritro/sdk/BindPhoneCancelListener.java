package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * Cancels the running BindPhoneTask when its progress dialog is cancelled. The cancelled task skips
 * onPostExecute, so no result is shown.
 */
final class BindPhoneCancelListener implements DialogInterface.OnCancelListener {
    final BindPhoneTask task;

    BindPhoneCancelListener(BindPhoneTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }

}
