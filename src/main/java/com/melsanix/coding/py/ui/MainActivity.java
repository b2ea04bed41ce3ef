/*
 * Hosts a Python code editor screen: initViews builds the editor, theme, grammar, language and
 * initial text, setupListeners wires the helper bar, autosave, zoom and preference listeners, and
 * setupAds runs the consent check that gates interstitial ads. onCreate calls them in that order,
 * because the listeners and dialogs use the editor, helper layout and toolbar that initViews looks
 * up. Menu items all pass through onOptionsItemSelected, which runs code, opens or saves files,
 * clears the text, restores the sample, formats, or opens other screens. Running sends the text to
 * PythonRunner and then opens an SDL activity for tkinter or turtle code and a console activity
 * otherwise, while failures turn the progress dialog into a selectable error. Static package-level
 * helpers let other classes in the package reach the private editor, toolbar, dialog and file
 * actions.
 */
package com.melsanix.coding.py.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.editor.assist.CodePromptManager;
import app.editor.assist.FileSaver;
import app.editor.assist.Fonts;
import app.editor.assist.InterstitialAdManager;
import app.editor.assist.LastCodeStore;
import app.editor.assist.PrefsHolder;
import app.editor.assist.PythonRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel;
import com.melsanix.coding.editor.widget.CodeEditor;
import com.melsanix.coding.py.R;
import com.melsanix.coding.py.widget.CodingHelperLayout2;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import event.ScaleEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

import util.FileUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import python.PythonFormatter;
import python.PythonKeywords;

import io.github.rosemoe.sora.langs.textmate.registry.FileProviderRegistry;
import io.github.rosemoe.sora.langs.textmate.registry.GrammarRegistry;
import io.github.rosemoe.sora.langs.textmate.registry.ThemeRegistry;

import io.github.rosemoe.sora.langs.textmate.registry.provider.AssetsFileResolver;

import defaults.DefaultStrings;

import io.github.rosemoe.sora.langs.textmate.TextMateColorScheme;
import textmate.TextMateLanguage;

import org.eclipse.tm4e.core.registry.IThemeSource;

import org.libsdl.app.SDLActivity;

public class MainActivity extends AppCompatActivity {

    private  CodeEditor editor;
   private CodingHelperLayout2 codeHelperLayout;
    private Toolbar toolbar;
    private PopupMenu popupMenu;
    /**
     * Set on the first call to showInterstitialAd, so ad initialization runs at most once per
     * activity instance even when both consent paths in setupAds reach it.
     */
    private final AtomicBoolean adRequested = new AtomicBoolean(false);
    /**
     * Kept from setupAds so the consent callback and onActivityResult can ask canRequestAds later;
     * it is assigned during onCreate, before any activity result can arrive.
     */
    private ConsentInformation consentInformation;

    /**
     * Holds only the most recent progress dialog; each run replaces it, and showCompileError and
     * the success callback act on whichever one is stored now.
     */
    private SweetAlertDialog compileDialog;
    /**
     * Kept so onDestroy can remove this exact resolver instance from the shared registry.
     */
    private AssetsFileResolver assetsResolver;

