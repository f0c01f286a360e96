// Stand-in for the Chartboost SDK: the ad service is not rebuilt, so no interstitial is ever
// cached or shown.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/** One shared instance; every lifecycle call does nothing. */
public class Chartboost {
    private static final Chartboost INSTANCE = new Chartboost();

    private Chartboost() {
    }

    public static Chartboost sharedChartboost() {
        return INSTANCE;
    }

    /** The delegate is unused (the game passes null). */
    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
    }

    public void cacheInterstitial() {
    }

    public void startSession() {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** No interstitial is ever shown, so there is nothing for back to close. */
    public boolean onBackPressed() {
        return false;
    }

    /** There is no ad to show. */
    public void showInterstitial() {
        // This stub only logs, unlike the Chartboost SDK, which shows a cached interstitial.
        Log.i("Chartboost", "showInterstitial: no ad");
    }
}
