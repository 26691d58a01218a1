/*
 * Tracks an app open ad shown outside the splash: marks AppOpenManager.isShowingAd while it is up,
 * then clears the used ad and the flag and loads another, also after a failed show, without
 * changing screens.
 */
package app.ads.callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;

public class AppOpenResetCallback extends FullScreenContentCallback
{
	public final AppOpenManager appOpenManager;

	public AppOpenResetCallback(AppOpenManager appOpenManager)
	{
		this.appOpenManager = appOpenManager;
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		onAdDismissedFullScreenContent();
	}

	@Override
	public void onAdShowedFullScreenContent()
	{
		AppOpenManager.isShowingAd = true;
	}

	@Override
	public void onAdDismissedFullScreenContent()
	{
		appOpenManager.appOpenAd = null;
		AppOpenManager.isShowingAd = false;
		appOpenManager.loadAd();
	}
}
