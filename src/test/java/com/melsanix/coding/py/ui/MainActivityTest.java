/*
 * Drives MainActivity under Robolectric the way a user would, and checks the editor's text,
 * styling, helper keys, autosave, file open and save, menu dialogs, formatting and pinch zoom.
 * Each test starts the activity with start or an ActivityController and then acts through the
 * static helpers. menu taps MENU and picks an item from the popup, confirm presses the latest
 * dialog's confirm button, and file writes a cache file to pass in as a URI. Waits for background
 * styling, layout and the 10 s autosave delay go through the inherited settle, later and until
 * helpers. Preferences are read and written through PrefsHolder, the same store whose changes the
 * activity reacts to.
 */
package com.melsanix.coding.py.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.editor.assist.PrefsHolder;

import com.melsanix.coding.editor.widget.CodeEditor;
import com.melsanix.coding.py.AppTest;
import com.melsanix.coding.py.R;

import defaults.DefaultStrings;
import event.ScaleEvent;

import io.github.rosemoe.sora.lang.styling.Span;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Builds the activity through create, start and resume with the given URI as intent data. A
     * null URI gives an intent with no data, which is the case that falls back to saved code or
     * the sample.
     */
    static MainActivity start(Uri data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(data);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static CodeEditor editor(MainActivity a) {
        return a.findViewById(R.id.code_editor);
    }

    static SharedPreferences prefs() {
        return PrefsHolder.getInstance().getDefaultPrefs();
    }

    static String saved() {
        // Reads the autosaved code from the content preferences, or null when nothing is stored
        // under that key.
        return PrefsHolder.getInstance().getContentPrefs().getString("last_code_content", null);
    }

    /** Picks an item of the MENU popup, as a user does after tapping MENU in the toolbar. */
    static void menu(MainActivity a, int id) throws Exception {
        // Taps MENU first, as a user would, and fails the test if the activity does not handle
        // that item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_menu));
        // The popup is held in a field of the activity, so reflection reads it in order to pick
        // the item.
        Field field = MainActivity.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        // performIdentifierAction returns false when no item has that id or nothing handles it,
        // and that fails the test.
        assertTrue(((PopupMenu) field.get(a)).getMenu().performIdentifierAction(id, 0));
        settle(0);
    }

    /** Clicks the confirm button of the latest SweetAlertDialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle(0);
    }

    static String font(Typeface typeface) {
        // The legacy typeface shadow keeps the font description it was created from. Its family
        // name is the asset path, for example fonts/JetBrainsMono-Regular.ttf.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    static Uri file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    /** The TextMate grammar and darkness theme colour keywords, strings and comments apart; font and size come from preferences. */
    @Test
    public void editorHighlightsWithStoredFontAndSize() {
        // Stored before start so the editor is created with these values. The size is an int in
        // pixels and is read back as 40f.
        prefs().edit().putString("pref_key_code_font", "JetBrainsMono").putInt("KEY_EDITOR_CODE_SIZE", 40).apply();
        CodeEditor editor = editor(start(null));
        assertEquals(DefaultStrings.HELLO_WORLD, editor.getText().toString());
        assertEquals("fonts/JetBrainsMono-Regular.ttf", font(editor.getTypefaceText()));
        assertEquals(40f, editor.getTextSizePx(), 0);

        editor.setText("import os\ns = 'abc'\n# note\n");
        // The TextMate analyser works on its own thread; wait (bounded) until the comment line is styled.
        until(10000, () -> {
            try {
                // Column 2 of the third line lies in '# note' and column 5 of the second line lies
                // in 'abc'. Different colours mean the comment line has been styled.
                return color(editor, 2, 2) != color(editor, 1, 5);
            } catch (RuntimeException notYet) {
                // Before styling arrives, a line may have no span at or before the column, so
                // color dereferences null. That case counts as not ready yet.
                return false;
            }
        });
        // Column 0 of 'import os' is the keyword, column 5 of s = 'abc' is inside the string, and
        // column 2 of '# note' is in the comment.
        int keyword = color(editor, 0, 0), string = color(editor, 1, 5), comment = color(editor, 2, 2);
        assertNotEquals(keyword, string);
        assertNotEquals(string, comment);
        assertNotEquals(keyword, comment);
        // The identifier s must not share the string's colour either.
        assertNotEquals(color(editor, 1, 0), string);
    }

    private static int color(CodeEditor editor, int line, int column) {
        // Keeps the last span that starts at or before the column; with spans in column order,
        // that is the span covering it. For example, column 5 of s = 'abc' falls in the span
        // starting at column 4. If no span qualifies, found stays null and the lookup throws.
        Span found = null;
        for (Span span : editor.getStyles().getSpans().read().getSpansOnLine(line)) {
            if (span.getColumn() <= column) found = span;
        }
        return editor.getColorScheme().getColor(found.getForegroundColorId());
    }

    /** First text is the intent's URI, else the last saved code, else hello world; an unreadable URI toasts open_failed; a recreation keeps the edits. */
    @Test
    public void initialTextFollowsUriThenSavedThenSample() throws Exception {
        // The content preferences hold the autosave, so this stands for code saved in an earlier
        // session.
        PrefsHolder.getInstance().getContentPrefs().edit().putString("last_code_content", "saved = 1\n").apply();
        assertEquals("saved = 1\n", editor(start(null)).getText().toString());
        // A readable URI wins over the saved code.
        assertEquals("uri = 2\n", editor(start(file("a.py", "uri = 2\n".getBytes()))).getText().toString());

        // The path does not exist, so the read fails and the activity falls back to the saved
        // code.
        MainActivity a = start(Uri.fromFile(new File("/no/such/file.py")));
        assertEquals("saved = 1\n", editor(a).getText().toString());
        // Only the prefix is compared, so any text after the open_failed message is allowed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.open_failed)));

        // A recreated screen (a rotation) keeps the edits made to the opened file.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(file("b.py", "uri = 3\n".getBytes()))).setup();
        editor(opened.get()).setText("edited = 4\n");
        // recreate rebuilds the activity with the same intent, and the surviving edit shows that
        // the file was not read again over it.
        assertEquals("edited = 4\n", editor(opened.recreate().get()).getText().toString());
    }

    /** Helper keys insert with the cursor offset, arrows move, undo/redo; 14 keys a page in both orientations. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void helperKeyboard() {
        MainActivity a = start(null);
        CodeEditor editor = editor(a);
        editor.setText("ab\ncd");
        measured(editor);
        editor.setSelection(1, 1);
        List<View> keys = keys(a, 0);
        // Key 1 inserts {} and places the cursor between the braces, at column 2.
        keys.get(1).performClick();
        assertEquals("ab\nc{}d", editor.getText().toString());
        assertCursor(editor, 1, 2);
        // Keys 5, 12, 13 and 11 move the cursor up, down, right and left, as the cursor checks
        // after each one show.
        keys.get(5).performClick();
        assertCursor(editor, 0, 2);
        keys.get(12).performClick();
        assertCursor(editor, 1, 2);
        keys.get(13).performClick();
        assertCursor(editor, 1, 3);
        keys.get(11).performClick();
        assertCursor(editor, 1, 2);
        // Key 4 reverts the insertion and key 6 brings it back.
        keys.get(4).performClick();
        assertEquals("ab\ncd", editor.getText().toString());
        keys.get(6).performClick();
        assertEquals("ab\nc{}d", editor.getText().toString());
        editor.setSelection(1, 1);
        // Key 6 of the second page inserts () at the cursor and again leaves the cursor between
        // the pair, at column 2.
        keys(a, 1).get(6).performClick();
        assertEquals("ab\nc(){}d", editor.getText().toString());
        assertCursor(editor, 1, 2);
        assertEquals(14, keys(a, 1).size());

        // Activities started from here on get a landscape configuration, which must still lay out
        // 14 keys per page.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity land = start(null);
        assertEquals(14, keys(land, 0).size());
        assertEquals(14, keys(land, 1).size());
        editor(land).setText("");
        measured(editor(land));
        // In landscape, key 0 inserts four spaces and key 8 removes all of them in one click.
        keys(land, 0).get(0).performClick();
        assertEquals("    ", editor(land).getText().toString());
        keys(land, 0).get(8).performClick();
        assertEquals("", editor(land).getText().toString());
    }

    private static List<View> keys(MainActivity a, int page) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Each child of the pager is a page grid whose children are the keys in order, so index i
        // is the i-th key.
        ViewGroup grid = (ViewGroup) pager.getChildAt(page);
        List<View> keys = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) keys.add(grid.getChildAt(i));
        return keys;
    }

    /** Sora measures the lines on its own threads after setText; edits wait (bounded) for it, as a user's do. */
    private static void measured(CodeEditor editor) {
        // Until then the layout reports this width.
        until(5000, () -> editor.getLayout().getLayoutWidth() != Integer.MAX_VALUE / 10);
    }

    private static void assertCursor(CodeEditor editor, int line, int column) {
        io.github.rosemoe.sora.text.Cursor cursor = editor.getCursor();
        // Compares line:column as one string so a failure shows both values. Only the left end of
        // the selection is checked.
        assertEquals(line + ":" + column, cursor.getLeftLine() + ":" + cursor.getLeftColumn());
    }

    /** Saves 10 s after the last edit (also the empty text after Clear), onStop saves at once, subtitle shows the time, next start restores; one-time move from default prefs. */
    @Test
    public void autosave() throws Exception {
        // Code placed in the default preferences is moved to the content preferences on start, as
        // the next three assertions show.
        prefs().edit().putString("last_code_content", "moved = 1\n").apply();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        CodeEditor editor = editor(c.get());
        assertEquals("moved = 1\n", editor.getText().toString());
        assertFalse(prefs().contains("last_code_content"));
        assertEquals("moved = 1\n", saved());

        editor.setText("a = 1\n");
        later(6000);
        // This second edit comes 6 s after the first and restarts the 10 s wait, so 9 s later
        // nothing has been saved yet.
        editor.setText("a = 2\n");
        later(9000);
        assertEquals("moved = 1\n", saved());
        // In a zone where it is just past midnight now, the save time reads 00:xx:xx.
        TimeZone zone = TimeZone.getDefault();
        // This offset makes the local time 00:00:01 right now, because now + offset ≡ 1000 ms
        // modulo a day. For example, at 01:00:00 UTC, now mod a day is 3,600,000, so floorMod
        // gives 82,801,000. The next line shifts that to -3,599,000, and 3,600,000 - 3,599,000 =
        // 1000.
        long offset = Math.floorMod(1000 - System.currentTimeMillis(), 86400000L);
        // Offsets of 12 h or more are moved down one day, which keeps the zone within ±12 h
        // without changing the local clock time.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= 43200000 ? offset - 86400000 : offset), "midnight"));
        try {
            // This last second reaches 10 s after the final edit, so the save fires with the local
            // clock at about 00:00:01.
            later(1000);
        } finally {
            // The default zone is restored even if the wait throws, so later tests see the
            // original zone.
            TimeZone.setDefault(zone);
        }
        assertEquals("a = 2\n", saved());
        Toolbar toolbar = c.get().findViewById(R.id.toolbar);
        // The regex accepts any seconds so that small delays still pass, and the subtitle text
        // serves as the failure message.
        assertTrue(toolbar.getSubtitle().toString(), toolbar.getSubtitle().toString().matches("Auto saved at 00:00:\\d\\d"));

        editor.setText("count = 3\n");
        // Clear asks first. Confirming empties the editor, and the empty text is then autosaved
        // like any other edit.
        menu(c.get(), R.id.menu_clear);
        confirm();
        later(10000);
        assertEquals("", saved());

        editor.setText("a = 3\n");
        // Stopping saves at once, without waiting out the 10 s.
        c.pause().stop();
        assertEquals("a = 3\n", saved());
        c.destroy();
        // A fresh activity with no URI restores the code saved at stop.
        assertEquals("a = 3\n", editor(start(null)).getText().toString());
    }

    /** Open warns, then asks for text/* with ACTION_GET_CONTENT; the picked file is read in the charset from settings. */
    @Test
    public void openReadsPickedFileInCharset() throws Exception {
        MainActivity a = start(null);
        // The non-ASCII text makes the charset matter; this first pick is read before any charset
        // is chosen in settings.
        String text = "# 你好 é\nprint(1)\n";
        pick(a, file("u.py", text.getBytes("UTF-8")));
        assertEquals(text, editor(a).getText().toString());

        prefs().edit().putString("pref_key_charset", "GBK").apply();
        text = "# 你好\n";
        // The file is encoded with GBK, so the text matches only if the GBK preference is used to
        // decode it.
        pick(a, file("g.py", text.getBytes(Charset.forName("GBK"))));
        assertEquals(text, editor(a).getText().toString());
    }

    private static void pick(MainActivity a, Uri picked) throws Exception {
        menu(a, R.id.menu_open);
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        // Open first shows a dialog with the open_overwrite_warning text, and the picker request
        // is looked for only after confirm.
        assertEquals(a.getString(R.string.open_overwrite_warning), content.getText().toString());
        confirm();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("text/*", request.getType());
        // Returns the picked URI as a successful result for that same request, as the system
        // picker would.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Save as proposes <generated>.py and the path, then writes through MediaStore into Download/CodingPython (Q and later). */
    @Test
    public void saveAsWritesThroughMediaStore() throws Exception {
        MainActivity a = start(null);
        editor(a).setText("x = 1\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first Downloads row gets id 1, as checked below, so bytes written to that URI land
        // in out.
        shadowOf(a.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out);
        String name = saveAs(a);
        assertEquals(a.getString(R.string.has_saved), ShadowToast.getTextOfLatestToast());
        // Looks the row up by the proposed display name, then checks its id and relative path.
        try (Cursor c = a.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "relative_path"}, "_display_name=?", new String[]{name}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getLong(0));
            assertEquals("Download/CodingPython", c.getString(1));
        }
        // The editor's text reached the stream as UTF-8.
        assertEquals("x = 1\n", out.toString("UTF-8"));
    }

    /** Before Q (the branch taken on Android 9, SDK_INT set so): with the storage permission granted the file is written by path; a failed write toasts save_failed. */
    @Test
    public void saveAsBeforeQWritesByPath() throws Exception {
        MainActivity a = start(null);
        editor(a).setText("y = 2\n");
        // The branch before Q is exercised with the storage permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Forces the branch taken before Q. The finally block sets SDK_INT to VANILLA_ICE_CREAM,
        // so the tests that follow take the Q-and-later branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            String name = saveAs(a);
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CodingPython");
            assertEquals("y = 2\n", new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8"));
            assertEquals(a.getString(R.string.has_saved), ShadowToast.getTextOfLatestToast());

            new File(folder, name).delete();
            folder.delete();
            // Replacing the CodingPython folder with a plain file of the same name makes the next
            // write by path fail.
            assertTrue(folder.createNewFile());
            saveAs(a);
            // Only the prefix is compared, so the save_failed toast may carry more text.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.save_failed)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    private static String saveAs(MainActivity a) throws Exception {
        menu(a, R.id.menu_save_as);
        return confirmSave(a);
    }

    private static String confirmSave(MainActivity a) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(R.id.edit_file_name)).getText().toString();
        // The name itself is the failure message, so a mismatch shows what was proposed.
        assertTrue(name, name.matches("code_\\d{8}_\\d{6}\\.py"));
        // The location text must end with the Downloads subfolder followed by the same name.
        assertTrue(((TextView) dialog.findViewById(R.id.text_save_local)).getText().toString()
                .endsWith("Download/CodingPython/" + name));
        confirm();
        return name;
    }

    /** Clear and Hello world ask first, except when the editor is already empty or holds the sample. */
    @Test
    public void clearAndHelloWorldConfirm() throws Exception {
        MainActivity a = start(null);
        menu(a, R.id.menu_hello_world);
        // The editor already holds the sample, so Hello world acts without any dialog being shown.
        assertNull(ShadowDialog.getLatestDialog());
        menu(a, R.id.menu_clear);
        confirm();
        assertEquals("", editor(a).getText().toString());
        Dialog clearDialog = ShadowDialog.getLatestDialog();
        menu(a, R.id.menu_clear);
        // Clear on an empty editor must not open a new dialog, so the latest dialog is still the
        // earlier one.
        assertSame(clearDialog, ShadowDialog.getLatestDialog());
        menu(a, R.id.menu_hello_world);
        confirm();
        assertEquals(DefaultStrings.HELLO_WORLD, editor(a).getText().toString());
    }

    /** Format turns indent tabs into four spaces, drops trailing blanks and keeps the cursor in range. */
    @Test
    public void formatReindents() throws Exception {
        MainActivity a = start(null);
        CodeEditor editor = editor(a);
        editor.setText("if x:\n\tprint(1)   \n  \n");
        // The second line is a tab, print(1) and three spaces, which is 12 characters. After
        // formatting it becomes four spaces and print(1), also 12 characters, so a cursor at
        // column 12 stays at the line end.
        editor.setSelection(1, 12);
        menu(a, R.id.menu_format);
        settle(500);
        assertEquals("if x:\n    print(1)\n\n", editor.getText().toString());
        assertCursor(editor, 1, 12);

        // Once the text is replaced, Format still works and leaves the editor free.
        menu(a, R.id.menu_hello_world);
        confirm();
        measured(editor);
        // Inserting through the text model puts a tabbed line with trailing blanks above the
        // sample.
        editor.getText().insert(0, 0, "\tx = 1  \n");
        menu(a, R.id.menu_format);
        settle(500);
        assertEquals("    x = 1\n" + DefaultStrings.HELLO_WORLD, editor.getText().toString());
        // The editor must have left its formatting state once the format is done.
        assertFalse(editor.isFormatting());
    }

    /** A pinch ends in ScaleEvent state 2 and stores the size; the preference listener applies size and font. */
    @Test
    public void pinchStoresSizeAndPreferencesApply() {
        CodeEditor editor = editor(start(null));
        List<Integer> states = new ArrayList<>();
        // Records every ScaleEvent state so the last one can be checked.
        editor.subscribeEvent(ScaleEvent.class, (event, unsubscribe) -> states.add(event.getState()));
        float before = editor.getTextSizePx();
        editor.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 300, 400));
        // A second finger goes down at (400, 400), and pointer index 1 is packed into the action
        // bits.
        editor.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 400, 400, 400));
        // Each move spreads the fingers a further 30 px on each side. Their distance grows from
        // 100 to 160, 220 and so on, reaching 400 after the fifth move.
        for (int i = 1; i <= 5; i++) {
            editor.dispatchTouchEvent(touch(10 + 20 * i, MotionEvent.ACTION_MOVE, 300 - 30 * i, 400, 400 + 30 * i, 400));
        }
        // The second finger lifts at the final spread and the first finger follows, which ends the
        // gesture.
        editor.dispatchTouchEvent(touch(200, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 400, 550, 400));
        editor.dispatchTouchEvent(touch(210, MotionEvent.ACTION_UP, 150, 400));
        settle(0);
        assertEquals(2, (int) states.get(states.size() - 1));
        assertTrue(editor.getTextSizePx() > before);
        // The stored size is the new pixel size truncated to an int.
        assertEquals((int) editor.getTextSizePx(), prefs().getInt("KEY_EDITOR_CODE_SIZE", -1));

        // Changing preferences while the activity runs must reach the editor through its
        // preference listener.
        prefs().edit().putInt("KEY_EDITOR_CODE_SIZE", 50).putString("pref_key_code_font", "SourceCodePro").apply();
        settle(0);
        assertEquals(50f, editor.getTextSizePx(), 0);
        assertEquals("fonts/SourceCodePro-Regular.ttf", font(editor.getTypefaceText()));
    }

    private static MotionEvent touch(long time, int action, float... xy) {
        // xy holds one x, y pair per pointer, and an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow index order, which the POINTER_DOWN and POINTER_UP actions with
            // index 1 rely on.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments are down time 0, the given event time, no meta or button state, precision
        // 1, device 0, no edge flags, a touchscreen source and no flags.
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
