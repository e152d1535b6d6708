/*
 * Every time the dialog starts, it posts itself on a Handler of the current thread's looper to run
 * 2 seconds later. run then dismisses the dialog and finishes the activity it was made with.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.os.Handler;

/**
 * Spinner with a "please wait" line, shown after a payment went through while the order is being
 * settled. Its callers keep no reference, so after a short wait it closes itself and finishes its
 * activity, as MessageDialog's OK does.
 */
public class WaitingDialog extends LoadingDialog implements Runnable {
	private final Activity activity;

	public WaitingDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setMessage("正在处理，请稍候...");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Handler().postDelayed(this, 2000);
	}

	@Override
	public void run() {
		dismiss();
		activity.finish();
	}
}
