package cn.draritro.sdk.ui2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.draritro.sdk.util.DensityUtil;

/**
 * Web page of a service entry (online chat, website, forum, guide) under a title bar with back
 * (id 20) and close (id 21) buttons.
 */
public class ServiceChatView extends LinearLayout {
	public WebView webView;
	private ImageView backButton;
	private ImageView closeButton;

	public ServiceChatView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundResource(context.getResources().getIdentifier(
				"kkk_top_account", "drawable", context.getPackageName()));
		addView(titleBar, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));

		backButton = new ImageView(context);
		backButton.setId(20);
		backButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 35));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(backButton, backParams);

		closeButton = new ImageView(context);
		closeButton.setId(21);
		closeButton.setImageResource(context.getResources().getIdentifier(
				"kkk_back_game", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 35));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = DensityUtil.dpToPx(context, 5);
		titleBar.addView(closeButton, closeParams);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
