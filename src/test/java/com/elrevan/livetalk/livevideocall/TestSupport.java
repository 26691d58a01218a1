/*
 * Static helpers shared by the test classes. backend and broker start their servers at most once
 * per JVM, guarded by synchronized and the static fields. idle, settle and waitFor advance
 * Robolectric's main looper. opened only peeks at the application's started-activity queue, so a
 * test may check it repeatedly but must drain the entry before it can expect a later screen.
 */
package com.elrevan.livetalk.livevideocall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * What the tests share: the backend stand-in and mosquitto on 127.0.0.1 (their ports are the
 * app's own settings), and a wait that drives the main looper while the network threads work.
 */
public final class TestSupport {

    /**
     * Static and never cleared, so every test class shares one server and relies on reset between
     * tests.
     */
    private static BackendServer backend;
    private static Process broker;

    private TestSupport() {
    }

    /** Starts the backend stand-in once for the whole run, from stubs/backend's config file. */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        return backend;
    }

    /** Starts mosquitto once, on the port of the app's chat_broker setting, unless one answers there. */
    public static synchronized void broker() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.chat_broker)).getPort();
        // Returns early when this JVM already started a broker or something already listens on the
        // port, so a broker run elsewhere is reused.
        if (broker != null || answers(port)) {
            return;
        }
        // Uses /usr/sbin/mosquitto when it exists, otherwise leaves the lookup to PATH.
        String exe = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(exe, "-p", String.valueOf(port)).inheritIO().start();
        // The shutdown hook ends the broker process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        // Polls every 50 ms for up to 10 s and returns silently even if the broker never answers.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!answers(port) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            // A 200 ms connect timeout; any failure, refusal or timeout counts as not answering.
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's AppOpenManager, which the app registers as activity callbacks. */
    public static AppOpenManager appOpenManager() {
        // Reads Application's private list of registered lifecycle callbacks; get() throws
        // NoSuchElementException if none of them is an AppOpenManager.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        return (AppOpenManager) callbacks.stream().filter(c -> c instanceof AppOpenManager).findFirst().get();
    }

    /** Drives the main looper and its clock for that long. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waitFor with 15 s. */
    public static void settle(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 15_000, condition);
    }

    /** Whether the app has started that screen. */
    public static boolean opened(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
    }

    /** Drives the main looper, its clock included (ads and the screens post delayed tasks), until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while each round advances the looper 100 ms and then
        // sleeps 20 ms of real time for network threads.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked before the deadline, so a condition that turns true in the
            // last round still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // assertTrue with false throws an AssertionError carrying the waited-for
                // description.
                assertTrue("timed out waiting for " + what, false);
            }
            Thread.sleep(20);
        }
    }
}
