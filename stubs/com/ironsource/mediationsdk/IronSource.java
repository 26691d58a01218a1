// Stand-in for the ironSource SDK (not served here): plain, no network; only what the app calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL }

    private static InterstitialListener listener;
    private static boolean ready;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setUserId(String userId) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ready = true;
            if (listener != null) listener.onInterstitialAdReady();
        }, 100);
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
            }
        }, 100);
        handler.postDelayed(() -> {
            if (listener != null) listener.onInterstitialAdClosed();
        }, 200);
    }
}
