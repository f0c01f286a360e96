/*
 * Wraps a WebView in a full-screen, title-less dialog. The constructor builds the view, turns
 * JavaScript on, starts loading the url and makes the view the whole content. The dialog's start
 * and stop callbacks are forwarded to an optional WebViewListener, so a listener set after show()
 * misses that show's callback.
 */
package com.module.webviewmodule;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen dialog whose WebView loads the given url (links stay in the view). The back key
 * or dismiss() closes it. Show and dismiss must run on the UI thread.
 */
public class WebViewDialog extends Dialog {

	private WebViewListener listener;

	public WebViewDialog(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes the WebView load followed links itself instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setListener(WebViewListener pListener) {
		listener = pListener;
	}

	/** Called by show(). */
	@Override
	protected void onStart() {
		super.onStart();
		if (listener != null)
			listener.onWebViewShow();
	}

	/** Called when the dialog closes, by dismiss() or the back key. */
	@Override
	protected void onStop() {
		super.onStop();
		if (listener != null)
			listener.onWebViewDismiss();
	}
}
