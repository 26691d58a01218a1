// Stand-in for Google Mobile Ads (not served here): plain, no network; only what the app calls.
package com.google.android.gms.ads;

public class AdError {
}
