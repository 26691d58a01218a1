package com.elrevan.livetalk.livevideocall;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

/**
 * The host's part, as a device does it: the manifest's content providers are created before
 * Application.onCreate (Robolectric does not), and binding paho's MqttService reaches the service.
 * Selected by application=... in robolectric.properties.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            if (pi.providers != null) {
                for (ProviderInfo info : pi.providers) {
                    ContentProvider p = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    p.attachInfo(this, info);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), mqttService.onBind(new Intent(this, MqttService.class)));
        super.onCreate();
    }
}
