/*
 * Click handler that closes the login activity's exit dialog and clears the reference; it does
 * nothing when no dialog is set.
 */
package cn.draritro.sdk;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final LoginAcitivity activity;
    
    
    DismissClickListener(LoginAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.exitDialog != null) {
            this.activity.exitDialog.dismiss();
            this.activity.exitDialog = null;
        }
    }

}
