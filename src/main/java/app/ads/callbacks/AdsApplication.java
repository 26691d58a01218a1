/*
 * Loads and shows interstitial ads for whichever provider
 * MainApplication.sdkHelper.getAdProvider() names: the primary or secondary Google Mobile Ads
 * unit, Audience Network, or IronSource. loadInterstitial must run before showInterstitial,
 * because it creates the static load callbacks that later reloads reuse, and each shown ad's
 * listener loads the next one after dismissal. All state is static and shared across activities:
 * the loaded ads, the frequency counter, and the handler, task and dialog of the 2 s delayed show.
 * The Audience Network and IronSource paths fall back to the primary Google unit when their own ad
 * fails or isn't ready.
 */
package app.ads.callbacks;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;
import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;

import app.main.session.AdSessions.AdSession;

import net.idik.lib.cipher.so.CipherClient;

public class AdsApplication extends androidx.multidex.MultiDexApplication
{
	/**
	 * Assigned only in loadInterstitial, yet InterstitialReloadCallback and the fallback loads
	 * pass primaryLoadCallback again, so those reloads rely on loadInterstitial having run;
	 * secondaryLoadCallback is set only for MEDIATION_ADX.
	 */
	public static InterstitialAdLoadCallback primaryLoadCallback, secondaryLoadCallback;
	/**
	 * Hold the last loaded Google ads, or null after a failed load or once the ad has been used;
	 * the show paths test for null when deciding whether to show.
	 */
	public static InterstitialAd primaryInterstitial, secondaryInterstitial;
	/**
	 * Counts showInterstitial calls since the last shown ad and is compared against
	 * getAdFrequency(); one counter serves every provider and is reset to 0 only when an ad is
	 * shown or its delayed show runs.
	 */
	public static int showCounter = 0;
	public static Handler handler;
	/**
	 * handler and pendingTask hold the latest delayed show; each call that finds a ready ad
	 * replaces them.
	 */
	public static Runnable pendingTask;
	public static AdSession loadingDialog;
	public static com.facebook.ads.InterstitialAd facebookInterstitial;

