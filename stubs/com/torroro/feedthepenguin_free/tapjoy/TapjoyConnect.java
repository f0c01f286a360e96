// Stand-in for the Tapjoy SDK's connect call: the service is not rebuilt, so nothing connects.
package com.torroro.feedthepenguin_free.tapjoy;

import android.content.Context;

public final class TapjoyConnect {
    private TapjoyConnect() {
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }
}
