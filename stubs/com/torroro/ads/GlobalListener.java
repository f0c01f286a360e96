package com.torroro.ads;

/**
 * Stand-in for the ad module's listener of ad events, as the game implements it.
 */
public interface GlobalListener {
	void onBannerPressed();

	void onStatShow();

	void onStatButtonPressed(AdvtButtonType pButtonType);

	void onSpecShow();

	void onSpecButtonPressed(AdvtButtonType pButtonType);

	void onAvkoWebViewClosed();

	/** pHeight: the banner height in pixels. */
	void onAdsReceived(int pHeight);

	void onAdsRemoved();
}
