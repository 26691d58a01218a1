/*
 * Shows a start-call screen with two native ad slots. Tapping the button goes through the shared
 * interstitial in AdsApplication, and only then opens JoinCallQueueActivity, passing on the
 * username this screen received. The interstitial is preloaded in onCreate so it can be ready by
 * the time of the tap. onPause and onDestroy both cancel AdsApplication's pending handler task and
 * dismiss its loading dialog, because that state is static and shared with other screens.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.callbacks.AdsApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.ads.nativeads.NativeAdHelper;

public class StartCallActivity extends IronSourceBaseActivity {
    public Button startCallButton;
    /**
     * Overwritten in onCreate by the "self_username" extra, which getStringExtra returns as null
     * when the caller did not put it.
     */
    public String username = " ";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startcall);
        startCallButton = findViewById(R.id.start_call);
        Intent callingIntent = getIntent();
        this.username = callingIntent.getStringExtra("self_username");
        startCallButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lambda is handed to showInterstitial as the continuation, so
                        // navigation happens inside the ad flow rather than directly on tap.
                        AdsApplication.showInterstitial(()->
                        {
                            Intent startCallIntent = new Intent(StartCallActivity.this, JoinCallQueueActivity.class);
                            startCallIntent.putExtra("self_username", username);
                            startActivity(startCallIntent);
                        }, StartCallActivity.this);
                    }
                }
        );

        LinearLayout admobNativeView_1 = findViewById(R.id.admobNative_1);
        NativeAdLayout fbNativeView_1 = findViewById(R.id.native_ad_container_1);

        LinearLayout admobNativeView_2 = findViewById(R.id.admobNative_2);
        NativeAdLayout fbNativeView_2 = findViewById(R.id.native_ad_container_2);

        NativeAdHelper.loadNativeAd(this,admobNativeView_1,fbNativeView_1);
        NativeAdHelper.loadNativeAd(this,admobNativeView_2,fbNativeView_2);

        AdsApplication.loadInterstitial(this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(AdsApplication.handler != null && AdsApplication.pendingTask != null)
        {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if(AdsApplication.loadingDialog != null)
        {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Repeated here because onPause runs whenever the screen leaves the foreground, well
        // before any onDestroy, so the shared task is cancelled as soon as the user leaves.
        if(AdsApplication.handler != null && AdsApplication.pendingTask != null)
        {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if(AdsApplication.loadingDialog != null)
        {
            AdsApplication.loadingDialog.dismiss();
        }
    }
}
