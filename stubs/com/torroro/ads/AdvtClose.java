package com.torroro.ads;

import android.view.View;

/**
 * Stand-in for the ad module's switch that turns ads off after the remove-ads purchase.
 */
public class AdvtClose {

	/** UI thread: ads off, the banner hidden, the global listener told. */
	public static void disableAdvt() {
		AdvtModuleParameters.needToShowAds = false;
		if (AdvtModuleParameters.adsLayout != null)
			AdvtModuleParameters.adsLayout.setVisibility(View.GONE);
		if (AdvtModuleParameters.globalListener != null)
			AdvtModuleParameters.globalListener.onAdsRemoved();
	}
}
