package com.elrevan.livetalk.livevideocall.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevan.livetalk.livevideocall.R;

import app.main.handlers.IronSourceBaseActivity;

import net.idik.lib.cipher.so.CipherClient;

//This is where we are asking for Terms and Conditions & Privacy policy Acceptance
public class UGCAwarenessActivity extends IronSourceBaseActivity {
    public TextView termsOfUseView, privacyPolicyView;
    public CheckBox firstCheck, secondCheck;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugcawareness);

        //Terms and Services are in a webview
        this.termsOfUseView = findViewById(R.id.termsofuse);
        this.privacyPolicyView = findViewById(R.id.privacy_policy);

        // tap on it to view the TermsAndConditions page
        this.termsOfUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(UGCAwarenessActivity.this, TermsConditionsActivity.class);
                startActivity(startIntent);
            }
        });

        //taps to pops out Privacy Policy Web Browser
        this.privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal-docs.example/app-rules/"));
                startActivity(browserIntent);
            }
        });

        //Here we make a button when pressed moves us forward
        Button continueButton = findViewById(R.id.randomvc);
        //Then we have 2 checkboxes that both need to be ticked
        firstCheck = findViewById(R.id.first_check);
        // Both boxes are read only at tap time, so their state is not saved anywhere before the
        // button is pressed.
        secondCheck = findViewById(R.id.second_check);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //IF CHECKBOX 1 & 2 has been ticked then we move on to the Next Activity
                if(firstCheck.isChecked() && secondCheck.isChecked()){
                    Context context = getApplicationContext();
                    // The preferences file is named after the package and kept private to the app.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    // apply() writes in the background, so the flag is stored before moving on
                    // without blocking the tap.
                    sharedPreferences.edit().putBoolean(CipherClient.tcondpar(),true).apply();
                    Intent startIntent = new Intent(UGCAwarenessActivity.this,ContinueActivity.class);
                    startActivity(startIntent);
                    // Finishing removes this screen from the back stack, so Back from
                    // ContinueActivity does not return here.
                    finish();
                }
                else{
                    // If one of the two is not ticked then we pop out a Toast Msg Asking to select above options.
                    Toast toast = Toast.makeText(UGCAwarenessActivity.this, "Select Above Options to Continue", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }
}
