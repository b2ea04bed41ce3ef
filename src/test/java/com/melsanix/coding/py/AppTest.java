package com.melsanix.coding.py;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the app starts as Android starts it (XApp first), with the
 * Python runtime stand-in from stubs/ (built into target/native) in its native library folder, as
 * the installer would put it there. The app's singletons are dropped after each test, since each
 * test gets a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void installNativeLibraries() {
        // Set before each test, because each test gets a new application whose ApplicationInfo
        // starts without this folder.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                new File("target/native").getAbsolutePath();
    }

    @After
    public void dropSingletons() throws Exception {
        // Each class must hold its singleton in a static field named instance. A missing class or
        // field fails the teardown.
        for (String name : new String[]{"PrefsHolder", "LastCodeStore", "PythonRunner", "BillingManager",
                "RemoteConfig", "InterstitialAdManager", "FileSaver", "PipDialog", "CodePromptManager"}) {
            Field field = Class.forName("app.editor.assist." + name).getDeclaredField("instance");
            field.setAccessible(true);
            // Cleared so that the next test sees nothing built against this test's application.
            field.set(null, null);
        }
    }

    /** Lets the worker threads (Python runner, TextMate analyser, terminal) post back, then idles. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so the looper idles at least once even for 0 ms, which settle(0) relies on.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A real sleep lets background threads run and post to the main looper between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds; fails when it still doesn't after the given time. */
    public static void until(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // Checked before each settle, so a condition that already holds passes without
            // waiting.
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(10);
        }
    }

    /** Moves the main looper's clock on, running what falls due (delayed messages). */
    public static void later(long millis) {
        // Unlike settle, this moves the looper's fake clock and does not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
