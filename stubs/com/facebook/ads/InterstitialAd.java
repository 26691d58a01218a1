// Stand-in for Audience Network (not served here): plain, no network; only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        }, 100);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (listener != null) listener.onInterstitialDisplayed(this);
        }, 100);
        handler.postDelayed(() -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        }, 200);
    }

    public class InterstitialLoadAdConfig {
        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
