package com.pelrovex.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelrovex.mobile.BaseActivity;
import com.pelrovex.mobile.R;
import com.px.tool.WEB;

/**
 * Shows the shop's web page at WEB.URL, with the frame animation myloading over it until the
 * page has finished loading.
 */
public class WebActivity extends BaseActivity {

	WebView webView;
	ImageView ivLoading;
	AnimationDrawable loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		loading = (AnimationDrawable) ivLoading.getDrawable();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.stop();
				ivLoading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(WEB.URL);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// An AnimationDrawable starts once its view is attached to the window.
		if (hasFocus && ivLoading.getVisibility() == View.VISIBLE) {
			loading.start();
		}
	}
}
