/*
 * Holds the ChargeAcitivity it was built with. On cancel it only sets that screen's
 * dialogDismissed flag; it neither dismisses anything nor talks to the request.
 */
package cn.draritro.sdk;

import android.content.DialogInterface;

/**
 * Cancelling the charge loading dialog cannot stop the request thread; it marks the dialog as
 * dismissed, so ChargeRequestThread and ChargeMessageHandler drop the result.
 */
final class ChargeCancelListener implements DialogInterface.OnCancelListener {
    final ChargeAcitivity activity;

    ChargeCancelListener(ChargeAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.dialogDismissed = true;
    }

}
