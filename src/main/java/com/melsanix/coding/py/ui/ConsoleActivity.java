/*
 * Runs the Python binary in a terminal screen backed by TermuxService. startConsole puts the
 * interpreter path and argument list into the intent. onCreate reads them in setupViews and then
 * starts and binds the service with them, so setupViews has to run first. Once bound,
 * onServiceConnected attaches the service's session to the TerminalView and installs callbacks for
 * redraw, clipboard copy, the bell sound, and closing the screen on exit when the service's
 * finishOnExit is set. onDestroy releases the sound, unbinds, and stops the service if it was
 * connected.
 */
package com.melsanix.coding.py.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.melsanix.coding.py.R;
import com.melsanix.coding.py.termux.TermuxService;
import com.termux.terminal.TerminalColors;
import com.termux.terminal.TerminalSession;
import com.termux.view.TerminalView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.editor.assist.PythonRunner;

import console.TerminalKeyListener;

public class ConsoleActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Filled from the "bin" extra in setupViews and used in startTermuxService to build the
     * service intent's data URI.
     */
    private String binPath;
    private List<String> arguments;
    /**
     * Stays null until onServiceConnected runs, so the destroy path checks it before stopping the
     * service.
     */
    public TermuxService termuxService;
    public TerminalView terminalView;
    /**
     * Holds only the most recent bell's pool; it is released on the next bell or on destroy.
     */
    private SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        // Must run before startTermuxService, which reads binPath and arguments set here.
        setupViews();
        startTermuxService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // Stops the service only if a binding ever delivered it.
        unbindService(this);
        if (termuxService != null) {
            termuxService.stopSelf();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes TermuxService's local binder, which a service in the same process
        // returns.
        termuxService = ((TermuxService.LocalBinder) service).service;
        terminalView.attachSession(termuxService.getSession());
        // These callbacks drive the view from session events; the title and colour changes are
        // ignored.
        termuxService.sessionChangedCallback = new TerminalSession.SessionChangedCallback() {
            @Override
            public void onTextChanged(TerminalSession changedSession) {
                terminalView.onScreenUpdated();
            }

            @Override
            public void onTitleChanged(TerminalSession changedSession) {

            }

            @Override
            public void onSessionFinished(final TerminalSession finishedSession) {
                // Without the flag, the activity stays open showing the finished session's last
                // output.
                if (termuxService.finishOnExit) {
                    finish();
                }
            }

            @Override
            public void onClipboardText(TerminalSession session, String text) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies terminal text as a single plain-text clip with no label.
                ClipData clip = new ClipData(null,
                        new String[]{"text/plain"}, new ClipData.Item(text));
                clipboard.setPrimaryClip(clip);
            }

            @Override
            public void onBell(TerminalSession session) {
                AudioAttributes attr = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                // A fresh pool per bell; the previous one is released first
                if (soundPool != null) {
                    soundPool.release();
                    soundPool = null;
                }
                // Built after the old pool is released, so at most one pool exists at a time.
                soundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
                soundPool.load(ConsoleActivity.this, R.raw.bell, 1);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Plays only when loading succeeds (status 0), at full volume on both
                        // channels, priority 0, no loop, normal rate.
                        if (status == 0) soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                });
            }

            @Override
            public void onColorsChanged(TerminalSession session) {

            }
        };
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void startTermuxService() {
        Intent serviceIntent = new Intent(this, TermuxService.class);
        serviceIntent.setAction("com.termux.service_execute");

        // The service reads the program arguments from this extra and the binary path from the
        // intent data. This fails with an exception if the launching intent carried no "args" list.
        serviceIntent.putExtra("com.termux.execute.arguments", arguments.toArray(new String[0]));

        // binPath comes from the "bin" extra; a missing extra makes new File throw before the
        // service starts.
        serviceIntent.setData(Uri.fromFile(new File(binPath)));
        startService(serviceIntent);
        // Flags are 0, so the binding does not create the service itself; it relies on the
        // startService call above.
        if (!bindService(serviceIntent, this, 0))
            throw new RuntimeException("bindService() failed");
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        terminalView = findViewById(R.id.emulator_view);

        binPath = getIntent().getStringExtra("bin");
        arguments = getIntent().getStringArrayListExtra("args");

        Properties props = new Properties();
        // Masks off the alpha channel and formats six hex digits, e.g. 0xFF112233 becomes
        // "#112233".
        props.setProperty("foreground", String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.terminal_text))));
        // Updates the shared static colour scheme, so the foreground applies to every terminal
        // drawn in the process.
        TerminalColors.COLOR_SCHEME.updateWith(props);

        // Terminal text is fixed at 14 sp in pixels and does not follow the saved editor code
        // size.
        terminalView.setTextSize(SizeUtils.sp2px(14.0F));
        terminalView.requestFocus();
        terminalView.setOnKeyListener(new TerminalKeyListener(this));
    }

    /**
     * The binPath argument is not used; the binary is always the Python path from PythonRunner.
     */
    public static void startConsole(Context context, String binPath, ArrayList arguments) {
        // The context must be an Activity, because it is cast for startActivityForResult below.
        final Intent intent = new Intent(context, ConsoleActivity.class);
        intent.putExtra("bin", PythonRunner.getInstance().getPythonBinPath());
        // The list is sent unchecked as a string list and read back in setupViews with
        // getStringArrayListExtra.
        intent.putStringArrayListExtra("args", arguments);
        // Started for a result, so a run that returns RESULT_OK reaches MainActivity.onActivityResult.
        ((Activity) context).startActivityForResult(intent, MainActivity.REQUEST_RUN_APP);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws on each start so the terminal shows output produced while the screen was hidden.
        terminalView.onScreenUpdated();
        // Sets RESULT_OK on every start, so any return to the caller after the screen was shown
        // reports success.
        setResult(RESULT_OK);
    }
}
