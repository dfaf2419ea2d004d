/*
 * Settings screen that fills its views from a private preferences file, and saves the picture
 * choice as soon as it changes. It saves the name, number and the two switches only in onDestroy.
 * Loading order matters: saved values are put into the views before the radio listener is
 * attached. It also loads a banner ad, and on creation and on back press it shows an interstitial
 * or starts loading one.
 */
package com.caldatra.app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.caldatra.app.R;
import com.caldatra.app.ads.LoadAd;

public class SettingActivity extends AppCompatActivity {
    private Switch soundSwitch;
    private Switch vibrationSwitch;
    private EditText numberField;
    private EditText nameField;
    private RadioGroup radioGroup;
    private AdView banner_ad;


    /**
     * Name of the private preferences file used in onCreate, the radio listener and onDestroy,
     * holding the keys name, idName, phonesound, phonevibration and photoUri.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";


    @Override
    public void onBackPressed() {
        // The ad is tried after the default back handling, so it may appear as this screen closes.
        super.onBackPressed();
        showADS();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MobileAds.initialize(this);

         /*
         FOR BANNER AD
         */
        banner_ad = findViewById(R.id.adViewSetting);
        AdRequest request = new AdRequest.Builder().build();
        banner_ad.loadAd(request);

        /*
        FOR INTERSTITIAL AD
         */
        showADS();

        /*
        FOR ALL ACTIVITY
         */
        numberField = findViewById(R.id.textView22qe);
        nameField = findViewById(R.id.textView22);
        soundSwitch = findViewById(R.id.switchSound);
        vibrationSwitch = findViewById(R.id.switchVibration);
        radioGroup = findViewById(R.id.radioGroup);

        /*
        FOR LOADING PREFERENCE
         */
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        // These defaults are used only when a key has never been saved, as on first run.
        String name = prefs.getString("name", "Jimin");
        String idName = prefs.getString("idName", "+12345678");
        Boolean phoneSound = prefs.getBoolean("phonesound", true);
        Boolean phoneVibration = prefs.getBoolean("phonevibration", true);

        soundSwitch.setChecked(phoneSound);
        vibrationSwitch.setChecked(phoneVibration);
        nameField.setText(name);
        numberField.setText(idName);

        // Stored values 1 to 4 check radioButton1 to radioButton4, and any other value leaves the
        // group as the layout set it; this runs before the listener is attached, so restoring a
        // value does not write it back.
        int photoUri = prefs.getInt("photoUri", 1);
         if (photoUri == 1) {
            radioGroup.check(R.id.radioButton1);
        }
        if (photoUri == 2) {
            radioGroup.check(R.id.radioButton2);
        }
        if (photoUri == 3) {
            radioGroup.check(R.id.radioButton3);
        }
        if (photoUri == 4) {
            radioGroup.check(R.id.radioButton4);
        }

        /*
        FOR CHECKING CHANGE RADIOGROUP
         */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // One editor is made with the listener and reused for every change, each case applying
            // its own write at once.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the four buttons writes nothing, so the stored choice stays as it
                // was.
                switch (checkedId) {
                    case R.id.radioButton1:
                        editor.putInt("photoUri", 1);
                        editor.apply();
                        break;
                    case R.id.radioButton2:
                        editor.putInt("photoUri", 2);
                        editor.apply();
                        break;
                    case R.id.radioButton3:
                        editor.putInt("photoUri", 3);
                        editor.apply();
                        break;
                    case R.id.radioButton4:
                        editor.putInt("photoUri", 4);
                        editor.apply();
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Text and switch values are saved only here, so they persist only once the activity is
        // destroyed.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("name", nameField.getText().toString());
        editor.putString("idName", numberField.getText().toString());
        editor.putBoolean("phonesound", soundSwitch.isChecked());
        editor.putBoolean("phonevibration", vibrationSwitch.isChecked());
        editor.apply();
    }

    /**
     * A fresh LoadAd is made per call: a loaded ad is shown, and a missing or unloaded ad starts a
     * new load unless one is already loading.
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

}
