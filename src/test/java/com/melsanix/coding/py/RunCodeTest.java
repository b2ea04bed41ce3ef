/*
 * Drives code runs and the pip settings items end to end under Robolectric. Code goes into the
 * editor, and a menu click starts installing the runtime and compiling; the test then waits for
 * either a started activity or an error dialog. A started intent is turned into a ConsoleActivity
 * by hand, binding and starting TermuxService the way the system would, and the terminal text is
 * read as the screen. Runtime tests plant zip archives in a private directory set as
 * nativeLibraryDir, or in a split apk beside sourceDir. They then check which files under PYROOT3
 * are replaced and which are kept.
 */
package com.melsanix.coding.py;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.melsanix.coding.editor.widget.CodeEditor;
import com.melsanix.coding.py.termux.TermuxService;
import com.melsanix.coding.py.ui.ConsoleActivity;
import com.melsanix.coding.py.ui.MainActivity;
import com.melsanix.coding.py.ui.SettingActivity;

import app.editor.assist.PrefsHolder;
import app.editor.assist.PythonRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import util.AbiConfig;

import org.junit.Test;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Running code and the pip items of the settings, on the Python stand-in. */
public class RunCodeTest extends AppTest {

    /**
     * The Robolectric application; its files and cache directories hold the runtime tree, the
     * saved script and cache.dat.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static void until(BooleanSupplier condition) {
        // Overload used by every wait in this class; it passes 20000 as the limit to the inherited
        // until.
        until(20000, condition);
    }

    static SweetAlertDialog dialog() {
        // Casts the latest shown dialog, so this throws ClassCastException if that dialog is not a
        // SweetAlertDialog and returns null if no dialog was shown.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Puts code in the editor and picks the run menu item; returns what it started, if anything. */
    static Intent run(MainActivity main, String code) {
        ((CodeEditor) main.findViewById(R.id.code_editor)).setText(code);
        shadowOf(main).clickMenuItem(R.id.menu_compile_gcc);
        // The wait ends on either outcome: a started activity means the run succeeded, and an
        // error-type dialog means it failed.
        until(() -> shadowOf(main).peekNextStartedActivity() != null
                || dialog().getAlertType() == SweetAlertDialog.ERROR_TYPE);
        // getNextStartedActivity consumes the intent, so the caller gets it once; after a failure
        // it is null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the console from its intent, with the service Android would start and bind. */
    ConsoleActivity console(Intent intent) {
        // The service is created up front and its binder registered for the console's component,
        // because Robolectric does not create services on bind by itself.
        TermuxService service = Robolectric.buildService(TermuxService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TermuxService.class), service.onBind(null));
        ActivityController<ConsoleActivity> controller = Robolectric.buildActivity(ConsoleActivity.class, intent).create();
        // The start intent that the activity sent during create is delivered to onStartCommand by
        // hand; this must follow create, because before then no intent is recorded.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The activity goes through start, resume and visible only after the service has received
        // its command.
        return controller.start().resume().visible().get();
    }

    static String screen(ConsoleActivity console) {
        return console.terminalView.getText().toString();
    }

    MainActivity main() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    File files(String path) {
        return new File(app.getFilesDir(), path);
    }

