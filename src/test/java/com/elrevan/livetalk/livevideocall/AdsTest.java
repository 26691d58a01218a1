/*
 * Robolectric tests for the ad helpers, driven through AdsApplication's static fields and
 * MainApplication.sdkHelper's stored strategy and threshold. The helpers keep their state in
 * static fields and shared preferences, so each test sets the values it relies on before acting.
 * TestSupport.idle advances time between steps so that ad loads, shows and dismissals complete
 * before the assertions run. The cases covered are interstitial pacing per provider, recovery when
 * an ad fails to show, which native and banner views an activity builds, and the app-open ad after
 * a background and foreground cycle.
 */
package com.elrevan.livetalk.livevideocall;

import static com.elrevan.livetalk.livevideocall.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.elrevan.livetalk.livevideocall.activities.ContinueActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkRoomActivity;
import com.elrevan.livetalk.livevideocall.ads.AppOpenManager;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;


import net.idik.lib.cipher.so.CipherClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ads.callbacks.AdsApplication;
import app.main.data.AdConfig.AdStrategy;

/** Job 9: interstitial frequency for each provider, native ads and banners by the stored platform, and the app-open ad on return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void everyProviderShowsOnTheThirdCallThenContinues() {
        // A bare Activity is enough to host interstitial loads and shows.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        // A threshold of 3 means calls 1 and 2 return false and run the callback at once, so
        // closed becomes 2. Call 3 returns true, and its callback runs only after the ad is
        // dismissed, so closed becomes 3 and showCounter returns to 0.
        MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.ad_click_thres(), 3).apply();
        for (AdStrategy provider : AdStrategy.values()) {
            MainApplication.sdkHelper.setPrimaryAdStrategy(provider);
            // The counter and both cached ads are static, so they are cleared for each provider;
            // otherwise the previous provider's state would carry into this loop.
            AdsApplication.showCounter = 0;
            AdsApplication.primaryInterstitial = AdsApplication.secondaryInterstitial = null;
            AdsApplication.loadInterstitial(activity);
            idle(500);
            // The callback counter is a one-element array because a lambda can only capture
            // effectively final locals.
            int[] closed = {0};
            assertFalse(provider + " call 1", AdsApplication.showInterstitial(() -> closed[0]++, activity));
            assertFalse(provider + " call 2", AdsApplication.showInterstitial(() -> closed[0]++, activity));
            assertEquals(provider + " continues when no ad is due", 2, closed[0]);
            assertTrue(provider + " call 3 shows", AdsApplication.showInterstitial(() -> closed[0]++, activity));
            // This wait lets the shown ad finish and be dismissed before the third callback is
            // counted.
            idle(3000);
            assertEquals(provider + " continues once, after the ad", 3, closed[0]);
            assertEquals(provider + " counter reset", 0, AdsApplication.showCounter);
        }
        // The host activity is run through the rest of its lifecycle once every provider has been
        // checked.
        screen.pause().stop().destroy();
    }

    @Test
    public void anInterstitialThatFailsToShowContinuesAndLoadsTheNext() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        // With a threshold of 1, the first showInterstitial call is already due.
        MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.ad_click_thres(), 1).apply();
        // Under MEDIATION_ADX the test expects the loaded ad in secondaryInterstitial and reads it
        // from there.
        MainApplication.sdkHelper.setPrimaryAdStrategy(AdStrategy.MEDIATION_ADX);
        AdsApplication.showCounter = 0;
        AdsApplication.loadInterstitial(activity);
        idle(500);
        // an ad already shown once fails to show again
        InterstitialAd used = AdsApplication.secondaryInterstitial;
        used.show(activity);
        idle(500);
        int[] closed = {0};
        // The call still returns true even though the ad cannot show. The callback then runs
        // exactly once, and a new ad replaces the used one.
        assertTrue(AdsApplication.showInterstitial(() -> closed[0]++, activity));
        idle(3000);
        assertEquals("continues", 1, closed[0]);
        assertNotNull("next secondary ad", AdsApplication.secondaryInterstitial);
        assertNotSame(used, AdsApplication.secondaryInterstitial);

        MainApplication.sdkHelper.setPrimaryAdStrategy(AdStrategy.ADX_WATERFALL);
        AdsApplication.loadInterstitial(activity);
        idle(500);
        used = AdsApplication.primaryInterstitial;
        used.show(activity);
        idle(500);
        // The already-shown ad is put back into primaryInterstitial so that the next call tries
        // that one.
        AdsApplication.primaryInterstitial = used;
        AdsApplication.showInterstitial(() -> closed[0]++, activity);
        idle(500);
        // One more continuation brings closed from 1 to 2, even though this show fails.
        assertEquals(2, closed[0]);
        assertNotNull("next primary ad", AdsApplication.primaryInterstitial);
        assertNotSame(used, AdsApplication.primaryInterstitial);
        screen.pause().stop().destroy();
    }

    @Test
    public void nativeAdAndBannerFollowTheStoredPlatform() {
        // Activities read the stored strategies when they are created. The first pair is therefore
        // built under FAN_WATERFALL and the second under ADX_WATERFALL, and both pairs stay alive
        // for the assertions.
        MainApplication.sdkHelper.setPrimaryAdStrategy(AdStrategy.FAN_WATERFALL);
        MainApplication.sdkHelper.setSecondaryAdStrategy(AdStrategy.FAN_WATERFALL);
        ContinueActivity fan = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        LiveTalkRoomActivity fanRooms = Robolectric.buildActivity(LiveTalkRoomActivity.class).setup().get();
        MainApplication.sdkHelper.setPrimaryAdStrategy(AdStrategy.ADX_WATERFALL);
        MainApplication.sdkHelper.setSecondaryAdStrategy(AdStrategy.ADX_WATERFALL);
        ContinueActivity admob = Robolectric.buildActivity(ContinueActivity.class).setup().get();
        LiveTalkRoomActivity admobRooms = Robolectric.buildActivity(LiveTalkRoomActivity.class).setup().get();
        idle(500);
        // Exactly one child in each container means one native ad view was added.
        assertEquals("Audience Network native ad", 1, ((ViewGroup) fan.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals("AdMob native fallback", 1, ((ViewGroup) admob.findViewById(R.id.admobNative)).getChildCount());
        // The class of the banner container's first child shows which SDK supplied the banner.
        assertTrue(((ViewGroup) fanRooms.findViewById(R.id.fabbancontainer)).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(((ViewGroup) admobRooms.findViewById(R.id.fabbancontainer)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void appOpenAdShowsOnReturnToForeground() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        idle(500);
        // Pausing and stopping the only activity sends the app to the background, and restart and
        // resume bring it back.
        screen.pause().stop();
        idle(1000);
        screen.restart().resume();
        // After 150 ms the app-open ad is expected to be on screen; after a further 500 ms it is
        // expected to be dismissed.
        idle(150);
        assertTrue("app-open ad shown", AppOpenManager.isShowingAd);
        idle(500);
        assertFalse("app-open ad dismissed", AppOpenManager.isShowingAd);

        // an ad that fails to show is dropped for the next one
        AppOpenManager ads = TestSupport.appOpenManager();
        // The current app-open ad is shown once here so that the same ad fails when the manager
        // tries it on the next return.
        AppOpenAd used = ads.appOpenAd;
        used.show(null);
        idle(300);
        screen.pause().stop();
        idle(1000);
        screen.restart().resume();
        idle(500);
        // After the next foreground return the manager holds a different ad object.
        assertNotNull(ads.appOpenAd);
        assertNotSame(used, ads.appOpenAd);
    }
}
