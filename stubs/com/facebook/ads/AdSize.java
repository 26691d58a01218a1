// Stand-in for Audience Network (not served here): plain, no network; only what the app calls.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90
}
