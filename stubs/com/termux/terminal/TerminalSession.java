// Stand-in for the Termux terminal session: runs a process over pipes and keeps its output as text.
package com.termux.terminal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * One process with merged stdout and stderr. Output is read on a background thread and handled on
 * the main thread, where the callback is called.
 */
public class TerminalSession {

    public interface SessionChangedCallback {
        void onTextChanged(TerminalSession changedSession);

        void onTitleChanged(TerminalSession changedSession);

        void onSessionFinished(TerminalSession finishedSession);

        void onClipboardText(TerminalSession session, String text);

        void onBell(TerminalSession session);

        void onColorsChanged(TerminalSession session);
    }

    private static final char ESC = '\u001b';
    private static final char BEL = '\u0007';

    private final SessionChangedCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Shown text, and raw output still waiting for the end of an escape sequence.
    private final StringBuilder text = new StringBuilder();
    private final StringBuilder pending = new StringBuilder();
    private Process process;
    private OutputStream stdin;
    private boolean running;
    private int exitStatus;

    /**
     * Starts executable with args in cwd; env holds "KEY=VALUE" entries and is the whole
     * environment of the process.
     */
    public TerminalSession(String executable, String cwd, String[] args, String[] env,
                           SessionChangedCallback callback) {
        this.callback = callback;
        List<String> command = new ArrayList<>();
        command.add(executable);
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.directory(new java.io.File(cwd));
        Map<String, String> environment = builder.environment();
        environment.clear();
        for (String entry : env) {
            int eq = entry.indexOf('=');
            environment.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        try {
            process = builder.start();
        } catch (IOException e) {
            // Like a terminal, the failure is shown as text and the session ends.
            text.append(e.getMessage()).append('\n');
            exitStatus = -1;
            mainHandler.post(() -> callback.onSessionFinished(this));
            return;
        }
        running = true;
        stdin = process.getOutputStream();
        Thread reader = new Thread(this::readOutput, "TerminalSession");
        reader.setDaemon(true);
        reader.start();
    }

    // Background thread: reads until the process closes its output, then waits for its exit.
    private void readOutput() {
        char[] buffer = new char[4096];
        try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                String chunk = new String(buffer, 0, n);
                mainHandler.post(() -> onOutput(chunk, false));
            }
        } catch (IOException e) {
            // The stream closes when the process is killed; the exit is reported below.
        }
        int status;
        try {
            status = process.waitFor();
        } catch (InterruptedException e) {
            status = -1;
        }
        final int finalStatus = status;
        mainHandler.post(() -> onExit(finalStatus));
    }

    // Main thread: keeps text, rings on BEL and hands OSC 52 clipboard text to the callback.
    private void onOutput(String chunk, boolean flush) {
        pending.append(chunk);
        boolean bell = false;
        int start = text.length();
        int i = 0;
        while (i < pending.length()) {
            char c = pending.charAt(i);
            if (c == ESC && i + 1 == pending.length() && !flush) break;
            if (c == ESC && i + 1 < pending.length() && pending.charAt(i + 1) == ']') {
                // An OSC sequence ends with BEL or with ESC \.
                int bel = pending.indexOf(String.valueOf(BEL), i + 2);
                int st = pending.indexOf(ESC + "\\", i + 2);
                int end = bel < 0 ? st : (st < 0 ? bel : Math.min(bel, st));
                if (end < 0) {
                    if (flush) i = pending.length();
                    break;
                }
                handleOsc(pending.substring(i + 2, end));
                i = end == bel ? end + 1 : end + 2;
                continue;
            }
            if (c == BEL) {
                bell = true;
            } else {
                text.append(c);
            }
            i++;
        }
        pending.delete(0, i);
        if (bell) callback.onBell(this);
        if (text.length() != start) callback.onTextChanged(this);
    }

    private void handleOsc(String body) {
        // "52;c;<base64>" sets the clipboard to the decoded text.
        if (!body.startsWith("52;")) return;
        int sep = body.indexOf(';', 3);
        if (sep < 0) return;
        try {
            byte[] decoded = Base64.getDecoder().decode(body.substring(sep + 1));
            callback.onClipboardText(this, new String(decoded, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            // Not valid base64: the sequence sets nothing.
        }
    }

    private void onExit(int status) {
        onOutput("", true);
        exitStatus = status;
        running = false;
        callback.onSessionFinished(this);
    }

    /**
     * Sends input to the process. A pipe has no terminal echo, so the input is echoed into the
     * text here.
     */
    public void write(String data) {
        if (stdin == null) return;
        try {
            stdin.write(data.getBytes(StandardCharsets.UTF_8));
            stdin.flush();
        } catch (IOException e) {
            // The process closed its input; nothing more can reach it.
            stdin = null;
            return;
        }
        text.append(data);
        callback.onTextChanged(this);
    }

    public void finishIfRunning() {
        if (running) process.destroy();
    }

    /** Everything the process printed so far, without BEL and OSC sequences. */
    public String getText() {
        return text.toString();
    }

    public boolean isRunning() {
        return running;
    }

    public int getExitStatus() {
        return exitStatus;
    }
}
