/*
 * Handles the JSON reply to a chat-queue request. An empty "data" array sets searching to true and
 * stops. Otherwise only the first entry's uuid is used: a different user is passed to
 * activity.sendNewRequest, and the user's own uuid brings up a dialog with
 * JoinChatDismissListener. Any exception is printed and swallowed.
 */
package app.main.handlers;

import android.app.AlertDialog;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import app.main.ChatApplication;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinChatResponseListener implements Response.Listener<JSONObject> {

    public final JoinChatQueueActivity activity;

    public JoinChatResponseListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try
        {
            JSONArray entries = response.getJSONArray("data");
            // An empty result leaves the activity in searching state and shows nothing.
            if(entries.length() == 0) {
                activity.searching = true;
                return;
            }

            JSONObject entry = entries.getJSONObject(0);
            String uuid = entry.getString("uuid");

            // The match ignores case, so ids that differ only in letter case count as the same
            // user.
            if (!uuid.equalsIgnoreCase(ChatApplication.userId))//make sure not going to chat with same user
                activity.sendNewRequest(uuid);
             else{
                // Its OK button clears searching and finishes the activity.
                new AlertDialog.Builder(activity)
                        .setMessage("Right Now We didn't find any online user please try in sometime.")
                        .setPositiveButton("OK", new JoinChatDismissListener(activity))
                        .show();
            }
        }
        catch (Exception e)
        { e.printStackTrace(); }
    }
}
