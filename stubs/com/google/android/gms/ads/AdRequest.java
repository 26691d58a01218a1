// Stand-in for Google Mobile Ads (not served here): plain, no network; only what the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
