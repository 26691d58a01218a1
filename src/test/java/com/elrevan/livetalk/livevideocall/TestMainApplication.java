/*
 * Extends MainApplication so that its onCreate prepares the Robolectric process before handing
 * over to super.onCreate. It resets ProcessLifecycleOwner's fields by reflection, creates and
 * attaches every declared content provider, writes an ANDROID_ID and registers an MqttService
 * binder. The order matters: all of this must be in place before MainApplication.onCreate runs.
 */
package com.elrevan.livetalk.livevideocall;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

/**
 * The host's part, as a device does it: the manifest's content providers are created before
 * Application.onCreate (Robolectric does not), and binding paho's MqttService reaches the service.
 * A device also starts each process with a fresh ProcessLifecycleOwner, which Robolectric keeps
 * between tests, and has an ANDROID_ID, which Robolectric leaves empty.
 * Selected by application=... in robolectric.properties.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            // Zero counters, both sent flags true and a new registry are the values a newly built
            // owner holds, so each test sees the process lifecycle start from nothing.
            Object owner = ProcessLifecycleOwner.get();
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
            set(owner, "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (pi.providers != null) {
                for (ProviderInfo info : pi.providers) {
                    // Each provider needs a public no-argument constructor; attachInfo then calls
                    // its onCreate with this application as context.
                    ContentProvider p = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    p.attachInfo(this, info);
                }
            }
        } catch (Exception e) {
            // Any reflective or package failure stops application creation, so the test run fails
            // at once instead of later.
            throw new RuntimeException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d3c0a9b7f2468");
        // setupService creates the service, and its onBind result is registered so that binding to
        // that component returns this binder.
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), mqttService.onBind(new Intent(this, MqttService.class)));
        super.onCreate();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared on a
     * superclass would throw NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
