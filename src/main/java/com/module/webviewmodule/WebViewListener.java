/*
 * Callback pair that WebViewDialog calls from its onStart and onStop.
 */
package com.module.webviewmodule;

/**
 * Told when a WebViewDialog shows and when it closes.
 */
public interface WebViewListener {
	void onWebViewShow();

	void onWebViewDismiss();
}
