package app.ads.callbacks;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.elrevan.livetalk.livevideocall.MainApplication;

/**
 * Empties AdsApplication.primaryInterstitial once an ad is used, so it is never shown twice, and
 * loads the next ad on dismissal or a failed show.
 */
public class InterstitialReloadCallback extends FullScreenContentCallback
{
	public final Activity owner;

	public InterstitialReloadCallback(Activity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		onAdDismissedFullScreenContent();
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		AdsApplication.primaryInterstitial = null;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		AdsApplication.primaryInterstitial = null;
		// Reuses primaryLoadCallback, which attaches a new instance of this callback to the next
		// ad.
		InterstitialAd.load(owner, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder().build(), AdsApplication.primaryLoadCallback);
	}
}
