/*
 * Hosts the settings screen: the activity puts a preference fragment into its layout and registers
 * itself with the billing singleton until it is destroyed. The fragment fills preference summaries
 * from the default shared preferences. It keeps the code-size label in step through a
 * shared-preference listener. Each of the four pip items follows one path: a click opens a spinner
 * if Python is not installed and starts asynchronous Python setup. The setup callback then either
 * dismisses the spinner and opens a pip dialog or console, or turns the spinner into an error
 * dialog. The spinner is the one dialog field all pip items share.
 */
package com.melsanix.coding.py.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.melsanix.coding.py.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.editor.assist.BillingManager;
import app.editor.assist.Fonts;
import app.editor.assist.PipDialog;
import app.editor.assist.PrefsHolder;
import app.editor.assist.PythonRunner;

public class SettingActivity extends AppCompatActivity implements BillingManager.PurchaseListener {

    /**
     * Called by the billing manager while this activity is its listener; it shows the thank-you
     * toast whenever it runs and does not look at which SKUs the list holds.
     */
    @Override
    public void onPurchasesUpdated(List<String> ownedSkus) {
        Toast.makeText(this, getString(R.string.thanks_coffee), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in layout_content before adding this one, so after
        // the commit the container holds one settings fragment.
        transaction.replace(R.id.layout_content, new SettingsFragment());
        transaction.commit();
        // Paired with onDestroy, which clears the listener so the billing singleton stops
        // referring to this activity once it is gone.
        BillingManager.getInstance().setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().setListener(null);
    }

    /**
     * Builds the preference screen from the config XML and wires each item. All pip items share
     * progressDialog and reach the fragment through the listener objects nested below.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Kept as a field so preferenceChangeListener can relabel it after CodeSizeActivity stores
         * a new size; it is null until onCreatePreferences runs, which the listener checks.
         */
        private Preference codeSizePreference;

        /**
         * Shared spinner-and-error dialog for every pip item; each showInitDialog call replaces
         * it, so it refers to the latest dialog opened.
         */
        private SweetAlertDialog progressDialog;

        /**
         * Turns the running progress dialog into an error dialog showing the message. When no
         * dialog is showing, as when Python was already installed, one is opened for it. Once the
         * user has left the settings, the message has no screen and is dropped.
         */
        private void showProgressMessage(String message) {
            // A null activity means the fragment is detached, and both getString and a new dialog
            // need an attached activity.
            if (getActivity() == null) {
                return;
            }
            if (progressDialog == null || !progressDialog.isShowing()) {
                showInitDialog();
            }
            // Checked again because the branch above is what creates the dialog when none was
            // showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setTitleText(getString(R.string.Ooop));
                // A message naming a file under the app's internal files directory then shows only
                // the part after that directory and its trailing slash.
                String pythonBasePath = PathUtils.getInternalAppFilesPath() + "/";
                // strip the base path prefix from the message
                if (message.contains(pythonBasePath)) {
                    message = message.replaceAll(pythonBasePath, "");
                }
                progressDialog.setContentText(message);
                TextView contentView = progressDialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
                // Selectable text lets the user copy the error; the highlight colour marks the
                // selected range.
                contentView.setTextIsSelectable(true);
                contentView.setHighlightColor(getResources().getColor(R.color.compile_dialog_selected_bg));
                // Changing the type keeps the same dialog on screen, so the spinner turns into the
                // error view instead of a second dialog opening.
                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflates the preference tree first; every findPreference call below needs its key to
            // exist in this XML.
            setPreferencesFromResource(R.xml.config, rootKey);

            SharedPreferences prefs = PrefsHolder.getInstance().getDefaultPrefs();

            // Code Setting
            String defaultFont = Fonts.defaultFont.name;
            String key_code_font = getString(R.string.pref_key_code_font);
            String fontName = prefs.getString(key_code_font, defaultFont);
            ListPreference fontPreference = findPreference(key_code_font);
            // Summary and value both come from the stored name, or the default font name when none
            // is stored, so the list opens with the current font checked.
            fontPreference.setSummary(fontName);
            fontPreference.setValue(fontName);
            fontPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary((CharSequence) newValue);
                    // Returning true lets the preference store newValue; the summary is updated
                    // just before so it matches.
                    return true;
                }
            });

            // code size
            String key_code_size = getResources().getString(R.string.pref_key_code_size);
            codeSizePreference = findPreference(key_code_size);
            codeSizePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // No result is read back here; the new size reaches this screen through
                    // preferenceChangeListener.
                    Activity activity = SettingsFragment.this.getActivity();
                    Intent intent = new Intent(activity, CodeSizeActivity.class);
                    SettingsFragment.this.startActivity(intent);
                    return true;
                }
            });
            // Same key and default as the change listener below.
            int codeSize = PrefsHolder.getInstance().getDefaultPrefs()
                    .getInt("KEY_EDITOR_CODE_SIZE", SizeUtils.sp2px(14));
            // Example at 2 px per sp: the default 14 sp is 28 px, which sizeToLabel rates as
            // small.
            codeSizePreference.setSummary(sizeToLabel(codeSize));
            // The code size is edited in CodeSizeActivity, not here. This listener refreshes the
            // label when that screen writes the new value. It is registered on the shared prefs
            // holder and unregistered in onDestroy.
            PrefsHolder.getInstance().getDefaultPrefs()
                    .registerOnSharedPreferenceChangeListener(preferenceChangeListener);

            String key_charset = getResources().getString(R.string.pref_key_charset);
            // UTF-8 is shown when no charset has been stored yet.
            String charsetName = prefs.getString(key_charset, "UTF-8");
            Preference encodingPreference = findPreference(getString(R.string.pref_key_charset));
            encodingPreference.setSummary(charsetName);
            encodingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary((CharSequence) newValue);
                    return true;
                }
            });

            // P.I.P.
            PreferenceCategory pipCategory = findPreference(getString(R.string.pref_cate_pip_cate));
            // The category title is the literal pip followed by the localized suffix.
            pipCategory.setTitle("pip" + getString(R.string.pip_title_experimental_features));
            Preference pipListPreference = findPreference(getString(R.string.pref_key_pip_list));
            // Each pip item gets its own listener object holding this fragment, so its later setup
            // callbacks can reach the fragment's dialog helpers.
            pipListPreference.setOnPreferenceClickListener(new PipListClickListener(this));
            Preference pipInstallPreference = findPreference(getString(R.string.pref_key_pip_install));
            pipInstallPreference.setOnPreferenceClickListener(new PipInstallClickListener(this));
            Preference pipUninstallPreference = findPreference(getString(R.string.pref_key_pip_uninstall));
            pipUninstallPreference.setOnPreferenceClickListener(new PipUninstallClickListener(this));
            Preference pipCommandPreference = findPreference(getString(R.string.pref_key_pip_command));
            pipCommandPreference.setOnPreferenceClickListener(new PipCommandClickListener(this));

            // donate
            String key_donate = getResources().getString(R.string.pref_key_donate);
            Preference donatePreference = findPreference(key_donate);
            donatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FragmentActivity activity = SettingsFragment.this.getActivity();
                    // The fragment's host activity is passed so the billing singleton has an
                    // activity to start its flow on.
                    BillingManager.getInstance().launchPurchaseFlow(activity);
                    return true;
                }
            });

            // version name
            Preference versionPreference = findPreference(getString(R.string.pref_key_version));
            // Read from the installed package each time the screen is built, so it always shows
            // the running version.
            versionPreference.setSummary(AppUtils.getAppVersionName());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters the same instance registered in onCreatePreferences; without this the
            // prefs holder would keep calling into a destroyed fragment.
            PrefsHolder.getInstance().getDefaultPrefs()
                    .unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * Shows the initialisation spinner. It is called when Python is not yet installed, and for
         * a failure that finds no dialog showing, so progressDialog may still be null when the
         * callbacks check it.
         */
        private void showInitDialog() {
            // Each call builds a new dialog and stores it in progressDialog, replacing the
            // reference to any earlier one.
            progressDialog = new SweetAlertDialog(
                    getActivity(),
                    SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#3BAF01"));
            progressDialog.setTitleText(getString(R.string.initialize_components));
            progressDialog.show();
        }

        /**
         * Ends a pip item's setup: dismisses the spinner if it shows, and tells whether the item
         * can go on. It can't once the user has left the settings while Python was set up.
         */
        private boolean finishSetup() {
            if (getActivity() == null) {
                return false;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return true;
        }

        /**
         * Maps a pixel size to one of five labels by comparing it with the midpoints between 8,
         * 12, 16, 20 and 24 sp, each converted to pixels. Example at 2 px per sp: the cut points
         * are 20, 28, 36 and 44 px, so 28 px is small, 30 px normal and 50 px large. A value
         * exactly on a midpoint falls in the lower band.
         */
        private String sizeToLabel(int fontSize) {
            Resources resources = Utils.getApp().getResources();
            int size8 = SizeUtils.sp2px(8);
            int size12 = SizeUtils.sp2px(12);
            int size16 = SizeUtils.sp2px(16);
            int size20 = SizeUtils.sp2px(20);
            int size24 = SizeUtils.sp2px(24);
            // Integer division rounds each midpoint down, which matters when a converted size is
            // odd.
            if (fontSize <= (size8 + size12) / 2) {
                return resources.getString(R.string.tiny);
            } else if (fontSize > (size8 + size12) / 2
                    && fontSize <= (size12 + size16) / 2) {
                return resources.getString(R.string.small);
            } else if (fontSize > (size12 + size16) / 2
                    && fontSize <= (size16 + size20) / 2) {
                return resources.getString(R.string.normal);
            } else if (fontSize > (size16 + size20) / 2
                    && fontSize <= (size20 + size24) / 2) {
                return resources.getString(R.string.big);
            } else if (fontSize > (size20 + size24) / 2) {
                return resources.getString(R.string.large);
            } else {
                return resources.getString(R.string.normal);
            }
        }

        /**
         * Acts only on the code-size key and ignores every other key. It is held in a field
         * because SharedPreferences keeps registered listeners only weakly, and because onDestroy
         * must unregister this same instance.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        if (TextUtils.equals(key, "KEY_EDITOR_CODE_SIZE")) {
                            if (codeSizePreference != null) {
                                int fontSize = sharedPreferences.getInt(
                                        "KEY_EDITOR_CODE_SIZE", SizeUtils.sp2px(14));
                                codeSizePreference.setSummary(sizeToLabel(fontSize));
                            }
                        }
                    }
                };

        /**
         * Lists installed packages in a console once setup succeeds; its click, callback and
         * action steps match the other three pip listeners.
         */
        static class PipListClickListener implements Preference.OnPreferenceClickListener {
            final SettingsFragment fragment;

            PipListClickListener(SettingsFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The spinner opens only when Python still needs installing; setupAsync runs in
                // both cases, and its callback decides what follows.
                if (!PythonRunner.getInstance().isInstalled()) {
                    fragment.showInitDialog();
                }
                PythonRunner.getInstance().setupAsync(new PipListCallback(this));
                return true;
            }

            /**
             * On success, finishSetup closes the spinner, and the list runs only if the fragment
             * is still attached. On failure, the message goes to the error dialog.
             */
            static class PipListCallback implements PythonRunner.Callback {
                final PipListClickListener listener;

                PipListCallback(PipListClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(String message) {
                    if (listener.fragment.finishSetup()) {
                        PipListClickListener.runPipList(listener);
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.fragment.showProgressMessage(message);
                }
            }

            /**
             * Runs the Python binary with the arguments -m pip list in a console screen.
             */
            private void listPipPackages() {
                ArrayList<String> args = new ArrayList<>();
                Collections.addAll(args, "-m", "pip", "list");
                FragmentActivity activity = fragment.getActivity();
                String bin = PythonRunner.getInstance().getPythonBinPath();
                ConsoleActivity.startConsole(activity, bin, args);
            }

            static void runPipList(PipListClickListener listener) {
                listener.listPipPackages();
            }
        }

        /**
         * Opens the pip install dialog after setup succeeds; the command the user confirms there
         * runs in a console.
         */
        static class PipInstallClickListener implements Preference.OnPreferenceClickListener {
            final SettingsFragment fragment;

            PipInstallClickListener(SettingsFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!PythonRunner.getInstance().isInstalled()) {
                    fragment.showInitDialog();
                }
                PythonRunner.getInstance().setupAsync(new PipInstallCallback(this));
                return true;
            }

            static class PipInstallCallback implements PythonRunner.Callback {
                final PipInstallClickListener listener;

                PipInstallCallback(PipInstallClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(String message) {
                    if (listener.fragment.finishSetup()) {
                        PipInstallClickListener.runPipInstall(listener);
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.fragment.showProgressMessage(message);
                }
            }

            /**
             * Turns the confirmed command into console arguments: it splits on single spaces and
             * drops the first word, and the remaining words go to the Python binary. Example: a
             * three-word command passes its last two words; an empty command splits into one empty
             * word and passes none.
             */
            static class PipInstallOutputListener implements PipDialog.CommandCallback {
                final PipInstallClickListener listener;

                PipInstallOutputListener(PipInstallClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onCommandConfirmed(String command) {
                    String[] args = command.split(" ");
                    ArrayList<String> items =
                            new ArrayList<>(Arrays.asList(args).subList(1, args.length));
                    FragmentActivity activity = listener.fragment.getActivity();
                    String bin = PythonRunner.getInstance().getPythonBinPath();
                    ConsoleActivity.startConsole(activity, bin, items);
                }
            }

            /**
             * Reached only through the setup success path, after finishSetup confirmed an attached
             * activity.
             */
            private void doPipInstall() {
                FragmentActivity activity = fragment.getActivity();
                PipDialog pipDialog = PipDialog.getInstance();
                pipDialog.showInstall(activity, new PipInstallOutputListener(this));
            }

            static void runPipInstall(PipInstallClickListener listener) {
                listener.doPipInstall();
            }
        }

        /**
         * Same flow as the install item, ending in the pip uninstall dialog.
         */
        static class PipUninstallClickListener implements Preference.OnPreferenceClickListener {
            final SettingsFragment fragment;

            PipUninstallClickListener(SettingsFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!PythonRunner.getInstance().isInstalled()) {
                    fragment.showInitDialog();
                }
                PythonRunner.getInstance().setupAsync(new PipUninstallCallback(this));
                return true;
            }

            static class PipUninstallCallback implements PythonRunner.Callback {
                final PipUninstallClickListener listener;

                PipUninstallCallback(PipUninstallClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(String message) {
                    if (listener.fragment.finishSetup()) {
                        PipUninstallClickListener.runPipUninstall(listener);
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.fragment.showProgressMessage(message);
                }
            }

            /**
             * Builds console arguments the same way as PipInstallOutputListener: split on spaces,
             * first word dropped.
             */
            static class PipUninstallOutputListener implements PipDialog.CommandCallback {
                final PipUninstallClickListener listener;

                PipUninstallOutputListener(PipUninstallClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onCommandConfirmed(String command) {
                    String[] args = command.split(" ");
                    ArrayList<String> items =
                            new ArrayList<>(Arrays.asList(args).subList(1, args.length));
                    FragmentActivity activity = listener.fragment.getActivity();
                    String bin = PythonRunner.getInstance().getPythonBinPath();
                    ConsoleActivity.startConsole(activity, bin, items);
                }
            }

            private void doPipUninstall() {
                FragmentActivity activity = fragment.getActivity();
                PipDialog pipDialog = PipDialog.getInstance();
                pipDialog.showUninstall(activity, new PipUninstallOutputListener(this));
            }

            static void runPipUninstall(PipUninstallClickListener listener) {
                listener.doPipUninstall();
            }
        }

        /**
         * Same flow as the install item, ending in a dialog for a free-form pip command.
         */
        static class PipCommandClickListener implements Preference.OnPreferenceClickListener {
            final SettingsFragment fragment;

            PipCommandClickListener(SettingsFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!PythonRunner.getInstance().isInstalled()) {
                    fragment.showInitDialog();
                }
                PythonRunner.getInstance().setupAsync(new PipCommandCallback(this));
                return true;
            }

            static class PipCommandCallback implements PythonRunner.Callback {
                final PipCommandClickListener listener;

                PipCommandCallback(PipCommandClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onSuccess(String message) {
                    if (listener.fragment.finishSetup()) {
                        PipCommandClickListener.runPipCommand(listener);
                    }
                }

                @Override
                public void onFailure(String message) {
                    listener.fragment.showProgressMessage(message);
                }
            }

            /**
             * Builds console arguments the same way as the install and uninstall listeners.
             */
            static class PipCommandOutputListener implements PipDialog.CommandCallback {
                final PipCommandClickListener listener;

                PipCommandOutputListener(PipCommandClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onCommandConfirmed(String command) {
                    String[] args = command.split(" ");
                    ArrayList<String> items =
                            new ArrayList<>(Arrays.asList(args).subList(1, args.length));
                    FragmentActivity activity = listener.fragment.getActivity();
                    String bin = PythonRunner.getInstance().getPythonBinPath();
                    ConsoleActivity.startConsole(activity, bin, items);
                }
            }

            private void doPipCommand() {
                FragmentActivity activity = fragment.getActivity();
                PipDialog pipDialog = PipDialog.getInstance();
                pipDialog.showCustomCommand(activity, new PipCommandOutputListener(this));
            }

            static void runPipCommand(PipCommandClickListener listener) {
                listener.doPipCommand();
            }
        }
    }

}
