package cn.draritro.sdk.ui2;

import android.app.Activity;

/**
 * Spinner with a "please wait" line, shown after a bank card payment went through while the order
 * is being settled.
 */
public class WaitingDialog extends LoadingDialog {

	public WaitingDialog(Activity activity) {
		super(activity);
		setMessage("正在处理，请稍候...");
	}
}
