package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.sdk.util.DensityUtil;

/**
 * Spinner with a "please wait" line, shown after a bank card payment went through while the order
 * is being settled.
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dpToPx(activity, 20);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView textView = new TextView(activity);
		textView.setText("正在处理，请稍候...");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = DensityUtil.dpToPx(activity, 10);
		layout.addView(textView, textParams);

		setContentView(layout);
	}
}
