package com.caldatra.app.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.caldatra.app.R;
import com.caldatra.app.ads.LoadAd;

public class TimeSettingsActivity extends AppCompatActivity {
    private AdView mAdView;
    Button button10Sec;
    Button button1Min;
    Button button5Min;
    Button button10Min;
    Button button20Min;
    Button button30Min;
    Button button1Hour;
    AlarmManager am;
    PendingIntent pi;
    Intent i;

    private void killapp() {
        finishAffinity();
    }

    /**
     * The alarm is scheduled before anything closes, so it still fires after finishAffinity ends
     * this activity and every activity below it in the task. The 2000 ms delay holds off that
     * close.
     */
    private void timer(int seconds, String msg) {
        setAlarm(seconds);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> {
            finish();
            killapp();
        }, 2000);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity before the interstitial is requested.
        super.onBackPressed();
        showADS();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        MobileAds.initialize(this);


        button10Sec = findViewById(R.id.butn10secund);
        button1Min = findViewById(R.id.butn1min);
        button5Min = findViewById(R.id.butn5min);
        button10Min = findViewById(R.id.butn10min);
        button20Min = findViewById(R.id.butn20min);
        button30Min = findViewById(R.id.butn30min);
        button1Hour = findViewById(R.id.butn1hour);
        /*
        FOR INTERSTITIAL AD
         */

        showADS();
        /*

        FOR BANNER AD
         */
        mAdView = findViewById(R.id.adViewTime);
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);

        // With request code 0 and the same intent, setting a new alarm with pi replaces one still
        // pending. FLAG_ONE_SHOT lets the PendingIntent be sent only once.
        i = new Intent(getApplicationContext(), AlarmReceiver.class);
        //make receiver
        // pending intent for alarm is started
        pi = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
        // make alarm manager

        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Delays are in seconds, so 60 is one minute and 3600 is one hour. showADS(int) sets the
        // alarm when the ad closes, or at once when no ad is loaded.
        button10Sec.setOnClickListener(view -> showADS(10));
        button1Min.setOnClickListener(view -> showADS(60));
        button5Min.setOnClickListener(view -> showADS(300));
        button10Min.setOnClickListener(view -> showADS(600));
        button20Min.setOnClickListener(view -> showADS(1200));
        button30Min.setOnClickListener(view -> showADS(1800));
        button1Hour.setOnClickListener(view -> showADS(3600));
    }

    ///START TIMER
    public final void setAlarm(int seconds) {
        // seconds * 1000 is int arithmetic. For example, 3600 gives 3,600,000 ms, but above
        // 2,147,483 seconds it overflows before widening to long. RTC_WAKEUP follows wall-clock
        // time, so changing the device clock moves the trigger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // will work even in doze mode
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seconds * 1000), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // will be accurate
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seconds * 1000), pi);

        } else {
            //will be less accurate
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seconds * 1000), pi);

        }
    }

    /**
     * This shows a loaded interstitial or starts loading one, and never sets an alarm.
     */
    public void showADS() {
        LoadAd loadAd = new LoadAd(getApplicationContext());
        InterstitialAd itad = loadAd.getAd();
        if (itad != null) {
            if (itad.isLoaded()) {
                itad.show();
            } else if (!itad.isLoading() && !itad.isLoaded()) {
                loadAd.createAd();
            }
        } else {
            loadAd.createAd();
        }
    }

    /**
     * The delay counts from when the user closes the ad, not from the button press. If the ad is
     * not loaded, the alarm is set at once and a load is started unless one is running.
     */
    public void showADS(final int seconds) {
        LoadAd loadAd = new LoadAd(getApplicationContext());
        InterstitialAd itad = loadAd.getAd();
        if (itad.isLoaded()) {
            itad.show();
            // The listener is attached after show(). onAdClosed fires only later, when the user
            // dismisses the ad.
            itad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    timer(seconds, "call after " + seconds + " seconds");
                }
            });
        } else {
            if (!itad.isLoading() && !itad.isLoaded()) {
                loadAd.createAd();
            }
            timer(seconds, "call after " + seconds + " seconds");
        }
    }

}
