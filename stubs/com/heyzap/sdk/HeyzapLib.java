// Stand-in for the Heyzap SDK: the check-in service is not rebuilt, so a check-in only writes its
// message to the log.
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public final class HeyzapLib {
    private HeyzapLib() {
    }

    public static void load(Context context, boolean showNotification) {
    }

    /** No service: the message goes to the log. */
    public static void checkin(Context context, String message) {
        Log.i("Heyzap", "checkin: " + message);
    }
}
