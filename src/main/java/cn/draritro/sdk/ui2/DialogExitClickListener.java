/*
 * Click handler for the OK button of MessageDialog: cancels the dialog, then finishes the activity
 * that hosted it.
 */
package cn.draritro.sdk.ui2;

import android.view.View;

class DialogExitClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	DialogExitClickListener(MessageDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.cancel();
		dialog.activity.finish();

	}
}
