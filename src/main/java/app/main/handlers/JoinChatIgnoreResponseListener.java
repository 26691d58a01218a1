/*
 * Volley success listener whose onResponse discards the response, so a request given this listener
 * changes nothing when it succeeds.
 */
package app.main.handlers;

import com.elrevan.livetalk.livevideocall.activities.JoinChatQueueActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public class JoinChatIgnoreResponseListener implements Response.Listener<JSONObject> {

    public final JoinChatQueueActivity activity;

    public JoinChatIgnoreResponseListener(JoinChatQueueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {

    }
}
