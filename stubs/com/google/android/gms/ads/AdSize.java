// Stand-in for Google Mobile Ads (not served here): plain, no network; only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return SMART_BANNER;
    }

    // a 50 dp banner
    public int getHeightInPixels(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density);
    }
}
