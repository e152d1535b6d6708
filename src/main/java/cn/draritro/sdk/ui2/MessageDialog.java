/*
 * Modal message box with one OK button, built in code in the constructor. The OK click goes to
 * DialogExitClickListener, which cancels the dialog and finishes the activity held in the public
 * activity field, and onBackPressed is empty, so the button is the only way out.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.DensityUtil;

class MessageDialog extends Dialog {
	private LinearLayout contentLayout;
	/**
	 * Public so DialogExitClickListener can finish this activity after closing the dialog.
	 */
	public Activity activity;
	private StateListDrawable buttonBackground;

	MessageDialog(Activity activity, String message) {
		super(activity);

		this.activity = activity;
		// The transparent window background leaves only the white contentLayout visible;
		// requestWindowFeature has to run before setContentView, which is called at the end.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundColor(Color.WHITE);

		int padding = DensityUtil.dpToPx(activity, 10);
		contentLayout.setPadding(padding, padding, padding, padding);

		TextView msgView = new TextView(activity);
		msgView.setTextColor(Color.BLACK);
		msgView.setTextSize(16);
		msgView.setText(message);

		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.topMargin = DensityUtil.dpToPx(
				activity, 5);
		layParams.rightMargin = DensityUtil.dpToPx(
				activity, 20);
		layParams.leftMargin = DensityUtil.dpToPx(
				activity, 20);
		layParams.topMargin = DensityUtil.dpToPx(activity,
				5);
		contentLayout.addView(msgView, layParams);
		Button okButton = new Button(activity);
		if (buttonBackground == null) {
			buttonBackground = Crypto.createButtonDrawable(activity,
					0xffff7e00, 0xffe27000, 7);
		}
		okButton.setBackgroundDrawable(buttonBackground);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		okButton.setText("确  定");
		okButton.setTextColor(Color.WHITE);
		okButton.setTextSize(18);
		btnParams.gravity = Gravity.CENTER;
		btnParams.topMargin = DensityUtil.dpToPx(
				activity, 13);
		btnParams.bottomMargin = DensityUtil.dpToPx(
				activity, 10);
		okButton.setPadding(DensityUtil.dpToPx(activity,
				20), DensityUtil.dpToPx(activity, 5),
				DensityUtil.dpToPx(activity, 20),
				DensityUtil.dpToPx(activity, 5));
		contentLayout.addView(okButton, btnParams);

		okButton.setOnClickListener(new DialogExitClickListener(this));
		setContentView(contentLayout);
	}

	/**
	 * Overridden empty, so the back key never cancels this dialog, even if setCancelable(true)
	 * were used.
	 */
	@Override
	public void onBackPressed() {
	}

}
