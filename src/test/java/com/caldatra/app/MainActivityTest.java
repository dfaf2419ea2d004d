/*
 * Drives MainActivity under Robolectric and checks its toolbar title, banner placeholder, camera
 * permission request, three navigation buttons and share action. Each check reads the shadows of
 * the activity or the application rather than the real system.
 */
package com.caldatra.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldatra.app.answerView.PrvCallActivity;
import com.caldatra.app.settings.SettingActivity;
import com.caldatra.app.settings.TimeSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application's shadow queues every activity start made during the test, and
     * getNextStartedActivity removes them oldest first.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsToolbarBannerButtonsAndAsksForCamera() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Prank Call", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The AdView stub sets this text in loadAd, so "Ad" shows that the banner was asked to
        // load.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewStart)).getText().toString());
        // With nothing granted, opening the screen must request CAMERA and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The arrays pair up by index: button i must open screen i.
        int[] buttons = {R.id.setting, R.id.call, R.id.timer};
        Class<?>[] screens = {SettingActivity.class, PrvCallActivity.class, TimeSettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Popping one started intent per click checks that each button starts its own screen.
            // A button that started nothing would leave a null intent and fail.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void grantedCameraIsNotAskedAgain() {
        // Granted before the activity is built, so the check in onCreate already finds the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void shareOffersChooserWithNameAndLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the share item directly; setup has already inflated the toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);

        // Share wraps the send intent in a chooser, so the chooser and the intent inside it are
        // checked separately.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Prank Call", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Prank Call", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text is the app name, a blank line, then the store link followed by a space
        // and a newline. The trailing space is part of the match.
        assertEquals("Prank Call\n\nhttps://play.google.com/store/apps/developer?id=Example+Studio \n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
