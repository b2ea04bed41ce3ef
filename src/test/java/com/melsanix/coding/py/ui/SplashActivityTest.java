/*
 * Checks app start-up: the application has set up Utils and the preferences, and SplashActivity
 * shows the version, ignores Back, and then starts MainActivity and finishes. The 1.7 s delay is
 * tested on both sides of its edge, counted from just before the splash is built.
 */
package com.melsanix.coding.py.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import app.editor.assist.PrefsHolder;

import com.blankj.utilcode.util.Utils;
import com.melsanix.coding.py.AppTest;
import com.melsanix.coding.py.R;

import defaults.DefaultStrings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    /** XApp set up Utils and the preferences; the splash shows the version, swallows Back and opens MainActivity after 1.7 s. */
    @Test
    public void splashOpensMainAfterDelay() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), Utils.getApp());
        assertNotNull(PrefsHolder.getInstance().getContentPrefs());

        // Taken before the splash is built, so 1699 ms from here is just short of the delay.
        long created = SystemClock.uptimeMillis();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        String version = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) splash.findViewById(R.id.text_version)).getText().toString());
        // A full Back press, down then up, must leave the splash open.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(splash.isFinishing());

        // Moves to 1 ms short of 1.7 s after creation, when nothing has started yet. The next
        // millisecond then triggers the launch.
        later(created + 1699 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        later(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Starting MainActivity with the splash's own intent must show the sample text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(DefaultStrings.HELLO_WORLD, MainActivityTest.editor(main).getText().toString());
    }
}