    /**
     * Only replaces the editor text with the sample after the user confirms; cancelling just
     * dismisses the dialog and leaves the code unchanged.
     */
    private void showHelloWorldWarning() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.warning))
            .setContentText(getString(R.string.hello_world_code_warning))
            .showCancelButton(true)
            .setCancelText("Cancel")
            .setConfirmClickListener(sDialog -> {
                editor.setText(DefaultStrings.HELLO_WORLD);
                sDialog.dismissWithAnimation();
            })
            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
            .show();
    }


    /**
     * Empties the editor only on confirm; onOptionsItemSelected opens this dialog only when the
     * editor text is not already empty.
     */
    private void showClearWarning() {
       new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.warning))
            .setContentText(getString(R.string.clear_code_warning))
            .showCancelButton(true)
            .setCancelText("Cancel")
            .setConfirmClickListener(sDialog -> {
                editor.setText("");
                sDialog.dismissWithAnimation();
            })
            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
            .show();
    }

    /**
     * Creates a new progress dialog on every run and stores it in compileDialog, where the success
     * and failure callbacks of compileCode find it.
     */
    private void showCompileDialog() {
        compileDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        compileDialog.getProgressHelper().setBarColor(
            ContextCompat.getColor(this, R.color.colorAccent));
        compileDialog.setTitleText(getString(R.string.compiling));
        compileDialog.show();
    }

    /**
     * Turns the running progress dialog into an error dialog in place; if the dialog has already
     * been dismissed or was never shown, the error is dropped and nothing appears.
     */
    private void showCompileError(@NonNull String message) {
        // 仅在编译对话框显示时更新
        if (compileDialog != null && compileDialog.isShowing()) {
            compileDialog.setTitleText(getString(R.string.Ooop));

            // 处理路径问题
            String editPath = PathUtils.getInternalAppFilesPath() + "/";
            // Removes the app files directory prefix from the message, so a path under that
            // directory appears only by the part after the prefix, for example "<files path>/x.py"
            // becomes "x.py".
            if(message.contains(editPath)) {
                message = message.replaceAll(editPath, "");
            }

            // 更新内容并设置错误样式
            compileDialog.setContentText(message);
            // The library's content view is made selectable so the user can copy the error text,
            // with a custom highlight color for the selection.
            TextView contentView = compileDialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
            contentView.setTextIsSelectable(true);
            contentView.setHighlightColor(ContextCompat.getColor(this, R.color.compile_dialog_selected_bg));
            compileDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        }
    }



    /**
     * Warns that opening a file overwrites the current code; the picker is started only on
     * confirm, and the chosen file is read later in onActivityResult.
     */
    private void showOpenWarning() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.warning))
            .setContentText(getString(R.string.open_overwrite_warning))
            .showCancelButton(true)
            .setCancelText("Cancel")
            .setConfirmClickListener(sDialog -> {
                startFilePicker();
                sDialog.dismissWithAnimation();
            })
            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
            .show();
    }


    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * One instance is both registered in setupListeners and unregistered in onDestroy; the same
     * object is needed for unregistration to match.
     */
    private PreferenceListener preferenceListener = new PreferenceListener();

    /**
     * Must run after initViews, because every listener here uses editor, codeHelperLayout or
     * toolbar, which are looked up there.
     */
    private void setupListeners() {
        // 代码助手点击
        codeHelperLayout.setOnCodeHelperClickListener(new CodingHelperLayout2.OnCodeHelperClickListener() {
            @Override
            public void onCodeClick(View view, String code, int select) {
                // Inserts the helper snippet into the editor; the second argument comes straight
                // from the helper layout and is passed through unchanged.
                editor.insertText(code, select);
            }

            @Override
            public void onFunctionClick(View view, int code) {
                // Function codes 11 to 14 become up, down, left and right arrow presses, each sent
                // as a down then up event so the editor sees a complete key press; 21 is undo, 22
                // is redo, and any other code does nothing.
                if (code == 11) {
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                } else if (code == 12) {
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                } else if (code == 13) {
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                } else if (code == 14) {
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                } else if (code == 21){
                    editor.undo();
                } else if (code == 22){
                    editor.redo();
                }
            }
        });

        editor.subscribeEvent(ContentChangeEvent.class, new EventReceiver() {
            @Override
            public void onReceive(@NonNull Event event, @NonNull Unsubscribe unsubscribe) {
                handleSaveEvent((ContentChangeEvent) event, unsubscribe);
            }

            // Every content change hands the full current text to LastCodeStore with false as the
            // flag, leaving the timing of the write to the store.
            public void handleSaveEvent(ContentChangeEvent event, Unsubscribe unsubscribe) {
                String code = editor.getText().toString();
                LastCodeStore.getInstance().scheduleSave(code, false);
            }

        });

        editor.subscribeEvent(ScaleEvent.class, new EventReceiver() {
            @Override
            public void onReceive(@NonNull Event event, @NonNull Unsubscribe unsubscribe) {
                handleTextSize((ScaleEvent) event, unsubscribe);
            }

            // The pixel size is stored only when the event state is 2; other scale states are
            // ignored, so no preference is written during those.
            public void handleTextSize(ScaleEvent event, Unsubscribe unsubscribe) {
                if (event.getState() == 2) {
                    // This write also triggers PreferenceListener, which applies the same size
                    // that the editor already has.
                    PrefsHolder.getInstance().getDefaultPrefs().edit()
                            .putInt("KEY_EDITOR_CODE_SIZE", (int) editor.getTextSizePx())
                            .apply();
                }
            }
        });

        // 自动保存时间回调
        LastCodeStore.getInstance().setTimeCallback(new LastCodeStore.TimeCallback() {
            @Override
            public void onTimeSaved(final long time) {
                // Formats the save time as hours, minutes and seconds, so a save at 14:05:09 shows
                // the auto-saved label followed by "14:05:09" as the toolbar subtitle.
                SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");
                String timeStr = DATE_FORMAT.format(new Date(time));
                toolbar.setSubtitle(getString(R.string.auto_saved_at) + timeStr);
            }
        });

        // 偏好设置监听
        PrefsHolder.getInstance().getDefaultPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Asks for a consent update and, when the form flow finishes, shows an ad if consent allows
     * it; the check after the request also covers the case where consent from an earlier session
     * already allows ads.
     */
    private void setupAds() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation = consentInformation;

        final MainActivity activity = this;
        // On a successful update, the consent form is loaded and shown only if the platform
        // requires it, and its completion callback checks canRequestAds again before starting ads.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
                // 可以在此处理加载或显示表单时出错的错误。
                if (loadAndShowError != null) {
                    // Consent gathering failed.
                    String.format("%s: %s",
                        loadAndShowError.getErrorCode(),
                        loadAndShowError.getMessage());
                }

                // Consent has been gathered.
                if (activity.consentInformation.canRequestAds()) {
                    activity.showInterstitialAd();
                }
            }),
                         formError -> {
                             // Handle the error.
                             String.format("%s: %s",
                                 formError.getErrorCode(),
                                 formError.getMessage());
                         }
        );


        // May fire ad setup before the update finishes; the adRequested guard in
        // showInterstitialAd stops the later callback from initializing a second time.
        if (consentInformation.canRequestAds())
            showInterstitialAd();

    }


    /**
     * Hands the current text to the FileSaver singleton before showing its dialog, so the dialog
     * saves the text as it was when the menu item was chosen.
     */
    private void saveCode() {
        FileSaver.getInstance().setContent(this.editor.getText().toString());
        FileSaver.getInstance().showSaveDialog(this);
    }

    /**
     * Adds an assets resolver to the shared file registry, reads textmate/darkness.json through
     * it, registers that theme as dark and selects it; any loading error is rethrown unchecked and
     * ends creation of the activity.
     */
    private void applyDarkTheme() {
        FileProviderRegistry registry = FileProviderRegistry.getInstance();
        IThemeSource source = null;
        String name = "darkness";
        // Each activity adds its own assets resolver to the singleton registry and removes it in
        // onDestroy.
        assetsResolver = new AssetsFileResolver(getApplicationContext().getAssets());
        // Registered before the theme is read, because tryGetInputStream looks up the path through
        // the registered providers; loadLanguages also reads through them afterwards.
        registry.addFileProvider(assetsResolver);
        ThemeRegistry themeRegistry = ThemeRegistry.getInstance();

        String path = "textmate/" + name + ".json";
        source = IThemeSource.fromInputStream(registry.tryGetInputStream(path), path, null);

        ThemeModel model = new ThemeModel(source, name);
        try {
            model.setDark(true);
            themeRegistry.loadTheme(model);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        themeRegistry.setTheme(name);
    }


  /**
   * Shows the progress dialog, then runs the script asynchronously; the callbacks either close the
   * dialog and open an output screen or turn the dialog into an error.
   */
  private void compileCode(String content) {
    showCompileDialog();
    
    PythonRunner.getInstance().runScriptAsync(content, new PythonRunner.Callback() {
      @Override
      public void onSuccess(String output) {
        // Dismisses the dialog only if it is still showing, so a dialog the user already closed is
        // not dismissed again.
        if (getCompileDialog(MainActivity.this) != null && getCompileDialog(MainActivity.this).isShowing()) {
          getCompileDialog(MainActivity.this).dismiss();
        }
        
        ArrayList<String> args = new ArrayList<>();
        // The runner output travels as the only argument to the console activity; the SDL branch
        // below does not pass it.
        args.add(output);

          // turtle / tkinter 程序通过 SDL 运行
          if (content.contains("import tkinter") ||
                  content.contains("import turtle") ||
                  content.contains("from tkinter") ||
                  content.contains("from turtle")) {
              Intent i = new Intent(MainActivity.this, SDLActivity.class);
              startActivity(i);
              return;
          }
          ConsoleActivity.startConsole(MainActivity.this, PythonRunner.getInstance().getPythonBinPath(), args);
      }
      
      @Override
      public void onFailure(String error) {
        showCompileError(error);
      }
    });
  }

    /**
     * Reads the grammar list from assets through the file providers that applyDarkTheme
     * registered, so it has to run after that method.
     */
    private void loadLanguages() {
        GrammarRegistry.getInstance().loadGrammars("textmate/languages.json");
    }


    /**
     * Wraps the shared theme registry in a TextMate color scheme only when the editor does not
     * already use one; initViews calls applyDarkTheme first so the selected theme is in place.
     */
    private void applyColorScheme() {
        try {
            if (!(editor.getColorScheme() instanceof TextMateColorScheme)) {
                // 创建TextMate颜色方案包装器
                TextMateColorScheme textMateColors = TextMateColorScheme.create(ThemeRegistry.getInstance());
                editor.setColorScheme(textMateColors);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inflates the layout, configures font, toolbar, popup menu, theme, grammar, Python language,
     * text size and initial text, in that order; the editor text is set last, after language and
     * size are in place.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);

        editor = findViewById(R.id.code_editor);
        editor.setLineSpacing(2.0f, 1.1f);
        // Initializes the preference holder on first use, because every preference read below
        // needs it.
        if (PrefsHolder.getInstance().getDefaultPrefs() == null)
            PrefsHolder.getInstance().init(getApplicationContext());
        String codeFont = PrefsHolder.getInstance().getDefaultPrefs()
                .getString(getString(R.string.pref_key_code_font), Fonts.defaultFont.name);
        // The stored preference holds a font name, which Fonts turns into the asset path that
        // Typeface reads; when nothing is stored, the default font name is used.
        codeFont = Fonts.getFontPath(codeFont);
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), codeFont);
        editor.setTypefaceText(typeFace);
        codeHelperLayout = findViewById(R.id.layout_code_helper_2);

      toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      View anchor = findViewById(R.id.view_menu_anchor);
      popupMenu = new PopupMenu(this, anchor);
      popupMenu.getMenuInflater().inflate(R.menu.options_menu_gcc, popupMenu.getMenu());
      // Popup items go through the same onOptionsItemSelected handler as the toolbar items, so
      // both menus share one dispatch.
      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem menuItem) {
          return onOptionsItemSelected(menuItem);
        }
      });

        applyDarkTheme();
        loadLanguages();
        applyColorScheme();
        
        // The Python language gets a formatter plus keyword and builtin lists; formatCode in the
        // menu uses this formatter.
        final TextMateLanguage language = TextMateLanguage.create("source.python", true);
      language.setFormatter(new PythonFormatter());
      language.setKeywords(PythonKeywords.KEYWORDS);
      language.setBuiltins(PythonKeywords.BUILTINS);
        editor.setEditorLanguage(language);

        // Precedence of the initial text: a URI from the launching intent wins on a fresh start,
        // then the last auto-saved code, then the hello-world sample when the saved code is null
        // or empty.
        String initCode = LastCodeStore.getInstance().restoreLastCode();
        if (TextUtils.isEmpty(initCode)) {
            initCode = DefaultStrings.HELLO_WORLD;
        }
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                String charset = PrefsHolder.getInstance().getDefaultPrefs()
                        .getString(getResources().getString(R.string.pref_key_charset), "UTF-8");
                initCode = FileUtils.readText(getContentResolver().openInputStream(data), charset);
            }
        } catch (IOException e) {
            // On a permission error the storage permission is requested, but the file is not read
            // again, so the editor keeps the saved or sample text.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("permission denied")) {
                PermissionUtils.permission("STORAGE")
                        .request();
            } else {
                Toast.makeText(this, getString(R.string.open_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // The saved pixel size overrides this default; 14 is passed through SizeUtils.sp2px before use
        // as a pixel size.
        int defaultSize = SizeUtils.sp2px(14f);
        // Size is stored in pixels by the zoom handler, so the default is converted to pixels as
        // well; for example, at a scale factor of 2, 14 sp gives 28 px unless a stored size
        // replaces it.
        defaultSize = PrefsHolder.getInstance().getDefaultPrefs().getInt("KEY_EDITOR_CODE_SIZE",defaultSize);
        editor.setTextSizePx(defaultSize);

        editor.setText(initCode);
    }


    

    private static final int REQUEST_PICK_FILE = 1;
    /**
     * Package-visible so other classes can launch with it; a successful result with this code
     * counts a run and may show an ad in onActivityResult.
     */
    static final int REQUEST_RUN_APP = 3;
    /**
     * Applies live font and size changes from settings; keys other than the size key and the code
     * font key are ignored.
     */
    private class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            String codeFontKey = getString(R.string.pref_key_code_font);
            if (TextUtils.equals(key, "KEY_EDITOR_CODE_SIZE")){
                // A missing key falls back to the same default as initViews: 14 converted by
                // SizeUtils.sp2px.
                int size = sharedPreferences.getInt("KEY_EDITOR_CODE_SIZE", SizeUtils.sp2px(14f));
                editor.setTextSizePx(size);
            }else if (TextUtils.equals(key, codeFontKey)) {
                // Same name-to-asset-path step as initViews, with the default font name when the
                // key has been removed.
                final String codeFont = Fonts.getFontPath(sharedPreferences.getString(codeFontKey, Fonts.defaultFont.name));
                final Typeface typeFace = Typeface.createFromAsset(getAssets(), codeFont);
                editor.setTypefaceText(typeFace);
            }
        }
    }

    /**
     * getAndSet returns the old value, so the first caller sees false and continues, while every
     * later caller returns at once.
     */
    private void showInterstitialAd() {
        if (adRequested.getAndSet(true)) {
            return;
        }
        InterstitialAdManager.getInstance().initializeAds(this);
    }

    static SweetAlertDialog getCompileDialog(MainActivity activity) {
        return activity.compileDialog;
    }

    static Toolbar getToolbar(MainActivity activity) {
        return activity.toolbar;
    }

    /**
     * Uses the system content picker for any text MIME type; the result comes back to
     * onActivityResult under REQUEST_PICK_FILE.
     */
    private void startFilePicker() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    static void launchFilePicker(MainActivity activity) {
        activity.startFilePicker();
    }

    static void saveCodeWithPermission(MainActivity activity) {
        activity.saveCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file replaces the whole editor text, decoded with the charset from preferences
        // (UTF-8 by default); a read error shows a toast and keeps the current text.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                String charset = PrefsHolder.getInstance().getDefaultPrefs()
                        .getString(getResources().getString(R.string.pref_key_charset), "UTF-8");
                String initCode = FileUtils.readText(getContentResolver().openInputStream(uri), charset);
                this.editor.setText(initCode);
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.open_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == REQUEST_RUN_APP && resultCode == RESULT_OK) {
            // Each successful run increments the ad manager's count; the ad is loaded now and the
            // manager decides after 500 ms whether to show it.
            InterstitialAdManager.getInstance().incrementRunCount();
            if (consentInformation.canRequestAds()) {
                InterstitialAdManager.getInstance().loadAd(MainActivity.this);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        InterstitialAdManager.getInstance().maybeShowAd(MainActivity.this);
                    }
                }, 500);
            }
        }
    }

    static void openFileWithPermission(MainActivity activity) {
        activity.showOpenWarning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen (a rotation, a restore) goes on from its autosaved text; reading the
        // launching file again would replace the edits.
        if (savedInstanceState != null) {
            getIntent().setData(null);
        }
        // The order matters: listeners use views from initViews, and setupAds may start ads using
        // this already-built screen.
        initViews();
        setupListeners();
        setupAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.options_menu_bar, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Each singleton reference to this activity or its listeners is cleared so a destroyed
        // instance is not called back; the resolver removed is the same object added in
        // applyDarkTheme.
        super.onDestroy();
        LastCodeStore.getInstance().setTimeCallback(null);
        codeHelperLayout.setOnCodeHelperClickListener(null);
        FileSaver.getInstance().clearInstance();
        PrefsHolder.getInstance().getDefaultPrefs().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        FileProviderRegistry.getInstance().removeFileProvider(assetsResolver);
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        // Hides any open code prompt so it does not stay over the menu.
        CodePromptManager.getInstance(MainActivity.this).hidePrompt();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
      // Every handled item returns true to mark the event consumed; unknown ids fall through to
      // the superclass.
      if (item.getItemId() == R.id.menu_compile_gcc) {
        compileCode(this.editor.getText().toString());
        return true;
      } else if(item.getItemId() == R.id.menu_menu) {
          if (popupMenu != null)
              popupMenu.show();
          return true;
      } else if (item.getItemId() == R.id.menu_open) {
            // On Android 10 and later the picker needs no storage permission, so the warning opens
            // directly; on older versions the STORAGE group is requested first and the warning
            // follows only if it is granted.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q ||
                    PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                showOpenWarning();
            } else {
                PermissionUtils.permission("STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                openFileWithPermission(MainActivity.this);
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(MainActivity.this, R.string.open_storage_permission_tip, Toast.LENGTH_LONG).show();
                            }
                        })
                        .request();
            }
            return true;
        } else if(item.getItemId() == R.id.menu_save_as) {
            // Same permission rule as opening, but checked against write access, since the save
            // dialog writes a file.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q ||
                    PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                saveCode();
            } else {
                PermissionUtils.permission("STORAGE")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                saveCode();
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(MainActivity.this, R.string.open_storage_permission_tip, Toast.LENGTH_LONG).show();
                            }
                        })
                        .request();
            }
            return true;
        } else if(item.getItemId() == R.id.menu_clear) {
            final String text = this.editor.getText().toString();
            // Nothing happens when the editor is already empty, so no pointless warning is shown.
            if (!TextUtils.isEmpty(text)) {
                showClearWarning();
            }
            return true;
        } else if(item.getItemId() == R.id.menu_hello_world) {
            final String text = this.editor.getText().toString();
            // The sample warning is skipped when the text already equals the sample exactly.
            if (!DefaultStrings.HELLO_WORLD.equals(text)) {
                showHelloWorldWarning();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_format) {
            editor.formatCode();
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_about) {
            openAbout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current text when the screen leaves view, passing true where content changes
        // pass false, so edits are handed to the store before the process may be killed.
        LastCodeStore.getInstance().scheduleSave(this.editor.getText().toString(), true);
    }

    static CodeEditor getEditor(MainActivity activity) {
        return activity.editor;
    }

    /**
     * Lets other classes in the package report an error through the same path as the runner's
     * failure callback, with the same rule that it appears only while the progress dialog is
     * showing.
     */
    static void forwardCompileError(MainActivity activity, String error) {
        activity.showCompileError(error);
    }



}
