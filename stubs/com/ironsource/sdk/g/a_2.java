// Stand-in for the ironSource SDK (not served here): plain, no network; only what the app calls.
package com.ironsource.sdk.g;

public class a_2 {
}
