/*
 * Deprecated callback set extending a_2 for rewarded video: init result, no more offers, credit
 * amount, show failure, click, open, close and named JSON events.
 */
package com.ironsource.sdk.j;

import com.ironsource.sdk.j.a.a_2;

@Deprecated
public interface f_2 extends a_2 {
    void onRVInitSuccess(com.ironsource.sdk.g.a_2 adInfo);

    void onRVInitFail(String error);

    void onRVNoMoreOffers();

    void onRVAdCredited(int amount);

    void onRVShowFail(String error);

    void onRVAdClicked();

    void onRVAdOpened();

    void onRVAdClosed();

    void onRVEventNotificationReceived(String eventName, org.json.JSONObject params);
}
