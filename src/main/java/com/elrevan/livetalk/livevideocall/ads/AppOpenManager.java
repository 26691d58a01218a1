/*
 * Manages one cached app-open ad and decides when to show it, driven by two event sources
 * registered in the constructor. Per-activity lifecycle callbacks track the current activity and
 * the splash screen's pause and resume; the process-level ON_START event fires when the app comes
 * to the foreground. On the splash screen it either shows a fresh ad at once, or loads one and
 * polls for it every 100 ms for up to 3.5 seconds. It then finishes the splash and opens the terms
 * screen or ContinueActivity, depending on whether the terms were accepted. On other screens it
 * shows an available ad or starts a load.
 */
package com.elrevan.livetalk.livevideocall.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;
import com.elrevan.livetalk.livevideocall.activities.ContinueActivity;
import com.elrevan.livetalk.livevideocall.activities.MainSplashActivity;
import com.elrevan.livetalk.livevideocall.activities.UGCAwarenessActivity;

import app.ads.callbacks.AppOpenAdCallback;
import app.ads.callbacks.AppOpenResetCallback;
import app.ads.callbacks.AppOpenWaitTask;
import app.ads.callbacks.AdsApplication;

import java.util.Date;

import net.idik.lib.cipher.so.CipherClient;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Holds the last loaded ad. It is cleared after dismissal so the next check sees no ad and a
     * new load starts.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    public final AdsApplication application;
    public long loadTime = 0;
    public Handler handler;
    public Runnable checkAdRunnable;
    /**
     * Set on the first pause of the splash screen and never reset here; after that, each splash
     * resume starts the polling in onActivityResumed.
     */
    public boolean splashPaused = false;
    public long splashResumedTime;
    //Constructor
    public AppOpenManager(AdsApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Skips the request while a fresh ad is cached. Otherwise it issues an AdMob request whose
     * result arrives asynchronously in loadCallback, so appOpenAd stays null until onAdLoaded
     * runs, and stays null if loading fails.
     */
    public void loadAd() {

        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        // The ad unit id is read from shared preferences under a key from CipherClient, falling
        // back to the admob_aopid string resource when no value is stored.
        AppOpenAd.load(application, MainApplication.sdkHelper.prefs.getString(CipherClient.key_admob_aop(), MainApplication.sdkHelper.context.getResources().getString(R.string.admob_aopid)), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }
    public boolean isAdAvailable() {
        // An ad counts as fresh for 4 hours: 1000 * 60 * 60 * 4 = 14,400,000 ms, so an ad loaded
        // 14,400,001 ms ago is treated as unavailable.
        return appOpenAd != null && (System.currentTimeMillis() - loadTime < (1000 * 60 * 60 * 4));
    }
    /**
     * Static, so it is one flag for the whole process; both show paths check it before calling
     * show.
     */
    public static boolean isShowingAd = false;



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

        // Polling starts here only on a resume after the splash was paused, not on the first
        // resume.
        if(activity instanceof MainSplashActivity && splashPaused)
        {
            splashResumedTime = System.currentTimeMillis();
            // Reuses the handler and runnable from an earlier resume or from onStart, and the
            // runnable may be an AppOpenWaitTask rather than the inline one below.
            if(handler != null && checkAdRunnable != null)
            {

            }
            else
            {
                handler = new Handler();
                checkAdRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // Example: with checks every 100 ms from splashResumedTime, about 36
                        // checks run before the elapsed time passes 3500 ms and the else branch
                        // moves the user on without an ad.
                        if(System.currentTimeMillis() - splashResumedTime <= 3500)
                        {
                            if(!isShowingAd && isAdAvailable())
                            {
                                handler.removeCallbacks(this);

                                FullScreenContentCallback fullScreenContentCallback =
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Set the reference to null so isAdAvailable() returns false.
                                                AppOpenManager.this.appOpenAd = null;
                                                isShowingAd = false;
                                                if(!MainApplication.sdkHelper.isTermsAccepted())
                                                {
                                                    MainSplashActivity.splashActivity.startActivity(new Intent(MainSplashActivity.splashActivity, UGCAwarenessActivity.class));
                                                    MainSplashActivity.splashActivity.finish();
                                                }
                                                else
                                                {
                                                    MainSplashActivity.splashActivity.startActivity(new Intent(MainSplashActivity.splashActivity, ContinueActivity.class));
                                                    MainSplashActivity.splashActivity.finish();
                                                }
                                                // Starts a new load right after dismissal so the
                                                // next foreground event can find a fresh ad.
                                                loadAd();
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Treats a failed show as a dismissal so the splash
                                                // still moves on; the isShowingAd check skips this
                                                // if the ad had already reported being shown.
                                                if(!isShowingAd) onAdDismissedFullScreenContent();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                isShowingAd = true;
                                            }
                                        };
                                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                                appOpenAd.show(currentActivity);

                            }
                            else
                            {
                                handler.postDelayed(this, 100L);
                            }
                        }
                        else
                        {
                            handler.removeCallbacks(this);
                            if(!MainApplication.sdkHelper.isTermsAccepted())
                            {
                                MainSplashActivity.splashActivity.startActivity(new Intent(MainSplashActivity.splashActivity, UGCAwarenessActivity.class));
                                MainSplashActivity.splashActivity.finish();
                            }
                            else
                            {
                                MainSplashActivity.splashActivity.startActivity(new Intent(MainSplashActivity.splashActivity, ContinueActivity.class));
                                MainSplashActivity.splashActivity.finish();
                            }
                        }
                    }
                };                }

            // post runs the first check straight away on the handler's looper; later checks come
            // from the runnable's own postDelayed.
            handler.post(checkAdRunnable);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        // Only splash pauses matter here. Setting splashPaused and removing the queued check stops
        // polling while the splash is hidden, so the loop cannot finish the splash or show an ad
        // over another screen.
        if(activity instanceof MainSplashActivity) {

            splashPaused = true;

            if(handler != null && checkAdRunnable != null)
            {
                handler.removeCallbacks(checkAdRunnable);
            }

            return;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not just the current one; onStart then sees a
        // null current activity and takes the non-splash branch.
        currentActivity = null;
    }

    /**
     * The process-wide ON_START arrives when the app's first activity starts, whether at launch or
     * on return from the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if(currentActivity instanceof MainSplashActivity)
        {
            if (!isShowingAd && isAdAvailable()) {
                AppOpenAdCallback appOpenAdCallback = new AppOpenAdCallback(this);
                appOpenAd.setFullScreenContentCallback(appOpenAdCallback);
                appOpenAd.show(currentActivity);
            } else {
                // No fresh ad: start a load and reset splashResumedTime to now before posting the
                // wait task, so the waiting window begins at this foreground event.
                this.loadAd();

                Date currentDate = new Date();
                splashResumedTime = currentDate.getTime();
                if (handler != null && checkAdRunnable != null) {

                } else {
                    handler = new Handler();
                    checkAdRunnable = new AppOpenWaitTask(this);
                }

                handler.post(checkAdRunnable);
            }
        }
        else {

            // Non-splash screens never wait: they show an ad only if one is already fresh, and
            // otherwise just load one for the next foreground event.
            if (!isShowingAd && isAdAvailable()) {
                AppOpenResetCallback appOpenResetCallback = new AppOpenResetCallback(this);
                appOpenAd.setFullScreenContentCallback(appOpenResetCallback);
                appOpenAd.show(currentActivity);
            } else {
                this.loadAd();
            }
        }
    }
}
