/*
 * Holds one interstitial ad in a static field shared by every LoadAd. createAd replaces that ad
 * with a new one for this context and starts loading it, and getAd returns the ad created last, or
 * null before the first.
 */
package com.caldatra.app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadAd {

    private String INTER_AD = "ca-app-pub-0000000000000000/1111111111";
    private Context ctx;
    static InterstitialAd interstitialAd;



    public LoadAd(Context c) {
        ctx = c;
    }

    public void createAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(INTER_AD);
        interstitialAd.loadAd(adRequest);

    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

}
