/*
 * Shows a title-less dialog whose window is transparent, so only the translucent black box with
 * the spinner and the message appears. The message view starts GONE, so a dialog never given a
 * message shows the spinner alone. setMessage only changes the text view, so it can be called
 * before or after show. WaitingDialog extends this class and sets its own message.
 */
package cn.draritro.sdk.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.sdk.util.DensityUtil;

/**
 * Small spinner dialog shown while a request runs; the message line shows only when not empty.
 */
public class LoadingDialog extends Dialog {
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// This window feature must be requested before setContentView adds content, or the dialog
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xcc000000);
		int padding = DensityUtil.dpToPx(context, 15);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(16);
		messageView.setPadding(DensityUtil.dpToPx(context, 10), 0, 0, 0);
		messageView.setVisibility(View.GONE);
		layout.addView(messageView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		setContentView(layout);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
		// Null and "" both hide the line, so the box shrinks back to the spinner alone.
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
