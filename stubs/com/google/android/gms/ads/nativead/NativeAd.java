// Stand-in for Google Mobile Ads (not served here): plain, no network; only what the app calls.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "Placeholder ad text";
    }

    public String getCallToAction() {
        return "Open";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
