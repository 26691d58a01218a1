/*
 * Screen with continue, share and rate actions that decides at start whether to block with a
 * no-service dialog, prompt for an update, or load ads. onCreate checks flags in the package's
 * private preferences in order. The service flag wins; next, a stored version code greater than
 * the installed versionCode shows UpdateDialog; only otherwise are a native ad and an interstitial
 * loaded. Continue shows the interstitial and then opens MainActivity and finishes this screen.
 * RateDialog, NoServiceDialog and UpdateDialog are inner classes that reach the activity's editor,
 * package name and finish through the outer instance.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hsalf.smilerating.SmileRating;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.ads.nativeads.NativeAdHelper;

import net.idik.lib.cipher.so.CipherClient;

public class ContinueActivity extends IronSourceBaseActivity {

    public ConstraintLayout shareNow;
    /**
     * Private preferences file opened in onCreate; editor, created from it, is what RateDialog
     * uses to commit the ratedialog flag.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor;
    public ConstraintLayout rateUs;
    /**
     * Installed version code. If the package lookup fails it stays 1, so any stored version above
     * 1 still brings up the update dialog.
     */
    public int versionCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
        shareNow = findViewById(R.id.share_now);
        rateUs = findViewById(R.id.rate_us);
        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity starts from the close callback, then finish removes this screen
                // from the back stack.
                AdsApplication.showInterstitial(new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(ContinueActivity.this, MainActivity.class));
                        finish();
                    }
                }, ContinueActivity.this);

            }
        });

        shareNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to build or launch the share chooser is caught and ignored, so the
                // tap then does nothing.
                try {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareText = "Check out Live Video Calling app for free to chat with new people at:\n";
                    // The share text ends with the store listing address for this fixed package
                    // id.
                    shareText = shareText + "https://play.google.com/store/apps/details?id=" + "com.elrevan.livetalk.livevideocall";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share Via"));
                } catch (Exception e) {

                }
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same window setup is used for all three dialogs: current attributes are
                // copied, widened to full width with wrapped height, and applied after show, with
                // a 0.7 dim behind and a transparent window background.
                Dialog dialog = new RateDialog(ContinueActivity.this);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Dialog.onCreate, which removes the title and sets the layout, runs inside this
                // first show call.
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                dialog.getWindow().setDimAmount(0.7f);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Neither back nor an outside tap closes the rating dialog; only its button
                // handlers dismiss it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });

        try {
            // Read from the installed package; on NameNotFoundException the field keeps its
            // default of 1.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The service flag defaults to false. When it is set, the no-service dialog is shown and
        // neither the update prompt nor ads follow.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.servicefg(), false)) {
            // This dialog has no controls and is made non-cancellable below, so it stays over the
            // screen.
            Dialog dialog = new NoServiceDialog(ContinueActivity.this);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.getWindow().setDimAmount(0.7f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        } else if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.version_cd(), -1) > versionCode) {

            // Reached when the stored version code exceeds versionCode; for example, stored 12
            // against installed 10 shows it. A missing key reads as -1, so it does not trigger the
            // dialog.
            Dialog dialog = new UpdateDialog(ContinueActivity.this, getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.up_priority(), false));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.getWindow().setDimAmount(0.7f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // up_priority decides both the dialog's text and whether back or an outside tap may
            // close it. True makes the update compulsory.
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean(CipherClient.up_priority(), false)) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        } else {
            // Ads load only when neither the no-service dialog nor the update dialog is shown.
            NativeAdHelper.loadNativeAd(this, findViewById(R.id.admobNative), findViewById(R.id.native_ad_container));
            AdsApplication.loadInterstitial(this);
        }

    }

    /**
     * Asks for a smile rating. Yes with GREAT or GOOD opens the store page. Yes with no selection
     * shakes the prompt and vibrates. Any other rating, and the no button, only record ratedialog
     * and close.
     */
    public class RateDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        public Button yesButton, noButton;
        public SmileRating smileRating;
        public TextView rateFirstText, rateMsgText;

        public RateDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ratescreen);
            this.yesButton = findViewById(R.id.yesbutton);
            this.noButton =  findViewById(R.id.nobutton);
            this.rateFirstText =  findViewById(R.id.ratefirst);
            this.rateMsgText = findViewById(R.id.ratemsg);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);
            smileRating = findViewById(R.id.smile_rating);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yesbutton:
                    // The -1 case below handles a yes tap with no smile chosen.
                    int rating = smileRating.getSelectedSmile();
                    switch (rating) {
                        case SmileRating.GREAT:
                            // Tries the market scheme first. If no app handles it, the
                            // ActivityNotFoundException path opens the web listing instead.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market" +
                                        "://details?id=" + ContinueActivity.this.getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(
                                        "https://play.google.com/store/apps" +
                                                "/details?id=").append(ContinueActivity.this.getPackageName()).toString())));
                            }
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes.
                            editor.putBoolean("ratedialog", true);
                            editor.commit();
                            this.dismiss();
                            break;
                        case SmileRating.GOOD:
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market" +
                                        "://details?id=" + ContinueActivity.this.getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(
                                        "https://play.google.com/store/apps" +
                                                "/details?id=").append(ContinueActivity.this.getPackageName()).toString())));
                            }
                            editor.putBoolean("ratedialog", true);
                            editor.commit();
                            this.dismiss();
                            break;
                        case -1:
                            // With no selection the dialog stays open, and a shake animation and a
                            // short vibration draw attention to the prompt.
                            Animation shake = AnimationUtils.loadAnimation(ContinueActivity.this, R.anim.md_styled_translation);
                            rateFirstText.startAnimation(shake);
                            Vibrator vibrator = (Vibrator) ContinueActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                            // Values alternate wait and vibrate times in milliseconds: 0 wait, 50
                            // on, 50 off, 50 on, 50 off, 100 on; the -1 repeat index plays it
                            // once.
                            long[] pattern = new long[]{0, 50, 50, 50, 50, 100};
                            vibrator.vibrate(pattern, -1);
                            break;
                        default:
                            // Any other selected rating is recorded like a decline and does not
                            // open the store.
                            editor.putBoolean("ratedialog", true);
                            editor.commit();
                            this.dismiss();
                            break;
                    }
                    break;
                case R.id.nobutton:
                    // Declining sets the same ratedialog flag as the rating paths.
                    editor.putBoolean("ratedialog", true);
                    editor.commit();
                    dismiss();
                    break;

            }
        }
    }

    /**
     * Shows the noservicescreen layout and starts its animation at normal speed. It has no
     * buttons, so once made non-cancellable it cannot be closed by the user.
     */
    public class NoServiceDialog extends Dialog {
        public NoServiceDialog(Activity context) {
            super(context);
            activity = context;
        }

        public Activity activity;
        public LottieAnimationView animationView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.noservicescreen);
            animationView = findViewById(R.id.lottieview);
            animationView.setSpeed(1f);
            animationView.playAnimation();
        }
    }

    /**
     * When compulsory is true, the close button is hidden and the compulsory text is shown.
     * Otherwise the close button dismisses the dialog and the other text is used.
     */
    public class UpdateDialog extends Dialog {
        public Activity activity;
        public Button updateButton;
        public ImageView closeButton;
        public TextView dialogText;
        public boolean compulsory;

        public UpdateDialog(Activity a, boolean comp) {
            super(a);
            this.activity = a;
            this.compulsory = comp;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.uptodatescreen);
            updateButton = findViewById(R.id.update_now);
            closeButton = findViewById(R.id.closedialog);
            dialogText = findViewById(R.id.dialog_text);

            if (!compulsory) {
                closeButton.setVisibility(View.VISIBLE);
                dialogText.setText(R.string.notcompul);
            } else {
                closeButton.setVisibility(View.GONE);
                dialogText.setText(R.string.compul);
            }
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dialog has no getPackageName, so this calls the enclosing activity's
                        // method.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market" +
                                "://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(
                                "https://play.google.com/store/apps" +
                                        "/details?id=").append(getPackageName()).toString())));
                    }
                    UpdateDialog.this.dismiss();
                    // After sending the user to the store, this finishes ContinueActivity itself,
                    // not just the dialog.
                    finish();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateDialog.this.dismiss();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels AdsApplication's queued task and closes its loading dialog, as onPause does, so
        // neither acts on this screen after it is destroyed.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so any pending ad task is dropped and the loading dialog closed
        // whenever the user leaves this screen.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }
}
