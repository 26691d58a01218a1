/*
 * Declares four callback signatures: three overloads of a taking an event type with product or
 * unit identifiers, and b taking an error message.
 */
package com.ironsource.sdk.j.a;

public interface a_2 {
    void a(com.ironsource.sdk.g.d_2.e_2 eventType, String adProductId, String adUnitId, org.json.JSONObject params);

    void a(com.ironsource.sdk.g.d_2.e_2 eventType, String adProductId, String adUnitId);

    void a(com.ironsource.sdk.g.d_2.e_2 eventType, String adUnitId);

    void b(com.ironsource.sdk.g.d_2.e_2 eventType, String errorMessage);
}
