/*
 * Exercises the incoming-call and answered-call screens under Robolectric: caller details,
 * ringtone, vibration, swipe handling, the unanswered timeout, the call timer, the looping video
 * and the camera preview. Caller settings are written to preferences before a screen is built.
 * Every MediaPlayer the screens create is captured in order through ShadowMediaPlayer's create
 * listener, so ringtone() and endSound() pick players by position. Swipes are faked as a down
 * event and an up event on the button, so they go through the SwipeButton stub's half-width rule.
 */
package com.caldatra.app.answerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.caldatra.app.MainActivity;
import com.caldatra.app.R;
import com.caldatra.app.settings.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's vibrator service; the screens' vibrate and cancel calls are read back
     * from it.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    /** Every MediaPlayer the screens create, in order. */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void giveHostTheSounds() {
        // Robolectric's media player rejects a data source it has no info for. Giving every source
        // an empty MediaInfo lets the screens create and start their players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Runs for each new player, so the list fills in creation order. The list belongs to the
        // test instance, which JUnit creates fresh for each test, so it starts empty every time.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Writes the five keys the call screen reads: name, idName for the number, photoUri for the
     * picture index, phonesound and phonevibration. commit() writes synchronously, so the next
     * screen built sees the values.
     */
    private void save(String name, String number, int picture, boolean sound, boolean vibration) {
        app.getSharedPreferences(SettingActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("idName", number).putInt("photoUri", picture)
                .putBoolean("phonesound", sound).putBoolean("phonevibration", vibration).commit();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource ID the caller image's drawable was created from, for comparison with
     * R.drawable constants.
     */
    private static int picture(PrvCallActivity call) {
        return shadowOf(((ImageView) call.findViewById(R.id.imageCall)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a down at x = 1 and an up at x = 1 + distance with the same timestamp. The SwipeButton
     * stub fires only when distance exceeds half the width, so 0 never fires and width - 2 fires
     * once the button is wider than 4 pixels.
     */
    private static void drag(View button, float distance) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1 + distance, 10, 0));
    }

    /** The call screen makes the end sound's player first, then the ringtone's. */
    private MediaPlayer ringtone() {
        return players.get(1);
    }

    private MediaPlayer endSound() {
        return players.get(0);
    }

    @Test
    public void savedCallerRingsVibratesAndShowsOverLockScreen() {
        // Picture index 3 is expected to show calljimin3, with sound and vibration both on.
        save("Anna", "+4420", 3, true, true);
        PrvCallActivity call = Robolectric.buildActivity(PrvCallActivity.class).setup().get();
        View screen = call.getWindow().getDecorView();
        assertEquals("Anna", text(screen, R.id.textView4));
        assertEquals("+4420", text(screen, R.id.textView44));
        assertEquals(R.drawable.calljimin3, picture(call));
        assertEquals("Ad", text(screen, R.id.adViewIncoming));
        assertTrue(ringtone().isPlaying());
        assertTrue(vibrator.isVibrating());
        // This window flag is what lets the call show over the lock screen.
        assertTrue((call.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void nothingSavedShowsDefaultsAndSilenceStaysSilent() {
        // Only sound and vibration are stored, both off, so name, number and picture fall back to
        // their defaults: Jimin, +3845678 and calljimin.
        app.getSharedPreferences(SettingActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("phonesound", false).putBoolean("phonevibration", false).commit();
        PrvCallActivity call = Robolectric.buildActivity(PrvCallActivity.class).setup().get();
        View screen = call.getWindow().getDecorView();
        assertEquals("Jimin", text(screen, R.id.textView4));
        assertEquals("+3845678", text(screen, R.id.textView44));
        assertEquals(R.drawable.calljimin, picture(call));
        // The ringtone player is still created at position 1 but never started.
        assertFalse(ringtone().isPlaying());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void answerNeedsSwipeAcross() {
        PrvCallActivity call = Robolectric.buildActivity(PrvCallActivity.class).setup().get();
        View answer = call.findViewById(R.id.swipe_btn);
        // A zero-length drag must neither start the answered screen nor finish the call screen.
        drag(answer, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(call.isFinishing());

        // width - 2 passes the half-width threshold: a 300-pixel button needs more than 150, and
        // 298 is enough.
        drag(answer, answer.getWidth() - 2);
        assertEquals(AnsViewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    @Test
    public void declineStopsRingingAndGoesBackToMain() {
        save("Anna", "+4420", 1, true, true);
        PrvCallActivity call = Robolectric.buildActivity(PrvCallActivity.class).setup().get();
        View decline = call.findViewById(R.id.swipe_btn2);
        drag(decline, decline.getWidth() - 2);
        // The ringtone player must be stopped, not just paused or released, for its shadow to
        // report STOPPED.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ringtone()).getState());
        assertTrue(endSound().isPlaying());
        assertTrue(vibrator.isCancelled());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call.isFinishing());
    }

    @Test
    public void unansweredCallEndsAfter30Seconds() {
        PrvCallActivity call = Robolectric.buildActivity(PrvCallActivity.class).setup().get();
        // The screen is still open at 29 seconds and finishing at 30, so the unanswered timeout
        // lies in (29, 30] seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
    }

    @Test
    public void answeredCallCountsLoopsVideoAndEnds() {
        // Frames then take no time of their own on the host's clock, as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ActivityController<AnsViewActivity> controller = Robolectric.buildActivity(AnsViewActivity.class).setup();
        AnsViewActivity answered = controller.get();
        View screen = answered.getWindow().getDecorView();
        // Without CAMERA granted, the answered screen reports the missing permission in a toast.
        assertEquals("No permission CAMERA", ShadowToast.getTextOfLatestToast());
        ShadowVideoView video = shadowOf((VideoView) answered.findViewById(R.id.videoView));
        // The video is the app's raw resource anstatic, addressed by package name and resource ID.
        assertEquals("android.resource://com.caldatra.app/" + R.raw.anstatic, video.getVideoURIString());
        MediaPlayer clip = new MediaPlayer();
        // The shadow video view never prepares anything, so the test hands the stored prepared
        // listener a player of its own and checks that the screen turns looping on.
        video.getOnPreparedListener().onPrepared(clip);
        assertTrue(clip.isLooping());

        // At 10 ms the timer reads 00:00, and each further second adds one, minutes then seconds:
        // after 1 s more it reads 00:01, and after 65 s in all it reads 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("00:00", text(screen, R.id.textViewTimer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", text(screen, R.id.textViewTimer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertEquals("01:05", text(screen, R.id.textViewTimer));

        // Hanging up plays the end sound and returns to MainActivity.
        answered.findViewById(R.id.callendbutton).performClick();
        assertTrue(endSound().isPlaying());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        // Destroying the screen releases the end-sound player, which moves its shadow into END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(endSound()).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second leaves the timer at 01:05, so its updates stop along with the screen.
        assertEquals("01:05", text(screen, R.id.textViewTimer));
    }

    @Test
    public void grantedCameraStartsPreviewWithoutToast() {
        // With CAMERA granted no toast appears. The CameraView stub's start() gives the view a
        // background and stop() clears it, so the checks below follow the preview through pause,
        // resume and destroy.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AnsViewActivity> controller = Robolectric.buildActivity(AnsViewActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());
        View camera = controller.get().findViewById(R.id.camera);
        assertTrue(camera.getBackground() != null);
        controller.pause();
        assertNull(camera.getBackground());
        controller.resume();
        assertTrue(camera.getBackground() != null);
        controller.pause().stop().destroy();
        assertNull(camera.getBackground());
    }
}
