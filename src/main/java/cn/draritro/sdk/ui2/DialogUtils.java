/*
 * Static helpers that build, configure and show the three dialog types; none of them can be
 * dismissed by a touch outside.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogUtils {
	/**
	 * Returns the shown LoadingDialog so the caller can dismiss it later; the cancelable flag only
	 * decides whether the back key may cancel it.
	 */
	public static Dialog showDialog(Context context, CharSequence message, boolean cancelable) {

		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		return dialog;

	}

	public static void showWaitingDialog(Activity activity) {
		// Not cancelable and no reference is returned: WaitingDialog closes itself and the activity.
		WaitingDialog waitDialog = new WaitingDialog(activity);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
	}

	/**
	 * Not cancelable, and MessageDialog also ignores back, so only its OK button closes it.
	 */
	public static void showMessageDialog(Activity activity,String msg){
		MessageDialog dialog = new MessageDialog(activity, msg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
}
