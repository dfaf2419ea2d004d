/*
 * Checks the settings screen: the defaults it shows with nothing saved, which choices reach
 * preferences at once and which only on close, and how it uses the interstitial ad held by LoadAd.
 * Preferences are read back directly and through a second, fresh screen.
 */
package com.caldatra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.caldatra.app.R;
import com.caldatra.app.ads.LoadAd;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsThenPictureSavedAtOnceAndTheRestOnClose() {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        EditText name = activity.findViewById(R.id.textView22);
        EditText number = activity.findViewById(R.id.textView22qe);
        Switch sound = activity.findViewById(R.id.switchSound);
        Switch vibration = activity.findViewById(R.id.switchVibration);
        // With nothing saved, the fields show Jimin and +12345678, both switches are on and the
        // first picture is selected.
        assertEquals("Jimin", name.getText().toString());
        assertEquals("+12345678", number.getText().toString());
        assertTrue(sound.isChecked());
        assertTrue(vibration.isChecked());
        assertEquals(R.id.radioButton1, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewSetting)).getText().toString());

        // Choosing radioButton3 stores photoUri 3 straight away, while the typed name, number and
        // sound switch are held until the screen closes.
        activity.findViewById(R.id.radioButton3).performClick();
        name.setText("Anna");
        number.setText("+4420");
        sound.setChecked(false);
        SharedPreferences prefs = app.getSharedPreferences(SettingActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("photoUri", 0));
        assertFalse(prefs.contains("name"));

        // Closing through pause, stop and destroy saves the rest. A fresh screen then reads back
        // every value, and vibration, never touched, is still on.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Anna", ((EditText) activity.findViewById(R.id.textView22)).getText().toString());
        assertEquals("+4420", ((EditText) activity.findViewById(R.id.textView22qe)).getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.switchSound)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switchVibration)).isChecked());
        assertEquals(R.id.radioButton3, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void sharedInterstitialShownWhenLoadedElseLoaded() {
        // The interstitial stub clears loaded on show(). An ad that is neither loaded nor loading
        // after the screen opens therefore means the screen showed the same ad this LoadAd made.
        LoadAd loadAd = new LoadAd(app);
        loadAd.createAd();
        // The stub completes a load on the main looper's next turn, so idling here leaves the ad
        // loaded.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd loaded = loadAd.getAd();
        assertTrue(loaded.isLoaded());

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse("shown on open", loaded.isLoaded() || loaded.isLoading());

        // Back finishes the screen and leaves LoadAd holding a new interstitial. Its load has
        // begun but, with no idle, not completed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNotSame(loaded, loadAd.getAd());
        assertTrue("loading on back", loadAd.getAd().isLoading());
    }
}
