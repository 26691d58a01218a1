/*
 * Lists nine video chat rooms with randomized online counts and shows a banner chosen by an ad
 * mode stored in preferences. onCreate reads the mode, builds the list, preloads an interstitial
 * and starts the banner. Tapping a room shows that interstitial and opens LiveTalkProfileActivity
 * when it closes. The Facebook banner falls back to an AdMob smart banner through showBanner on
 * error. The lifecycle methods pause and resume the AdMob view, destroy whichever banner views
 * exist, and clear AdsApplication's pending task.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.main.handlers.IronSourceBaseActivity;
import app.ads.callbacks.AdsApplication;
import app.ads.callbacks.AdClosedListener;
import app.main.data.AdConfig;
import app.livetalk.core.common.util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

public class LiveTalkRoomActivity extends IronSourceBaseActivity {
    public RecyclerView roomList;
    public LinearLayout adContainer;
    public AdConfig.AdStrategy adMode;
    public com.google.android.gms.ads.AdView googleAdView; // Dùng cho AdMob
    public com.facebook.ads.AdView fanAdView;
    /**
     * Base online counts for the nine rooms; onCreate adds 0 to 499 to each.
     */
    public int[] baseCounts = {2000, 2000, 1200, 4000, 350, 1500, 1800, 450, 750};
    public List<Integer> randomCounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetalkrooms);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The key comes from CipherClient.plat_ban(); with no stored value the mode is 1.
        int adModeId = prefs.getInt(CipherClient.plat_ban(), 1);

        // Ids outside 0 to 3 keep this default.
        this.adMode = AdConfig.AdStrategy.ADX_WATERFALL;
        switch (adModeId) {
            case 0:
                this.adMode = AdConfig.AdStrategy.FAN_WATERFALL;
                break;
            case 1:
                this.adMode = AdConfig.AdStrategy.ADX_WATERFALL;
                break;
            case 2:
                this.adMode = AdConfig.AdStrategy.MEDIATION_IRONSORCE;
                break;
            case 3:
                this.adMode = AdConfig.AdStrategy.MEDIATION_ADX;
                break;
        }

        roomList = findViewById(R.id.chat_rooms_list);

        randomCounts = new ArrayList<>();
        // Exactly nine rooms, matching baseCounts; for example, base 2000 yields a count from 2000
        // to 2499. The counts are drawn again each time onCreate runs.
        for (int i = 0; i < 9; i++) {
            randomCounts.add(baseCounts[i] + new Random().nextInt(500));
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        roomList.setLayoutManager(layoutManager);
        roomList.setHasFixedSize(true);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        roomList.setItemAnimator(itemAnimator);

        RoomAdapter roomAdapter = new RoomAdapter(this, randomCounts);
        roomList.setAdapter(roomAdapter);
        // An 8 dp spacing is turned into pixels by taking densityDpi over 160, times 8, so a 480
        // dpi screen gives 3 × 8 = 24 px.
        roomList.addItemDecoration(new SpacingItemDecoration((int) ((getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * 8)));

        AdsApplication.loadInterstitial(this);
        adContainer = findViewById(R.id.fabbancontainer);

        // Tải quảng cáo banner
        if (this.adMode == AdConfig.AdStrategy.FAN_WATERFALL) {
            this.fanAdView = new com.facebook.ads.AdView(this, MainApplication.sdkHelper.getFanBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    // On a Facebook load failure, the AdMob ADX unit is tried with a smart banner.
                    showBanner(MainApplication.sdkHelper.getAdxBannerId(), true);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The Facebook view is added only once it has loaded, so the container stays
                    // as it was until an ad arrives.
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.addView(fanAdView);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {}

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {}
            };
            fanAdView.loadAd(fanAdView.buildLoadAdConfig().withAdListener(listener).build());
        } else if (this.adMode == AdConfig.AdStrategy.MEDIATION_ADX) {
            showBanner(MainApplication.sdkHelper.getMediationBannerId(), false);
        } else if (this.adMode == AdConfig.AdStrategy.ADX_WATERFALL) {
            showBanner(MainApplication.sdkHelper.getAdxBannerId(), false);
        }
    }

    /**
     * Replaces the container's contents with a new AdMob view before loading; a fallback from the
     * Facebook error also replaces the googleAdView reference.
     */
    public final void showBanner(String adUnitId, boolean useSmartBanner) {
        googleAdView = new com.google.android.gms.ads.AdView(this);
        googleAdView.setAdUnitId(adUnitId);
        adContainer.removeAllViews();
        adContainer.addView(googleAdView);
        if (useSmartBanner) {
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = adContainer.getWidth();
            // Width is 0 when the container has not been laid out yet, as during onCreate, so the
            // screen width stands in; for example, 1080 px at density 3 gives an adaptive width of
            // 360 dp.
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            int adWidth = (int) (adWidthPixels / density);
            googleAdView.setAdSize(com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        }
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        googleAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed before super.onDestroy; the Facebook view gets no pause or resume
        // calls, only this one.
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        if (fanAdView != null) {
            fanAdView.destroy();
        }
        super.onDestroy();
        // Shared AdsApplication cleanup, as in the profile screen: drop the pending handler task
        // and close the loading dialog.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (googleAdView != null) {
            googleAdView.pause();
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
        if (googleAdView != null) {
            googleAdView.resume();
        }
    }

    public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<Integer> items;

        /**
         * The context argument is not kept; items is the activity's list, so rows show its counts
         * in order.
         */
        public RoomAdapter(Context context, List<Integer> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.roomlayout, parent, false);
            return new RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            // Titles are 1-based: position 0 reads "Video Chat Room 1".
            String title = "Video Chat Room ".concat(String.valueOf(position + 1));
            viewHolder.titleView.setText(title);
            viewHolder.countView.setText(String.valueOf(items.get(position)));
            // A new listener is set on every bind, and every row leads to the same profile screen
            // whichever room was tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile screen opens only from the interstitial close callback.
                    AdsApplication.showInterstitial(new AdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            LiveTalkProfileActivity.start(LiveTalkRoomActivity.this);
                        }
                    }, LiveTalkRoomActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class RoomViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView countView;

            public RoomViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title_name);
                countView = itemView.findViewById(R.id.online_count);
            }
        }
    }
}
