// Stand-in for Audience Network (not served here): plain, no network; only what the app calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
