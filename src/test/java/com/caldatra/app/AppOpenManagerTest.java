/*
 * Checks an app-open ad manager under Robolectric by counting its log lines under the tag
 * AppOpenManager, not by inspecting its state. MainActivity is started, sent to the background,
 * brought back, then replaced by a new instance and cycled again. Each step compares the start,
 * load and show counts. Every manager made earlier in the same JVM keeps observing the process
 * lifecycle, so the expected counts are given as multiples of the onStart count rather than as
 * fixed numbers.
 */
package com.caldatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Counts the lines whose message equals the given text exactly, across the whole JVM run, so
     * callers compare counts with each other or with a baseline.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void fetchesOnFirstStartAndShowsOnReturn() throws Exception {
        // The host's part: a device creates the manifest's providers when the process starts.
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // ProcessLifecycleOwner is one per JVM: managers made by earlier tests observe it too.
        long starts = logged("onStart");
        assertTrue(starts > 0);
        // Each observer has fetched one ad on the first start and shown none; with three observers
        // that means three onStart lines, zero shows and three loads.
        assertEquals(0, logged("Will show ad."));
        assertEquals(starts, logged("onAppOpenAdLoaded."));

        main.pause().stop();
        // ProcessLifecycleOwner waits a short delay before it reports the app stopped. The
        // one-second idle lets that delay pass, so the restart counts as a return to the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(starts, logged("Will show ad."));
        // After the idle, the stub's shown and dismissed callbacks have run, and each observer has
        // logged a second load; with starts = 3 this means six load lines.
        assertEquals(2 * starts, logged("onAppOpenAdLoaded."));

        // A new main screen after the old one is destroyed (e.g. on rotation): the old manager
        // stops following the process, so it shows no ad without its activity, and only the
        // live managers show one on return.
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Baseline taken after the new screen exists, so shows from the first return are left out
        // of the comparison below.
        long shown = logged("Will show ad.");
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The destroyed screen's manager drops out and the new one takes its place. With starts =
        // 1, the second return therefore adds exactly one show line, not two.
        assertEquals(starts, logged("Will show ad.") - shown);
    }
}
