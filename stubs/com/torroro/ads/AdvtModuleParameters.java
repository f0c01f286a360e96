package com.torroro.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the shared state of the maker's ad module (the ad service is not rebuilt): only
 * the static fields the game and SdkSmaato read and write.
 */
public class AdvtModuleParameters {

	/** One ad network entry: p1 and p2 are the ids SdkSmaato parses as ints. */
	public static class SdkNetwork {
		public String p1;
		public String p2;

		public SdkNetwork(String pP1, String pP2) {
			p1 = pP1;
			p2 = pP2;
		}
	}

	public static Activity activity;
	public static FrameLayout layout;
	/** The banner's container, made by Initializator.initialize. */
	public static FrameLayout adsLayout;
	public static int gravity;
	public static AdvtSize advtSize;
	public static GlobalListener globalListener;
	/**
	 * The module's one network entry: Smaato publisher id (p1) and adspace id (p2). These are
	 * numeric placeholders, not real account ids.
	 */
	public static SdkNetwork[] sdk_networks = { new SdkNetwork("1000", "2000") };
	public static boolean needToWaitAds = false;
	/** Set true once the banner request has been answered. */
	public static boolean readyToGo = false;
	/** Whether the current screen wants the banner shown. */
	public static boolean isViewVisibleNow = false;
	/** Banner appear animation length, in ms. */
	public static long animationTime = 500;
	public static boolean isAnimationAppearInProgress = false;
	public static boolean pause = false;
	/** True until ads are disabled (AdvtClose.disableAdvt). */
	public static boolean needToShowAds = true;

	public static void setGlobalListener(GlobalListener pListener) {
		globalListener = pListener;
	}
}
