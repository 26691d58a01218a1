/*
 * Declares offerwall callbacks for init and show outcomes, credit updates, a credit-fetch failure,
 * close and named JSON events; only onOWAdCredited returns a value, a boolean.
 */
package com.ironsource.sdk.j;

public interface e_2 {
    void onOfferwallInitSuccess();

    void onOfferwallInitFail(String error);

    void onOWShowSuccess(String placementName);

    void onOWShowFail(String error);

    boolean onOWAdCredited(int totalCreditsFlag, int credits, boolean isTotalCreditsChanged);

    void onGetOWCreditsFailed(String errorMessage);

    void onOWAdClosed();

    void onOfferwallEventNotificationReceived(String eventName, org.json.JSONObject params);
}
