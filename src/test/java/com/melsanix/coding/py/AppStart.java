package com.melsanix.coding.py;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsanix.coding.py.ui.MainActivity;
import com.melsanix.coding.py.ui.SplashActivity;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as Android does (XApp, the launcher SplashActivity,
 * MainActivity after 1.7 s), prints what the screens show and saves each as a PNG under
 * target/screens/. Run by name only; it is not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h780dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The launcher intent, matching what the home screen sends to SplashActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        TextView version = splash.get().findViewById(R.id.text_version);
        System.out.println("Splash: " + version.getText());
        System.out.println("Saved " + saveScreen(splash.get(), "1-splash"));

        // The splash starts MainActivity after 1.7 s of looper time, so the fake clock is moved on
        // instead of waiting.
        later(1700);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Built from the intent the splash started, so MainActivity gets the same extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Real time for the worker threads, such as the TextMate analyser, to fill the editor
        // before its text is read.
        settle(1500);
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        CodeEditor editor = main.get().findViewById(R.id.code_editor);
        System.out.println("Toolbar title: " + toolbar.getTitle());
        System.out.println("Editor text:\n" + editor.getText());
        System.out.println("Saved " + saveScreen(main.get(), "2-main"));
    }
}
