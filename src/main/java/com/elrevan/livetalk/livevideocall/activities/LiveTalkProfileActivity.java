/*
 * Asks for gender and age before the name screen. Tapping Let's go shows an interstitial through
 * AdsApplication. Only when its close callback fires does it save the picker value as "ageofuser"
 * and open LiveTalkNameActivity. The static start helper is how the room list opens this screen.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elrevan.livetalk.livevideocall.R;

import app.ads.nativeads.NativeAdHelper;
import app.main.handlers.IronSourceBaseActivity;
import app.ads.callbacks.AdsApplication;
import app.ads.callbacks.AdClosedListener;

public class LiveTalkProfileActivity extends IronSourceBaseActivity {
    public ImageView maleIcon, femaleIcon;
    public com.shawnlin.numberpicker.NumberPicker agePicker;
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Static entry point used by the room list after its interstitial closes.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveTalkProfileActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetalkprofile);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        femaleIcon = findViewById(R.id.female_ic);
        maleIcon = findViewById(R.id.male_ic);
        AdsApplication.loadInterstitial(this);
        NativeAdHelper.loadNativeAd(this, findViewById(R.id.admobNative), findViewById(R.id.native_ad_container));

        // Only swaps the two drawables; the gender choice is not written to preferences here.
        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setImageResource(R.drawable.gent_active);
                femaleIcon.setImageResource(R.drawable.lady_inactive);

            }
        });
        femaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setImageResource(R.drawable.gent_inactive);
                femaleIcon.setImageResource(R.drawable.lady_active);
            }
        });
        findViewById(R.id.ivLetsGO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsApplication.showInterstitial(new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        // agePicker is assigned later in onCreate, but this runs only after a
                        // click, so it is set by then.
                        prefsEditor.putInt("ageofuser", agePicker.getValue());
                        // apply writes in the background, but the in-memory value is already
                        // visible to later reads of the same preferences.
                        prefsEditor.apply();
                        startActivity(new Intent(LiveTalkProfileActivity.this, LiveTalkNameActivity.class));
                    }
                },LiveTalkProfileActivity.this);
            }
        });
        agePicker = findViewById(R.id.number_picker);
        // Restores the last saved age, or 22 on first run.
        agePicker.setValue(prefs.getInt("ageofuser", 22));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AdsApplication keeps a shared handler and pending task; removing the task stops it from
        // running after this screen is gone, and the shared loading dialog is closed with it.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();

        }    }

    @Override
    public void onPause() {
        super.onPause();
        // The same cleanup on pause, so the pending task cannot fire while another screen is in
        // front.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();

        }


    }



    @Override
    public void onResume() {
        super.onResume();
    }
}
