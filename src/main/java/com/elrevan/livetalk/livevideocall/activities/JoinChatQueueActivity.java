/*
 * Runs the screen where the user joins the random-chat queue: it shows a banner ad, starts the
 * chat service when online, and animates three rings while a match is sought. onCreate picks an ad
 * strategy from a stored int and loads a banner. It then wires the join button, whose tap may show
 * an interstitial, a chat-limit dialog or a report dialog, or else sends a Volley GET whose
 * listeners receive this activity. ConnectionReceiver completes a match: on a CONNECTION_ESTABLISH
 * or CONNECTION_ACKNOWLEDGE broadcast it stores the peer, creates that peer's message table,
 * raises free_rchat and opens ChatActivity. onPause puts the screen back to idle, and onResume
 * runs a periodic remote check whose result gates later taps.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;
import com.elrevan.livetalk.livevideocall.utils.ChatService;

import app.ads.nativeads.NativeAdHelper;
import app.main.ChatApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.main.handlers.JoinChatIgnoreResponseListener;
import app.main.handlers.JoinChatQueueErrorListener;
import app.main.handlers.JoinChatQueueFailListener;
import app.main.handlers.JoinChatQueueRequest;
import app.main.handlers.JoinChatRequest;
import app.main.handlers.JoinChatResponseListener;
import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.main.data.AdConfig;
import app.main.data.DatabaseHelper;
import app.chat.sdk.core.config.PayloadCodec;
import app.main.ui.dialogs.ChatLimitDialog;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinChatQueueActivity extends IronSourceBaseActivity {

    /**
     * Opened on the same getPackageName() preferences file that the other getSharedPreferences
     * calls in this class read. The editor below is kept so the tap handler can flip the
     * adshownpref flag.
     */
    public SharedPreferences prefs = null;

    public LinearLayout adContainer;
    public AdView bannerAdView;
    public com.facebook.ads.AdView facebookAdView;

    /**
     * Read by onPause, which sends a JoinChatQueueRequest only while this is true.
     * ConnectionReceiver sets it false on a match.
     */
    public boolean searching=false;
        public ImageView innerImage1,innerImage2,innerImage3;
        public RotateAnimation spinAnimation1;
        public RotateAnimation spinAnimation2;
        public RotateAnimation spinAnimation3;

    public Button splashButton;
    public LinearLayout searchButtonLayout;

    public TextView searchingText;

    /**
     * Set once in onCreate and used only there to choose which banner path runs.
     */
    public AdConfig.AdStrategy adMode;

    public ConnectionReceiver connectionReceiver;

    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinchatqueue);

        // With no stored value the default 1 gives ADX_WATERFALL, and any value outside 0 to 3
        // (for example 7) also falls to ADX_WATERFALL. MEDIATION_IRONSORCE loads no banner in this
        // class.
        switch (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.plat_ban(), 1)) {
            case 0:
                adMode = AdConfig.AdStrategy.FAN_WATERFALL;
                break;
            case 1:
                adMode = AdConfig.AdStrategy.ADX_WATERFALL;
                break;
            case 2:
                adMode = AdConfig.AdStrategy.MEDIATION_IRONSORCE;
                break;
            case 3:
                adMode = AdConfig.AdStrategy.MEDIATION_ADX;
                break;
            default:
                adMode = AdConfig.AdStrategy.ADX_WATERFALL;
        }

        innerImage1 = findViewById(R.id.inner_1);
        innerImage2 = findViewById(R.id.inner_2);
        innerImage3 = findViewById(R.id.inner_3);

        searchButtonLayout = findViewById(R.id.searchbutt);

        searchingText= findViewById(R.id.searching);

        splashButton = findViewById(R.id.splashimage);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The flag is cleared on every creation, so the first tap after the screen opens is
        // allowed to try an interstitial.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        adContainer = findViewById(R.id.fabbancontainer);
        // The profile is copied into ChatApplication statics with gender defaulting to "1" and
        // name and country to "". sendAck and sendNewRequest re-read the same keys before sending.
        ChatApplication.userName = NativeAdHelper.getPref(getApplicationContext(), "nm", "");
        ChatApplication.gender = NativeAdHelper.getPref(getApplicationContext(), "gndr", "1");
        ChatApplication.country = NativeAdHelper.getPref(getApplicationContext(), "ctr", "");


        // The interstitial is loaded up front so that AdsApplication.showInterstitial has one
        // ready when the join button is tapped.
        AdsApplication.loadInterstitial(JoinChatQueueActivity.this);

        if (adMode == AdConfig.AdStrategy.FAN_WATERFALL) {
            facebookAdView = new com.facebook.ads.AdView(this, MainApplication.sdkHelper.getFanBannerId(), AdSize.BANNER_HEIGHT_90);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // If the FAN banner fails, an AdX smart banner (smart = true) is loaded
                    // into the same container instead.
                    reloadBanner(JoinChatQueueActivity.this,MainApplication.sdkHelper.getAdxBannerId(),true);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Clearing the container first leaves the Audience Network view as its only
                    // child once the ad arrives.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(facebookAdView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            facebookAdView.loadAd(
                    facebookAdView.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        } else if (adMode == AdConfig.AdStrategy.MEDIATION_ADX) {
            // The anchored adaptive size is taken from the container width or the screen width
            // (see getAdSize). A banner is loaded only when that size has a non-zero pixel height,
            // and the minimum height is set first so the container keeps that height while the ad
            // loads.
            int adHeight = getAdSize().getHeightInPixels(this);

            if (adHeight != 0) {
                adContainer.setMinimumHeight(adHeight);
                loadBanner(MainApplication.sdkHelper.getMediationBannerId(), false);
            }
        } else if (adMode == AdConfig.AdStrategy.ADX_WATERFALL) {
            int adHeight = getAdSize().getHeightInPixels(this);
            if (adHeight != 0) {
                adContainer.setMinimumHeight(adHeight);
                loadBanner(MainApplication.sdkHelper.getAdxBannerId(), false);
            }
        }

        // Three rings turn about their centres with a linear interpolator, so each keeps a steady
        // speed and repeats forever. The periods are 2 s, 3 s and 4.5 s, and the second ring runs
        // the other way (360 to 0), so the rings never line up in step.
        spinAnimation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation1.setDuration(2000);
        spinAnimation1.setRepeatCount(Animation.INFINITE);
        spinAnimation1.setInterpolator(new LinearInterpolator());

        spinAnimation2 = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation2.setDuration(3000);
        spinAnimation2.setRepeatCount(Animation.INFINITE);
        spinAnimation2.setInterpolator(new LinearInterpolator());

        spinAnimation3 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation3.setDuration(4500);
        spinAnimation3.setRepeatCount(Animation.INFINITE);
        spinAnimation3.setInterpolator(new LinearInterpolator());

        splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When NativeAdHelper.isOnline reports false the tap does nothing at all.
                if (!NativeAdHelper.isOnline(JoinChatQueueActivity.this)) {
                    return;
                }

                // If the service is not connected it is started, but the tap does not wait for the
                // connection and goes on at once.
                if (ChatService.connection == null || !ChatService.connection.isConnected()) {
                    try {
                        ChatApplication.instance.startChatService(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A limit of -1 turns the check off. Otherwise, with a limit of 3 and a count of
                // 3, the dialog shows and no search starts, while a count of 2 goes on to the
                // search path.
                if (MainApplication.sdkHelper.getFreeChatLimit() != -1 && MainApplication.sdkHelper.getFreeChatCount() >= MainApplication.sdkHelper.getFreeChatLimit()) {
                    Dialog dialog = new ChatLimitDialog(JoinChatQueueActivity.this);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // The window's own attributes are copied first so only width and height
                    // change. They are applied after show(), once the dialog's window is set up.
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(layoutParams);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.getWindow().setDimAmount(0.6f);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                } else {

                    // Trace from a fresh screen: tap 1 finds the flag false; if an interstitial
                    // shows, the flag becomes true and the tap ends. Tap 2 finds it true, clears
                    // it and goes on to search. If showInterstitial returns false, the same tap
                    // searches at once and the flag stays false.
                    if (!prefs.getBoolean("adshownpref", false)) {
                        if (AdsApplication.showInterstitial(new AdClosedListener() {
                            @Override
                            public void onAdClosed() {

                            }
                        }, JoinChatQueueActivity.this)) {
                            prefsEditor.putBoolean("adshownpref", true);
                            prefsEditor.commit();
                            return;
                        }
                    } else {

                        prefsEditor.putBoolean("adshownpref", false);
                        prefsEditor.commit();
                    }

                    // This flag is written by the onResume check from the response's "error"
                    // field. When it is true, the report dialog replaces the search.
                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.blckedcheck(), false)) {
                        MainApplication.instance2.showReportDialog(JoinChatQueueActivity.this, getResources().getString(R.string.vio_title), getResources().getString(R.string.vio_description), "OK");
                    } else {
                        // Disabling the button means no second join request can be queued while
                        // searching. onPause enables it again and restores the idle views.
                        splashButton.setEnabled(false);
                        searchingText.setVisibility(View.VISIBLE);
                        searchButtonLayout.setVisibility(View.GONE);
                        innerImage1.setVisibility(View.VISIBLE);
                        innerImage2.setVisibility(View.VISIBLE);
                        innerImage3.setVisibility(View.VISIBLE);
                        innerImage1.startAnimation(spinAnimation1);
                        innerImage2.startAnimation(spinAnimation2);
                        innerImage3.startAnimation(spinAnimation3);
                        try {
                            // The base address is read from prefs under CipherClient.livetalk(),
                            // with CipherClient.ip() as the default, and run through
                            // PayloadCodec.decode. The suffix then picks the endpoint. onPause and
                            // onResume build their URLs the same way with other suffixes.
                            url = new String(PayloadCodec.decode(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.livetalk(), CipherClient.ip()))
                                        + CipherClient.cturlg());
                            // The request goes on the queue from
                            // TransferThreadPool.getRequestQueue. Its success and error listeners
                            // are built with this activity, so the reply is handled outside this
                            // class.
                            TransferThreadPool
                                    .getRequestQueue(JoinChatQueueActivity.this)
                                    .add(new JoinChatRequest(JoinChatQueueActivity.this, Request.Method.GET, url, null, new JoinChatResponseListener(JoinChatQueueActivity.this), new JoinChatQueueErrorListener(JoinChatQueueActivity.this)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // One receiver instance is registered for both actions, and onReceive tells them apart by
        // the intent's action.
        connectionReceiver = new ConnectionReceiver();
        registerConnectionReceiver(new IntentFilter("CONNECTION_ESTABLISH"));
        registerConnectionReceiver(new IntentFilter("CONNECTION_ACKNOWLEDGE"));

        // This is the same start-if-disconnected step as in the tap handler, run once at creation
        // so the service may already be connected by the first tap.
        if (NativeAdHelper.isOnline(JoinChatQueueActivity.this)) {
            if (ChatService.connection == null || !ChatService.connection.isConnected()) {

                try {
                    ChatApplication.instance.startChatService(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // The banners are destroyed before super.onDestroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        // The receiver registered in onCreate is removed here. The banners above are destroyed
        // first.
        super.onDestroy();
        unregisterReceiver(connectionReceiver);

        // This removes the pending AdsApplication task from its handler so it does not run after
        // this screen is gone. Dismissing the shared loading dialog closes any that is still open;
        // both steps repeat those in onPause and are no-ops when nothing is pending or showing.
        if(AdsApplication.handler!=null && AdsApplication.pendingTask!=null){
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused here and resumed in onResume, keeping its refresh in step with this
        // screen's visibility.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

        super.onPause();


        // Only an unfinished search sends this second request, built on the same base with the
        // cturld suffix. Its reply goes to JoinChatIgnoreResponseListener and its failure to
        // JoinChatQueueFailListener.
        if(searching==true){

            try {
                url = new String(PayloadCodec.decode(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.livetalk(), CipherClient.ip()))
                            + CipherClient.cturld());
                TransferThreadPool
                        .getRequestQueue(JoinChatQueueActivity.this)
                        .add(new JoinChatQueueRequest(JoinChatQueueActivity.this, Request.Method.GET, url, null, new JoinChatIgnoreResponseListener(JoinChatQueueActivity.this), new JoinChatQueueFailListener(JoinChatQueueActivity.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whether or not a search was running, the screen returns to idle: text hidden, button
        // enabled, rings hidden and stopped. A later resume therefore shows the join button again.
        searchingText.setVisibility(View.GONE);

        splashButton.setEnabled(true);
        searchButtonLayout.setVisibility(View.VISIBLE);
        innerImage1.setVisibility(View.GONE);
        innerImage2.setVisibility(View.GONE);
        innerImage3.setVisibility(View.GONE);
        innerImage1.clearAnimation();
        innerImage2.clearAnimation();
        innerImage3.clearAnimation();

        if(AdsApplication.handler!=null && AdsApplication.pendingTask!=null){
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }

        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    /**
     * This field is shared by the tap handler, onPause and onResume, and holds whichever URL was
     * built last.
     */
    public String url;

    @Override
    public void onResume() {
        super.onResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        // The counter lives in prefs under CipherClient.checknum(). With a fresh counter, resumes
        // 1 to 5 raise it from 0 to 5, and resume 6 finds 5 >= 5, sends the check and resets it to
        // 0.
        int checknum = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.checknum(), 0);

        if (checknum >= 5) {
            try {
                url = new String(PayloadCodec.decode(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.livetalk(), CipherClient.ip()))
                            + CipherClient.iub2());
            } catch (Exception e) {
                e.printStackTrace();
            }

            TransferThreadPool
                    .getRequestQueue(JoinChatQueueActivity.this)
                    .add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The response's boolean "error" is stored under
                                // CipherClient.blckedcheck(), which the tap handler reads. A
                                // response without that field throws JSONException and leaves the
                                // stored value unchanged.
                                boolean isBlocked = response.getBoolean("error");
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.blckedcheck(), isBlocked).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // With this listener empty, a failed request leaves the stored flag as it
                        // was.
                        @Override
                        public void onErrorResponse(VolleyError error) {


                        }
                    }) {
                        @Override
                        public Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("uuid", ChatApplication.userId);
                            return params;
                        }
                    });

            // The counter resets as soon as the request is queued, not when it succeeds, so the
            // next check comes six resumes later whatever the outcome.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(), 0).apply();

        } else {
            checknum += 1;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(), checknum).apply();

        }

    }

    /**
     * Sends {"c":"ack", uuid, nm, ctr, gndr} to peerUuid, with the profile re-read first so
     * current values go out. Returns the JSON sent, or "" if building failed. If publish throws,
     * the JSON is still returned.
     */
    public String sendAck(String peerUuid){
        ChatApplication.userName = NativeAdHelper.getPref(getApplicationContext(), "nm", "");
        ChatApplication.gender = NativeAdHelper.getPref(getApplicationContext(), "gndr", "1");
        ChatApplication.country = NativeAdHelper.getPref(getApplicationContext(), "ctr", "");
        String payload = "";
        JSONObject object = new JSONObject();
        try {
            object.put("c", "ack");
            object.put("uuid", ChatApplication.userId);
            object.put("nm", ChatApplication.userName);
            object.put("ctr", ChatApplication.country);
            object.put("gndr", ChatApplication.gender);
            payload = object.toString();
            ChatService.publish(peerUuid, payload, 1, false);

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Builds the same message as sendAck, after the same profile re-read, but with "c" set to
     * "new". It returns the JSON text, or "" if building it threw, and still returns the text if
     * publish throws.
     */
    public String sendNewRequest(String peerUuid) {
        ChatApplication.userName = NativeAdHelper.getPref(getApplicationContext(), "nm", "");
        ChatApplication.gender = NativeAdHelper.getPref(getApplicationContext(), "gndr", "1");
        ChatApplication.country = NativeAdHelper.getPref(getApplicationContext(), "ctr", "");
        String payload = "";
        JSONObject object = new JSONObject();
        try {
            object.put("c", "new");
            object.put("uuid", ChatApplication.userId);
            object.put("nm", ChatApplication.userName);
            object.put("ctr", ChatApplication.country);
            object.put("gndr", ChatApplication.gender);
            payload = object.toString();
            ChatService.publish(peerUuid, payload, 1, false);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Gives an anchored adaptive banner size for the current orientation, with its width in dp.
     * The width comes from the container, or from the full screen when the container has no width
     * yet, as is the case during onCreate.
     */
    public final com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are converted to dp and the fraction is cut off: a 1080 px width at density 2.75
        // gives 392.7, so 392.
        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call makes a new AdView, replaces whatever the container held and points bannerAdView
     * at it, so onPause, onResume and onDestroy act only on the latest banner.
     */
    public final void loadBanner(String id, boolean smart) {

        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(id);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        // In this class, smart is true only on the Audience Network fallback path. The two
        // onCreate calls pass false and use the adaptive size.
        if (smart) {
            bannerAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        } else {
            bannerAdView.setAdSize(getAdSize());
        }

        AdRequest adRequest =
                new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

    }

    /**
     * A static entry point that lets the anonymous Audience Network listener load an AdMob banner
     * into the given activity.
     */
    public static void reloadBanner(JoinChatQueueActivity activity, String id, boolean smart) {
        activity.loadBanner(id, smart);
    }

    private void registerConnectionReceiver(IntentFilter filter) {
        // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts sent by other apps do not reach it. Earlier versions use the two-argument
        // form, which has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, filter);
        }
    }

    /**
     * Completes a match from a chat-service broadcast. Each branch parses the peer, replaces its
     * users row, ensures its message table, counts the chat, clears searching and opens
     * ChatActivity.
     */
    public class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("CONNECTION_ESTABLISH")) {

                Bundle extras = intent.getExtras();
                // A broadcast without a "data" extra is ignored.
                if (extras != null && extras.containsKey("data")) {
                    String message = extras.getString("data");
                    try {
                        // Each of the four fields is required, because getString throws on a
                        // missing key. The catch below then skips saving, the ack and ChatActivity
                        // alike.
                        JSONObject object = new JSONObject(message);
                        String uuid = object.getString("uuid");
                        String name = object.getString("nm");
                        String country = object.getString("ctr");
                        String gender = object.getString("gndr");
                        String time = "" + System.currentTimeMillis();

                        DatabaseHelper dBaseHelper = new DatabaseHelper(context);
                        SQLiteDatabase db = dBaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("fuuid", uuid);
                        values.put("fname", name);
                        values.put("fgender", gender);
                        values.put("fcountry", country);
                        values.put("time", time);
                        values.put("message", "");

                        // Deleting by fuuid before inserting keeps one row per peer: a second
                        // match with the same uuid replaces the old name, country, gender and
                        // time.
                        db.delete("users", "fuuid" + " = ?", new String[]{uuid});
                        db.insert("users", null, values);
                        db.close();
                        dBaseHelper.close();

                        // Only this branch answers the peer. It runs after the row is saved, so a
                        // database failure above means no ack is sent.
                        sendAck(uuid);

                        // The table name comes from a remote peer, so it is quoted as an identifier
                        String table = "\"user" + uuid.replace("\"", "\"\"") + "\"";
                        // IF NOT EXISTS keeps an earlier history with this peer. For a uuid of
                        // ab"c, the doubled quote gives the table "userab""c".
                        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)";
                        dBaseHelper = new DatabaseHelper(getApplicationContext());
                        db = dBaseHelper.getWritableDatabase();
                        db.execSQL(CREATE_TABLE);
                        db.close();
                        dBaseHelper.close();

                        // The count is read through sdkHelper and written back one higher under
                        // free_rchat in sdkHelper.prefs.
                        int free_rchat = MainApplication.sdkHelper.getFreeChatCount();

                        free_rchat = free_rchat + 1;

                        MainApplication.sdkHelper.prefs.edit().putInt(
                                "free_rchat", free_rchat).apply();

                        // This is cleared before startActivity because opening ChatActivity pauses
                        // this screen. Otherwise onPause would see an active search and send the
                        // cturld request.
                        searching=false;

                        Intent i = new Intent(JoinChatQueueActivity.this, ChatActivity.class);
                        i.putExtra("uuid", uuid);
                        i.putExtra("nm", name);
                        i.putExtra("ctr", country);
                        i.putExtra("gndr", gender);

                        startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else if (intent.getAction().equals("CONNECTION_ACKNOWLEDGE")) {
                // Same steps as the CONNECTION_ESTABLISH branch, except that no ack is sent back
                // to the peer.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("data")) {
                    String message = extras.getString("data");
                    try {
                        JSONObject object = new JSONObject(message);
                        String uuid = object.getString("uuid");
                        String name = object.getString("nm");
                        String country = object.getString("ctr");
                        String gender = object.getString("gndr");

                        String time = "" + System.currentTimeMillis();

                        DatabaseHelper dBaseHelper = new DatabaseHelper(context);
                        SQLiteDatabase db = dBaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("fuuid", uuid);
                        values.put("fname", name);
                        values.put("fgender", gender);
                        values.put("fcountry", country);
                        values.put("time", time);
                        values.put("message", "");

                        // As in the CONNECTION_ESTABLISH branch, this keeps a single users row per
                        // fuuid.
                        db.delete("users", "fuuid" + " = ?", new String[]{uuid});
                        db.insert("users", null, values);
                        db.close();
                        dBaseHelper.close();

                        // The table name comes from a remote peer, so it is quoted as an identifier
                        String table = "\"user" + uuid.replace("\"", "\"\"") + "\"";
                        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)";
                        dBaseHelper = new DatabaseHelper(getApplicationContext());
                        db = dBaseHelper.getWritableDatabase();
                        db.execSQL(CREATE_TABLE);
                        db.close();
                        dBaseHelper.close();

                        int free_rchat = MainApplication.sdkHelper.getFreeChatCount();
                        free_rchat = free_rchat + 1;

                        MainApplication.sdkHelper.prefs.edit().putInt(
                                "free_rchat", free_rchat).apply();

                        // Cleared before startActivity for the same reason as in the
                        // CONNECTION_ESTABLISH branch, so the onPause that follows sends no queue
                        // request.
                        searching=false;

                        Intent i = new Intent(JoinChatQueueActivity.this, ChatActivity.class);
                        i.putExtra("uuid", uuid);
                        i.putExtra("nm", name);
                        i.putExtra("ctr", country);
                        i.putExtra("gndr", gender);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

}
