package com.talsarex.mg.widget;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for MG's web view: a plain WebView. */
public class MGWebView extends WebView {
	public MGWebView(Context context) {
		super(context);
	}
}
