/*
 * Places a full-size WebView with JavaScript turned on under the AccountHeader bar, and shows the
 * back button with id 20. setButtonClickListener hands one listener to the header's buttons.
 * loadUrl starts loading the page in the embedded view.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page of a service entry (online chat, website, forum, guide) under the account title bar,
 * its back button given id 20 (the account centre clears the page on 20) and close id 21.
 */
public class ServiceChatView extends AccountHeader {
	public WebView webView;

	public ServiceChatView(Context context) {
		super(context);
		setBackVisible(true);
		backButton.setId(20);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		setClickListener(listener);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
