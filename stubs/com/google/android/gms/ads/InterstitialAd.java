// Stand-in for the Google Mobile Ads SDK's interstitial: a load completes on the main thread's
// next turn, and a shown ad is closed again on the turn after show().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit ID is ignored here, unlike in the SDK, which loads from that unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
