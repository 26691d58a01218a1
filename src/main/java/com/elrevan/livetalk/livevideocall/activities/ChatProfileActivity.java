/*
 * Edits the profile (name, gender, country) that ChatHistoryListActivity requires before a new
 * chat. Saved values are preloaded from the "nm", "gndr" and "ctr" prefs. The gender and country
 * fields hold the current choice until save. Save rejects an empty name or country. It then shows
 * an interstitial, and only inside its close callback writes the three prefs and finishes. onPause
 * and onDestroy both cancel AdsApplication's pending task and dismiss its loading dialog.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.R;

import app.ads.nativeads.NativeAdHelper;
import app.ads.callbacks.AdClosedListener;
import app.ads.callbacks.AdsApplication;
import app.main.handlers.IronSourceBaseActivity;
import app.ui.country.Country;
import app.ui.country.CountryPickerDialog;
import app.ui.country.CountrySelectCallback;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class ChatProfileActivity extends IronSourceBaseActivity {
    /**
     * Holds a country code. An empty value means none has been chosen, and save is refused while
     * it stays empty.
     */
    public String country = "";

    public ExtendedEditText nameEditText;
    /**
     * 1 means male and 0 female. The value is saved as the string "1" or "0".
     */
    public int gender = 1;
    public ImageView femaleIcon;
    public ImageView maleIcon;
    public Button saveButton;
    public TextFieldBoxes textFieldBoxes;


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_chatprofile);
        nameEditText = findViewById(R.id.user_name);
        femaleIcon = findViewById(R.id.female_ic);
        maleIcon = findViewById(R.id.male_ic);
        saveButton = findViewById(R.id.save_profile);
        textFieldBoxes = findViewById(R.id.text_field_boxes);
        textFieldBoxes.requestFocus();

        maleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 1;
                maleIcon.setImageResource(R.drawable.gent_active);
                femaleIcon.setImageResource(R.drawable.lady_inactive);
            }
        });
        femaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = 0;
                maleIcon.setImageResource(R.drawable.gent_inactive);
                femaleIcon.setImageResource(R.drawable.lady_active);
            }
        });
        final String name = NativeAdHelper.getPref(this, "nm", "");
        // The default "1" makes a first-time user start with the male icon selected, in agreement
        // with the gender field's initial value.
        String savedGender = NativeAdHelper.getPref(this, "gndr", "1");
        country = NativeAdHelper.getPref(this, "ctr", "");
        // Any stored value other than "1" selects female.
        if (savedGender.equals("1")) {
            gender = 1;
            maleIcon.setImageResource(R.drawable.gent_active);
            femaleIcon.setImageResource(R.drawable.lady_inactive);
        } else {
            gender = 0;
            maleIcon.setImageResource(R.drawable.gent_inactive);
            femaleIcon.setImageResource(R.drawable.lady_active);
        }
        // The interstitial is loaded here, ahead of the showInterstitial call made on save.
        AdsApplication.loadInterstitial(this);
        LinearLayout admobLayout = findViewById(R.id.admobNative);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        NativeAdHelper.loadNativeAd(this, admobLayout, nativeAdLayout);

        try {
            if (!TextUtils.isEmpty(name)) {
                nameEditText.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty checks length only, so the name is saved exactly as typed, with no
                // trimming.
                final String input = nameEditText.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    MainApplication.instance2.showReportDialog(ChatProfileActivity.this, "Enter Name",
                            "Enter your original Name to create profile", "Ok");
                    return;
                }
                if (TextUtils.isEmpty(country)) {
                    MainApplication.instance2.showReportDialog(ChatProfileActivity.this, "Select Country",
                            "Select your country where do you belong in", "Ok");
                    return;
                }
                // The prefs are written only inside onAdClosed. Until that callback runs, the
                // profile stays unsaved and the screen stays open.
                AdsApplication.showInterstitial(new AdClosedListener() {
                    @Override
                    public void onAdClosed() {

                        NativeAdHelper.savePref(ChatProfileActivity.this, "nm", input);
                        // Saved as "1" or "0"; this is read back by this screen's preload and by
                        // the history list's avatar choice.
                        NativeAdHelper.savePref(ChatProfileActivity.this, "gndr", gender + "");
                        NativeAdHelper.savePref(ChatProfileActivity.this, "ctr", country + "");
                        finish();
                    }
                }, ChatProfileActivity.this);
            }
        });

        LinearLayout countryLayout = findViewById(R.id.country);
        final ImageView flag = findViewById(R.id.flag);
        final TextView countryNameView = findViewById(R.id.counrty);
        try {
            if (!TextUtils.isEmpty(country)) {
                // Finds the saved code in Country.getAll(), ignoring case, to restore the flag and
                // name. With no match, both views are left as inflated.
                for (Country entry : Country.getAll()) {
                    if (country.equalsIgnoreCase(entry.code)) {
                        flag.setVisibility(View.VISIBLE);
                        flag.setImageResource(entry.flag);
                        countryNameView.setText(entry.name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPickerDialog picker = new CountryPickerDialog();
                Bundle args = new Bundle();
                args.putString("dialogTitle", "Select Country");
                picker.setArguments(args);
                picker.countrySelectCallback = new CountrySelectCallback() {
                    @Override
                    public void countryCallback(Country chosenCountry) {
                        // Only the in-memory field changes here; the prefs are untouched until
                        // save completes.
                        country = chosenCountry.code;
                        flag.setVisibility(View.VISIBLE);
                        flag.setImageResource(chosenCountry.flag);
                        countryNameView.setText(chosenCountry.name);
                    }


                };

                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });
        textFieldBoxes.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end icon clears the name field.
                nameEditText.setText("");
            }
        });
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hide the keyboard when Enter is pressed
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    // Returning true consumes the Enter press after the keyboard is hidden. Other
                    // keys return false and reach the field normally.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler, task and dialog are static on AdsApplication, so this screen cancels any ad
        // step still queued when it goes away.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null)
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The same cleanup also runs on pause, so a queued ad step is dropped as soon as the
        // screen leaves the foreground, not only when it is destroyed.
        if (AdsApplication.handler != null && AdsApplication.pendingTask != null)
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingTask);
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }




}
