/*
 * Extends a_2 with interstitial callbacks for init, load and show results, open, click, close,
 * rewards with a placement and amount, and named events carrying JSON parameters; each failure
 * callback receives an error string.
 */
package com.ironsource.sdk.j;

import com.ironsource.sdk.j.a.a_2;

public interface c_2 extends a_2 {

    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(String error);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFailed(String error);

    void onInterstitialOpen();

    void onInterstitialShowSuccess();

    void onInterstitialShowFailed(String error);

    void onInterstitialAdRewarded(String placementId, int amount);

    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialEventNotificationReceived(String eventName, org.json.JSONObject params);
}
