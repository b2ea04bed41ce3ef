/*
 * Checks the app's remote config fetch against a local HttpServer. The JVM's HTTP proxy port
 * points at that server, so each request lands there and gets whatever status and body the static
 * fields hold at that moment. The handler records the request line and counts requests. A test
 * changes the status and body, triggers a fetch, then waits on that count and on the absence of an
 * in-flight OkHttp call thread before reading the stored preferences. Both tests first wait for
 * the fetch started with the app to store version 7, so their own requests do not overlap it.
 */
package com.melsanix.coding.py;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.editor.assist.PrefsHolder;
import app.editor.assist.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The config request goes through the JVM's HTTP proxy setting to a local server, which answers
 * with the status and body set here.
 */
public class RemoteConfigTest extends AppTest {

    private static HttpServer server;
    /**
     * Counts handled requests; tests read it before a fetch and wait for it to grow, which tells a
     * new request apart from earlier ones.
     */
    private static final AtomicInteger served = new AtomicInteger();
    /**
     * These fields are written on one thread and read on the other (test thread and server handler
     * thread), so they are volatile and each side sees the latest value.
     */
    private static volatile String lastRequest;
    private static volatile int status = 200;
    /**
     * Default answer of version 7 with showAdRunTimes 3; the first test expects exactly these
     * values stored, and the second test restores them when it is done.
     */
    private static volatile String body = "{\"version\": 7, \"showAdRunTimes\": 3}";

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from getAddress()
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the method and path are kept, for example "GET /app/config.json", so the host
            // the app asked for does not affect the check.
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            served.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, which is how the empty-body case is
            // answered; any other value is the exact byte count.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Setting the proxy port to this server's port routes the app's plain HTTP requests here.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        // Sets a fixed proxy port so that requests made after this class no longer reach the
        // stopped server.
        System.setProperty("http.proxyPort", "9");
        server.stop(0);
    }

    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread with this name prefix is taken as an OkHttp call that is still running,
            // including its callback; finding none means the callback has returned.
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    /** Waits until the server got more than `count` requests and the app's callback has returned. */
    private static void awaitServed(int count) {
        // Both conditions matter: the count proves the new request arrived, and the thread check
        // keeps the assertions from running before the response has been handled.
        until(10000, () -> served.get() > count && !callRunning());
    }

    private static SharedPreferences prefs() {
        return PrefsHolder.getInstance().getDefaultPrefs();
    }

    private static void awaitStartFetch() {
        // Stored version 7 means the fetch started with the app has finished, so its request no
        // longer overlaps the test's own requests.
        until(10000, () -> prefs().getInt("KEY_ONLINE_VERSION", -1) == 7);
    }

    /** The fetch that XApp starts GETs the config; a new version stores it and showAdRunTimes. */
    @Test
    public void startFetchStoresNewConfig() throws Exception {
        awaitStartFetch();
        assertEquals("GET /app/config.json", lastRequest);
        assertEquals(7, prefs().getInt("KEY_ONLINE_VERSION", -1));
        assertEquals(3, RemoteConfig.getInstance().getShowAdRunTimes());
    }

    /** Same, negative or missing version, non-200, empty body and bad JSON leave the stored config; 5 when none. */
    @Test
    public void unusableAnswersKeepStoredConfig() throws Exception {
        awaitStartFetch();
        // Each case pairs a status with a body. The first reuses version 7 with a different
        // showAdRunTimes, showing that an unchanged version is not applied again.
        String[][] answers = {
                {"200", "{\"version\": 7, \"showAdRunTimes\": 9}"},
                {"200", "{\"version\": -2, \"showAdRunTimes\": 9}"},
                {"200", "{\"showAdRunTimes\": 9}"},
                {"500", "{\"version\": 8, \"showAdRunTimes\": 9}"},
                {"200", ""},
                {"200", "{\"version\": 8, \"showAdRunTimes\": "},
        };
        try {
            for (String[] answer : answers) {
                status = Integer.parseInt(answer[0]);
                body = answer[1];
                // Reading the count before the fetch lets awaitServed wait for this exact request
                // rather than one already handled.
                int before = served.get();
                RemoteConfig.getInstance().fetchConfig();
                awaitServed(before);
                // The body serves as the assertion message, so a failure names the case that
                // broke.
                assertEquals(answer[1], 7, prefs().getInt("KEY_ONLINE_VERSION", -1));
                assertEquals(answer[1], 3, RemoteConfig.getInstance().getShowAdRunTimes());
            }
        } finally {
            // Restored in finally so a failed case does not leave the other test answered with a
            // broken config.
            status = 200;
            body = "{\"version\": 7, \"showAdRunTimes\": 3}";
        }
        // Cleared only after the loop, so every case above ran against the stored version 7.
        prefs().edit().clear().apply();
        assertEquals(5, RemoteConfig.getInstance().getShowAdRunTimes());
    }
}
