/*
 * Robolectric tests of ad start-up and interstitial pacing in MainActivity. A shadow replaces
 * MobileAds.initialize with a counter, so one test can check that each new MainActivity starts the
 * ads SDK exactly once after consent. The other test simulates console runs: it stores a run
 * count, starts the console and feeds back RESULT_OK. It then reads the interstitial manager's
 * private ad field by reflection to see when an ad is loaded, shown and dropped.
 */
package com.melsanix.coding.py;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.melsanix.coding.py.ui.ConsoleActivity;
import com.melsanix.coding.py.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.editor.assist.InterstitialAdManager;
import app.editor.assist.PrefsHolder;
import com.google.android.ump.UserMessagingPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the counting shadow for every test in this class.
 */
@Config(shadows = AdsTest.CountingMobileAds.class)
public class AdsTest extends AppTest {

    /** Counts the ads SDK initialisations. */
    @Implements(MobileAds.class)
    public static class CountingMobileAds {
        /**
         * Static, so it is shared across activities and tests; each test that reads it must reset
         * it first.
         */
        static int calls;

        @Implementation
        protected static void initialize(Context context) {
            calls++;
        }
    }

    /** After the consent update ads are initialised once per screen, also when both setupAds paths reach it. */
    @Test
    public void adsInitialisedOnceAfterConsent() {
        CountingMobileAds.calls = 0;
        // setup drives the activity through create, start and resume; settle then lets the consent
        // update post back before the count is read.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(50);
        assertEquals(1, CountingMobileAds.calls);
        assertTrue(UserMessagingPlatform.getConsentInformation(first).canRequestAds());
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(50);
        // A second screen adds exactly one more call, so initialisation happens once per activity
        // and not once per process.
        assertEquals(2, CountingMobileAds.calls);
    }

    /** A run returns from the console, which is started for a result, with RESULT_OK as Android hands it back. */
    private void runReturns(MainActivity main, int storedRuns) {
        // Seeding the stored count decides which run this return becomes: storing 1 makes it run
        // 2.
        PrefsHolder.getInstance().getDefaultPrefs().edit().putInt("KEY_CODE_RUN_TIMES", storedRuns).apply();
        ConsoleActivity.startConsole(main, null, new ArrayList<String>());
        // Hands the started intent back as the console's result, as Android would when the console
        // finishes.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Advances the looper clock so that delayed messages posted on the result run.
        later(500);
    }

    private Object loadedAd() throws Exception {
        // Looks the private field up by name; renaming it in InterstitialAdManager breaks this
        // helper.
        Field field = InterstitialAdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(InterstitialAdManager.getInstance());
    }

    /** Each run returned from the console is counted; the interstitial loads one run before the N-th, shows once on it and is dropped; never at 0 runs or N <= 0. */
    @Test
    public void interstitialEveryNRuns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(50);
        int shows = InterstitialAd.getShowCount();
        // N = 3: the return from run 2 loads the ad, and the return from run 3 shows it.
        PrefsHolder.getInstance().getDefaultPrefs().edit().putInt("KEY_SHOW_AD_RUN_TIMES", 3).apply();
        runReturns(main, 1);
        assertNotNull("loaded on run 2", loadedAd());
        assertEquals(shows, InterstitialAd.getShowCount());
        runReturns(main, 2);
        assertEquals(shows + 1, InterstitialAd.getShowCount());
        assertNull("dropped after dismiss", loadedAd());
        assertEquals(3, PrefsHolder.getInstance().getDefaultPrefs().getInt("KEY_CODE_RUN_TIMES", 0));

        // N = 0 turns the interstitial off, so even the return from run 6 loads nothing.
        PrefsHolder.getInstance().getDefaultPrefs().edit().putInt("KEY_SHOW_AD_RUN_TIMES", 0).apply();
        runReturns(main, 5);
        assertNull(loadedAd());
        PrefsHolder.getInstance().getDefaultPrefs().edit().putInt("KEY_SHOW_AD_RUN_TIMES", 1).apply();
        // Storing -1 makes this return run 0; with N = 1 the ad for run 1 loads, but nothing is
        // shown at 0 runs.
        runReturns(main, -1);
        assertNotNull("loaded for run 1", loadedAd());
        assertEquals("not shown at 0 runs", shows + 1, InterstitialAd.getShowCount());
    }
}
