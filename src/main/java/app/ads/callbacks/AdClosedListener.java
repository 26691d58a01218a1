/*
 * Called back by showInterstitial once the caller may move on past an ad.
 */
package app.ads.callbacks;

public interface AdClosedListener
{
	void onAdClosed();
}
