// Stand-in for Google Mobile Ads (not served here): what its interstitial and app-open ads share; show() reports
// shown and then dismissed, a little later on the main thread, to the callback set at that time.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        }, 100);
        handler.postDelayed(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        }, 200);
    }
}
