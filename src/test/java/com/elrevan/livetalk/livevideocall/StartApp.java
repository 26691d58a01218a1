/*
 * Runs the app by following each started intent: every turn advances the main looper 50 ms, takes
 * the next intent from the current screen or else from the application, and builds it with open,
 * so the newest screen becomes the one that is polled.
 */
package com.elrevan.livetalk.livevideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.elrevan.livetalk.livevideocall.activities.MainSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts mosquitto and the backend stand-in, then hosts the app as a device would: creates
 * MainApplication, launches the launcher activity, drives the main looper, opens every screen
 * the app starts and prints it. Runs for -Dseconds (default 20).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        TestSupport.broker();
        TestSupport.backend();
        // Long.getLong reads a system property, so -Dseconds=60 gives 60 000 ms of wall-clock
        // time; the looper's own clock moves separately.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), MainSplashActivity.class));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component cannot be built into an activity, so it is only
            // printed.
            if (next != null && next.getComponent() != null) {
                screen = open(next);
            } else if (next != null) {
                System.out.println("intent: " + next);
            }
            // The real sleep lets network threads make progress, since idleFor moves only the
            // virtual clock.
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The component's class is loaded by name and cast unchecked to an Activity type;
        // Class.forName throws if that class is not on the classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
