/*
 * Saves the editor code to the content preferences, with a ten-second debounce on the main thread,
 * and restores it at startup. PrefsHolder.init must have run first. restoreLastCode moves a value
 * left in the default preferences into the content preferences once, and otherwise reads the
 * content preferences, falling back to DefaultStrings.DEFAULT_CODE.
 */
package app.editor.assist;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import defaults.DefaultStrings;

public class LastCodeStore {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String lastCode;
    private static LastCodeStore instance;
    private TimeCallback timeCallback;

    private void saveCode(final String content) {
        SharedPreferences.Editor contentPrefs = PrefsHolder.getInstance().getContentPrefs().edit();
        contentPrefs.putString("last_code_content", content);
        contentPrefs.apply();
        if (timeCallback != null) {
            timeCallback.onTimeSaved(System.currentTimeMillis());
        }
    }

    public static LastCodeStore getInstance() {
        if (instance == null) {
            instance = new LastCodeStore();
        }
        return instance;
    }

    /**
     * Example: "a", then "ab" three seconds later, cancels the first save and writes "ab" ten
     * seconds after the second call; a repeated "ab" is skipped. An immediate save cancels any
     * pending one but leaves lastCode unchanged.
     */
    public void scheduleSave(final String content, boolean immediately) {
        if (immediately) {
            mainHandler.removeCallbacksAndMessages(null);
            saveCode(content);
            return;
        }
        if (TextUtils.equals(lastCode, content)) {
            return;
        }
        lastCode = content;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveCode(content);
            }
        }, 10000);
    }

    public void setTimeCallback(TimeCallback callback) {
        this.timeCallback = callback;
    }

    public String restoreLastCode() {
        if (PrefsHolder.getInstance().getDefaultPrefs().contains("last_code_content")) {
            String content = PrefsHolder.getInstance().getDefaultPrefs().getString("last_code_content",
                    DefaultStrings.DEFAULT_CODE);
            PrefsHolder.getInstance().getContentPrefs().edit().putString("last_code_content", content).apply();
            PrefsHolder.getInstance().getDefaultPrefs().edit().remove("last_code_content").apply();
            return content;
        }
        return PrefsHolder.getInstance().getContentPrefs().getString("last_code_content", DefaultStrings.DEFAULT_CODE);
    }

    public interface TimeCallback {
        void onTimeSaved(long timestamp);
    }
}
