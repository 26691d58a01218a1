/*
 * Displays the bundled terms page in a WebView, with an up arrow that closes the screen. Links
 * tapped inside the page are loaded back into the same WebView by TermsWebViewClient instead of
 * being handed to another app.
 */
package com.elrevan.livetalk.livevideocall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrevan.livetalk.livevideocall.R;

import app.main.handlers.IronSourceBaseActivity;

public class TermsConditionsActivity extends IronSourceBaseActivity {
    public WebView webView;
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsconditions);

        // The title and flag calls run only when getSupportActionBar() returns non-null.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Terms");
        }

        webView = findViewById(R.id.termsweb);
        webView.loadUrl("file:///android_asset/rules.html"); //load terms from assets
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new TermsWebViewClient());
    }

    /**
     * Returning true after calling view.loadUrl tells WebView that the navigation was handled
     * here, so every tapped link stays inside this WebView.
     */
    public class TermsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // android.R.id.home is the id the action bar gives the up arrow enabled in onCreate; other
        // items fall through to the superclass.
        if (id == android.R.id.home) {
            finish(); // close this activity
        }

        return super.onOptionsItemSelected(item);
    }
}
