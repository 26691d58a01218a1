/*
 * A two-button screen built from activity_last. Its only link to other screens is the static
 * MainActivity.activity field, read when yes is tapped, so closing both screens depends on that
 * field still holding a live activity.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrevan.livetalk.livevideocall.R;

import app.main.handlers.IronSourceBaseActivity;

/**
 * Exit confirmation. "Yes" finishes MainActivity.activity, if one is set, and then this
 * screen; "no" closes only this screen.
 */
public class LastActivity extends IronSourceBaseActivity {

    public Button yesButton;
    public Button noButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);

        yesButton =  findViewById(R.id.yesbutton);
        noButton =  findViewById(R.id.nobutton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so if it is null, yes still closes this screen.
                Activity currentActivity = MainActivity.activity;
                    if (currentActivity != null) {
                        currentActivity.finish();
                    }
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
