/*
 * Checks that the timer screen schedules the prank call through AlarmManager, both when its
 * interstitial closes and when the ad is still loading at the press. It also checks that firing
 * the alarm opens a call screen that reads the saved caller.
 */
package com.caldatra.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caldatra.app.R;
import com.caldatra.app.ads.LoadAd;
import com.caldatra.app.answerView.PrvCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the alarm service; getNextScheduledAlarm gives null until an alarm is set.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * The ad is created after the screen opens, so it is still loading on return. Idling the main
     * looper afterwards completes the load.
     */
    private TimeSettingsActivity openWithAdLoading() {
        TimeSettingsActivity activity = Robolectric.buildActivity(TimeSettingsActivity.class).setup().get();
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewTime)).getText().toString());
        new LoadAd(app).createAd();
        return activity;
    }

    @Test
    public void closedAdSchedulesCallThatRingsAndAppCloses() throws Exception {
        TimeSettingsActivity activity = openWithAdLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // With the ad loaded, the press shows it and schedules nothing yet; the stub reports the
        // ad closed on the next looper turn.
        activity.findViewById(R.id.butn10secund).performClick();
        assertNull(alarms.getNextScheduledAlarm());

        // Taken just before the idle that runs the close callback, so it approximates when the
        // alarm was set.
        long closed = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // RTC_WAKEUP is wall-clock time that wakes the device. The trigger is the close time plus
        // 10,000 ms for the 10-second button, within a second's tolerance.
        assertEquals(closed + 10_000, alarm.getTriggerAtMs(), 1000);
        assertEquals("call after 10 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The screen stays open right after scheduling and is finishing within two more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());

        // A caller name saved after scheduling still appears, so the call screen reads preferences
        // when it opens, not when the alarm is set.
        app.getSharedPreferences(SettingActivity.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("name", "Anna").commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Sending the alarm's PendingIntent and idling must end in a start of PrvCallActivity with
        // FLAG_ACTIVITY_NEW_TASK, as AlarmReceiver does.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(PrvCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The screen is built from the captured intent, so that intent alone must be enough to
        // open it.
        PrvCallActivity ringing = Robolectric.buildActivity(PrvCallActivity.class, call).setup().get();
        assertEquals("Anna", ((TextView) ringing.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void pressWhileAdLoadingStillSchedulesCall() {
        TimeSettingsActivity activity = openWithAdLoading();
        // The ad is never idled to loaded here, yet the press schedules at once. One hour is
        // 3,600,000 ms, and the toast states it as 3600 seconds.
        long pressed = System.currentTimeMillis();
        activity.findViewById(R.id.butn1hour).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(pressed + 3_600_000, alarm.getTriggerAtMs(), 1000);
        assertEquals("call after 3600 seconds", ShadowToast.getTextOfLatestToast());
    }
}
