/*
 * Builds a vertical, centred placeholder with three children whose visibility makes up two states.
 * show() gives the loading state: spinner, loading text and no button. setRetryListener gives the
 * failed state: no spinner, failure text and the retry button. Both calls make the view itself
 * visible. Nothing here hides it again, so hiding it once content arrives is left to the caller.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.sdk.util.DensityUtil;

/**
 * Placeholder of a page while its content loads: a spinner and a message, or after a failure the
 * message and a retry button.
 */
public class LoadingView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView messageView;
	private Button retryButton;

	public LoadingView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = DensityUtil.dpToPx(context, 20);
		setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		addView(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		messageView = new TextView(context);
		messageView.setTextSize(16);
		messageView.setTextColor(0xff4e4d4d);
		messageView.setGravity(Gravity.CENTER);
		LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = DensityUtil.dpToPx(context, 10);
		addView(messageView, messageParams);

		retryButton = new Button(context);
		retryButton.setText("重试");
		retryButton.setTextColor(Color.WHITE);
		retryButton.setBackgroundColor(0xffff7e00);
		retryButton.setPadding(DensityUtil.dpToPx(context, 30), DensityUtil.dpToPx(context, 5),
				DensityUtil.dpToPx(context, 30), DensityUtil.dpToPx(context, 5));
		LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		retryParams.topMargin = DensityUtil.dpToPx(context, 10);
		addView(retryButton, retryParams);
		// The button is added but hidden, so a new view shows the spinner and an empty message
		// until show or setRetryListener picks a state.
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the view in its loading state.
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		messageView.setText("正在加载...");
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * Switches to the failed state; the retry button calls listener.
	 */
	public void setRetryListener(View.OnClickListener listener) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		messageView.setText("加载失败，请检查网络后重试");
		// Each call replaces the previous listener, so after a retry that fails again this can be
		// called once more with the same listener or a new one.
		retryButton.setOnClickListener(listener);
		retryButton.setVisibility(View.VISIBLE);
	}
}
