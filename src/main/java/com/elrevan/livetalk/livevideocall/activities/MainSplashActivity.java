/*
 * Runs the splash screen: it sets up a full-screen portrait window, initialises IronSource for
 * interstitials, and fetches a remote JSON-array config whose URL is decoded from
 * CipherClient.adtype(). Each entry with a non-empty "value" is decoded into a JSON object. Its
 * chat and RTC endpoints, update info and flags go into the package-named preferences, and its ad
 * unit IDs, ad strategies and counters go into MainApplication.sdkHelper.prefs and setters. If
 * that request fails, the same parsing runs on a second request built from
 * CipherClient.adtypeold(). The two response handlers are line-for-line copies, so any change to
 * the config format must be made in both.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.main.handlers.IronSourceBaseActivity;
import app.main.data.AdConfig;
import app.chat.sdk.core.config.PayloadCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSplashActivity extends IronSourceBaseActivity {

    /**
     * Static handle to the current splash instance, assigned in onCreate.
     */
    public static Activity splashActivity;
    public String configUrl;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsplash);

        splashActivity = this;
        // The advertiser ID becomes the IronSource user ID, and both are set before
        // IronSource.init.
        String advertisingId = IronSource.getAdvertiserId(this);

        IronSource.setMetaData("Facebook_IS_CacheFlag", "IMAGE");

        // Turns on client-side callbacks in the Supersonic adapter config before initialisation.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        IronSource.setUserId(advertisingId);

        // Initialises IronSource with the app key string resource and only the INTERSTITIAL ad
        // unit.
        IronSource.init(this, getResources().getString(R.string.ironsource_appkey),
                IronSource.AD_UNIT.INTERSTITIAL);

        // The returned ID is discarded here; only the earlier call's value is used.
        IronSource.getAdvertiserId(this);

        IronSource.shouldTrackNetworkState(this, true);

        try {
            // If decoding fails, the trace is printed and configUrl keeps its prior value.
            configUrl = PayloadCodec.decode(CipherClient.adtype());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GET reply is expected to be a JSON array of objects, each carrying an encoded
        // "value" string.
        TransferThreadPool.getRequestQueue(this).add(new JsonArrayRequest(Request.Method.GET, configUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Every non-empty entry writes the same keys, so when several entries
                            // qualify the last one wins. For example, with entries [A, B] both
                            // non-empty, B's values remain stored.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject entry = response.getJSONObject(i);
                                // getString throws if "value" is missing, and the single catch at
                                // the end then abandons this and all later entries.
                                if (!entry.getString("value").equals("")) {
                                    // The "value" string is PayloadCodec-encoded JSON; a decode or
                                    // parse failure also ends up in the outer catch.
                                    JSONObject config = new JSONObject(PayloadCodec.decode(entry.getString("value")));

                                    // Chooses one element at random from the info_chat array;
                                    // nextInt(length) yields 0 to length-1, so a 3-element array
                                    // gives index 0, 1 or 2. An empty array makes nextInt throw,
                                    // which stops parsing here. The choice is re-encoded and
                                    // stored under CipherClient.livetalk(), where MainActivity
                                    // reads it back to build its config URL.
                                    JSONArray array = config.getJSONArray(CipherClient.info_chat());
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString(CipherClient.livetalk()
                                            , PayloadCodec.encode(array.getString(new Random().nextInt(array.length())))).apply();

                                    // Same random pick from info_rtc, stored re-encoded under
                                    // CipherClient.vcptcc().
                                    array = config.getJSONArray(CipherClient.info_rtc());
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString(CipherClient.vcptcc()
                                            , PayloadCodec.encode(array.getString(new Random().nextInt(array.length())))).apply();

                                    // up_info is positional: index 0 is an int stored under
                                    // version_cd, and indexes 1 and 2 become the up_priority and
                                    // servicefg booleans. For example, [42, 1, 0] stores 42, true
                                    // and false, and any value other than 1 counts as false.
                                    array = config.getJSONArray(CipherClient.up_info());
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.version_cd()
                                            , array.getInt(0)).apply();
                                    if (array.getInt(1) == 1) {
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), true).apply();
                                    } else {
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), false).apply();
                                    }
                                    if (array.getInt(2) == 1) {
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), true).apply();
                                    } else {
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), false).apply();
                                    }

                                    // AdMob IDs go into sdkHelper.prefs, not the package-named
                                    // preferences, and are the only network with a fourth
                                    // (adidtype_ao) ID. Each put is applied separately, so a
                                    // missing key throws after earlier IDs are already saved.
                                    JSONObject admobIds = config.getJSONObject(CipherClient.ad_platform_am());
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_int(), admobIds.getString(CipherClient.adidtype_in())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_ban(), admobIds.getString(CipherClient.adidtype_ba())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_nat(), admobIds.getString(CipherClient.adidtype_na())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_aop(), admobIds.getString(CipherClient.adidtype_ao())).apply();

                                    // Mediation IDs use the same in/ba/na sub-keys as AdMob, minus
                                    // the ao one.
                                    JSONObject mediationIds = config.getJSONObject(CipherClient.ad_platform_med());
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_int(), mediationIds.getString(CipherClient.adidtype_in())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_ban(), mediationIds.getString(CipherClient.adidtype_ba())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_nat(), mediationIds.getString(CipherClient.adidtype_na())).apply();

                                    // FAN IDs follow the same three-key pattern as mediation.
                                    JSONObject fanIds = config.getJSONObject(CipherClient.ad_platform_fan());
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_int(), fanIds.getString(CipherClient.adidtype_in())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_ban(), fanIds.getString(CipherClient.adidtype_ba())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_nat(), fanIds.getString(CipherClient.adidtype_na())).apply();

                                    // Index 0 sets the primary strategy and index 1 the secondary,
                                    // with 0=FAN_WATERFALL, 1=ADX_WATERFALL, 2=MEDIATION_IRONSORCE
                                    // and 3=MEDIATION_ADX. For example, [2, 0] gives
                                    // MEDIATION_IRONSORCE primary and FAN_WATERFALL secondary, and
                                    // any other number leaves that strategy unchanged.
                                    JSONArray platformTypes = config.getJSONArray(CipherClient.platform_type());

                                    int primaryType = platformTypes.getInt(0);
                                    switch (primaryType) {
                                        case 0:
                                            MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.FAN_WATERFALL);
                                            break;
                                        case 1:
                                            MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.ADX_WATERFALL);
                                            break;
                                        case 2:
                                            MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.MEDIATION_IRONSORCE);
                                            break;
                                        case 3:
                                            MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.MEDIATION_ADX);
                                            break;
                                        default:
                                            break;

                                    }

                                    // Same mapping as above, applied to the secondary strategy.
                                    int secondaryType = platformTypes.getInt(1);
                                    switch (secondaryType) {
                                        case 0:
                                            MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.FAN_WATERFALL);
                                            break;
                                        case 1:
                                            MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.ADX_WATERFALL);
                                            break;
                                        case 2:
                                            MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.MEDIATION_IRONSORCE);
                                            break;
                                        case 3:
                                            MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.MEDIATION_ADX);
                                            break;
                                        default:
                                            break;

                                    }
                                    // The click threshold, redirect key and free-call count are
                                    // read last, so a failure in any earlier step leaves these at
                                    // their old stored values.
                                    MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.ad_click_thres(), config.getInt(CipherClient.click_ads())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putString(CipherClient.red_key(), config.getString(CipherClient.redir_key())).apply();
                                    MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.freecalls(), config.getInt(CipherClient.free_key())).apply();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception ends processing of this reply; values applied before
                            // it stay stored, giving a partial update.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the older config endpoint
                try {
                    // A decode failure here leaves configUrl as the primary URL, and the retry is
                    // still queued.
                    configUrl = PayloadCodec.decode(CipherClient.adtypeold());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fallback reply is parsed exactly like the primary one above, so both copies
                // must be kept in step.
                TransferThreadPool.getRequestQueue(MainSplashActivity.this).add(new JsonArrayRequest(Request.Method.GET, configUrl, null,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // As in the primary handler, later non-empty entries overwrite
                                    // the keys written by earlier ones.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject entry = response.getJSONObject(i);
                                        if (!entry.getString("value").equals("")) {
                                            JSONObject config = new JSONObject(PayloadCodec.decode(entry.getString("value")));

                                            // Random endpoint choice, identical to the primary
                                            // handler; an empty array stops parsing.
                                            JSONArray array = config.getJSONArray(CipherClient.info_chat());
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString(CipherClient.livetalk()
                                                    , PayloadCodec.encode(array.getString(new Random().nextInt(array.length())))).apply();

                                            array = config.getJSONArray(CipherClient.info_rtc());
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString(CipherClient.vcptcc()
                                                    , PayloadCodec.encode(array.getString(new Random().nextInt(array.length())))).apply();

                                            // Same positional layout: version code, then the
                                            // 1-means-true flags at indexes 1 and 2.
                                            array = config.getJSONArray(CipherClient.up_info());
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.version_cd()
                                                    , array.getInt(0)).apply();
                                            if (array.getInt(1) == 1) {
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), true).apply();
                                            } else {
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), false).apply();
                                            }
                                            if (array.getInt(2) == 1) {
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), true).apply();
                                            } else {
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), false).apply();
                                            }

                                            JSONObject admobIds = config.getJSONObject(CipherClient.ad_platform_am());
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_int(), admobIds.getString(CipherClient.adidtype_in())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_ban(), admobIds.getString(CipherClient.adidtype_ba())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_nat(), admobIds.getString(CipherClient.adidtype_na())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_admob_aop(), admobIds.getString(CipherClient.adidtype_ao())).apply();

                                            JSONObject mediationIds = config.getJSONObject(CipherClient.ad_platform_med());
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_int(), mediationIds.getString(CipherClient.adidtype_in())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_ban(), mediationIds.getString(CipherClient.adidtype_ba())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_mediation_nat(), mediationIds.getString(CipherClient.adidtype_na())).apply();

                                            JSONObject fanIds = config.getJSONObject(CipherClient.ad_platform_fan());
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_int(), fanIds.getString(CipherClient.adidtype_in())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_ban(), fanIds.getString(CipherClient.adidtype_ba())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.key_fan_nat(), fanIds.getString(CipherClient.adidtype_na())).apply();

                                            JSONArray platformTypes = config.getJSONArray(CipherClient.platform_type());

                                            // Same 0 to 3 strategy mapping as the primary handler;
                                            // unknown values are ignored.
                                            int primaryType = platformTypes.getInt(0);
                                            switch (primaryType) {
                                                case 0:
                                                    MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.FAN_WATERFALL);
                                                    break;
                                                case 1:
                                                    MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.ADX_WATERFALL);
                                                    break;
                                                case 2:
                                                    MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.MEDIATION_IRONSORCE);
                                                    break;
                                                case 3:
                                                    MainApplication.sdkHelper.setPrimaryAdStrategy(AdConfig.AdStrategy.MEDIATION_ADX);
                                                    break;
                                                default:
                                                    break;

                                            }

                                            int secondaryType = platformTypes.getInt(1);
                                            switch (secondaryType) {
                                                case 0:
                                                    MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.FAN_WATERFALL);
                                                    break;
                                                case 1:
                                                    MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.ADX_WATERFALL);
                                                    break;
                                                case 2:
                                                    MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.MEDIATION_IRONSORCE);
                                                    break;
                                                case 3:
                                                    MainApplication.sdkHelper.setSecondaryAdStrategy(AdConfig.AdStrategy.MEDIATION_ADX);
                                                    break;
                                                default:
                                                    break;

                                            }
                                            // The final three settings, written only if everything
                                            // before them parsed.
                                            MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.ad_click_thres(), config.getInt(CipherClient.click_ads())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putString(CipherClient.red_key(), config.getString(CipherClient.redir_key())).apply();
                                            MainApplication.sdkHelper.prefs.edit().putInt(CipherClient.freecalls(), config.getInt(CipherClient.free_key())).apply();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Identifies the app with CipherClient.app_name() under "key", the same as
                        // the primary request.
                        params.put("key", CipherClient.app_name());
                        return params;
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", CipherClient.app_name());

                return params;
            }
        });


    }


}