	/**
	 * Builds a fresh primaryLoadCallback on every call, then starts a load for the configured
	 * provider; an unknown provider only leaves the new callback set.
	 */
	public static void loadInterstitial(Activity activity)
	{
		primaryLoadCallback = new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd)
			{
				primaryInterstitial = interstitialAd;
				// Each loaded primary ad gets an InterstitialReloadCallback, so using it clears
				// this field and starts the next load.
				primaryInterstitial.setFullScreenContentCallback(new InterstitialReloadCallback(activity));
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				primaryInterstitial = null;
			}
		};

		// Only ADX_WATERFALL loads the primary unit up front; FAN_WATERFALL and
		// MEDIATION_IRONSORCE load it only from their failure callbacks, and MEDIATION_ADX loads
		// only the secondary unit.
		switch (MainApplication.sdkHelper.getAdProvider())
		{
			case ADX_WATERFALL:
			{
				InterstitialAd.load(activity, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder()
					.build(), primaryLoadCallback);
				break;
			}
			case MEDIATION_ADX:
			{
				secondaryLoadCallback = new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd)
					{
						secondaryInterstitial = interstitialAd;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError)
					{
						secondaryInterstitial = null;
					}
				};
				InterstitialAd.load(activity, MainApplication.sdkHelper.getSecondaryAdUnitId(), new AdRequest.Builder()
					.build(), secondaryLoadCallback);
				break;
			}
			case FAN_WATERFALL:
			{
				// The Audience Network placement id is read from prefs under the CipherClient key,
				// with the R.string.fanintid resource as the default.
				facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, MainApplication.sdkHelper.prefs
					.getString(CipherClient.key_fan_int(), MainApplication.sdkHelper.context.getResources().getString(R.string.fanintid)));
				facebookInterstitial.loadAd();
				facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
				{
					@Override
					public void onInterstitialDisplayed(Ad ad)
					{
					}

					@Override
					public void onInterstitialDismissed(Ad ad)
					{
					}

					@Override
					public void onError(Ad ad, AdError adError)
					{
						// An Audience Network error loads the primary Google unit instead, which
						// the FAN_WATERFALL fallback in showInterstitial can then show.
						InterstitialAd.load(activity, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder()
							.build(), primaryLoadCallback);
					}

					@Override
					public void onAdLoaded(Ad ad)
					{

					}

					@Override
					public void onAdClicked(Ad ad)
					{
					}

					@Override
					public void onLoggingImpression(Ad ad)
					{
					}
				});
				break;
			}
			case MEDIATION_IRONSORCE:
			{
				IronSource.loadInterstitial();
				// This listener acts only on a load failure; showInterstitial installs its own
				// listener when it shows an ad.
				IronSource.setInterstitialListener(new InterstitialListener()
				{
					@Override
					public void onInterstitialAdReady()
					{
					}

					@Override
					public void onInterstitialAdLoadFailed(IronSourceError ironSourceError)
					{
						InterstitialAd.load(activity, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder()
							.build(), primaryLoadCallback);
					}

					@Override
					public void onInterstitialAdOpened()
					{
					}

					@Override
					public void onInterstitialAdClosed()
					{
					}

					@Override
					public void onInterstitialAdShowSucceeded()
					{
					}

					@Override
					public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
					{
					}

					@Override
					public void onInterstitialAdClicked()
					{
					}
				});
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Both SDKs are initialized here, before any activity can call loadInterstitial; the
		// completion status is not used.
		AudienceNetworkAds.initialize(this);
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
			}
		});
		new AppOpenManager(this);
	}

	/**
	 * Returns true when an ad was shown or is scheduled. For the primary AdMob provider
	 * adClosedListener runs at once; for the others it runs at once when no ad shows, otherwise
	 * after dismissal or a failed show.
	 */
	public static boolean showInterstitial(AdClosedListener adClosedListener, Activity activity)
	{
		switch (MainApplication.sdkHelper.getAdProvider())
		{
			case ADX_WATERFALL:
			{
				adClosedListener.onAdClosed();
				// Example with getAdFrequency() of 3: calls one and two leave the counter at 1 and
				// 2 and return false; call three reaches 3 and shows a loaded ad, resetting to 0.
				// If none is loaded the counter stays at 3 or more, so the next call shows as soon
				// as one is.
				showCounter++;
				if (showCounter >= MainApplication.sdkHelper.getAdFrequency())
				{
					if (primaryInterstitial != null)
					{
						primaryInterstitial.show(activity);
						showCounter = 0;
						return true;
					}
				}
				return false;
			}
			case MEDIATION_ADX:
			{
				showCounter++;
				if ((showCounter >= MainApplication.sdkHelper.getAdFrequency()) && (secondaryInterstitial != null))
				{
					loadingDialog = new AdSession(activity);
					loadingDialog.cancelable = false;
					loadingDialog.show();

					// The runnable keeps this local copy, so a later call that replaces
					// loadingDialog does not change which dialog it dismisses.
					final AdSession dialog = loadingDialog;

					// The loading dialog stays up for 2 s before the ad is shown
					handler = new Handler();
					pendingTask = new Runnable()
					{
						@Override
						public void run()
						{
							if (dialog != null)
							{
								dialog.dismiss();
							}
							secondaryInterstitial.show(activity);

							secondaryInterstitial.setFullScreenContentCallback(new FullScreenContentCallback()
							{
								@Override
								public void onAdShowedFullScreenContent()
								{
									// Cleared as soon as the ad appears, so a second call cannot
									// pick the same ad.
									secondaryInterstitial = null;
								}

								@Override
								public void onAdDismissedFullScreenContent()
								{
									// The secondary unit is reloaded with the callback from
									// loadInterstitial. Callers resume only from this dismissal,
									// which a failed show also takes.
									secondaryInterstitial = null;
									InterstitialAd.load(activity, MainApplication.sdkHelper.getSecondaryAdUnitId(), new AdRequest.Builder()
										.build(), secondaryLoadCallback);
									adClosedListener.onAdClosed();
								}

								@Override
								public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError)
								{
									onAdDismissedFullScreenContent();
								}
							});
							// The counter resets when the delayed task runs, not when the dialog
							// appears.
							showCounter = 0;
						}
					};
					// new Handler() binds to the calling thread's looper, so showInterstitial
					// needs a looper thread such as the main thread; the task runs there 2000 ms
					// later.
					handler.postDelayed(pendingTask, 2000);
					return true;
				} else
				{
					// Unlike the Audience Network and IronSource paths, an unready secondary ad
					// has no primary fallback: the listener runs and false is returned.
					adClosedListener.onAdClosed();
					return false;
				}
			}
			case FAN_WATERFALL:
			{
				showCounter++;
				// Shows only when the counter is due and an Audience Network ad exists and reports
				// isAdLoaded(); otherwise the else branch tries the primary Google ad.
				if (showCounter >= MainApplication.sdkHelper.getAdFrequency()
					&& (facebookInterstitial != null)
					&& facebookInterstitial.isAdLoaded())
				{
					loadingDialog = new AdSession(activity);
					loadingDialog.cancelable = false;
					loadingDialog.show();

					final AdSession dialog = loadingDialog;

					handler = new Handler();
					pendingTask = new Runnable()
					{
						@Override
						public void run()
						{
							if (dialog != null)
							{
								dialog.dismiss();
							}
							facebookInterstitial.show();
							facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
							{
								@Override
								public void onInterstitialDisplayed(Ad ad)
								{
								}

								@Override
								public void onInterstitialDismissed(Ad ad)
								{
									// On dismissal the Audience Network ad reloads before the
									// caller continues; an error instead loads the primary Google
									// unit and does not call the listener.
									facebookInterstitial.loadAd();
									adClosedListener.onAdClosed();
								}

								@Override
								public void onError(Ad ad, AdError adError)
								{
									InterstitialAd.load(activity, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder()
										.build(), primaryLoadCallback);
								}

								@Override
								public void onAdLoaded(Ad ad)
								{
								}

								@Override
								public void onAdClicked(Ad ad)
								{
								}

								@Override
								public void onLoggingImpression(Ad ad)
								{
								}
							});
							showCounter = 0;
						}
					};
					handler.postDelayed(pendingTask, 2000);
					return true;
				} else
				{
					// Primary AdMob fallback.
					adClosedListener.onAdClosed();
					// showCounter was already incremented above, so this check reuses that count
					// without adding to it; the listener has already run before any fallback ad
					// shows.
					if (showCounter >= MainApplication.sdkHelper.getAdFrequency())
					{
						if (primaryInterstitial != null)
						{
							primaryInterstitial.show(activity);
							showCounter = 0;
							return true;
						}
					}
					return false;
				}
			}
			case MEDIATION_IRONSORCE:
			{
				showCounter++;
				if (showCounter >= MainApplication.sdkHelper.getAdFrequency()
					&& IronSource.isInterstitialReady())
				{
					loadingDialog = new AdSession(activity);
					loadingDialog.cancelable = false;
					loadingDialog.show();

					final AdSession dialog = loadingDialog;

					handler = new Handler();
					pendingTask = new Runnable()
					{
						@Override
						public void run()
						{
							if (dialog != null)
							{
								dialog.dismiss();
							}

							IronSource.showInterstitial();
							// Close and show failure both reload IronSource and resume the caller,
							// while a load failure loads the primary Google unit instead.
							IronSource.setInterstitialListener(new InterstitialListener()
							{
								@Override
								public void onInterstitialAdReady()
								{
								}

								@Override
								public void onInterstitialAdLoadFailed(IronSourceError ironSourceError)
								{
									InterstitialAd.load(activity, MainApplication.sdkHelper.getPrimaryAdUnitId(), new AdRequest.Builder()
										.build(), primaryLoadCallback);
								}

								@Override
								public void onInterstitialAdOpened()
								{
								}

								@Override
								public void onInterstitialAdClosed()
								{
									IronSource.loadInterstitial();
									adClosedListener.onAdClosed();
								}

								@Override
								public void onInterstitialAdShowSucceeded()
								{
								}

								@Override
								public void onInterstitialAdShowFailed(IronSourceError ironSourceError)
								{
									onInterstitialAdClosed();
								}

								@Override
								public void onInterstitialAdClicked()
								{
								}
							});
							showCounter = 0;
						}
					};
					handler.postDelayed(pendingTask, 2000);
					return true;
				} else
				{
					adClosedListener.onAdClosed();
					if (showCounter >= MainApplication.sdkHelper.getAdFrequency())
					{
						if (primaryInterstitial != null)
						{
							primaryInterstitial.show(activity);
							showCounter = 0;
							return true;
						}
					}
					return false;
				}
			}
			// An unknown provider shows nothing and never calls the listener.
			default:
			{
			}
			return false;
		}
	}
}
