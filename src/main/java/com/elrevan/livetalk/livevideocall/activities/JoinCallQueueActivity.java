/*
 * Runs the join-a-call screen. A tap first passes a free-call limit, an interstitial shown at most
 * every other tap, and a stored blocked flag. It then makes sure the SignalingManager WebSocket
 * connection is open, polling a new one for a few seconds if needed, before spinning three rings
 * and queuing the Volley queue request. onCreate picks a banner source from a stored platform
 * code, and onResume resets the screen to idle and periodically refreshes the blocked flag from
 * the server. onPause and onDestroy cancel pending polls, ad tasks and dialogs, and state is
 * shared through the package SharedPreferences file and the SignalingManager singleton.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.main.ChatApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.main.handlers.JoinCallIgnoreResponseListener;
import app.main.handlers.JoinCallNamedRequest;
import app.main.handlers.JoinCallQueueErrorListener;
import app.main.handlers.JoinCallQueueFailListener;
import app.main.handlers.JoinCallRequest;
import app.main.handlers.JoinCallResponseListener;
import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.chat.core.main.config.AdCallbacks;
import app.main.data.AdConfig;
import app.main.util.SignalingManager;
import app.chat.sdk.core.config.PayloadCodec;
import app.main.session.AdSessions.AdSession;
import app.chat.core.main.ui.dialogs.PremiumDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Registers itself as SignalingManager's listener in onCreate and again before each new connect.
 * It unregisters in onDestroy only if it is still the registered one. The queue request listeners
 * are built with this activity, and openLiveTalk is the public hand-off to the call screen.
 */
public class JoinCallQueueActivity extends IronSourceBaseActivity implements AdCallbacks{
    public Button splashButton;
    public LinearLayout searchButtonLayout;
    public ImageView innerImage1, innerImage2,innerImage3;


    public TextView searchingText;

    /**
     * Editor on the package preference file used by the tap handler for adshownpref; commit writes
     * synchronously, so the flag is on disk before the tap's later steps run.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences pref = null;

    public int attempts=1;//polls of the connection state before giving up
    public int maxAttempts=6;



    /**
     * Overwritten in onCreate by the self_username extra and passed to SignalingManager.connect on
     * a tap that needs a new connection.
     */
    public String userName=" ";

    public com.google.android.gms.ads.AdView bannerAdView;
    public RotateAnimation spinAnimation1,spinAnimation2,spinAnimation3;
    /**
     * Created only on a tap that needs a new connection and null until then, which is why every
     * cleanup checks both.
     */
    public Handler mRetryHandler;
    public Runnable mRetryRunnable;


    public AdConfig.AdStrategy adMode;


    /**
     * Shared by every request this screen builds: the queue request, the follow-up in onPause and
     * the status check in onResume all overwrite it.
     */
    public String requestUrl;

    /**
     * Shown, non-cancelable, while a newly requested connection is being polled.
     */
    public AdSession loadingDialog;

