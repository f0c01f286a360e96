package com.torroro.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad module's setup (the ad service is not rebuilt): it makes the banner
 * container and starts the Smaato banner through SdkSmaato.
 */
public class Initializator {

	/** The game's extra values for the ad service; kept, not used by the stand-in. */
	private static int[] extraData;

	/**
	 * UI thread. Keeps the activity, size, layout and gravity, adds adsLayout to the layout (once
	 * per activity) at the size's recommended size, and, while ads are on, requests the banner
	 * for network entry 0. The ids, version, direction and scale are for the ad service and are
	 * not used here.
	 */
	public static void initialize(Activity pActivity, AdvtSize pSize, int pAppId, int pNetworkId,
			String pVersion, int pReserved, Object pReservedObject, FrameLayout pLayout, int pGravity,
			String pReservedText, AdvtDirection pDirection, int pScale) {
		AdvtModuleParameters.activity = pActivity;
		AdvtModuleParameters.advtSize = pSize;
		AdvtModuleParameters.layout = pLayout;
		AdvtModuleParameters.gravity = pGravity;

		if (AdvtModuleParameters.adsLayout == null || AdvtModuleParameters.adsLayout.getContext() != pActivity)
			AdvtModuleParameters.adsLayout = new FrameLayout(pActivity);
		if (AdvtModuleParameters.adsLayout.getParent() == null) {
			float density = pActivity.getResources().getDisplayMetrics().density;
			int width = (int) (pSize.getRecommendedWidth() * density + 0.5f);
			int height = (int) (pSize.getRecommendedHeight() * density + 0.5f);
			pLayout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(width, height, pGravity));
		}
		AdvtModule.applyLayout();

		if (AdvtModuleParameters.needToShowAds) {
			AdvtModuleParameters.readyToGo = false;
			new SdkSmaato().execute(0);
		}
	}

	public static void initializeExtraData(int... pData) {
		extraData = pData.clone();
	}
}
