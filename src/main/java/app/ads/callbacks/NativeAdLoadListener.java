/*
 * Logs native ad load failures under the Native_Ad tag with the error's text; other events keep
 * AdListener's defaults.
 */
package app.ads.callbacks;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;


public final class NativeAdLoadListener extends AdListener
{
	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError)
	{
		Log.d("Native_Ad", new StringBuilder("Failed to load native ad: ").append(loadAdError.toString()).toString());
	}
}