    public LinearLayout adContainerView;
    public com.facebook.ads.AdView facebookAdView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joincallqueue);


        SharedPreferences packagePrefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Stored banner platform code, 1 when never stored; 0 to 3 pick a strategy and any other
        // value falls back to ADX_WATERFALL, the same as 1.
        int bannerPlatform=packagePrefs.getInt(CipherClient.plat_ban(), 1);
        switch(bannerPlatform) {
            case 0:
                adMode= AdConfig.AdStrategy.FAN_WATERFALL;
                break;
            case 1:
                adMode= AdConfig.AdStrategy.ADX_WATERFALL;
                break;
            case 2:
                adMode= AdConfig.AdStrategy.MEDIATION_IRONSORCE;
                break;
            case 3:
                adMode= AdConfig.AdStrategy.MEDIATION_ADX;
                break;
            default:
                adMode= AdConfig.AdStrategy.ADX_WATERFALL;
                break;
        }


        innerImage1 = findViewById(R.id.inner_1);

        innerImage2 = findViewById(R.id.inner_2);
        innerImage3 = findViewById(R.id.inner_3);

        searchButtonLayout = findViewById(R.id.searchbutt);


        searchingText = findViewById(R.id.searching);
        splashButton = findViewById(R.id.splashimage);


        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor=pref.edit();
        // Cleared on each creation so the first tap on this screen always tries the interstitial.
        editor.putBoolean("adshownpref",false);
        editor.apply();
        // Set before any tap so signaling events reach this activity even when an already open
        // connection is reused.
        SignalingManager.getInstance().listener=this;

        loadingDialog=new AdSession(this);
        loadingDialog.cancelable = false;


        // Requests an interstitial early, ahead of the showInterstitial call made on the first
        // tap.
        AdsApplication.loadInterstitial(this);



        adContainerView=findViewById(R.id.fabbancontainer);
        // The Facebook banner is tried first; on any load error it falls back to the
        // getAdmobBannerId banner with SMART_BANNER sizing, a path that reserves no height in
        // advance.
        if(adMode== AdConfig.AdStrategy.FAN_WATERFALL){
            facebookAdView = new com.facebook.ads.AdView(this, MainApplication.sdkHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    loadBannerAd(MainApplication.sdkHelper.getAdmobBannerId(), true);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook view is added only once loaded, replacing whatever the
                    // container held.
                    adContainerView.removeAllViews();
                    adContainerView.setVisibility(View.VISIBLE);
                    adContainerView.addView(facebookAdView);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = facebookAdView.buildLoadAdConfig().withAdListener(adListener).build();
            facebookAdView.loadAd(loadAdConfig);

        } else if(adMode== AdConfig.AdStrategy.MEDIATION_ADX){
            com.google.android.gms.ads.AdSize adSize = computeAdSize();
            int heightPx = adSize.getHeightInPixels(this);

            // The adaptive height is reserved as the container's minimum height before the request
            // so the layout does not jump when the ad arrives; a zero height skips loading
            // altogether.
            if (heightPx != 0){
                adContainerView.setMinimumHeight(heightPx);
                loadBannerAd(MainApplication.sdkHelper.getAdxBannerId(), false);
            }
        } else if(adMode== AdConfig.AdStrategy.ADX_WATERFALL){
            com.google.android.gms.ads.AdSize adSize = computeAdSize();
            int heightPx = adSize.getHeightInPixels(this);

            if (heightPx != 0){
                adContainerView.setMinimumHeight(heightPx);
                loadBannerAd(MainApplication.sdkHelper.getAdmobBannerId(), false);
            }


        }


        // Three rings turn around their own centres at 2000, 3000 and 4500 ms per turn, the middle
        // one in reverse. Linear interpolation keeps the speed steady, and INFINITE repeat runs
        // them until onResume clears them.
        spinAnimation1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation1.setDuration(2000);
        spinAnimation1.setRepeatCount(Animation.INFINITE);
        spinAnimation1.setInterpolator(new LinearInterpolator());

        spinAnimation2 = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation2.setDuration(3000);
        spinAnimation2.setRepeatCount(Animation.INFINITE);
        spinAnimation2.setInterpolator(new LinearInterpolator());


        spinAnimation3 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation3.setDuration(4500);
        spinAnimation3.setRepeatCount(Animation.INFINITE);
        spinAnimation3.setInterpolator(new LinearInterpolator());

        try {
            // If the extra is absent, getStringExtra returns null and userName becomes null, which
            // is then what connect receives.
            userName=getIntent().getStringExtra("self_username");
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A limit of -1 means unlimited. Otherwise, for example with limit 3 and count 3,
                // the premium dialog opens and the tap does nothing else.
                if((MainApplication.sdkHelper.getFreeCallLimit() != -1) && (MainApplication.sdkHelper.getFreeCallCount() >= MainApplication.sdkHelper.getFreeCallLimit())){

                    Dialog dialog = new PremiumDialog(JoinCallQueueActivity.this);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.show();

                    // The size is applied after show(), replacing the window's size once the
                    // dialog is displayed; the copied attributes keep the rest unchanged.
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.getWindow().setDimAmount(0.6f);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                    return;
                }


                // Alternates ads with searches. Tap one shows the ad, sets the flag and returns;
                // tap two clears the flag and searches; tap three tries the ad again. If no ad is
                // shown, the flag stays false and the same tap goes on to search.
                if(pref.getBoolean("adshownpref",false)){

                    editor.putBoolean("adshownpref",false);
                    editor.commit();
                }else {
                    boolean adShown = AdsApplication.showInterstitial(new AdClosedListener() {
                        @Override
                        public void onAdClosed() {


                        }
                    }, JoinCallQueueActivity.this);
                    if (adShown) {
                        editor.putBoolean("adshownpref", true);
                        editor.commit();
                        return;
                    }

                }


                // The blocked flag is written by the status check in onResume; a blocked user gets
                // the violation dialog and no search starts.
                if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.blckedcheck(),false)){
                    MainApplication.instance2.showReportDialog(JoinCallQueueActivity.this,getResources().getString(R.string.vio_title),getResources().getString(R.string.vio_description),"OK");

                }else {

                    // When SignalingManager already holds a connection that is open, the search
                    // starts at once and no new connection is requested.
                    boolean connected = (SignalingManager.getInstance().socket != null) && SignalingManager.getInstance().socket.isOpen();
                    if(connected) {
                        splashButton.setEnabled(false);
                        searchingText.setVisibility(View.VISIBLE);
                        searchButtonLayout.setVisibility(View.GONE);

                        innerImage1.setVisibility(View.VISIBLE);
                        innerImage2.setVisibility(View.VISIBLE);
                        innerImage3.setVisibility(View.VISIBLE);


                        innerImage1.startAnimation(spinAnimation1);
                        innerImage2.startAnimation(spinAnimation2);
                        innerImage3.startAnimation(spinAnimation3);
                        requestCallQueue();
                    }else{
                        loadingDialog.show();

                        // The returned client is captured for this tap's polls, and the listener
                        // is set again right after connect so this connection's events reach this
                        // activity.
                        final WebSocketClient socket = SignalingManager.getInstance().connect(userName, JoinCallQueueActivity.this);
                        SignalingManager.getInstance().listener = JoinCallQueueActivity.this;
                        // The no-argument Handler binds to the tapping thread's looper, the UI
                        // thread, so the runnable may touch views directly.
                        mRetryHandler = new Handler();
                        // Reset so a tap after an earlier failure gets the full six polls.
                        attempts = 1;
                        // Polls the captured connection every 500 ms after a first wait of 1000 ms. With
                        // attempts starting at 1 and maxAttempts 6 that is six polls, the last
                        // about 3500 ms after the tap, before the error dialog.
                        mRetryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Checks the object returned by this tap's connect, not
                                // SignalingManager's socket.
                                boolean open = (socket != null) && socket.isOpen();
                                if (open) {
                                    if(loadingDialog != null){
                                        loadingDialog.dismiss();
                                    }


                                    // Same switch to the searching state as the already-connected
                                    // branch, done after the dialog is dismissed and before the
                                    // queue request.
                                    splashButton.setEnabled(false);
                                    searchingText.setVisibility(View.VISIBLE);
                                    searchButtonLayout.setVisibility(View.GONE);

                                    innerImage1.setVisibility(View.VISIBLE);
                                    innerImage2.setVisibility(View.VISIBLE);
                                    innerImage3.setVisibility(View.VISIBLE);


                                    innerImage1.startAnimation(spinAnimation1);
                                    innerImage2.startAnimation(spinAnimation2);
                                    innerImage3.startAnimation(spinAnimation3);
                                    requestCallQueue();

                                } else {
                                    if(attempts<maxAttempts){
                                        attempts = attempts+1;
                                        mRetryHandler.postDelayed(mRetryRunnable, 500);
                                    }else{
                                        // The counter is reset and any queued copy of the runnable
                                        // is removed, so no poll runs after the error dialog.
                                        attempts=1;
                                        if(mRetryHandler != null) {
                                            if(mRetryRunnable != null) {
                                                mRetryHandler.removeCallbacks(mRetryRunnable);
                                            }
                                        }
                                        if(loadingDialog != null){
                                            loadingDialog.dismiss();
                                        }
                                        MainApplication.instance2.showReportDialog(JoinCallQueueActivity.this,"Something went wrong!","Please try again to get connected","OK");
                                    }
                                }
                            }
                        };
                        mRetryHandler.postDelayed(mRetryRunnable, 1000);
                    }

                }
            }
        });



    }
    /**
     * Ad views are destroyed first. The rest cancels work that could still touch this activity
     * afterwards: the pending ad task, the ad loading dialog, a queued poll and the connection
     * dialog.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        // Cleared only while it still points here, so a listener set later by another screen is
        // left alone.
        if (SignalingManager.getInstance().listener == this) {
            SignalingManager.getInstance().listener = null;
        }

        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
        if(mRetryHandler != null) {
            if(mRetryRunnable != null) {
                mRetryHandler.removeCallbacks(mRetryRunnable);
            }
        }

        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancels the same pending work as onDestroy, so a poll cut off by a pause is dropped.
     * onResume then shows the idle screen and the user taps again.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }



        super.onPause();
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }

        if(mRetryHandler != null) {
            if(mRetryRunnable != null) {
                mRetryHandler.removeCallbacks(mRetryRunnable);
            }
        }

        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        // When needsCallRequest is true at pause, sends a GET to the decoded host plus a second
        // path, with JoinCallIgnoreResponseListener for success and JoinCallQueueFailListener for
        // failure. openLiveTalk clears the flag before starting the call screen.
        if (needsCallRequest) {
            try {
                SharedPreferences packagePrefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String host = new String(PayloadCodec.decode(packagePrefs.getString(CipherClient.livetalk(), CipherClient.ip())));

                requestUrl =host+ CipherClient.ncurld();

                JoinCallRequest jsonObjRequest = new JoinCallRequest(this, Request.Method.GET, requestUrl, null,
                        new JoinCallIgnoreResponseListener(JoinCallQueueActivity.this),
                        new JoinCallQueueFailListener(JoinCallQueueActivity.this));

                TransferThreadPool.getRequestQueue(JoinCallQueueActivity.this).add(jsonObjRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Each resume puts the screen back to idle, with the search button enabled and shown and the
     * rings hidden and stopped. Returning from an ad or a call therefore never leaves the
     * searching state up.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (bannerAdView != null) {
            bannerAdView.resume();
        }




        searchingText.setVisibility(View.GONE);

        splashButton.setEnabled(true);
        searchButtonLayout.setVisibility(View.VISIBLE);

        innerImage1.setVisibility(View.GONE);
        innerImage2.setVisibility(View.GONE);
        innerImage3.setVisibility(View.GONE);

        innerImage1.clearAnimation();

        innerImage2.clearAnimation();
        innerImage3.clearAnimation();

        // Counts resumes since the last status check. Starting from 0, resumes one to five raise
        // it to 5, and the sixth sends the check and resets it to 0.
        int checknum=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.checknum(),0);
        if(checknum>=5){


            try {
                    SharedPreferences packagePrefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // The host is the stored value, or the default when none is stored, passed through
                // PayloadCodec.decode, with the status path appended.
                String statusUrl = new String(PayloadCodec.decode(packagePrefs.getString(CipherClient.livetalk(), CipherClient.ip())) + CipherClient.iub2());


                // If decryption throws, requestUrl keeps whatever value it last held and the
                // request below still goes out with it.
                requestUrl = statusUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // every fifth resume, refresh the blocked flag from the server
            TransferThreadPool.getRequestQueue(JoinCallQueueActivity.this).add(new JsonObjectRequest(Request.Method.GET, requestUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The response's error field becomes the blocked flag read by the tap
                        // handler. A failed request, or a missing field caught as JSONException,
                        // leaves the previous flag in place.
                        boolean isBlocked = response.getBoolean("error");
                        SharedPreferences pref2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = pref2.edit();
                        edit2.putBoolean(CipherClient.blckedcheck(), isBlocked).apply();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }){
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params=new HashMap<>();
                    // Supplies the current user id under uuid.
                    params.put("uuid", ChatApplication.userId);
                    return params;
                }
            });
            // The counter resets as soon as the request is queued, whether or not it is answered.
            SharedPreferences.Editor edit2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
            edit2.putInt(CipherClient.checknum(), 0).apply();
        }else{
            SharedPreferences.Editor edit2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
            edit2.putInt(CipherClient.checknum(), checknum+1).apply();
        }

    }





    // checked in onPause to send the follow-up queue request
    public boolean needsCallRequest = false;

    /**
     * Without a network it only shows a dialog. Otherwise it queues a GET to the decoded host plus
     * the queue path, with JoinCallResponseListener and JoinCallQueueErrorListener handling the
     * outcome. If building the URL throws, nothing is queued and the searching state stays until
     * the next resume.
     */
    public void requestCallQueue() {


        if (MainApplication.instance2.isNetworkAvailable()) {
            try {
                SharedPreferences packagePrefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String host = new String(PayloadCodec.decode(packagePrefs.getString(CipherClient.livetalk(), CipherClient.ip())));

                requestUrl = host+ CipherClient.ncurlg();

                JoinCallNamedRequest jsonObjRequest = new JoinCallNamedRequest(JoinCallQueueActivity.this,
                        Request.Method.GET, requestUrl,
                        null, new JoinCallResponseListener(JoinCallQueueActivity.this),
                        new JoinCallQueueErrorListener(JoinCallQueueActivity.this));

                TransferThreadPool.getRequestQueue(JoinCallQueueActivity.this).add(jsonObjRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            MainApplication.instance2.showReportDialog(this, "Internet Requires!", "Internet requires to get connected..", "OK");
        }
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, based on the
     * container's width in dp.
     */
    public final com.google.android.gms.ads.AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing pixels by the density gives dp, e.g. 1080 px / 2.75 = 392.7, truncated to 392.
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // The width is 0 before the first layout pass, as when called from onCreate, so the full
        // screen width is used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);



        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds a fresh AdView on each call and replaces the container's content with it before
     * loading. smart selects SMART_BANNER, as the Facebook fallback does; otherwise the adaptive
     * size is computed again from the current container width.
     */
    public final void loadBannerAd(final String adUnitId, boolean smart) {
        bannerAdView = new com.google.android.gms.ads.AdView(this);
        bannerAdView.setAdUnitId(adUnitId);
        adContainerView.removeAllViews();
        adContainerView.addView(bannerAdView);
        if(smart){
            bannerAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }else{
            bannerAdView.setAdSize(computeAdSize());
        }




        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);


    }


    /**
     * Hands a matched call to LiveTalkActivity, counting it toward the free-call tally.
     */
    public final void openLiveTalk(JSONObject result, boolean isVideoCall) {
        // Cleared before startActivity because starting the call screen pauses this activity, and
        // onPause would otherwise send its follow-up request.
        needsCallRequest = false;

        int freeCount = MainApplication.sdkHelper.getFreeCallCount();
        // Adds one to the getFreeCallCount value and stores it under free_vcall.
        ++freeCount;
        MainApplication.sdkHelper.prefs.edit().putInt("free_vcall", freeCount).apply();

        Intent intent = new Intent(this, LiveTalkActivity.class);
        // The result travels as a JSON string, with the video-call flag beside it, both under keys
        // from CipherClient.
        intent.putExtra(CipherClient.rtcjsn(), result.toString());
        intent.putExtra(CipherClient.ivcall(), isVideoCall);
        startActivity(intent);
    }
}
