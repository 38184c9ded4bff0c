/*
 * Builds an MGWebView with JavaScript on and an MGWebViewClient that clears form data, turns off
 * saving and caching, and loads each overridden URL itself.
 */
package com.talsarex.wrap.mg.proxy;

import android.content.Context;
import android.webkit.WebView;

import com.talsarex.mg.widget.MGWebView;

public class WebviewProxy extends MGWebView {

	MGWebViewClient _client = new MGWebViewClient();

	public WebviewProxy(Context context) {
		super(context);
		this.getSettings().setJavaScriptEnabled(true);
		this.setWebViewClient(new MGWebViewClient(this) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

}
