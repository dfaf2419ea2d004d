/*
 * Home screen that sets up the toolbar, a banner ad and three buttons that open settings, the
 * incoming-call preview and the timer settings. On Android Q or newer it also creates an app open
 * ad manager, which it keeps in a static field. onCreate asks for the camera permission that the
 * answered-call view needs. The share menu item sends the app name and a store link through a
 * chooser. showADS shows the interstitial held by LoadAd when one has loaded, and otherwise starts
 * a new load.
 */
package com.caldatra.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.caldatra.app.ads.LoadAd;
import com.caldatra.app.answerView.PrvCallActivity;
import com.caldatra.app.settings.SettingActivity;
import com.caldatra.app.settings.TimeSettingsActivity;

public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private AdView bannerAd;
    /**
     * Static, so each new MainActivity replaces the manager, while the old manager stops observing
     * the process in its onActivityDestroyed.
     */
    private static AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button settingButton;
        settingButton = findViewById(R.id.setting);

        Button prvCallButton;
        prvCallButton = findViewById(R.id.call);

        Button prvTimer;
        prvTimer = findViewById(R.id.timer);
        MobileAds.initialize(this);

        // AppOpenManager's constructor requires API Q, so older devices get no app open ads, and
        // the field stays null or keeps a manager from an earlier instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOpenManager = new AppOpenManager(MainActivity.this);
        }
        bannerAd = findViewById(R.id.adViewStart);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // Each button starts its screen from the application context and leaves this screen on the
        // back stack.
        settingButton.setOnClickListener(view -> {
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
        );
        prvCallButton.setOnClickListener(view -> {
                    startActivity(new Intent(getApplicationContext(), PrvCallActivity.class));
                }
        );
        prvTimer.setOnClickListener(view -> {
                    startActivity(new Intent(getApplicationContext(), TimeSettingsActivity.class));
                }
        );

        requestCamera();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Share builds a plain text message whose subject is the app name and whose body is the
        // name, a blank line and a developer store link.
        if (id == R.id.action_share) {
            try {
                String appName = getResources().getString(R.string.app_name);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                String shareText = appName +"\n\n";
                shareText = shareText + "https://play.google.com/store/apps/developer?id=Example+Studio" + " \n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, appName));
            } catch (Exception e) {
                e.toString();
            }
            // Returning true marks the share item as handled, and every other item goes to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestCamera(){
        // The request is made only when the camera is not yet granted.
        if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.CAMERA ) == PackageManager.PERMISSION_DENIED){
            // The result comes back under code 1, but this class does not override the result
            // callback, so a denial only shows up when AnsViewActivity later fails to start the
            // camera.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);
        }
    }
    /**
     * A fresh LoadAd reads the ad stored statically by an earlier createAd. A loaded ad is shown,
     * an ad that is neither loaded nor loading is replaced by a new load, and with no ad yet the
     * first load starts. So the first call shows nothing, and only a later call can show an ad.
     */
    public void showADS() {
        final LoadAd loadAd = new LoadAd(getApplicationContext());
        InterstitialAd mInterstitialAdd = loadAd.getAd();
        if (mInterstitialAdd != null) {
            if (mInterstitialAdd.isLoaded()) {
                mInterstitialAdd.show();
            } else {
                if (!mInterstitialAdd.isLoading()) {
                    if (!mInterstitialAdd.isLoaded()) {
                        loadAd.createAd();
                    }
                }
            }
        } else {
            loadAd.createAd();
        }
    }

}
