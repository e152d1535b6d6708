package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * Cancels the running FetchUserInfoTask when its progress dialog is cancelled. The cancelled task skips
 * onPostExecute, so no result is shown.
 */
final class FetchUserInfoCancelListener implements DialogInterface.OnCancelListener {
    final FetchUserInfoTask task;

    FetchUserInfoCancelListener(FetchUserInfoTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }

}
