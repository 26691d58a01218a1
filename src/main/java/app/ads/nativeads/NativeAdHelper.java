/*
 * Picks which native ad to show from the stored ad strategy. With FAN_WATERFALL it requests an
 * Audience Network native ad and leaves rendering to FacebookNativeAdListener; every other
 * strategy goes straight to the AdMob loader. The Audience Network placement id is read from the
 * package-named preferences under the CipherClient.key_fan_nat() key, with the fannatid string
 * resource as the default. The last Audience Network ad is kept in the static nativeAd field. The
 * file also holds small helpers for the default shared preferences and for the connectivity check.
 */
package app.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.callbacks.FacebookNativeAdListener;
import app.ads.callbacks.NativeAdLoadListener;
import app.main.data.AdConfig;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Native ads (Audience Network, with an AdMob native ad as fallback) and the profile preferences.
 */
public class NativeAdHelper {

    /**
     * Replaced on every FAN load, so it only ever refers to the most recent request.
     */
    public static NativeAd nativeAd;

    public static void loadNativeAd(Activity activity, LinearLayout container, NativeAdLayout nativeAdLayout) {
        if (MainApplication.sdkHelper.getAdProvider() == AdConfig.AdStrategy.FAN_WATERFALL) {
            nativeAd = new NativeAd(activity, MainApplication.sdkHelper.prefs.getString(CipherClient.key_fan_nat(), activity.getString(R.string.fannatid)));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeAdListener(activity, container, nativeAdLayout)).build());
        } else {
            // The MEDIATION_IRONSORCE, MEDIATION_ADX and ADX_WATERFALL strategies all use the
            // AdMob native unit id from AdConfig.
            showFallbackAd(activity, container, nativeAdLayout, MainApplication.sdkHelper.getNativeAdUnitId());
        }
    }

    /**
     * The views change only inside the forNativeAd callback, so if the load fails, the container
     * and nativeAdLayout keep whatever visibility they had.
     */
    public static void showFallbackAd(Activity activity, LinearLayout container, NativeAdLayout nativeAdLayout, String adUnitId) {
        new AdLoader.Builder(activity, adUnitId).forNativeAd(ad -> {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.admob_native, container, false);
            TextView headline = adView.findViewById(R.id.ad_headline);
            TextView body = adView.findViewById(R.id.ad_body);
            Button callToAction = adView.findViewById(R.id.ad_call_to_action);
            headline.setText(ad.getHeadline());
            body.setText(ad.getBody());
            callToAction.setText(ad.getCallToAction());
            adView.setNativeAd(ad);
            // Hides the Audience Network layout so that only one native ad is on screen.
            nativeAdLayout.setVisibility(View.GONE);
            // Clears the container first so that repeated loads don't stack several ad views.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
        }).withAdListener(new NativeAdLoadListener()).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the default shared preferences, which is a different file from AdConfig's
     * package-named one. Returns def when the key is absent.
     */
    public static String getPref(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    public static void savePref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo gives null when there is no active network, so that case reads as
        // offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
