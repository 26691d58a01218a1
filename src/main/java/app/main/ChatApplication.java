/*
 * Application subclass that prepares shared user state at startup. onCreate installs the Google
 * emoji provider, loads or creates a persistent device id, copies the stored name, gender and
 * country into static fields, and shows a toast when no network is active. Other classes read
 * these statics, for example userId in the chat request parameters, so they hold meaningful values
 * only after onCreate has run. startChatService starts ChatService unless its static connection
 * already reports itself connected.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.elrevan.livetalk.livevideocall.utils.ChatService;

import app.ads.nativeads.NativeAdHelper;
import app.ads.callbacks.AdsApplication;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public class ChatApplication extends AdsApplication {

    /**
     * Shared across the app and filled in onCreate; gender falls back to "1" and the others to ""
     * when no preference is stored.
     */
    public static String userId, userName, gender, country;
    public static ChatApplication instance;

    public void startChatService (boolean online)
    {

        try
        {
            // Returns early so that a live connection is not followed by a second service start;
            // any exception is printed and swallowed.
            if (ChatService.connection != null && ChatService.connection.isConnected())
                return;

            Intent i = new Intent(this, ChatService.class);
            // The flag reaches ChatService only through the intent extra "online".
            i.putExtra("online", online);
            startService(i);
        }
        catch (Exception e) { e.printStackTrace(); }

    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Set first so the static reference exists even if a later step in onCreate throws.
        instance = this;
        try {
            // A failure to install the emoji provider is only printed, and startup goes on.
            EmojiManager.install(new GoogleEmojiProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // if we don't have an id in preferences we create new one and store it there
        if ((userId = prefs.getString("UNIQUE_ID", null)) == null)
        {
            // Reached only when nothing is stored under UNIQUE_ID, so every later launch reuses
            // the persisted value.
            userId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UNIQUE_ID", userId);
            // commit() writes synchronously, so the id is on disk before onCreate continues.
            editor.commit();
        }
        userName = NativeAdHelper.getPref(getApplicationContext(), "nm","");
        gender = NativeAdHelper.getPref(getApplicationContext(), "gndr","1");
        country = NativeAdHelper.getPref(getApplicationContext(), "ctr","");

        // check the internet connection
        Context context = this.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active, which is treated as not
        // connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        // Only a warning: nothing here retries or blocks startup.
        if (!isConnected) Toast.makeText(context, "Please check your internet connection.",Toast.LENGTH_LONG).show();
    }
}
