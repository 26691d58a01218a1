/*
 * Shows a vertical list of nine chat rooms with randomized online-user counts, plus a banner ad.
 * onCreate reads a stored integer from the package's private preferences to pick an ad strategy,
 * fills onlineCounts, connects ChatRoomAdapter to roomList, preloads an interstitial, and then
 * loads a banner into adContainer according to that strategy. Tapping a room shows the
 * interstitial through AdsApplication and opens ChatHistoryListActivity from its close callback.
 * If the Audience Network banner fails, showBannerAd loads a smart Google Mobile Ads banner
 * instead. The lifecycle methods pause, resume and destroy the banner views that exist, and they
 * clear AdsApplication's pending task and loading dialog.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.main.data.AdConfig;
import app.livetalk.core.common.util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

public class ChatRoomActivity extends IronSourceBaseActivity {

    public RecyclerView roomList;
    /**
     * Per-room base values for the online counts. onCreate reads exactly the first nine entries,
     * so this array must keep at least nine elements.
     */
    public int[] baseCounts = {1250, 450, 850, 450, 1850, 1500, 1750, 1545, 750};
    /**
     * Holds one displayed count per room, in list order. Its size decides how many rows the
     * adapter shows.
     */
    public List<Integer> onlineCounts;
    /**
     * Set once in onCreate from the stored banner platform value and read only in the banner
     * branches there.
     */
    public AdConfig.AdStrategy adStrategy;
    /**
     * Google Mobile Ads banner created by loadBannerAd. It stays null when no such banner was
     * requested, which is why the lifecycle methods null-check it.
     */
    public AdView adView;
    /**
     * Set only under FAN_WATERFALL; otherwise null, and onDestroy skips it.
     */
    public com.facebook.ads.AdView fbAdView;
    /**
     * Holds whichever banner view is shown. Both banner paths clear it before adding their view.
     */
    public LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatrooms);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // A missing key defaults to 1, which maps to ADX_WATERFALL below. Any value outside 0 to 3
        // also falls back to ADX_WATERFALL.
        int bannerPlatform = prefs.getInt(CipherClient.plat_ban(), 1);
        switch (bannerPlatform) {
            case 1:
                adStrategy = AdConfig.AdStrategy.ADX_WATERFALL;
                break;
            case 2:
                // None of the banner branches below handles MEDIATION_IRONSORCE, so onCreate
                // itself loads no banner for value 2.
                adStrategy = AdConfig.AdStrategy.MEDIATION_IRONSORCE;
                break;
            case 3:
                adStrategy = AdConfig.AdStrategy.MEDIATION_ADX;
                break;
            case 0:
                adStrategy = AdConfig.AdStrategy.FAN_WATERFALL;
                break;
            default:
                adStrategy = AdConfig.AdStrategy.ADX_WATERFALL;
                break;
        }
        roomList = findViewById(R.id.chat_rooms_list);

        //Generate online users count
        onlineCounts = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Each count is its base plus a random value in 0..499. For example, base 1250 gives a
            // value from 1250 to 1749.
            onlineCounts.add(baseCounts[i] + (new Random().nextInt(500)));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        roomList.setLayoutManager(layoutManager);
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring itself when the adapter changes.
        roomList.setHasFixedSize(true);
        roomList.setItemAnimator(new DefaultItemAnimator());
        ChatRoomAdapter chatRoomAdapter = new ChatRoomAdapter(this, onlineCounts);
        roomList.setAdapter(chatRoomAdapter);
        // Converts 8 dp to pixels by scaling with densityDpi over the 160 dpi default. For
        // example, a 480 dpi screen gives 8 * 3 = 24 px, truncated to int.
        int space = (int) (8 * ((float) getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
        roomList.addItemDecoration(new SpacingItemDecoration(space));

        // load interstitial ad
        AdsApplication.loadInterstitial(ChatRoomActivity.this);
        adContainer = findViewById(R.id.fabbancontainer);
        // FAN_WATERFALL tries a 90-dp-tall Audience Network banner first. The two Google
        // strategies go straight to loadBannerAd with an adaptive size.
        if (adStrategy == AdConfig.AdStrategy.FAN_WATERFALL) {
            fbAdView = new com.facebook.ads.AdView(this, MainApplication.sdkHelper.getFanBannerId(), AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // On failure, falls back to the ADX banner unit at smart banner size.
                    // loadBannerAd replaces the container's content.
                    showBannerAd(ChatRoomActivity.this, MainApplication.sdkHelper.getAdxBannerId(), true);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Clears any earlier view and makes the container visible before inserting the
                    // loaded banner.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(fbAdView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            // Loading is asynchronous; success or failure arrives only through adListener.
            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());

        } else if (adStrategy == AdConfig.AdStrategy.MEDIATION_ADX) {
            showBannerAd(ChatRoomActivity.this, MainApplication.sdkHelper.getMediationBannerId(), false);
        } else if (adStrategy == AdConfig.AdStrategy.ADX_WATERFALL) {
            showBannerAd(ChatRoomActivity.this, MainApplication.sdkHelper.getAdxBannerId(), false);
        }
    }

    public static void showBannerAd(ChatRoomActivity activity, String adUnitID, boolean isSmartBanner) {
        // Delegates to the instance method, letting the anonymous listener pass the activity
        // explicitly.
        activity.loadBannerAd(adUnitID, isSmartBanner);
    }

    @Override
    public void onDestroy() {
        // Each banner view is released only if it was created.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        super.onDestroy();
        // Cancels any task AdsApplication has queued and closes its loading dialog, so neither
        // acts on this screen once it is gone.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the Google Mobile Ads banner; onResume undoes this.
            adView.pause();
        }
        super.onPause();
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
        if (adView != null)
            adView.resume();
    }

    /**
     * Adapter over the onlineCounts list: row at position N shows room N+1 with its count. The
     * context argument is not stored.
     */
    public class ChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<Integer> rooms;

        public ChatRoomAdapter(Context context, List<Integer> counts) {
            rooms = counts;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.roomlayout, parent, false);
            return new ChatRoomAdapter.RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ChatRoomAdapter.RoomViewHolder vh = (ChatRoomAdapter.RoomViewHolder) holder;
            // Names are derived from position; for example, position 0 shows "Chat Room 1".
            final String name = "Chat Room " + (position + 1);
            vh.titleView.setText(name);
            vh.onlineCountView.setText(String.valueOf(rooms.get(position)));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation waits for the interstitial: ChatHistoryListActivity is started
                    // from onAdClosed, not directly by the tap.
                    AdsApplication.showInterstitial(new AdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(ChatRoomActivity.this, ChatHistoryListActivity.class));
                        }
                    }, ChatRoomActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }

        /**
         * Holds the title and count TextViews from roomlayout, so binding does not look them up
         * again.
         */
        public class RoomViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView, onlineCountView;

            public RoomViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title_name);
                onlineCountView = itemView.findViewById(R.id.online_count);
            }
        }
    }

    /**
     * Builds a new Google Mobile Ads banner, swaps it into adContainer, picks its size and starts
     * loading. Each call replaces adView, so only the latest banner is paused, resumed and
     * destroyed by the lifecycle methods.
     */
    public final void loadBannerAd(final String adUnitID, final boolean isSmartBanner) {
        adView = new AdView(this);
        adView.setAdUnitId(adUnitID);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        if (isSmartBanner) {
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Dividing by the display density turns pixels into dp.
            float density = outMetrics.density;
            float adWidthPixels = adContainer.getWidth();
            // The container width is 0 before its first layout pass, as during onCreate, so the
            // full screen width is used instead.
            if (adWidthPixels == 0.0f) {
                adWidthPixels = outMetrics.widthPixels;
            }
            // Passes the width in dp; for example, 1080 px at density 3.0 gives 360 dp. The
            // anchored adaptive size for the current orientation is derived from that width.
            adView.setAdSize(com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density)));
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
