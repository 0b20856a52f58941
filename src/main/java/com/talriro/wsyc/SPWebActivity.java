/*
 * Displays a page in a WebView, taking its title, URL and the "team" flag from the intent extras,
 * which must be present. onKeyDown uses the team flag to decide whether Back moves through page
 * history or closes the screen. pageNavigation steps back one page when history exists and reports
 * whether it did.
 */
package com.talriro.wsyc;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SPWebActivity extends Activity {
	WebView webview;
	public String localUrl;
	String query;
	public boolean teamCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view);

		webview = (WebView) findViewById(R.id.web_view);

		Bundle extras = getIntent().getExtras();

		teamCheck = extras.getBoolean("team");
		setTitle(extras.getString("title"));

		localUrl = extras.getString("url");

		WebSettings webSettings = webview.getSettings();

		webSettings.setBuiltInZoomControls(true);

		// JavaScript, automatic window opening, plugins and network images are all enabled before
		// the first load.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setBlockNetworkImage(false);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setPluginsEnabled(true);

		webSettings.setLightTouchEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		SPWebViewClient webClient = new SPWebViewClient();
		webClient.context = this;
		// The client gets this activity as its context before loadUrl, so the first page already
		// uses it.
		webview.setWebViewClient(webClient);
		webview.loadUrl(localUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = true;
		// With history, Back moves back a page only when teamCheck is set and otherwise closes the
		// screen; without history, Back always closes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			if (teamCheck) {
				webview.goBack();
			} else {
				finish();
			}
			return back;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				finish();
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	public boolean pageNavigation() {
		boolean back = true;
		if (webview.canGoBack()) {

			webview.goBack();

			return back;
		} else {

			// Assigns false and returns it, telling the caller no page was left to go back to.
			return back = false;
		}

	}
}
