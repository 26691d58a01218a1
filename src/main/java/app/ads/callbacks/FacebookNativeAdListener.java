/*
 * Renders an Audience Network native ad into nativeAdLayout once it loads, or passes the same
 * container and layout to NativeAdHelper.showFallbackAd on an error. The ad it draws is the static
 * NativeAdHelper.nativeAd; loads of any other ad are ignored. Rendering inflates the
 * nativelayoutfb layout, fills its text from the ad, and registers the views for interaction.
 */
package app.ads.callbacks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.nativeads.NativeAdHelper;

import java.util.ArrayList;

public final class FacebookNativeAdListener implements NativeAdListener
{
	public final Activity activity;
	public final LinearLayout container;
	public final NativeAdLayout nativeAdLayout;

	public FacebookNativeAdListener(Activity activity, LinearLayout container, NativeAdLayout nativeAdLayout)
	{
		this.activity = activity;
		this.container = container;
		this.nativeAdLayout = nativeAdLayout;
	}

	@Override
	public void onMediaDownloaded(Ad ad)
	{
	}

	@Override
	public void onError(Ad ad, AdError adError)
	{
		// Any load error switches to the fallback with the ad unit id from settings. This
		// listener makes no retry of its own.
		NativeAdHelper.showFallbackAd(activity, container, nativeAdLayout, MainApplication.sdkHelper.getNativeAdUnitId());
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		NativeAd nativeAd = NativeAdHelper.nativeAd;
		// Only the ad currently held by NativeAdHelper is drawn, so a callback from a replaced or
		// different ad does nothing.
		if (nativeAd != null && nativeAd == ad)
		{
			// Drops views registered by an earlier render before the new ones are registered at
			// the end.
			nativeAd.unregisterView();
			// The plain container is hidden and the Audience Network layout is shown in its place.
			container.setVisibility(View.GONE);
			nativeAdLayout.setVisibility(View.VISIBLE);
			// Inflated without attaching, so the LinearLayout itself is returned, then it is added
			// to the layout explicitly.
			LinearLayout adView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.nativelayoutfb, nativeAdLayout, false);
			nativeAdLayout.addView(adView);
			LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
			// Whatever the layout puts in the AdChoices slot is replaced by the AdOptionsView at
			// index 0.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);
			MediaView iconView = adView.findViewById(R.id.native_ad_icon);
			TextView titleView = adView.findViewById(R.id.native_ad_title);
			MediaView mediaView = adView.findViewById(R.id.native_ad_media);
			TextView socialContextView = adView.findViewById(R.id.native_ad_social_context);
			TextView bodyView = adView.findViewById(R.id.native_ad_body);
			TextView sponsoredLabelView = adView.findViewById(R.id.native_ad_sponsored_label);
			Button callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);
			titleView.setText(nativeAd.getAdvertiserName());
			bodyView.setText(nativeAd.getAdBodyText());
			socialContextView.setText(nativeAd.getAdSocialContext());
			// INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
			// call to action.
			callToActionButton.setVisibility(!nativeAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
			callToActionButton.setText(nativeAd.getAdCallToAction());
			sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
			// Besides the media and icon views, only the title and the button are listed as
			// clickable; the body, social context and sponsored label are not.
			ArrayList<View> clickableViews = new ArrayList<>();
			clickableViews.add(titleView);
			clickableViews.add(callToActionButton);
			nativeAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
		}
	}

	@Override
	public void onAdClicked(Ad ad)
	{
	}

	@Override
	public void onLoggingImpression(Ad ad)
	{
	}
}
