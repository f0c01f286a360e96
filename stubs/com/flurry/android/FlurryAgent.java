// Stand-in for the Flurry analytics and ads SDK: the service is not rebuilt; events go to the
// log and no ad is ever received.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public final class FlurryAgent {
    private static final String TAG = "Flurry";

    private FlurryAgent() {
    }

    /**
     * This stub does nothing, unlike Flurry's, which starts an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void initializeAds(Context context) {
    }

    /** Writes the event name to the log. */
    public static void logEvent(String eventName) {
        Log.i(TAG, "logEvent: " + eventName);
    }

    /** There is no ad: returns false and adds nothing to viewGroup. */
    public static boolean getAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size,
            long timeout) {
        Log.i(TAG, "getAd " + adSpace + ": no ad");
        return false;
    }
}