    /** The run item installs the runtime, compiles, and the console shows the output and reads typed input. */
    @Test
    public void runShowsOutputAndTakesInput() throws Exception {
        MainActivity main = main();
        String code = "import os\nfor i in range(3):\n    print('line', i)\nprint(os.environ['LD_LIBRARY_PATH'])\n"
                + "name = input('Name? ')\nprint('Hello,', name)\n";
        ((CodeEditor) main.findViewById(R.id.code_editor)).setText(code);
        shadowOf(main).clickMenuItem(R.id.menu_compile_gcc);
        // The progress dialog is read right after the click, before any wait, so it still shows
        // the compiling state.
        SweetAlertDialog progress = dialog();
        assertTrue(progress.isShowing());
        assertEquals(main.getString(R.string.compiling), progress.getTitleText());
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        // pyroot_version_1 is the installed tree's version marker, and bin/python3 must be a
        // symlink to the native library rather than a copy.
        assertTrue(files("PYROOT3/pyroot_version_1").exists());
        assertEquals(new File("target/native/libpython3.so").getAbsoluteFile().toPath(),
                Files.readSymbolicLink(files("PYROOT3/bin/python3").toPath()));
        // The editor text is saved as default.py byte for byte and then compiled, which leaves an
        // entry starting with "default." in __pycache__.
        assertEquals(code, new String(Files.readAllBytes(files("default.py").toPath())));
        assertTrue(Arrays.toString(files("__pycache__").list()).contains("default."));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(files("PYROOT3/bin/python3").getPath(), intent.getStringExtra("bin"));
        assertEquals(List.of(files("default.py").getPath()), intent.getStringArrayListExtra("args"));
        ConsoleActivity console = console(intent);
        until(() -> screen(console).endsWith("Name? "));
        // The fourth output line is LD_LIBRARY_PATH, which the run sets to PYROOT3/lib.
        assertEquals("line 0\nline 1\nline 2\n" + files("PYROOT3/lib").getPath() + "\nName? ", screen(console));
        // Each key is sent as a press and then a release; A, D, A, ENTER types "ada" and ends the
        // input() line.
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_ENTER}) {
            console.terminalView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            console.terminalView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // The console finishing marks that the script has exited, so the whole output is on
        // screen.
        until(console::isFinishing);
        assertTrue(screen(console).endsWith("Name? ada\nHello, ada\n"));
    }

    /** A syntax error turns the progress dialog into the error dialog without the files path. */
    @Test
    public void syntaxErrorShowsPythonMessage() {
        MainActivity main = main();
        // A null intent shows that the run ended in the error dialog instead of starting a
        // console.
        assertNull(run(main, "print('a'\n"));
        assertTrue(dialog().isShowing());
        assertEquals(main.getString(R.string.Ooop), dialog().getTitleText());
        String text = dialog().getContentText();
        assertTrue(text, text.contains("File \"default.py\", line 1") && text.contains("SyntaxError"));
        // The message names the script as default.py, so the absolute files path must not appear
        // in it.
        assertFalse(text, text.contains(app.getFilesDir().getPath()));
    }

    /** Turtle code opens the SDL activity instead of the console. */
    @Test
    public void turtleOpensSdl() {
        Intent intent = run(main(), "import turtle\nturtle.forward(10)\n");
        assertEquals(SDLActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Writes an archive of empty entries, replacing any existing file; names ending in / become
     * directory entries. Because the entries are empty, extracted marker files have length 0,
     * which tells them apart from files the test wrote.
     */
    static void zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.closeEntry();
            }
        }
    }

    /** A runtime tree or whls folder with another version or ABI marker is laid down again; a matching one is kept. */
    @Test
    public void mismatchedRuntimeIsReplaced() throws Exception {
        // The native directory gets a symlink to the built libpython3.so plus two zip archives
        // named like libraries. One is the runtime tree with version 2 and an arm64-v8a marker;
        // the other is the wheels with version 4.
        File lib = app.getDir("native", Context.MODE_PRIVATE);
        Files.createSymbolicLink(new File(lib, "libpython3.so").toPath(), new File("target/native/libpython3.so").getAbsoluteFile().toPath());
        zip(new File(lib, "libpyroot3.so"), "PYROOT3/pyroot_version_2", "PYROOT3/arm64-v8a", "PYROOT3/lib/");
        zip(new File(lib, "libpywhls.so"), "whls/whls_version_4", "whls/old.whl");
        app.getApplicationInfo().nativeLibraryDir = lib.getPath();
        // A tree with version 1 and an extra file makes the first run see a version mismatch.
        files("PYROOT3").mkdirs();
        for (String name : new String[]{"pyroot_version_1", "arm64-v8a", "stale"})
            files("PYROOT3/" + name).createNewFile();
        MainActivity main = main();

        assertNotNull(run(main, "print(1)"));
        // stale is gone, so the whole tree was replaced rather than merged.
        assertFalse(files("PYROOT3/stale").exists());
        File version = files("PYROOT3/pyroot_version_2");
        // Writing 4 bytes into each marker tells it apart from the empty one in the archive; had
        // the second run extracted again, the length would drop to 0.
        Files.write(version.toPath(), "kept".getBytes());
        Files.write(files("PYROOT3/whls/whls_version_4").toPath(), "kept".getBytes());
        assertNotNull(run(main, "print(1)"));
        assertEquals(4, version.length());
        assertEquals(4, files("PYROOT3/whls/whls_version_4").length());
        assertTrue(files("PYROOT3/whls/old.whl").exists());
        // Bumping only the wheels version replaces the whls folder alone, so old.whl and the old
        // marker disappear.
        zip(new File(lib, "libpywhls.so"), "whls/whls_version_5", "whls/new.whl");
        assertNotNull(run(main, "print(1)"));
        assertEquals(List.of("new.whl", "whls_version_5"), Arrays.asList(files("PYROOT3/whls").list()).stream().sorted().toList());

        // Changing the ABI marker while the version still matches forces a reinstall, so the
        // version marker is empty again and arm64-v8a is back.
        assertTrue(files("PYROOT3/arm64-v8a").renameTo(files("PYROOT3/armeabi-v7a")));
        assertNotNull(run(main, "print(1)"));
        assertEquals(0, version.length());
        assertTrue(files("PYROOT3/arm64-v8a").exists());

        // Without the archives in nativeLibraryDir, both come out of the split apk beside the installed apk.
        File apks = app.getDir("apks", Context.MODE_PRIVATE);
        // sourceDir names base.apk, which is never created; only the split apk beside it, named
        // after the ABI file marker, holds the archives.
        app.getApplicationInfo().sourceDir = new File(apks, "base.apk").getPath();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
                new File(apks, "split_config." + AbiConfig.getFileMarker() + ".apk")))) {
            for (String name : new String[]{"libpyroot3.so", "libpywhls.so"}) {
                // Entries go under lib/<abi folder>/ as in an apk, and each archive is deleted
                // from the native directory once copied, so the split is the only source left.
                out.putNextEntry(new ZipEntry("lib/" + AbiConfig.getAbiFolder() + "/" + name));
                Files.copy(new File(lib, name).toPath(), out);
                assertTrue(new File(lib, name).delete());
            }
        }
        try (Stream<Path> tree = Files.walk(files("PYROOT3").toPath())) {
            // Reverse path order puts each child before its parent, so every directory is already
            // empty when it is deleted.
            tree.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        assertNotNull(run(main, "print(1)"));
        assertTrue(version.exists());
        // The absence of PYROOT3/PYROOT3 shows the archive's top folder was laid onto the existing
        // PYROOT3 instead of nested inside it.
        assertFalse(files("PYROOT3/PYROOT3").exists());
        assertEquals(List.of("new.whl", "whls_version_5"), Arrays.asList(files("PYROOT3/whls").list()).stream().sorted().toList());
    }

    /** A missing archive and a failed copy end in the error dialog with their messages. */
    @Test
    public void runtimeInstallErrorsShowInDialog() {
        MainActivity main = main();
        String nativeDir = app.getApplicationInfo().nativeLibraryDir;
        // One empty directory serves as both nativeLibraryDir and the folder of sourceDir, leaving
        // no archive to find.
        File empty = app.getDir("empty", Context.MODE_PRIVATE);
        app.getApplicationInfo().nativeLibraryDir = empty.getPath();
        app.getApplicationInfo().sourceDir = new File(empty, "base.apk").getPath();
        assertNull(run(main, "print(1)"));
        // The error text is the path of cache.dat in the cache directory, and nothing is created
        // under PYROOT3.
        assertEquals(new File(app.getCacheDir(), "cache.dat").getPath(), dialog().getContentText());
        assertFalse(files("PYROOT3").exists());

        app.getApplicationInfo().nativeLibraryDir = nativeDir;
        // A directory already sitting at cache.dat keeps the archive from being copied there,
        // which yields the generic install message.
        assertTrue(new File(app.getCacheDir(), "cache.dat/blocked").mkdirs());
        assertNull(run(main, "print(1)"));
        assertEquals("Install compile env failed.", dialog().getContentText());
    }

    PreferenceFragmentCompat settings() {
        // Opens the settings as a user would, through the menu item and then the started
        // SettingActivity, whose preferences fragment sits in layout_content.
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** A pip item's first use shows the init dialog (its error on a failed setup), then PipDialog's command runs in the console. */
    @Test
    public void pipItemsSetUpAndStartConsole() {
        PreferenceFragmentCompat fragment = settings();
        // This is the same blocking directory as in the install error test, so the first setup
        // fails.
        File blocked = new File(app.getCacheDir(), "cache.dat/blocked");
        assertTrue(blocked.mkdirs());
        fragment.findPreference(app.getString(R.string.pref_key_pip_install)).performClick();
        SweetAlertDialog init = dialog();
        assertEquals(app.getString(R.string.initialize_components), init.getTitleText());
        until(() -> init.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(app.getString(R.string.Ooop), init.getTitleText());
        assertEquals("Install compile env failed.", init.getContentText());
        // The child must be deleted first, because File.delete removes only empty directories.
        assertTrue(blocked.delete() && blocked.getParentFile().delete());

        fragment.findPreference(app.getString(R.string.pref_key_pip_install)).performClick();
        SweetAlertDialog second = dialog();
        assertEquals(app.getString(R.string.initialize_components), second.getTitleText());
        // Setup has finished once a different dialog, PipDialog, is the latest; the init dialog is
        // dismissed by then.
        until(() -> dialog() != second);
        assertFalse(second.isShowing());
        TextView tip = dialog().findViewById(R.id.text_command_tip);
        EditText input = dialog().findViewById(R.id.edit_input);
        input.setText("requests");
        // The tip follows the input as typed, but the started args also carry --no-index, which
        // the tip does not show.
        assertEquals("python -m pip install requests", tip.getText().toString());
        input.setText("numpy");
        dialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(files("PYROOT3/bin/python3").getPath(), intent.getStringExtra("bin"));
        assertEquals(List.of("-m", "pip", "install", "--no-index", "numpy"), intent.getStringArrayListExtra("args"));

        String[][] items = {{"pref_key_pip_list", null, "-m pip list"},
                {"pref_key_pip_uninstall", "numpy", "-m pip uninstall -y numpy"},
                {"pref_key_pip_command", "pip --version", "-m pip --version"}};
        // Once setup has succeeded, no init dialog appears again, so the latest dialog stays the
        // same right after the click. Items without input start the console directly; the others
        // open an input dialog first.
        for (String[] item : items) {
            Dialog shown = dialog();
            fragment.findPreference(item[0]).performClick();
            assertSame(shown, dialog());
            until(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null || dialog() != shown);
            if (item[1] != null) {
                ((EditText) dialog().findViewById(R.id.edit_input)).setText(item[1]);
                dialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            }
            intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
            // Expected args are the third column split on spaces; for example "-m pip --version"
            // gives three args.
            assertEquals(Arrays.asList(item[2].split(" ")), intent.getStringArrayListExtra("args"));
        }
        // Only the last intent, pip --version, is actually run, and its output must mention pip.
        ConsoleActivity console = console(intent);
        until(console::isFinishing);
        assertTrue(screen(console), screen(console).contains("pip"));

        // Leaving the settings before the setup answers starts nothing, and does not crash.
        ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class).setup();
        ((PreferenceFragmentCompat) left.get().getSupportFragmentManager().findFragmentById(R.id.layout_content))
                .findPreference(app.getString(R.string.pref_key_pip_list)).performClick();
        // The activity is destroyed before the setup started by the click can answer.
        left.pause().stop().destroy();
        AtomicBoolean answered = new AtomicBoolean();
        // A second setupAsync serves as a marker; once its callback has run, the destroyed
        // activity is checked for a started intent.
        PythonRunner.getInstance().setupAsync(new PythonRunner.Callback() {
            public void onSuccess(String result) { answered.set(true); }
            public void onFailure(String message) { answered.set(true); }
        });
        until(answered::get);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** In the console the bell plays R.raw.bell and OSC 52 text reaches the clipboard. */
    @Test
    public void bellPlaysAndClipboardIsSet() throws Exception {
        String osc = Base64.getEncoder().encodeToString("copied".getBytes());
        // The script writes BEL, then an OSC 52 sequence that carries the text as base64 and ends
        // with BEL, then done; only done may reach the screen.
        ConsoleActivity console = console(run(main(),
                "import sys\nsys.stdout.write('\\a\\x1b]52;c;" + osc + "\\x07done')\n"));
        until(() -> screen(console).equals("done"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // soundPool is private, so it is read by reflection to reach its shadow.
        Field field = ConsoleActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(console);
        // The bell resource is first reported as loaded, and only then checked as played.
        shadowOf(pool).notifyResourceLoaded(R.raw.bell, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bell));
    }
}
