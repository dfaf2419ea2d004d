/*
 * Fake incoming-call screen that reads the caller name, number, photo choice and sound and
 * vibration switches from shared preferences, then rings, vibrates and loads a banner ad, even
 * over the lock screen. Swiping right opens AnsViewActivity and closes this activity and those
 * below it. Swiping left stops the ringing, plays the end sound, tries an interstitial and returns
 * to MainActivity. A 30 second countdown closes the screen if neither swipe happens, and onDestroy
 * stops the ringtone and vibration and cancels the countdown.
 */
package com.caldatra.app.answerView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.caldatra.app.MainActivity;
import com.caldatra.app.R;
import com.caldatra.app.ads.LoadAd;

public class PrvCallActivity extends AppCompatActivity {
    private MediaPlayer mPlayer;
    private MediaPlayer mPlayerEND;
    private TextView nameUser, numberUser;
    private Vibrator vibration;
    private ImageView iCall;
    private Boolean vibrationOn;
    private Boolean soundOn;
    private CountDownTimer callTimer;
    /**
     * Preference file read in onCreate under the keys name, idName, phonevibration, phonesound and
     * photoUri.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public AdView bannerAd;

    /**
     * finishAffinity finishes this activity and every activity below it in the current task that
     * has the same affinity.
     */
    private void killapp(){
        finishAffinity();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        MobileAds.initialize(this);
        // These flags let the call screen appear over the lock screen, turn the display on and
        // keep it on while ringing.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        SwipeButton swipeButtonRight = findViewById(R.id.swipe_btn);
        // The handler ignores the active flag, so any state change of the right swipe answers the
        // call.
        swipeButtonRight.setOnStateChangeListener(active -> {
            startActivity(new Intent(getApplicationContext(),AnsViewActivity.class));
            finish();
            killapp();
        });

        mPlayerEND = MediaPlayer.create(this, R.raw.endcall);
        SwipeButton swipeButtonLeft = findViewById(R.id.swipe_btn2);
        // soundOn and vibrationOn are set further down in onCreate, and this lambda reads them
        // only later, when the user swipes, so the ringtone is stopped only if it was started.
        swipeButtonLeft.setOnStateChangeListener(active ->
            {if (soundOn) { mPlayer.stop(); mPlayerEND.start(); }
                if (vibrationOn) { vibration.cancel(); }
                    showADS();
                    startActivity(new Intent(getApplicationContext(),MainActivity.class));
                    finish();
        });

        nameUser = findViewById(R.id.textView4);
        numberUser = findViewById(R.id.textView44);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String name = prefs.getString("name", "Jimin");
        String number = prefs.getString("idName", "+3845678");
        vibrationOn = prefs.getBoolean("phonevibration", true);
        soundOn = prefs.getBoolean("phonesound", true);
        nameUser.setText(name);
        numberUser.setText(number);
        iCall = findViewById(R.id.imageCall);
        // photoUri picks one of four caller images, 1 to 4, with 1 as the default, and any other
        // value leaves the image from the layout.
        int photoUri = prefs.getInt("photoUri", 1);

        if (photoUri==1){
            iCall.setImageResource(R.drawable.calljimin);
        }
        if (photoUri==2){
            iCall.setImageResource(R.drawable.calljimin2);
        }
        if (photoUri==3){
            iCall.setImageResource(R.drawable.calljimin3);
        }
        if (photoUri==4){
            iCall.setImageResource(R.drawable.calljimin4);
        }

        //Ringtone
        mPlayer = MediaPlayer.create(this, R.raw.ringtone);
        if (soundOn) {
            mPlayer.start();
        }
        //Vabration
        long[] pattern = {0, 500, 1000};
        // Get instance of Vibrator from current Context
         vibration = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and newer a single 500 ms pulse plays, while older devices repeat the
            // pattern until it is cancelled.
            if (vibrationOn) {
                vibration.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            if (vibrationOn) {
                vibration.vibrate(pattern, 0);
            }
        }
        // Runs for 30000 ms with 1000 ms ticks that do nothing, and onFinish ends the call screen
        // after 30 seconds.
        callTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                finish();
                killapp();
            }
        }.start();
        bannerAd = findViewById(R.id.adViewIncoming);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        }

        @Override
        protected void onDestroy() {
        super.onDestroy();

            // The player is stopped only if it was started, and it is released in either case.
            if (soundOn) {
                mPlayer.stop();
            }
            mPlayer.release();
            if (vibrationOn) {
                vibration.cancel();
            }
            // Cancelling stops the countdown from calling finish on an activity that is already
            // destroyed.
            callTimer.cancel();
            finish();
            finishAffinity();
        }
    /**
     * Follows the same interstitial flow as MainActivity.showADS, except that with no ad yet
     * nothing starts a load, so an ad appears here only after another screen has called createAd.
     */
    public void showADS() {
        LoadAd loadAd = new LoadAd(getApplicationContext());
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
        }
    }
}
