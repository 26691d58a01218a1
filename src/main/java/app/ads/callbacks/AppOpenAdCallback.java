/*
 * Moves the app past the splash screen after its app open ad, through the static
 * MainSplashActivity.splashActivity, which must still be set when the callback fires. Show state
 * is shared with AppOpenManager through its static isShowingAd flag, which is set on show and
 * cleared on dismissal. The manager's appOpenAd is emptied so the used ad is not shown again. The
 * next screen is UGCAwarenessActivity until the terms are accepted, otherwise ContinueActivity.
 */
package app.ads.callbacks;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.activities.ContinueActivity;
import com.elrevan.livetalk.livevideocall.activities.MainSplashActivity;
import com.elrevan.livetalk.livevideocall.activities.UGCAwarenessActivity;
import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;

/**
 * Callback for an app open ad shown from the splash screen. On dismissal, or a failed show, it
 * leaves the splash for the next screen and then preloads another ad.
 */
public class AppOpenAdCallback extends FullScreenContentCallback
{
	public final AppOpenManager appOpenManager;

	public AppOpenAdCallback(AppOpenManager appOpenManager)
	{
		this.appOpenManager = appOpenManager;
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError)
	{
		// A failed show takes the dismissal path, so the splash still moves on.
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
		if (!MainApplication.sdkHelper.isTermsAccepted())
		{
			MainSplashActivity.splashActivity
				.startActivity(new Intent(MainSplashActivity.splashActivity, UGCAwarenessActivity.class));
			MainSplashActivity.splashActivity.finish();
		} else
		{
			MainSplashActivity.splashActivity
				.startActivity(new Intent(MainSplashActivity.splashActivity, ContinueActivity.class));
			MainSplashActivity.splashActivity.finish();
		}
		appOpenManager.loadAd();
	}
}
