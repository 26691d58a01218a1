// Stand-in for the ironSource SDK (not served here): plain, no network; only what the app calls.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
