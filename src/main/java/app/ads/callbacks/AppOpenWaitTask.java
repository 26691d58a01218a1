/*
 * Polled on appOpenManager.handler while the splash is up, it decides whether to show the app open
 * ad or go straight to the next screen. It reads the manager's splashResumedTime, isShowingAd
 * flag, appOpenAd and currentActivity, so the manager must set these before posting it. Either way
 * the splash finishes into UGCAwarenessActivity until the terms are accepted, otherwise
 * ContinueActivity.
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


public class AppOpenWaitTask implements Runnable
{
	public final AppOpenManager appOpenManager;

	public AppOpenWaitTask(AppOpenManager appOpenManager)
	{
		this.appOpenManager = appOpenManager;
	}

	@Override
	public void run()
	{
		// Wait up to 3.5 s for the app open ad, polling every 100 ms, then continue without it
		if ((System.currentTimeMillis() - appOpenManager.splashResumedTime) <= 3500)
		{
			// An ad is shown only when none is already marked as showing; otherwise the task posts
			// itself again.
			if (!AppOpenManager.isShowingAd && appOpenManager.isAdAvailable())
			{
				// Removes any other queued copy of this task, so polling stops once the ad is
				// handed off.
				appOpenManager.handler.removeCallbacks(this);
				FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
				{
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError)
					{
						// A failed show moves on only when no ad is marked as showing.
						if (!AppOpenManager.isShowingAd) onAdDismissedFullScreenContent();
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
				};

				// The callback is set before show() so that the show and dismiss events reach it.
				appOpenManager.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
				appOpenManager.appOpenAd.show(appOpenManager.currentActivity);
			} else
			{
				appOpenManager.handler.postDelayed(this, 100);
			}
		} else
		{
			// Example: with the splash resumed at time t, a check at t+3500 still polls, and the
			// next check near t+3600 lands here and leaves without an ad.
			appOpenManager.handler.removeCallbacks(this);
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
		}
	}
}
