/*
 * Web view client for the statistics screen. URL loading is left to the default decision, and each
 * finished page is scrolled back to its top-left corner.
 */
package com.zenvivan.android.games.zenvivan;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client.
 */
final class StatisticsWebViewClient extends WebViewClient {
	private StatisticsActivity activity;

	StatisticsWebViewClient(StatisticsActivity statisticsActivity) {
		super();
		this.activity = statisticsActivity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		return super.shouldOverrideUrlLoading(webView, url);
	}
	
	@Override
	public final void onPageFinished(WebView webView, String url) {
		webView.scrollTo(0, 0);
	}
}
