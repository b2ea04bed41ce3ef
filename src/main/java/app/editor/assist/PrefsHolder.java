/*
 * Holds two SharedPreferences: the default preferences and a private file named after the package
 * with the suffix _code_content. init must run before the getters, which return null until then.
 * It uses the application context and keeps the first instances on later calls.
 */
package app.editor.assist;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PrefsHolder {
    private static volatile PrefsHolder instance;
    private SharedPreferences contentPrefs;
    private SharedPreferences defaultPrefs;

    private PrefsHolder() {
    }

    public static PrefsHolder getInstance() {
        if (instance == null) {
            synchronized (PrefsHolder.class) {
                if (instance == null) {
                    instance = new PrefsHolder();
                }
            }
        }
        return instance;
    }
    public SharedPreferences getContentPrefs() {
        return contentPrefs;
    }

    public SharedPreferences getDefaultPrefs() {
        return defaultPrefs;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        if (contentPrefs == null) {
            contentPrefs = appContext.getSharedPreferences(appContext.getPackageName() + "_code_content",
                    Context.MODE_PRIVATE);
        }
    }

}
