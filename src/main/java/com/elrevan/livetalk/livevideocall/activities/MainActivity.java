/*
 * Sets up the home screen, where the call card and the chat card each open their room only after
 * an interstitial ad closes. The call card also first requires phone-state, camera and microphone
 * permissions, and onRequestPermissionsResult shows a dialog if any of them is still denied. On
 * creation the screen preloads the interstitial and a native ad. It also builds a config URL from
 * a value that MainSplashActivity stores under the CipherClient.livetalk() key, then saves the
 * reply's "error" flag. onPause and onDestroy both cancel the shared pending ad task and close the
 * shared loading dialog held by AdsApplication.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrevan.livetalk.livevideocall.R;

import app.main.ChatApplication;
import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.main.handlers.CancelClickListener;
import app.chat.sdk.core.base.GrantClickListener;
import app.main.handlers.IronSourceBaseActivity;
import app.chat.sdk.core.config.PayloadCodec;
import app.ads.nativeads.NativeAdHelper;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends IronSourceBaseActivity {
    /**
     * Gate read only by checkAndRequestPermissions: while it is -1 the system permission prompt is
     * raised, and any other value makes the check return false without prompting.
     */
    public int permissionStatus = -1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;
    public CardView callCard, chatCard;
    public String configUrl;
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static Activity activity;

    /**
     * Returns true below API 23 or when all three permissions are granted, and false otherwise.
     * For example, on API 23 with camera granted but microphone denied it returns false, and it
     * raises the prompt only if permissionStatus is -1.
     */
    public static boolean checkAndRequestPermissions(MainActivity mMainActivity, Activity activityMain) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !(ContextCompat.checkSelfPermission(activityMain, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activityMain, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activityMain, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
            if (mMainActivity.permissionStatus == -1) {
                ActivityCompat.requestPermissions(activityMain, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            // False even when the prompt was just raised, because the answer arrives later in
            // onRequestPermissionsResult, so the caller must be triggered again after granting.
            granted = false;
        }
        return granted;
    }

    /**
     * Back press does not call super, so this activity is not finished here; LastActivity is
     * started only from the ad-closed callback.
     */
    public void onBackPressed() {
        AdsApplication.showInterstitial(new AdClosedListener() {
            public void onAdClosed() {
                Intent i = new Intent(MainActivity.this, LastActivity.class);
                startActivity(i);
            }
        }, MainActivity.this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before any listener or request is set up, so the static handle is valid from
        // this point on.
        activity = this;

        callCard = findViewById(R.id.call_click);
        chatCard = findViewById(R.id.chat_click);

        callCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the call path is gated on permissions; the chat card below navigates
                // without this check.
                if (!checkAndRequestPermissions(MainActivity.this, MainActivity.this)) {
                    return;
                }

                // Navigation happens inside onAdClosed, so the room opens only when AdsApplication
                // invokes that callback.
                AdsApplication.showInterstitial(new AdClosedListener() {
                    public void onAdClosed() {
                        Intent i = new Intent(MainActivity.this, LiveTalkRoomActivity.class);
                        startActivity(i);
                    }
                }, MainActivity.this);


            }
        });

        chatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AdsApplication.showInterstitial(new AdClosedListener() {
                    public void onAdClosed() {
                        Intent i = new Intent(MainActivity.this, ChatRoomActivity.class);
                        startActivity(i);
                    }
                }, MainActivity.this);
            }
        });

        // Preloaded once per creation so that the card clicks and the back press have an
        // interstitial to show.
        AdsApplication.loadInterstitial(this);

        NativeAdHelper.loadNativeAd(MainActivity.this,
                findViewById(R.id.admobNative),
                findViewById(R.id.native_ad_container));


        // Reads the value that MainSplashActivity wrote with PayloadCodec.encode, falling back to
        // CipherClient.ip() when nothing is stored yet, decodes it and appends a fixed suffix.
        SharedPreferences sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // If decoding throws, the trace is printed and configUrl keeps its earlier value.
            configUrl = PayloadCodec.decode(sharedPref.getString(CipherClient.livetalk(), CipherClient.ip())) + CipherClient.iub2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply's boolean "error" field is stored under the CipherClient.blckedcheck() key in
        // the package-named preferences.
        TransferThreadPool.getRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, configUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws JSONException when the field is missing or not a
                            // boolean; the catch below then leaves the stored flag untouched.
                            boolean status = response.getBoolean("error");

                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.blckedcheck(), status).apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, so the previously stored flag stays in effect.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uuid", ChatApplication.userId);

                return params;
            }
        });


    }

    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the scheduled ad task so that it does not run after this screen is gone; onPause
        // repeats the same cleanup.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) { // remove pending unused requests
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        // Dismisses the shared loading dialog so that it is not left attached to a destroyed
        // window.
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same cleanup as in onDestroy, run on every pause, because the pending ad task and the
        // dialog belong to AdsApplication rather than to this instance.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) { // remove pending unused requests
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Rechecks the live permission state instead of reading grantResults, so the
                // dialog appears whenever any of the three permissions is still missing, whatever
                // the user chose in this prompt.
                if (!(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Permissions Access");
                    builder.setMessage("Please allow these permissions for working this app");
                    // The Grant and Cancel handlers each receive this activity; their behaviour is
                    // defined in those listener classes.
                    builder.setPositiveButton("Grant", new GrantClickListener(MainActivity.this));
                    builder.setNegativeButton("Cancel", new CancelClickListener(MainActivity.this));
                    builder.show();
                }
            }
            break;
            default:
                break;
        }
        // The superclass is notified for every request code, including ones this switch ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
