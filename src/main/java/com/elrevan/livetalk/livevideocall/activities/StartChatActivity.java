/*
 * Same layout as the call screen but for chat: a tap shows the shared interstitial and then opens
 * JoinChatQueueActivity with no extras. Two native ad slots load on creation and the interstitial
 * is preloaded. onPause and onDestroy clear AdsApplication's static pending task and loading
 * dialog, which other screens also use.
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

public class StartChatActivity extends IronSourceBaseActivity {
    public Button startChatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startchat);
        startChatButton = findViewById(R.id.start_chat);

        startChatButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is built only inside the callback, so JoinChatQueueActivity
                        // starts when showInterstitial invokes it, not at the moment of the tap.
                        AdsApplication.showInterstitial(()->
                        {
                            Intent startChatIntent = new Intent(StartChatActivity.this, JoinChatQueueActivity.class);
                            startActivity(startChatIntent);
                        }, StartChatActivity.this);
                    }
                }
        );

        LinearLayout admobNativeView_1 = findViewById(R.id.admobNative_1);
        NativeAdLayout fbNativeView_1 = findViewById(R.id.native_ad_container_1);

        LinearLayout admobNativeView_2 = findViewById(R.id.admobNative_2);
        NativeAdLayout fbNativeView_2 = findViewById(R.id.native_ad_container_2);

        NativeAdHelper.loadNativeAd(this,admobNativeView_1,fbNativeView_1);
        NativeAdHelper.loadNativeAd(this,admobNativeView_2,fbNativeView_2);
        // Called on every creation, so each visit to this screen starts fetching the interstitial
        // that the button will ask for.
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
        // Cancels the shared task as soon as this screen leaves the foreground. The null checks
        // cover the case where AdsApplication has not yet created a handler or task.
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
