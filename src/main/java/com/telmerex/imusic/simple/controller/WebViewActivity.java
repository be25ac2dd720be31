/*
 * Shows a Top item's target URL in a full-screen WebView with JavaScript on and file access and
 * zoom off, keeping link navigation inside the view. onCreate requests the no-title and progress
 * window features before setContentView, then reads the serialized Top from the "top" extra before
 * setupView loads its URL. Page progress is shown on the window progress bar, and Back steps
 * through WebView history before leaving the activity.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmerex.imusic.simple.controller.model.Top;

public class WebViewActivity extends Activity {
	private WebView webview;
	private String url;
	private Top top;

	private void setupView() {
		webview = (WebView) findViewById(R.id.webview);
		webview.setFocusable(true);
		webview.requestFocus();
		webview.setInitialScale(0);
		WebSettings webSettings = webview.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 默认缩放模式
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setUseWideViewPort(false);
		webSettings.setJavaScriptEnabled(true);// 是否可以使用js

		webSettings.setSavePassword(false);
		webview.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps navigation in this WebView instead
			// of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// 将页面加载进度显示在窗口进度条上
				WebViewActivity.this.setProgress(progress * 100);
				super.onProgressChanged(view, progress);
			}
		});
		webview.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_layout);
		top = (Top) getIntent().getSerializableExtra("top");
		url = top.getTargetUrl();
		setupView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
