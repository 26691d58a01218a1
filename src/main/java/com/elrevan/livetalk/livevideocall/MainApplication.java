/*
 * Sets up the process-wide application object for the chat app. Before anything else runs, it
 * installs multidex support. On creation it starts the two ad SDKs, builds a shared AdConfig and
 * stores itself in a static field so code without a Context can reach it. It also offers a
 * network-connectivity check and a helper that shows a non-cancelable report dialog.
 */
package com.elrevan.livetalk.livevideocall;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.main.ChatApplication;
import app.main.data.AdConfig;
import app.main.dialogs.ReportDialog;
import app.main.dialogs.header.DialogHeader;

/**
 * This class adds initial configuration to the chat app.
 */
public class MainApplication extends ChatApplication {
    /**
     * Set only at the end of onCreate, so it and sdkHelper stay null until the application has
     * been created; ChatActivity's report toasts rely on it.
     */
    public static MainApplication instance2;
    public static AdConfig sdkHelper;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because multidex installation needs the base context
        // already attached.
        MultiDex.install(this);
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null;
     * it returns true only when that network reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showReportDialog(Activity context, String title, String message, String buttonText) {
        ReportDialog.Builder builder = new ReportDialog.Builder(context);
        builder.title = title;
        builder.message = message;
        builder.headerStyle = DialogHeader.HEADER_WITH_ICON;
        builder.icon = builder.context.getResources().getDrawable(R.drawable.ic_action_report_user, null);
        builder.cancelable = false;
        builder.accentColor = ContextCompat.getColor(builder.context, R.color.colorAccent);
        builder.positiveText = buttonText;
        // The positive callback is empty, so pressing the button runs no code of its own; only the
        // dialog's own handling applies.
        builder.onPositive = new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            }
        };
        new ReportDialog(builder).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        sdkHelper = new AdConfig(this);
        // Assigned after AdConfig is built, so instance2 is published only once ad setup has been
        // called.
        instance2 = this;
    }
}
