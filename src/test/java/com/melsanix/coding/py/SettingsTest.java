/*
 * Opens screens from MainActivity's menu under Robolectric and checks the settings list, the font
 * and charset choices, the code size label and its edit screen, the donate purchase flow and the
 * About version. Each screen is reached by taking the intent the previous activity started and
 * building that activity with setup(). Because of this, the settings fragment and MainActivity
 * stay alive together and a change can be seen in both. Stored values are read from the default
 * preferences held by PrefsHolder, and sizes are pixel values from SizeUtils.sp2px.
 */
package com.melsanix.coding.py;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.blankj.utilcode.util.SizeUtils;
import com.melsanix.coding.py.ui.AboutActivity;
import com.melsanix.coding.py.ui.CodeSizeActivity;
import com.melsanix.coding.py.ui.MainActivity;
import com.melsanix.coding.py.ui.SettingActivity;
import com.warkiz.tickseekbar.TickSeekBar;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.editor.assist.PrefsHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Set by openSettings and versionOnAbout, so a test can reach the editor of the activity the
     * settings were opened from.
     */
    private MainActivity main;

    private SharedPreferences prefs() {
        return PrefsHolder.getInstance().getDefaultPrefs();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the intent and checks its target before building the activity from it through
        // setup().
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private PreferenceFragmentCompat openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private <T extends Preference> T pref(PreferenceFragmentCompat fragment, int key) {
        // Looks the preference up by the string resource's value; the generic return is cast
        // unchecked to whatever type the caller assigns.
        return fragment.findPreference(fragment.getString(key));
    }

    /** Picks entry `index` in the list preference's dialog, as a tap on it does. */
    private void choose(ListPreference preference, int index) {
        preference.performClick();
        // Idling the main looper lets the dialog show before its list is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row, passing index as both the position and the id.
        dialog.getListView().performItemClick(null, index, index);
        // Idling again runs the preference's change handling, so the stored value and the summary
        // are up to date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String fontOf(CodeEditor editor) {
        // The Robolectric typeface shadow records a font description; its family name is the asset
        // path the typeface was loaded from.
        return ((ShadowLegacyTypeface) Shadow.extract(editor.getTypefaceText())).getFontDescription().getFamilyName();
    }

    /** Settings screen from the menu; font and charset choices are stored, shown, and the font reaches the open editor. */
    @Test
    public void settingsListAndChoices() throws Exception {
        PreferenceFragmentCompat fragment = openSettings();
        ListPreference font = pref(fragment, R.string.pref_key_code_font);
        assertEquals(3, font.getEntryValues().length);
        assertEquals("RobotoMono", font.getSummary());
        assertEquals("pip (experimental)", pref(fragment, R.string.pref_cate_pip_cate).getTitle());
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(version, pref(fragment, R.string.pref_key_version).getSummary());

        CodeEditor editor = main.findViewById(R.id.code_editor);
        assertEquals("fonts/RobotoMono-Regular.ttf", fontOf(editor));
        // Entry 2 of the three is SourceCodePro, and the editor of the already open MainActivity
        // changes its typeface without being rebuilt.
        choose(font, 2);
        assertEquals("SourceCodePro", prefs().getString(fragment.getString(R.string.pref_key_code_font), null));
        assertEquals("SourceCodePro", font.getSummary());
        assertEquals("fonts/SourceCodePro-Regular.ttf", fontOf(editor));

        ListPreference charset = pref(fragment, R.string.pref_key_charset);
        assertEquals("UTF-8", charset.getSummary());
        // Entry 1 of the charset list is GBK.
        choose(charset, 1);
        assertEquals("GBK", prefs().getString(fragment.getString(R.string.pref_key_charset), null));
        assertEquals("GBK", charset.getSummary());
    }

    /** The code size item shows sizeToLabel's band for the stored size, on both sides of each band edge. */
    @Test
    public void codeSizeLabelBands() {
        Preference size = pref(openSettings(), R.string.pref_key_code_size);
        // Small is the summary for the size stored before any change.
        assertEquals("Small", size.getSummary());
        int[] steps = {SizeUtils.sp2px(8), SizeUtils.sp2px(12), SizeUtils.sp2px(16), SizeUtils.sp2px(20), SizeUtils.sp2px(24)};
        String[] labels = {"Tiny", "Small", "Normal", "Big", "Large"};
        for (int i = 0; i < 4; i++) {
            // Each edge lies halfway between two steps, rounded down. For steps of 8 and 12 px the
            // edge is 10, which gets the lower label, while 11 gets the upper one.
            int edge = (steps[i] + steps[i + 1]) / 2;
            prefs().edit().putInt("KEY_EDITOR_CODE_SIZE", edge).apply();
            // The summary is read right after apply, so it reflects the size stored at the moment
            // it is read.
            assertEquals("size " + edge, labels[i], size.getSummary());
            prefs().edit().putInt("KEY_EDITOR_CODE_SIZE", edge + 1).apply();
            assertEquals("size " + (edge + 1), labels[i + 1], size.getSummary());
        }
    }

    private int colorAt(Spanned text, String word) {
        // Uses the first occurrence of word. The colour span over its first character must be the
        // only one there and must end where the word ends.
        int at = text.toString().indexOf(word);
        ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
        assertEquals(word, 1, spans.length);
        assertEquals(at + word.length(), text.getSpanEnd(spans[0]));
        return spans[0].getForegroundColor();
    }

    /** CodeSizeActivity from the settings item: labels, range, start, live preview, stored on release, label follows, lexer colours. */
    @Test
    public void codeSizeScreen() {
        PreferenceFragmentCompat fragment = openSettings();
        // The size is stored before the screen opens, so the bar and the preview start at sp 20.
        prefs().edit().putInt("KEY_EDITOR_CODE_SIZE", SizeUtils.sp2px(20)).apply();
        pref(fragment, R.string.pref_key_code_size).performClick();
        CodeSizeActivity screen = next(fragment.requireActivity(), CodeSizeActivity.class);

        TickSeekBar tick = screen.findViewById(R.id.seek_bar);
        LinearLayout labels = (LinearLayout) tick.getChildAt(1);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            texts.append(((TextView) labels.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("Tiny Small Normal Big Large ", texts.toString());
        SeekBar bar = (SeekBar) tick.getChildAt(0);
        // The inner SeekBar counts pixels above the smallest size, so its maximum is the px span
        // from sp 8 to sp 24, while TickSeekBar's progress is the absolute size.
        assertEquals(SizeUtils.sp2px(24) - SizeUtils.sp2px(8), bar.getMax());
        assertEquals(SizeUtils.sp2px(20), tick.getProgress());
        TextView code = screen.findViewById(R.id.text_code);
        assertEquals(SizeUtils.sp2px(20), code.getTextSize(), 0.01);

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Inner progress 0 maps to the smallest size. The preview changes at once, but the stored
        // size stays unchanged until tracking stops.
        bar.setProgress(0);
        assertEquals(SizeUtils.sp2px(8), code.getTextSize(), 0.01);
        assertEquals(SizeUtils.sp2px(20), prefs().getInt("KEY_EDITOR_CODE_SIZE", 0));
        drag.onStopTrackingTouch(bar);
        assertEquals(SizeUtils.sp2px(8), prefs().getInt("KEY_EDITOR_CODE_SIZE", 0));
        // The settings fragment is still live, and its summary follows the new stored size.
        assertEquals("Tiny", pref(fragment, R.string.pref_key_code_size).getSummary());

        Spanned text = (Spanned) code.getText();
        // Each token kind in the preview carries the colour resource of its lexer class.
        assertEquals(ContextCompat.getColor(screen, R.color.code_data_type), colorAt(text, "def"));
        assertEquals(ContextCompat.getColor(screen, R.color.code_program_control), colorAt(text, "return"));
        assertEquals(ContextCompat.getColor(screen, R.color.code_string), colorAt(text, "\"max =\""));
        assertEquals(ContextCompat.getColor(screen, R.color.code_number), colorAt(text, "300"));
        assertEquals(ContextCompat.getColor(screen, R.color.code_comment), colorAt(text, "#!/usr/bin/python3"));
    }

    /** Donate starts the coffee_1 flow, which ends cancelled; a recorded purchase thanks and is consumed. */
    @Test
    public void donateFlow() throws Exception {
        PreferenceFragmentCompat fragment = openSettings();
        pref(fragment, R.string.pref_key_donate).performClick();
        // Right after the click, the billing answer is still queued on the main looper; settle
        // lets it run, and no toast means the flow ended without a purchase.
        assertFalse("billing answer pending", shadowOf(Looper.getMainLooper()).isIdle());
        settle(100);
        assertNull(ShadowToast.getLatestToast());

        // A recorded purchase of coffee_1 then leads to the thanks toast.
        BillingClient.deliverPurchaseForTest("coffee_1");
        settle(100);
        assertEquals(fragment.getString(R.string.thanks_coffee), ShadowToast.getTextOfLatestToast());
        // lastBuilt and owned are private and read by reflection; an empty owned list on the last
        // built client means the purchase was consumed.
        Field last = BillingClient.class.getDeclaredField("lastBuilt");
        last.setAccessible(true);
        Field owned = BillingClient.class.getDeclaredField("owned");
        owned.setAccessible(true);
        assertTrue("consumed", ((List<?>) owned.get(last.get(null))).isEmpty());
    }

    /** The About screen (from the menu) shows the app version. */
    @Test
    public void versionOnAbout() throws Exception {
        // The expected text is "Version " followed by the package's versionName.
        String version = "Version " + RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals(version, ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }
}
