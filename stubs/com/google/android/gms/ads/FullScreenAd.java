// Stand-in for Google Mobile Ads (not served here): what its interstitial and app-open ads share; show() reports
// shown and then dismissed, a little later on the main thread, to the callback set at that time. An ad shows once:
// a later show() of the same ad reports failed to show (the ad has already been shown) instead.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.postDelayed(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError());
            }, 100);
            return;
        }
        shown = true;
        handler.postDelayed(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        }, 100);
        handler.postDelayed(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        }, 200);
    }
}
