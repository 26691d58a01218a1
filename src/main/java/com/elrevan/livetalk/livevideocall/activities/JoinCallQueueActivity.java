package com.elrevan.livetalk.livevideocall.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class JoinCallQueueActivity extends IronSourceBaseActivity implements AdCallbacks{
    public Button splashbutt;
    public LinearLayout searchlayout;
    public ImageView imageView1, imageView2,ramd_image1;


    public TextView searchigtext;

    public SharedPreferences.Editor editor;
    public SharedPreferences pref = null;

    public int attempts=1;//polls of the connection state before giving up
    public int MAXATTEMPTS=6;



    public String user_name=" ";

    public com.google.android.gms.ads.AdView mAdView;
    public RotateAnimation animRS1,animRC2,animWC2;
    public Handler mRetryHandler;
    public Runnable mRetryRunable;


    public AdConfig.AdStrategy adCfg;


    public String request_url;

    public AdSession loadingHelper;

    public LinearLayout adContainerView;
    public com.facebook.ads.AdView adView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joincallqueue);


        SharedPreferences prefupdate=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // A missing value reads as 1, and any value outside 0 to 3 also falls back to the ADX
        // waterfall.
        int vicc=prefupdate.getInt(CipherClient.plat_ban(), 1);
        switch(vicc) {
            case 0:
                adCfg= AdConfig.AdStrategy.FAN_WATERFALL;
                break;
            case 1:
                adCfg= AdConfig.AdStrategy.ADX_WATERFALL;
                break;
            case 2:
                adCfg= AdConfig.AdStrategy.MEDIATION_IRONSORCE;
                break;
            case 3:
                adCfg= AdConfig.AdStrategy.MEDIATION_ADX;
                break;
            default:
                adCfg= AdConfig.AdStrategy.ADX_WATERFALL;
                break;
        }


        imageView1 = (ImageView) findViewById(R.id.inner_1);

        imageView2 = (ImageView) findViewById(R.id.inner_2);
        ramd_image1 = (ImageView) findViewById(R.id.inner_3);

        searchlayout = (LinearLayout) findViewById(R.id.searchbutt);


        searchigtext = (TextView) findViewById(R.id.searching);
        splashbutt = (Button) findViewById(R.id.splashimage);


        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor=pref.edit();
        // Cleared on every creation so the first tap in this screen tries to show an interstitial.
        editor.putBoolean("adshownpref",false);
        editor.apply();
        SignalingManager.getInstance().listener=this;

        loadingHelper=new AdSession(this);
        // The loading dialog cannot be dismissed by the user. It is closed by the poll, onPause or
        // onDestroy.
        loadingHelper.cancelable = false;


        // Loaded here so an interstitial can be ready by the first tap.
        AdsApplication.loadInterstitial(this);



        adContainerView=findViewById(R.id.fabbancontainer);
        if(adCfg== AdConfig.AdStrategy.FAN_WATERFALL){
            adView = new com.facebook.ads.AdView(this, MainApplication.sdkHelper.getFacebookBannerId(), AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the Facebook banner fails, an AdMob smart banner is loaded into the
                    // same container.
                    loadBannerAd(MainApplication.sdkHelper.getAdmobBannerId(), true);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The container is emptied first so only one banner is ever shown in it.
                    adContainerView.removeAllViews();
                    adContainerView.setVisibility(View.VISIBLE);
                    adContainerView.addView(adView);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
            adView.loadAd(loadAdConfig);

        } else if(adCfg== AdConfig.AdStrategy.MEDIATION_ADX){
            com.google.android.gms.ads.AdSize adSize = computeAdSize();
            int heightPx = adSize.getHeightInPixels(this);

            // A height of 0 leaves the container empty, with no banner requested.
            if (heightPx != 0){
                adContainerView.setMinimumHeight(heightPx);
                loadBannerAd(MainApplication.sdkHelper.getAdxBannerId(), false);
            }
        } else if(adCfg== AdConfig.AdStrategy.ADX_WATERFALL){
            com.google.android.gms.ads.AdSize adSize = computeAdSize();
            int heightPx = adSize.getHeightInPixels(this);

            if (heightPx != 0){
                adContainerView.setMinimumHeight(heightPx);
                loadBannerAd(MainApplication.sdkHelper.getAdmobBannerId(), false);
            }


        }


        // Three rings with periods of 2000, 3000 and 4500 ms, the middle one turning the other
        // way. Each pivots on its own center and repeats until onResume clears it.
        animRS1 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animRS1.setDuration(2000);
        animRS1.setRepeatCount(Animation.INFINITE);
        animRS1.setInterpolator(new LinearInterpolator());

        animRC2 = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animRC2.setDuration(3000);
        animRC2.setRepeatCount(Animation.INFINITE);
        animRC2.setInterpolator(new LinearInterpolator());


        animWC2 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animWC2.setDuration(4500);
        animWC2.setRepeatCount(Animation.INFINITE);
        animWC2.setInterpolator(new LinearInterpolator());

        try {
            // getStringExtra returns null when the extra is missing, replacing the " " default.
            user_name=getIntent().getStringExtra("self_username");
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        splashbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A limit of -1 means no limit. Once the count reaches the limit, only the premium
                // dialog is shown and nothing else runs for this tap.
                if((MainApplication.sdkHelper.getFreeCallLimit() != -1) && (MainApplication.sdkHelper.getFreeCallCount() >= MainApplication.sdkHelper.getFreeCallLimit())){

                    Dialog adDialog = new PremiumDialog(JoinCallQueueActivity.this);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(adDialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    adDialog.show();

                    // The attributes are set after show(), so the full-width size is applied to
                    // the dialog's window once it exists.
                    adDialog.getWindow().setAttributes(lp);
                    adDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    adDialog.getWindow().setDimAmount(0.6f);
                    // A color of 0 is fully transparent, so only the dialog's own layout is drawn.
                    adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    adDialog.setCancelable(true);
                    adDialog.setCanceledOnTouchOutside(false);

                    return;
                }


                // Taps alternate with the interstitial: a tap that shows one sets this flag and
                // stops, and the next tap clears it and goes on to the queue. If no interstitial
                // is shown, the same tap goes straight on.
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


                // The blocked flag is read fresh on each tap, since the status check in onResume
                // may have changed it.
                if(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.blckedcheck(),false)){
                    MainApplication.instance2.showReportDialog(JoinCallQueueActivity.this,getResources().getString(R.string.vio_title),getResources().getString(R.string.vio_description),"OK");

                }else {

                    // When SignalingManager already holds a connection that is open, the search
                    // starts at once and no new connection is requested.
                    boolean connected = (SignalingManager.getInstance().socket != null) && SignalingManager.getInstance().socket.isOpen();
                    if(connected) {
                        splashbutt.setEnabled(false);
                        searchigtext.setVisibility(View.VISIBLE);
                        searchlayout.setVisibility(View.GONE);

                        imageView1.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        ramd_image1.setVisibility(View.VISIBLE);


                        imageView1.startAnimation(animRS1);
                        imageView2.startAnimation(animRC2);
                        ramd_image1.startAnimation(animWC2);
                        requestCallQueue();
                    }else{
                        loadingHelper.show();

                        final WebSocketClient socket = SignalingManager.getInstance().connect(user_name, JoinCallQueueActivity.this);
                        SignalingManager.getInstance().listener = JoinCallQueueActivity.this;
                        mRetryHandler = new Handler();
                        attempts = 1;
                        // Polls the captured connection every 500 ms after a first wait of 1000 ms. With
                        // attempts starting at 1 and MAXATTEMPTS 6 that is six polls, the last
                        // about 3500 ms after the tap, before the error dialog.
                        mRetryRunable = new Runnable() {
                            @Override
                            public void run() {
                                // Checks the object returned by this tap's connect, not
                                // SignalingManager's socket.
                                boolean open = (socket != null) && socket.isOpen();
                                if (open) {
                                    if(loadingHelper != null){
                                        loadingHelper.dismiss();
                                    }


                                    splashbutt.setEnabled(false);
                                    searchigtext.setVisibility(View.VISIBLE);
                                    searchlayout.setVisibility(View.GONE);

                                    imageView1.setVisibility(View.VISIBLE);
                                    imageView2.setVisibility(View.VISIBLE);
                                    ramd_image1.setVisibility(View.VISIBLE);


                                    imageView1.startAnimation(animRS1);
                                    imageView2.startAnimation(animRC2);
                                    ramd_image1.startAnimation(animWC2);
                                    requestCallQueue();

                                } else {
                                    if(attempts<MAXATTEMPTS){
                                        attempts = attempts+1;
                                        mRetryHandler.postDelayed(mRetryRunable, 500);
                                    }else{
                                        // Reset here so the next tap gets the full set of polls
                                        // again.
                                        attempts=1;
                                        if(mRetryHandler != null) {
                                            if(mRetryRunable != null) {
                                                mRetryHandler.removeCallbacks(mRetryRunable);
                                            }
                                        }
                                        if(loadingHelper != null){
                                            loadingHelper.dismiss();
                                        }
                                        MainApplication.instance2.showReportDialog(JoinCallQueueActivity.this,"Something went wrong!","Please try again to get connected","OK");
                                    }
                                }
                            }
                        };
                        mRetryHandler.postDelayed(mRetryRunable, 1000);
                    }

                }
            }
        });



    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (SignalingManager.getInstance().listener == this) {
            SignalingManager.getInstance().listener = null;
        }

        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
        // Same cancellation as in onPause, for a destroy that was not preceded by it.
        if(mRetryHandler != null) {
            if(mRetryRunable != null) {
                mRetryHandler.removeCallbacks(mRetryRunable);
            }
        }

        if(loadingHelper != null){
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }



        super.onPause();
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }

        // Pending polls are cancelled so the runnable does not change the UI or open a dialog
        // after the screen is left.
        if(mRetryHandler != null) {
            if(mRetryRunable != null) {
                mRetryHandler.removeCallbacks(mRetryRunable);
            }
        }

        if(loadingHelper != null){
            loadingHelper.dismiss();
        }
        // When the screen is left while this flag is still set, a second request goes to the
        // ncurld path on the same host. Its reply is handled by JoinCallIgnoreResponseListener.
        if (needsCallRequest) {
            try {
                // CALL REQUEST URL OBTAIN
                SharedPreferences prefupdate=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // The host is stored encrypted under the livetalk key, with CipherClient.ip() as
                // the fallback when nothing is stored. Any failure here skips the request.
                String ldyha = new String(PayloadCodec.decode(prefupdate.getString(CipherClient.livetalk(), CipherClient.ip())));

                request_url =ldyha+ CipherClient.ncurld();

                // CALL REQUEST
                JoinCallRequest jsonObjRequest = new JoinCallRequest(this, 0, request_url, null,
                        new JoinCallIgnoreResponseListener(JoinCallQueueActivity.this),
                        new JoinCallQueueFailListener(JoinCallQueueActivity.this));

                TransferThreadPool.getRequestQueue(JoinCallQueueActivity.this).add(jsonObjRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        if (mAdView != null) {
            mAdView.resume();
        }




        // Returns the screen to the idle state, since a search started before leaving leaves the
        // button disabled and the rings spinning.
        searchigtext.setVisibility(View.GONE);

        splashbutt.setEnabled(true);
        searchlayout.setVisibility(View.VISIBLE);

        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        ramd_image1.setVisibility(View.GONE);

        imageView1.clearAnimation();

        imageView2.clearAnimation();
        ramd_image1.clearAnimation();

        // Starting from 0, five resumes raise the stored count to 5 and the sixth sends the status
        // request and resets it to 0.
        int countt=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.checknum(),0);
        if(countt>=5){


            try {
                    SharedPreferences shp=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String final_host = new String(PayloadCodec.decode(shp.getString(CipherClient.livetalk(), CipherClient.ip())) + CipherClient.iub2());


                // If decryption throws, request_url keeps whatever value it last held and the
                // request below still goes out with it.
                request_url = final_host;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // every fifth resume, refresh the blocked flag from the server
            TransferThreadPool.getRequestQueue(JoinCallQueueActivity.this).add(new JsonObjectRequest(0, request_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responses) {
                    JSONObject responsevivi = responses;

                    try {
                        // The "error" field of the reply becomes the blocked flag checked on each
                        // tap. If reading it throws, or the request fails, the stored flag stays
                        // as it was.
                        boolean isExists = responsevivi.getBoolean("error");
                        SharedPreferences pref2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit2 = pref2.edit();
                        edit2.putBoolean(CipherClient.blckedcheck(), isExists).apply();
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
                    // The server checks the user by this uuid.
                    params.put("uuid", ChatApplication.userId);
                    return params;
                }
            });
            SharedPreferences.Editor edit2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
            // Reset as soon as the request is queued, whatever its outcome.
            edit2.putInt(CipherClient.checknum(), 0).apply();
        }else{
            SharedPreferences.Editor edit2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
            edit2.putInt(CipherClient.checknum(), countt+1).apply();
        }

    }





    // checked in onPause to send the follow-up queue request
    public boolean needsCallRequest = false;

    public void requestCallQueue() {


        // Without a network only the dialog is shown and no queue request is sent.
        if (MainApplication.instance2.isNetworkAvailable()) {
            try {
                // REQUEST JSON
                SharedPreferences prefupdate=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String new_host = new String(PayloadCodec.decode(prefupdate.getString(CipherClient.livetalk(), CipherClient.ip())));

                request_url = new_host+ CipherClient.ncurlg();

                JoinCallNamedRequest jsonObjRequest = new JoinCallNamedRequest(JoinCallQueueActivity.this,
                        0, request_url,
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

    public final com.google.android.gms.ads.AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The value is the display density, not a width. Dividing pixels by it gives dp, e.g. 1080
        // px / 2.75 = 392.7, truncated to 392.
        float widthPixels = outMetrics.density;
        float adWidth = adContainerView.getWidth();

        // Before layout, as in onCreate, the container width is 0, so the full screen width is
        // used instead.
        if (adWidth == 0f) {
            adWidth = outMetrics.widthPixels;
        }

        int adWidthInt = (int) (adWidth / widthPixels);



        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInt);
    }
    public final void loadBannerAd(final String adUnitId, boolean smart) {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(adUnitId);
        // Any earlier banner view is removed before the new one is added.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        // When smart is true the fixed SMART_BANNER size is used. Otherwise an adaptive size is
        // computed from the container width.
        if(smart){
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        }else{
            mAdView.setAdSize(computeAdSize());
        }




        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    public final void openLiveTalk(JSONObject result, boolean isCallType) {
        // Cleared before startActivity, because leaving for the call screen runs onPause, which
        // would otherwise send the follow-up request.
        needsCallRequest = false;

        int freeCount = MainApplication.sdkHelper.getFreeCallCount();
        // Counted before the call screen opens, and written under "free_vcall".
        ++freeCount;
        MainApplication.sdkHelper.prefs.edit().putInt("free_vcall", freeCount).apply();

        Intent intPrevCall = new Intent(this, LiveTalkActivity.class);
        intPrevCall.putExtra(CipherClient.rtcjsn(), result.toString());
        intPrevCall.putExtra(CipherClient.ivcall(), isCallType);
        startActivity(intPrevCall);
    }
}
