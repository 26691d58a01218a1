/*
 * Handles the JSON reply to a call-queue request. An empty "data" array sets needsCallRequest to
 * true and stops. Otherwise only the first entry's uid and uname are used: if that uid is not this
 * user's stored user_id, the free_vcall count goes up by one and LiveTalkActivity starts for that
 * peer; if it is the user's own id, a dialog with JoinCallDismissListener is shown. Any exception,
 * such as a missing key, is printed and swallowed.
 */
package app.main.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrevan.livetalk.livevideocall.MainApplication;
import com.elrevan.livetalk.livevideocall.activities.JoinCallQueueActivity;
import com.elrevan.livetalk.livevideocall.activities.LiveTalkActivity;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import net.idik.lib.cipher.so.CipherClient;

public class JoinCallResponseListener implements Response.Listener<JSONObject> {

    public final JoinCallQueueActivity activity;

    public JoinCallResponseListener(JoinCallQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {

            // getJSONArray throws when "data" is missing or is not an array, which ends in the
            // catch below.
            JSONArray entries = response.getJSONArray("data");
            if(entries.length() == 0) {
                activity.needsCallRequest = true;
                return;
            }
            // Entries after the first are ignored.
            JSONObject entry = entries.getJSONObject(0);

            String id = entry.getString("uid");
            String name = entry.getString("uname");

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int myId = preferences.getInt("user_id", 0);

            // Compares as text, ignoring case; with no user_id stored, myId is 0, so an entry uid
            // "0" counts as this user.
            if (!id.equalsIgnoreCase(String.valueOf(myId)))
            {
                int temp = MainApplication.sdkHelper.getFreeVideoCallCount();
                // The pre-increment stores the count plus one, for example 3 becomes 4; apply()
                // writes it asynchronously.
                MainApplication.sdkHelper.prefs.edit().putInt("free_vcall", ++temp).apply();

                Intent intent = new Intent(activity, LiveTalkActivity.class);

                intent.putExtra(CipherClient.init(), true);
                // parseInt runs after the count has been stored, so a non-numeric uid throws into
                // the catch with the count already raised and no activity started.
                intent.putExtra(CipherClient.cuid(), Integer.parseInt(id));
                intent.putExtra(CipherClient.cuname(), name);
                // The image extra is always an empty string here.
                intent.putExtra(CipherClient.cuimg(), "");
                intent.putExtra(CipherClient.ivcall(),true);
                activity.startActivity(intent);
            }else{
                // Shown when the first entry is this user; its OK button clears needsCallRequest
                // and finishes the activity.
                new AlertDialog.Builder(activity)
                        .setMessage("Right Now We didn't find any online user please try in sometime.")
                        .setPositiveButton("OK", new JoinCallDismissListener(activity))
                        .show();
            }

        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
