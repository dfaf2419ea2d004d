package com.caldatra.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows app open ads whenever the app comes to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MainActivity mainActivity;
    /**
     * Static, so every instance shares one showing flag. It is set only once the ad is on screen
     * and cleared when the ad is dismissed.
     */
    private static boolean isShowingAd = false;

    private Activity currentActivity;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public AppOpenManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Activity.registerActivityLifecycleCallbacks needs API 29, hence the annotation. It
        // reports only this activity's own lifecycle events.
        this.mainActivity.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Loads an app open ad from Google AdMob unless one is already available.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // A fresh callback is made for each load. A failed load leaves appOpenAd null, so the next
        // showAdIfAvailable call starts another fetch.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;

                        Log.d(LOG_TAG, "onAppOpenAdLoaded.");
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LOG_TAG, "onAppOpenAdFailedToLoad.");
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                mainActivity, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Shows the cached ad over the activity last started or resumed. Without an ad it starts a
     * fetch so a later return to the foreground can show one.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Preloads the next ad right after dismissal so the next foreground
                            // event has one ready.
                            fetchAd();
                        }

                        // A failed show leaves appOpenAd set and isShowingAd false, so the same ad
                        // is tried again on the next start.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }


    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on every process ON_START, including the first launch.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both update the reference so it follows the activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
        // Without its activity this manager stops following the process; a new MainActivity
        // makes its own.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }
}
