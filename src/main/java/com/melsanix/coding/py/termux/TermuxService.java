/*
 * Runs a single program in a terminal session and lets bound clients reach it. The session is
 * created on the first start or bind intent that has the execute action. It takes the program path
 * from the intent's data, its arguments from an extra, and PythonRunner's environment. Session
 * events pass through ForwardingCallback to whatever sessionChangedCallback holds at that moment.
 * The session is finished when the service is destroyed.
 */
package com.melsanix.coding.py.termux;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.blankj.utilcode.util.PathUtils;
import com.termux.terminal.TerminalSession;

import app.editor.assist.PythonRunner;

/**
 * Runs one program in a terminal session for ConsoleActivity, which binds to reach the session.
 * The session starts on the first start or bind intent with the execute action.
 */
public class TermuxService extends Service {

    /**
     * An intent must carry this action to start a session; any other intent only starts or binds
     * the service.
     */
    private static final String ACTION_EXECUTE = "com.termux.service_execute";
    private static final String EXTRA_ARGUMENTS = "com.termux.execute.arguments";

    public class LocalBinder extends Binder {
        public final TermuxService service = TermuxService.this;
    }

    /**
     * One binder serves every client, so all of them reach this same service and its one session.
     */
    private final IBinder binder = new LocalBinder();
    private TerminalSession session;

    /** Read on every event, so it may be set after binding; null drops the event. */
    public TerminalSession.SessionChangedCallback sessionChangedCallback;
    public boolean finishOnExit = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSession(intent);
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        startSession(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the program if it still runs, so the process does not outlive the service.
        if (session != null) session.finishIfRunning();
        super.onDestroy();
    }

    public TerminalSession getSession() {
        return session;
    }

    private void startSession(Intent intent) {
        // Once a session exists, later execute intents are ignored, so only the first one's
        // program and arguments run.
        if (session != null || intent == null || !ACTION_EXECUTE.equals(intent.getAction())) return;
        // Execute intents must carry a data URI whose path is the program to run.
        String binary = intent.getData().getPath();
        String[] arguments = intent.getStringArrayExtra(EXTRA_ARGUMENTS);
        // A missing arguments extra runs the program with none.
        if (arguments == null) arguments = new String[0];
        // The same environment as PythonRunner's compile step.
        String[] environment = PythonRunner.getInstance().getEnvironment().toArray(new String[0]);
        // The program starts in the app's internal files directory.
        session = new TerminalSession(binary, PathUtils.getInternalAppFilesPath(), arguments,
                environment, new ForwardingCallback());
    }

    /**
     * Relays every session event to the current sessionChangedCallback.
     */
    private class ForwardingCallback implements TerminalSession.SessionChangedCallback {
        @Override
        public void onTextChanged(TerminalSession changedSession) {
            if (sessionChangedCallback != null) sessionChangedCallback.onTextChanged(changedSession);
        }

        @Override
        public void onTitleChanged(TerminalSession changedSession) {
            if (sessionChangedCallback != null) sessionChangedCallback.onTitleChanged(changedSession);
        }

        @Override
        public void onSessionFinished(TerminalSession finishedSession) {
            if (sessionChangedCallback != null) sessionChangedCallback.onSessionFinished(finishedSession);
        }

        @Override
        public void onClipboardText(TerminalSession s, String text) {
            if (sessionChangedCallback != null) sessionChangedCallback.onClipboardText(s, text);
        }

        @Override
        public void onBell(TerminalSession s) {
            if (sessionChangedCallback != null) sessionChangedCallback.onBell(s);
        }

        @Override
        public void onColorsChanged(TerminalSession s) {
            if (sessionChangedCallback != null) sessionChangedCallback.onColorsChanged(s);
        }
    }
}
