/*
 * In-app browser: loads the url extra into a JavaScript-enabled WebView, and both the back button
 * and the system back key close the screen through ActivityUtil.
 */
package com.fenrivik.i3dspace.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrivik.i3dspace.MyActivity;
import com.fenrivik.i3dspace.R;
import com.fenrivik.i3dspace.constant.ActivityConstant;
import com.fenrivik.i3dspace.util.ActivityUtil;

/**
 * 应用内网页，打开extra "url"（如购买链接）
 */
public class WebActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records 17 on the shared screen stack before the base onCreate runs.
		ActivityConstant.activityStacks.add(Integer.valueOf(17));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.activity_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// 从activity栈恢复时没有url
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
		findViewById(R.id.activity_web_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.activityDestroy(WebActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.activityDestroy(this);
	}
}
