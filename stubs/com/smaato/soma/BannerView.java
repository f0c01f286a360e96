// Stand-in for the Smaato SOMA SDK's banner view: the ad service is not rebuilt, so every load
// answers, on the UI thread, that no ad came. The view itself stays empty.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends View implements AdDownloaderInterface {
    private final AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        listeners.add(listener);
    }

    /** Answers every listener on the UI thread with a banner whose error code is NO_AD_AVAILABLE. */
    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReceivedBannerInterface noAd = new ReceivedBannerInterface() {
                    @Override
                    public ErrorCode getErrorCode() {
                        return ErrorCode.NO_AD_AVAILABLE;
                    }
                };
                for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners)) {
                    listener.onReceiveAd(BannerView.this, noAd);
                }
            }
        });
    }

    /**
     * This stub ignores the flag and schedules no reload, unlike SOMA's banner, which reloads ads
     * on a timer.
     */
    public void setAutoReloadEnabled(boolean enabled) {
    }

    public void setAutoReloadFrequency(int seconds) {
    }

    /** The ids are dropped: no ad is ever requested. */
    public static class AdSettings {
        public void setPublisherId(long publisherId) {
        }

        public void setAdspaceId(long adspaceId) {
        }
    }
}
