package com.dalmelia.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the publisher's page for the mode ("customer" or "payment") in a WebView:
 * server URL + "web/" + mode, with the client id, access token, user id and the other extras as query.
 */
public class WebViewActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		DalmeliaSDK sdk = DalmeliaSDK.getInstance();
		Bundle extras = getIntent().getExtras();
		Uri.Builder page = Uri.parse(sdk.getServerUrl() + "web/" + extras.getString("mode")).buildUpon()
				.appendQueryParameter("client_id", sdk.getClientId())
				.appendQueryParameter("access_token", sdk.getAccessToken())
				.appendQueryParameter("user_id", sdk.getUserId());
		for (String key : extras.keySet()) {
			if (!key.equals("mode"))
				page.appendQueryParameter(key, extras.getString(key));
		}
		webView.loadUrl(page.build().toString());
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
