/*
 * Collects a username before a call: the Let's go button checks that the name is non-empty and the
 * network is up. It then either shows RatingDialog or, once the "ratedialog" preference is true,
 * saves the name through SessionManager and opens StartCallActivity with the name as the
 * "self_username" extra. RatingDialog is an inner class, so it reads and writes the outer fields
 * directly: the same name field, preferences editor, button and isNavigating flag. isNavigating
 * and the disabled button block a second launch until onPause resets both, so coming back to this
 * screen allows another attempt. A native ad is loaded into the layout's ad container on creation.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.nativeads.NativeAdHelper;
import app.main.handlers.IronSourceBaseActivity;
import app.livetalk.core.common.util.SessionManager;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class LiveTalkNameActivity extends IronSourceBaseActivity {
    public Button letsGoButton;
    public ExtendedEditText nameField;
    public TextFieldBoxes textFieldBoxes;
    /**
     * Preferences file named after the package; shared with RatingDialog, which writes the
     * "ratedialog" flag through prefsEditor.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set when a StartCallActivity launch begins and cleared in onPause; both launch paths check
     * it, so repeated taps start only one activity.
     */
    public boolean isNavigating = false;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livetalkname);
        letsGoButton = findViewById(R.id.ivLetsGO);
        letsGoButton.setEnabled(true);
        nameField = findViewById(R.id.user_name);
        textFieldBoxes = findViewById(R.id.text_field_boxes);
        // Focus goes to the name field so typing can begin without a tap.
        nameField.requestFocus();

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        NativeAdHelper.loadNativeAd(this, findViewById(R.id.admobNative), findViewById(R.id.native_ad_container));


        letsGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a name made of spaces passes and is
                // saved as typed.
                if (nameField.getText().toString().equals("")) {
                    MainApplication.instance2.showReportDialog(LiveTalkNameActivity.this, "Username Requires", "Please enter username or nickname to meet the strangers.", "OK");

                } else {
                    if (MainApplication.instance2.isNetworkAvailable()) {

                        // Until the flag is stored, this tap shows the dialog instead of
                        // navigating; the dialog then decides whether to continue to the call.
                        if (!prefs.getBoolean("ratedialog", false)) {

                            RatingDialog dialog = new RatingDialog(LiveTalkNameActivity.this);
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The size, dim and background changes are applied after show(), which
                            // runs the dialog's onCreate and sets its content view first.
                            dialog.show();
                            dialog.getWindow().setAttributes(lp);
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            dialog.getWindow().setDimAmount(0.7f);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                            // Neither back nor an outside tap closes the dialog, so it only ends
                            // through its own buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        } else {
                            if (!isNavigating) {
                            isNavigating = true;
                            // The button stays disabled until onPause turns it back on.
                            letsGoButton.setEnabled(false);
                            SessionManager.getInstance().saveUsername(nameField.getText().toString(), LiveTalkNameActivity.this);

                                // The name is read from the field again rather than kept in a
                                // variable, so the saved value and the extra both come from the
                                // field at tap time.
                                LiveTalkNameActivity.this.startActivity(new Intent(LiveTalkNameActivity.this, StartCallActivity.class).putExtra("self_username", nameField.getText().toString()));
                        }}

                    } else {
                        MainApplication.instance2.showReportDialog(LiveTalkNameActivity.this, "Internet Requires!", "Internet requires to get connected..", "OK");
                    }

                }

            }
        });
        // The field's end icon clears the typed name.
        textFieldBoxes.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameField.setText("");
            }
        });
        nameField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) getSystemService(LiveTalkNameActivity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(nameField.getWindowToken(), 0);
                    // Consuming Enter keeps it from reaching the field, so the keyboard just
                    // closes; all other keys return false and are handled normally.
                    return true;
                }
                return false;
            }
        });
    }





    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Clears the launch guard when leaving, so after coming back from the call screen Let's go
        // works again.
        isNavigating=false;
        letsGoButton.setEnabled(true);
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rating prompt shown on a valid Let's go while the flag is unset. Both buttons write
     * "ratedialog" true, except when yes is pressed with no smile selected, so later Let's go taps
     * skip the dialog.
     */
    public class RatingDialog extends Dialog implements
            View.OnClickListener {

        /**
         * The activity that starts the store intent; in this file it is always the outer
         * LiveTalkNameActivity.
         */
        public Activity activity;
        public Button yesButton, noButton;
        public TextView rateTitle, rateMessage;
        public com.hsalf.smilerating.SmileRating smileRating;

        public RatingDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removing the title has to happen before setContentView, which is why it comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ratescreen);
            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);
            rateTitle = findViewById(R.id.ratefirst);
            rateMessage = findViewById(R.id.ratemsg);


            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);


            smileRating = findViewById(R.id.smile_rating);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yesbutton:
                    // getSelectedSmile returns -1 when no face is chosen, and that case shakes the
                    // title instead of closing.
                    int selectedSmile = smileRating.getSelectedSmile();
                    if (selectedSmile != -1) {

                        // Only GOOD and GREAT go to the store; every other selection continues
                        // to the call.
                        if (selectedSmile == com.hsalf.smilerating.SmileRating.GOOD || selectedSmile == com.hsalf.smilerating.SmileRating.GREAT) {
                            // Open playstore



                            try {
                                // The market: scheme opens the store app; when no app handles it,
                                // the catch retries with the web page for the same package.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                            prefsEditor.putBoolean("ratedialog", true);
                            // commit writes synchronously, so the flag is stored before the dialog
                            // closes.
                            prefsEditor.commit();
                            dismiss();

                        } else {
                            // Repeats the outer Let's go checks because the field and the network
                            // may have changed while the dialog was open.
                            if (nameField.getText().toString().equals("")) {
                                MainApplication.instance2.showReportDialog(LiveTalkNameActivity.this, "Username Requires", "Please enter username or nickname to meet the strangers.", "OK");

                            } else {
                                if (MainApplication.instance2.isNetworkAvailable()) {
                                    if (!isNavigating) {
                                    isNavigating = true;
                                    letsGoButton.setEnabled(false);

                                    SessionManager.getInstance().saveUsername(nameField.getText().toString(), LiveTalkNameActivity.this);
                                        LiveTalkNameActivity.this.startActivity(new Intent(LiveTalkNameActivity.this, StartCallActivity.class).putExtra("self_username", nameField.getText().toString()));
                                }} else {
                                    MainApplication.instance2.showReportDialog(LiveTalkNameActivity.this, "Internet Requires!", "Internet requires to get connected..", "OK");
                                }

                            }

                            // The flag is set even if the name or network check failed, so the
                            // next Let's go goes straight to the call.
                            prefsEditor.putBoolean("ratedialog", true);
                            prefsEditor.commit();
                            dismiss();

                        }
                    } else {
                        // Shakes the title and buzzes to prompt for a selection; the dialog stays
                        // open.
                        Animation animation = AnimationUtils.loadAnimation(LiveTalkNameActivity.this, R.anim.md_styled_translation);
                        rateTitle.startAnimation(animation);
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // The pattern alternates off and on durations in milliseconds, starting
                        // with off: no delay, then pulses of 50, 50 and 100 ms with 50 ms gaps; -1
                        // plays it once without repeating.
                        long[] pattern = {0, 50, 50, 50, 50, 100};
                        vibrator.vibrate(pattern, -1);
                    }
                    break;
                case R.id.nobutton:
                    // Declining stores the flag and closes without navigating; the user taps Let's
                    // go again to continue.
                    prefsEditor.putBoolean("ratedialog", true);
                    prefsEditor.commit();

                    dismiss();
                    break;
                default:
                    break;
            }
        }

    }
}
