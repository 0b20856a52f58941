/*
 * Keeps every link the WebView follows inside that same view, and shows a cancelable,
 * indeterminate "Loading..." dialog from the start of a page load until it finishes.
 */
package com.talriro.wsyc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the in-app browser and shows that a page is loading.
 */
public class MyWebViewClient extends WebViewClient {

	/**
	 * Must be set before the first page starts, because onPageStarted builds the dialog on this
	 * context.
	 */
	public Context context;
	private ProgressDialog dialog;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the url is handled here by the loadUrl above, so it is
		// not handed elsewhere.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A second start before any finish reuses the open dialog instead of stacking another one.
		if (dialog == null) {
			dialog = ProgressDialog.show(context, "", "Loading...", true, true);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field lets the next page start open a fresh dialog.
			dialog = null;
		}
	}
}
