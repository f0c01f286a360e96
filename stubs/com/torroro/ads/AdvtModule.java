package com.torroro.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad module's per-screen banner control and log (the ad service is not rebuilt).
 */
public class AdvtModule {

	/**
	 * Records the banner gravity and whether this screen shows it, then applies them to
	 * adsLayout on the UI thread. Safe from any thread and before Initializator.initialize, which
	 * applies the recorded values when it makes adsLayout. pScreen is not used by the stand-in.
	 */
	public static void changeLayout(int pGravity, int pScreen, boolean pShow) {
		AdvtModuleParameters.gravity = pGravity;
		AdvtModuleParameters.isViewVisibleNow = pShow;
		Activity activity = AdvtModuleParameters.activity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					applyLayout();
				}
			});
		}
	}

	/** UI thread only: gravity, and visible only if the screen wants it and ads are on. */
	static void applyLayout() {
		FrameLayout adsLayout = AdvtModuleParameters.adsLayout;
		if (adsLayout == null)
			return;
		ViewGroup.LayoutParams params = adsLayout.getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) params).gravity = AdvtModuleParameters.gravity;
			adsLayout.setLayoutParams(params);
		}
		boolean show = AdvtModuleParameters.isViewVisibleNow && AdvtModuleParameters.needToShowAds;
		adsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public static void log(String pText) {
		Log.i("advtmodule", pText);
	}
}
